/*
 * Carries one stop point for a line and direction. The four identity fields can be copied from a
 * DbStopPoint, and stored dates, a schedule string, a passage id and an index are filled
 * afterwards through setters.
 */
package com.dranezo.marseilletransportlib.simpleobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;

public class RtmStopPoint extends Station{ 

	private String dates_stored;
	private String schedule;
	private String passage_id;
	private Integer h_index;
	
	public RtmStopPoint() {
		super();
	}
	
	/**
	 * Copies only station id, line id, direction id and name; id, station_order and the four
	 * fields declared here stay null.
	 */
	public RtmStopPoint(DbStopPoint stop) {
		this.station_id = stop.getStation_id();
		this.line_id = stop.getLine_id();
		this.direction_id = stop.getDirection_id();
		this.station_name = stop.getStation_name();
	}

	/**
	 * Returns int by unboxing the inherited Integer, so id must have been set first; the
	 * DbStopPoint constructor leaves it null.
	 */
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getStation_id() {
		return this.station_id;
	}

	public void setStation_id(int station_id) {
		this.station_id = station_id;
	}
	
	public int getDirection_id() {
		return this.direction_id;
	}

	public void setDirection_id(int direction_id) {
		this.direction_id = direction_id;
	}
	
	public String getLine_id() {
		return this.line_id;
	}

	public void setLine_id(String line_id) {
		this.line_id = line_id;
	}

	public String getStation_name() {
		return this.station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	
	public String getDates_stored() {
		return this.dates_stored;
	}

	public void setDates_stored(String dates_stored) {
		this.dates_stored = dates_stored;
	}
	public String getSchedule() {
		return this.schedule;
	}
	
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	
	//passage_id
	public String getPassage_id() {
		return passage_id;
	}

	public void setPassage_id(String passage_id) {
		this.passage_id = passage_id;
	}

	//h_index
	public Integer getH_index() {
		return h_index;
	}

	public void setH_index(Integer h_index) {
		this.h_index = h_index;
	}

	/**
	 * All three DaoObject hooks return null here, so callers must check the result before use.
	 */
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

	
}
