/*
 * Describes a station on a line and direction, built either from a DbStopPoint or from a JSON
 * object whose keys are each optional. The JSON path goes through initStationLine, which fills
 * identity, schedules, versioning, coordinates and six free data strings; it is called only from
 * the JSON constructor. Two instances are equal when their station ids match and their direction
 * ids match or are both null. hashCode uses the same two fields.
 */
package com.dranezo.marseilletransportlib.simpleobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StationLine extends Station{ 

	/**
	 * Shadows Station.id: getId and setId here read and write this field, so this class never
	 * touches the inherited id.
	 */
	private Integer id;
	
	private String station_correspondence;
	private String schedule_monday_to_friday;
	private String schedule_saturday;
	private String schedule_sunday;
	private Integer stations_count;
	private String type;
	private Integer version;
	private Date date_updated;
	/**
	 * Starts true, so a line built from a DbStopPoint, or from JSON without a usable "active" key,
	 * counts as active.
	 */
	private Boolean active = true;
	private Integer object_id;
	private Integer object_version;
	private String creation_time;
	private Double longitude;
	private Double latitude;
	private String loglat_type;

	private String data_1;
	private String data_2;
	private String data_3;
	private String data_4;
	private String data_5;
	private String data_6;
	
	/**
	 * Fixed fallback coordinates exposed as constants; this class never assigns them to longitude
	 * or latitude.
	 */
	public static final double DEFAULT_LONGITUDE = 5.37405050150708;
	public static final double DEFAULT_LATITUDE = 43.2950563303373;

	/**
	 * Copies seven fields, including order and coordinates; schedules, counts, versions and the
	 * data strings stay null.
	 */
	public StationLine(DbStopPoint stopPoint){
		this.station_id = stopPoint.getStation_id();
		this.line_id = stopPoint.getLine_id();
		this.direction_id = stopPoint.getDirection_id();
		this.station_name = stopPoint.getStation_name();
		this.station_order = stopPoint.getStation_order();
		this.longitude = stopPoint.getLongitude();
		this.latitude = stopPoint.getLatitude();
	}
	public StationLine(JSONObject jSon) {
		super();
		initStationLine(jSon);
	}

	/**
	 * Reads keys in a fixed order and stops at the first JSONException. With "station_order":"x",
	 * getInt throws there, so stations_count and every later field stay at their defaults while
	 * the earlier ones keep their values.
	 */
	private void initStationLine(JSONObject jSon) {
		try {
			// An id or version of 0 counts as absent and leaves the field null, unlike station_id
			// or direction_id, where 0 is stored.
			if(jSon.has("id") && jSon.getInt("id") != 0){
				id = jSon.getInt("id");
			}
			if(jSon.has("station_id")){
				station_id = jSon.getInt("station_id");
			}
			if(jSon.has("line_id")){
				// line_id is kept as a String: a numeric 35 becomes "35", so comparisons on it
				// must use string equality.
				line_id = jSon.getInt("line_id")+"";
			}
			if(jSon.has("direction_id")){
				direction_id = jSon.getInt("direction_id");
			}
			if(jSon.has("station_order")){
				station_order = jSon.getInt("station_order");
			}
			if(jSon.has("stations_count")){
				stations_count = jSon.getInt("stations_count");
			}
			if(jSon.has("station_name") && jSon.getString("station_name") != null){
				station_name = (jSon.getString("station_name"));
			}
			if(jSon.has("station_correspondence") && jSon.getString("station_correspondence") != null){
				station_correspondence = (jSon.getString("station_correspondence"));
			}
			if(jSon.has("schedule_monday_to_friday") && jSon.getString("schedule_monday_to_friday") != null){
				schedule_monday_to_friday = (jSon.getString("schedule_monday_to_friday"));
			}
			if(jSon.has("schedule_saturday") && jSon.getString("schedule_saturday") != null){
				schedule_saturday = (jSon.getString("schedule_saturday"));
			}
			if(jSon.has("schedule_sunday") && jSon.getString("schedule_sunday") != null){
				schedule_sunday = (jSon.getString("schedule_sunday"));
			}
			if(jSon.has("type") && jSon.getString("type") != null){
				type = (jSon.getString("type"));
			}
			if(jSon.has("version") && jSon.getInt("version") != 0){
				version = (jSon.getInt("version"));
			}
			// A JSON null keeps the default true; otherwise 0 means inactive and any other
			// integer, such as 2, means active.
			if(jSon.has("active") && !jSon.isNull("active")){
				// active is sent as an integer flag
				active = jSon.getInt("active") != 0;
			}
			
			// The JSON uses camelCase keys from here on (objectId, objectVersion, creationTime,
			// logLatType), although the fields use underscores.
			if(jSon.has("objectId")){
				object_id = jSon.getInt("objectId");
			}
			if(jSon.has("objectVersion")){
				object_version = jSon.getInt("objectVersion");
			}
			if(jSon.has("creationTime") && jSon.getString("creationTime") != null){
				creation_time = jSon.getString("creationTime");
			}
			if(jSon.has("logLatType") && jSon.getString("logLatType") != null){
				loglat_type = (jSon.getString("logLatType"));
			}
			// Coordinates come only from these JSON keys; when they are absent the fields stay
			// null rather than taking the default constants.
			if(jSon.has("longitude")){
				longitude = jSon.getDouble("longitude");
			}
			if(jSon.has("latitude")){
				latitude = jSon.getDouble("latitude");
			}
			
			if(jSon.has("data_1") && jSon.getString("data_1") != null){
				data_1 = (jSon.getString("data_1"));
			}
			if(jSon.has("data_2") && jSon.getString("data_2") != null){
				data_2 = (jSon.getString("data_2"));
			}
			if(jSon.has("data_3") && jSon.getString("data_3") != null){
				data_3 = (jSon.getString("data_3"));
			}
			if(jSon.has("data_4") && jSon.getString("data_4") != null){
				data_4 = (jSon.getString("data_4"));
			}
			if(jSon.has("data_5") && jSon.getString("data_5") != null){
				data_5 = (jSon.getString("data_5"));
			}
			if(jSon.has("data_6") && jSon.getString("data_6") != null){
				data_6 = (jSon.getString("data_6"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the field declared in this class, which stays null when the JSON id was missing or
	 * 0, and always after the DbStopPoint constructor.
	 */
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getStation_id() {
		return this.station_id;
	}

	public void setStation_id(Integer station_id) {
		this.station_id = station_id;
	}
	
	public String getLine_id() {
		return line_id;
	}

	/**
	 * Stores the string form of the number, so 12 becomes "12" and a null argument becomes the
	 * text "null".
	 */
	public void setLine_id(Integer line_id) {
		this.line_id = line_id+"";
	}

	public Integer getDirection_id() {
		return this.direction_id;
	}

	public void setDirection_id(Integer direction_id) {
		this.direction_id = direction_id;
	}
	
	public Integer getStation_order() {
		return station_order;
	}

	public void setStation_order(Integer station_order) {
		this.station_order = station_order;
	}

	public String getStation_name() {
		return this.station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	
	public String getStation_correspondence() {
		return this.station_correspondence;
	}

	public void setStation_correspondence(String station_correspondence) {
		this.station_correspondence = station_correspondence;
	}
	
	public String getSchedule_monday_to_friday() {
		return this.schedule_monday_to_friday;
	}

	public void setSchedule_monday_to_friday(String schedule_monday_to_friday) {
		this.schedule_monday_to_friday = schedule_monday_to_friday;
	}

	public String getSchedule_saturday() {
		return this.schedule_saturday;
	}

	public void setSchedule_saturday(String schedule_saturday) {
		this.schedule_saturday = schedule_saturday;
	}

	public String getSchedule_sunday() {
		return this.schedule_sunday;
	}

	public void setSchedule_sunday(String schedule_sunday) {
		this.schedule_sunday = schedule_sunday;
	}

	public Integer getStations_count() {
		return this.stations_count;
	}

	public void setStations_count(Integer stations_count) {
		this.stations_count = stations_count;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public Integer getVersion() {
		return this.version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
	
	public Date getDate_updated() {
		return this.date_updated;
	}

	public void setDate_updated(Date date_updated) {
		this.date_updated = date_updated;
	}
	
	/**
	 * Returns a Boolean that can be null only after setActive(null), since the field starts true
	 * and the JSON path assigns a real boolean.
	 */
	public Boolean isActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
	
	public Integer getObject_id() {
		return this.object_id;
	}

	public void setObject_id(Integer object_id) {
		this.object_id = object_id;
	}
	
	public Integer getObject_version() {
		return this.object_version;
	}

	public void setObject_version(Integer object_version) {
		this.object_version = object_version;
	}
	
	public String getCreation_time() {
		return this.creation_time;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}
	
	public Double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	public Double getLatitude() {
		return this.latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public String getLoglat_type() {
		return this.loglat_type;
	}

	public void setLoglat_type(String loglat_type) {
		this.loglat_type = loglat_type;
	}
	
	public String getData_1() {
		return this.data_1;
	}

	public void setData_1(String data_1) {
		this.data_1 = data_1;
	}
	
	public String getData_2() {
		return this.data_2;
	}

	public void setData_2(String data_2) {
		this.data_2 = data_2;
	}
	
	public String getData_3() {
		return this.data_3;
	}

	public void setData_3(String data_3) {
		this.data_3 = data_3;
	}
	
	public String getData_4() {
		return this.data_4;
	}

	public void setData_4(String data_4) {
		this.data_4 = data_4;
	}
	
	public String getData_5() {
		return this.data_5;
	}

	public void setData_5(String data_5) {
		this.data_5 = data_5;
	}
	
	public String getData_6() {
		return this.data_6;
	}

	public void setData_6(String data_6) {
		this.data_6 = data_6;
	}

	@Override
	public Dao getDao() {
		return null;
	}

	@Override
	public String[] getLTypes() {
		return null;
	}

	@Override
	public String[] getLKeys() {
		return null;
	}
	
	/**
	 * Returns false whenever o is not a StationLine or either station_id is null. Station 12,
	 * direction 1 against station 12, direction 1 gives true; station 12, direction 1 against
	 * station 12, direction 2 goes on to the superclass equals.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof StationLine) || (this.getStation_id() == null) || ((StationLine) o).getStation_id() == null){
			return false;
		}else if(this.getStation_id().equals(((StationLine) o).getStation_id())
				&& (this.getDirection_id() == null
						? ((StationLine) o).getDirection_id() == null
						: this.getDirection_id().equals(((StationLine) o).getDirection_id()))) {
			return true;
		}
		return super.equals(o);
	}

	/**
	 * Mixes the same two fields equals compares, with null counted as 0. Station 12, direction 1
	 * gives 12*31+1 = 373, so instances equal by station and direction share a hash.
	 */
	@Override
	public int hashCode() {
		return (this.getStation_id() == null ? 0 : this.getStation_id().hashCode()) * 31
				+ (this.getDirection_id() == null ? 0 : this.getDirection_id().hashCode());
	}

}
