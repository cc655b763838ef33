package com.dranezo.marseilletransportlib.jsonobject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An application version as the server describes it, with the keys DbVersion(JSONObject) reads.
 */
public class JsVersion {
	private int id;
	private int code;
	private String name;
	private String label;
	private String description;
	private Date date;

	/**
	 * Keys are optional; a key present with a value of the wrong type throws JSONException.
	 */
	public JsVersion(JSONObject jSon) throws JSONException {
		if (jSon.has("id"))
			id = jSon.getInt("id");
		if (jSon.has("code_version"))
			code = jSon.getInt("code_version");
		if (jSon.has("name_version"))
			name = jSon.getString("name_version");
		if (jSon.has("label"))
			label = jSon.getString("label");
		if (jSon.has("description"))
			description = jSon.getString("description");
		if (jSon.has("date"))
			date = new Date(jSon.getLong("date"));
	}

	public int getId() {
		return id;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public String toString() {
		return "id " + id + " name " + name + " code " + code + " date " + date;
	}
}
