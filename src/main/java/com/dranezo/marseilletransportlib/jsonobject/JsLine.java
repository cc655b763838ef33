/*
 * Line location whose JSON fields are all parsed by JsLocation's constructor, with default
 * coordinates kept as public constants.
 */
package com.dranezo.marseilletransportlib.jsonobject;

import org.json.JSONException;
import org.json.JSONObject;

public class JsLine extends JsLocation {
	public static final double DEFAULT_LATITUDE = 43.295056330337300d;
	public static final double DEFAULT_LONGITUDE = 5.374050501507080d;

	public JsLine (JSONObject jSon)  throws JSONException {
		super(jSon);
	}	
}
