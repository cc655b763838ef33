/*
 * Builds one schedule row for a station, line and direction from a JSON object, using the
 * station_id, line_id and direction_id fields inherited from Station. The JSON constructor reads
 * each key only when it is present. It derives the sync date and weekday name from a millisecond
 * timestamp and keeps a single schedule text in sync_data1. tblFields and getLKeys give the
 * matching column names.
 */
package com.dranezo.marseilletransportlib.daoobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.simpleobject.Station;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DbSchedule extends Station {

	// id | station_id | line_id | direction_id | sync_day | sync_date |
	// sync_data1 | sync_data2 | sync_data3 | sync_data4

	private Integer id;
	/**
	 * Not among tblFields and not set by the JSON constructor; only setStation_order fills it.
	 */
	private Integer station_order;

	private String sync_day;
	private Date sync_date;
	private String sync_data1;
	private String sync_data2;
	private String sync_data3;
	private String sync_data4;

	public String[] tblFields = { "id", "station_id", "line_id",
			"direction_id", "sync_day", "sync_date", "sync_data1",
			"sync_data2", "sync_data3", "sync_data4" };

	public DbSchedule() {
		super();
	}

	public DbSchedule(JSONObject jSon) {
		initStationLine(jSon);
	}

	/**
	 * A JSONException from any read stops the method there, leaving the fields read so far set and
	 * the rest null. date_updated must be a decimal string of epoch milliseconds; a value that is
	 * not a number throws NumberFormatException, which this catch does not handle.
	 */
	private void initStationLine(JSONObject jSon) {
		try {
			if (jSon.has("station_id")) {
				station_id = jSon.getInt("station_id");
			}

			if (jSon.has("line_id")) {
				// The line id is read as an int and stored as its decimal string, for example 12
				// becomes "12", to fit the String field inherited from Station.
				line_id = jSon.getInt("line_id") + "";
			}

			if (jSon.has("direction_id")) {
				direction_id = jSon.getInt("direction_id");
			}

			if (jSon.has("date_updated")) {
				// A pattern of five E letters gives the full weekday name, formatted in the
				// default locale and time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("EEEEE");

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(Long.parseLong(jSon
						.getString("date_updated"))));
				
				this.sync_date = calendar.getTime();
				// full weekday name
				sync_day = formatter.format(calendar.getTime());

				System.out.println("sync_day " + sync_day);
			}

			// the first non-empty schedule is kept
			if (jSon.has("schedule_monday_to_friday") && !jSon.getString("schedule_monday_to_friday").trim().equals("")) {
				sync_data1 = jSon.getString("schedule_monday_to_friday");
			} else if (jSon.has("schedule_saturday") && !jSon.getString("schedule_saturday").trim().equals("")) {
				sync_data1 = jSon.getString("schedule_saturday");
			} else if (jSon.has("schedule_sunday") && !jSon.getString("schedule_sunday").trim().equals("")) {
				sync_data1 = jSon.getString("schedule_sunday");
			} 

			if (jSon.has("data_2") && jSon.getString("data_2") != null) {
				sync_data2 =jSon.getString("data_2");
			}

			if (jSon.has("data_3") && jSon.getString("data_3") != null) {
				sync_data3 = jSon.getString("data_3");
			}

			if (jSon.has("data_4") && jSon.getString("data_4") != null) {
				sync_data4 = jSon.getString("data_4");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Dao getDao() {
		return null;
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

	public String getLine_id() {
		return line_id;
	}

	public void setLine_id(String line_id) {
		this.line_id = line_id;
	}

	public Integer getDirection_id() {
		return direction_id;
	}

	public void setDirection_id(Integer direction_id) {
		this.direction_id = direction_id;
	}

	public String getSync_day() {
		return sync_day;
	}

	public void setSync_day(String sync_day) {
		this.sync_day = sync_day;
	}

	public Date getSync_date() {
		return sync_date;
	}

	public void setSync_date(Date sync_date) {
		this.sync_date = sync_date;
	}

	public String getSync_data1() {
		return sync_data1;
	}

	public void setSync_data1(String sync_data1) {
		this.sync_data1 = sync_data1;
	}

	public String getSync_data2() {
		return sync_data2;
	}

	public void setSync_data2(String sync_data2) {
		this.sync_data2 = sync_data2;
	}

	public String getSync_data3() {
		return sync_data3;
	}

	public void setSync_data3(String sync_data3) {
		this.sync_data3 = sync_data3;
	}

	public String getSync_data4() {
		return sync_data4;
	}

	public Integer getStation_order() {
		return station_order;
	}

	public void setStation_order(int station_order) {
		this.station_order = station_order;
	}

	public void setSync_data4(String sync_data4) {
		this.sync_data4 = sync_data4;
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
}
