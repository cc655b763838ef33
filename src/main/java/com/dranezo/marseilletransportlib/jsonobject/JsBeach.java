/*
 * Beach location whose JSON fields are all parsed by JsLocation's constructor, with its own
 * default coordinates as public constants.
 */
package com.dranezo.marseilletransportlib.jsonobject;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBeach extends JsLocation {
	public static final double DEFAULT_LATITUDE = 43.261110d;
	public static final double DEFAULT_LONGITUDE = 5.372780d;

	public JsBeach (JSONObject jSon)  throws JSONException {
		super(jSon);
	}	
}
