/*
 * Holds one transport line record in nullable fields whose names and order match tblFields. Two
 * constructors fill the line id, name, short name and type from an RtmLine found either by numeric
 * id or by short name. The remaining fields start null and are set through setters. getLKeys
 * returns tblFields as the column list.
 */
package com.dranezo.marseilletransportlib.daoobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoObject;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Text;

import java.util.Date;

public class DbRtmLine extends DaoObject {

	// id | line_id | line_name | line_short_name | type | version | active |
	// has_schedule_direction1 | has_schedule_direction2 | has_updated |
	// date_updated |
	private Integer id;
	private Integer line_id;
	private String line_name;
	private String line_short_name;
	private String type;
	private Integer version;
	private Boolean active;
	private Boolean has_schedule_direction1;
	private Boolean has_schedule_direction2;
	private Boolean has_updated;
	private Date date_updated;

	/**
	 * Eleven names in the same order as the column listing above; getLKeys returns this array
	 * itself.
	 */
	public String[] tblFields = { "id", "line_id", "line_name",
			"line_short_name", "type", "version", "active",
			"has_schedule_direction1", "has_schedule_direction2",
			"has_updated", "date_updated" };

	public DbRtmLine() {
		super();
	}

	/**
	 * When RtmLine.getRtmLine finds no line for the id, every field stays null. The name is
	 * lower-cased before Text.capitalize, so capitalize always receives a lower-case string.
	 */
	public DbRtmLine(int line_id) {
		RtmLine line = RtmLine.getRtmLine(line_id);
		if (line != null) {
			this.line_id = line.getLine_id();
			this.line_name = Text.capitalize(line.getLine_name().toLowerCase());
			this.line_short_name = line.getLine_short_name();
			this.type = line.getType();			
		}
	}

	/**
	 * Fills the same four fields as the id constructor, with the lookup done by short name
	 * instead; a failed lookup likewise leaves everything null.
	 */
	public DbRtmLine(String lineShortName) {
		RtmLine line = RtmLine.getRtmLine(lineShortName);
		if (line != null) {
			this.line_id = line.getLine_id();
			this.line_name = Text.capitalize(line.getLine_name().toLowerCase());
			this.line_short_name = line.getLine_short_name();
			this.type = line.getType();
		}
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLine_id() {
		return line_id;
	}

	public void setLine_id(Integer line_id) {
		this.line_id = line_id;
	}

	public String getLine_name() {
		return line_name;
	}

	public void setLine_name(String line_name) {
		this.line_name = line_name;
	}

	public String getLine_short_name() {
		return line_short_name;
	}

	public void setLine_short_name(String line_short_name) {
		this.line_short_name = line_short_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * A null flag is reported as false, so callers can unbox the result without a null check; the
	 * direction 2 getter below follows the same rule.
	 */
	public Boolean getHas_schedule_direction1() {
		return (has_schedule_direction1 == null) ? false : has_schedule_direction1.booleanValue();
	}

	public void setHas_schedule_direction1(Boolean has_schedule_direction1) {
		this.has_schedule_direction1 = has_schedule_direction1;
	}

	public Boolean getHas_schedule_direction2() {
		return( has_schedule_direction2 == null) ? false : has_schedule_direction2.booleanValue();
	}

	public void setHas_schedule_direction2(Boolean has_schedule_direction2) {
		this.has_schedule_direction2 = has_schedule_direction2;
	}

	public Boolean getHas_updated() {
		return has_updated;
	}

	public void setHas_updated(Boolean has_updated) {
		this.has_updated = has_updated;
	}

	public Date getDate_updated() {
		return date_updated;
	}

	public void setDate_updated(Date date_updated) {
		this.date_updated = date_updated;
	}

	@Override
	public Dao getDao() {
		return null;
	}

	@Override
	public String[] getLKeys() {
		return tblFields;
	}

	@Override
	public String[] getLTypes() {
		return null;
	}
}
