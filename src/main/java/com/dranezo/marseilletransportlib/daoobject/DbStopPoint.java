/*
 * Holds one stop of a line in a given direction, with its name, schedule text, object identifiers
 * and coordinates, mainly filled from a StationLine. Several getters replace null with a default
 * value. Equality and hash code are keyed on station_id, so stop points of the same station match
 * in hash-based collections. getLKeys returns tblFields, which lists the stored columns.
 */
package com.dranezo.marseilletransportlib.daoobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoObject;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;

import java.util.Date;

public class DbStopPoint extends DaoObject {

	public final static String TAG = DbStopPoint.class.getSimpleName();

	// 43.2950563303373, 5.37405050150708
	public final static double DEFAULT_LATITUDE   = 43.2950563303373;
	public final static double DEFAULT_LONGITUDE = 5.37405050150708;
	
	private Integer id;
	private Integer station_order;
	private Integer station_id;
	private String line_id;
	private Integer direction_id;
	private String station_name;
	private String schedule;
	private String dates_stored;

	private Integer h_index;
	private Boolean active;
	private Boolean has_updated;
	private Date date_updated;

	private String line_short_name;
	private String correspondence;
	private Integer object_id;
	private Integer object_version;
	private String creation_time;
	private String loglat_type;
	private Double longitude;
	private Double latitude;
	private String text;
	private String text2;

	/**
	 * Nineteen column names in their own order; line_short_name, text and text2 are not listed, so
	 * they are not among the keys returned by getLKeys.
	 */
	public String[] tblFields = { "id", "station_id", "direction_id",
			"line_id", "station_order", "station_name", "correspondence",
			"dates_stored", "schedule", "h_index", "active", "has_updated",
			"date_updated", "object_id", "object_version", "creation_time",
			"longitude", "latitude", "loglat_type" };

	public DbStopPoint() {
		super();
	}

	/**
	 * Copies the position, identity and coordinates of the StationLine. The line id is turned into
	 * a String by concatenation, so an integer 12 becomes "12". schedule starts as an empty string
	 * rather than null, and the other fields stay null.
	 */
	public DbStopPoint(StationLine station) {

		this.station_order = station.getStation_order();
		this.station_id = station.getStation_id();
		this.line_id = station.getLine_id() + "";
		this.direction_id = station.getDirection_id();
		this.station_name = station.getStation_name();
		this.object_id = station.getObject_id();
		this.object_version = station.getObject_version();
		this.loglat_type = station.getLoglat_type();
		this.longitude = station.getLongitude();
		this.latitude = station.getLatitude();
		this.schedule = "";
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getStation_id() {
		return station_id;
	}

	public void setStation_id(Integer station_id) {
		this.station_id = station_id;
	}

	public Integer getDirection_id() {
		return direction_id;
	}

	public void setDirection_id(Integer direction_id) {
		this.direction_id = direction_id;
	}

	/**
	 * A null line id reads as "0", so this getter never returns null, even before the field is
	 * set.
	 */
	public String getLine_id() {
		return (this.line_id != null) ? this.line_id : "0";
	}

	public void setLine_id(String line_id) {
		this.line_id = line_id;
	}

	public Integer getStation_order() {
		return station_order;
	}

	public void setStation_order(Integer station_order) {
		this.station_order = station_order;
	}

	public String getStation_name() {
		return (this.station_name != null) ? this.station_name : "";
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public String getDates_stored() {
		return dates_stored;
	}

	public void setDates_stored(String dates_stored) {
		this.dates_stored = dates_stored;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public Integer getH_index() {
		return h_index;
	}

	public void setH_index(Integer h_index) {
		this.h_index = h_index;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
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

	public String getLine_short_name() {
		return line_short_name;
	}

	public void setLine_short_name(String line_short_name) {
		this.line_short_name = line_short_name;
	}

	public String getCorrespondence() {
		return correspondence;
	}

	public void setCorrespondence(String correspondence) {
		this.correspondence = correspondence;
	}

	/**
	 * A null object id reads as 0, and the object version getter below applies the same default.
	 */
	public Integer getObject_id() {
		return (this.object_id != null) ? this.object_id : 0;
	}

	public void setObject_id(Integer object_id) {
		this.object_id = object_id;
	}

	public Integer getObject_version() {
		return (this.object_version != null) ? this.object_version : 0;
	}

	public void setObject_version(Integer object_version) {
		this.object_version = object_version;
	}

	public String getCreation_time() {
		return creation_time;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getLoglat_type() {
		return loglat_type;
	}

	public void setLoglat_type(String loglat_type) {
		this.loglat_type = loglat_type;
	}

	/**
	 * A null text reads as the empty string; text2 below and station_name above use the same rule.
	 */
	public String getText() {
		return (this.text != null) ? this.text : "";
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText2() {
		return (this.text2 != null) ? this.text2 : "";
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String[] getTblFields() {
		return tblFields;
	}

	public void setTblFields(String[] tblFields) {
		this.tblFields = tblFields;
	}

	@Override
	public String[] getLKeys() {
		return tblFields;
	}

	@Override
	public String[] getLTypes() {
		return null;
	}

	@Override
	public Dao getDao() {
		return null;
	}
	
	/**
	 * Any object of another class gives false. Two stop points with equal station_id values, or
	 * with both ids null, are equal whatever their other fields hold; otherwise the result is left
	 * to super.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DbStopPoint))
			return false;

		Integer otherStationId = ((DbStopPoint) obj).getStation_id();
		if (this.station_id != null ? this.station_id.equals(otherStationId) : otherStationId == null)
			return true;

		return super.equals(obj);
	}

	/**
	 * Hashes only station_id, with 0 for null, so objects that are equal by station_id share a
	 * hash code.
	 */
	@Override
	public int hashCode() {
		return this.station_id != null ? this.station_id.hashCode() : 0;
	}
}
