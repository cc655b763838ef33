/*
 * Holds one version record, built empty, copied from a JsVersion, or read from a JSONObject whose
 * keys partly differ from the field names ("code_version", "name_version"). Through DaoObject it
 * hands out tblFields as its key list, with no Dao and no type list. getCode and the string
 * getters hide null by returning 0 or "", while id, provider and date come back exactly as stored,
 * possibly null.
 */
package com.dranezo.marseilletransportlib.daoobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoObject;
import com.dranezo.marseilletransportlib.jsonobject.JsVersion;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DbVersion extends DaoObject {
	private Integer id;
	private Integer code;
	private String name;
	private String label;
	private String description;
	private String provider;
	private Date date;
	/**
	 * Key list returned by getLKeys; the array itself is handed out, so a caller that changes it
	 * changes it here too.
	 */
	public String[] tblFields = {
		"id",
		"code",
		"name",
		"label",
		"description",
		"date" };


	public DbVersion() {
	}

	public DbVersion(JsVersion jsVersion) { 
		// id stays null because the source object carries no id to copy.
		setId(null);
		setCode(jsVersion.getCode());
		setName(jsVersion.getName());
		setLabel(jsVersion.getLabel());
		setDescription(jsVersion.getDescription());
		setProvider(getProvider());
		setDate(jsVersion.getDate());
	}
	public DbVersion(JSONObject jSon) {
		// Keys are read in order inside one try, so a JSONException from a value of the wrong
		// type, such as a non-numeric "code_version", leaves that field and every later one unset
		// while earlier fields keep their values.
		try {
			if (jSon.has("id"))
				setId(jSon.getInt("id"));
		
			if (jSon.has("code_version"))
				setCode(jSon.getInt("code_version"));
			
			if ( (jSon.has("name_version")) && (jSon.getString("name_version") != null)  )
				setName(jSon.getString("name_version"));
			
			if (jSon.has("label"))
				setLabel(jSon.getString("label"));
			
			if (jSon.has("description"))
				setDescription(jSon.getString("description"));
			
			if (jSon.has("provider"))
				setProvider(jSon.getString("provider"));
			
			// The JSON value is read as a long and passed to Date(long), which treats it as
			// milliseconds since the epoch.
			if (jSon.has("date"))
				setDate(new Date(jSon.getLong("date")));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCode() {
		// A missing code reads as 0, so callers cannot tell an absent code from a real zero.
		return (code!=null?code:0);
	}
	public void setCode(Integer code) {
		this.code = code;
	}

	public String getName() {
		return (name!=null?name:"");
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return (label!=null?label:"");
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return (description!=null?description:"");
	}
	public void setDescription(String description) {
		this.description = description;
	}

	
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}

	@Override
	public Dao getDao() {return null;}

	@Override
	public String[] getLKeys() {return tblFields;}
	@Override
	public String[] getLTypes() {return null;}
	@Override
	public String toString() {
        // Prints the raw fields, nulls included, to standard output, then returns Object's default
        // text rather than this summary.
        System.out.println("id "+id+" name "+ name +" code "+ code+" date "+ date);

		return super.toString();
	}
}
