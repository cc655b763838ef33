/*
 * Fetches a stop point's timetable for a date through LineScheduleRequest and saves it in a local
 * DbSchedule row. The row is keyed by station, line, direction and day type: a weekend day name,
 * or one row shared by all weekdays. Non-blank times are also pushed to a server through Query,
 * and the synced day names are recorded for the line. On the reading side, loadSchedules finds the
 * same row by the same day-type rule, getNextSchedule picks the first stored time at or after a
 * departure time, and getNextSchedules chains that call to collect several times. syncSchedules
 * and loadSchedules each open their own Dao and close it in finally.
 */
package com.dranezo.marseilletransportlib;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbSchedule;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.request.LineScheduleRequest;
import com.dranezo.marseilletransportlib.server.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Sync {

	private static final String TAG = Sync.class.getSimpleName();
	/**
	 * Provider name given to each Query built for server updates.
	 */
	private final String PROVIDER;
	private Context context;
	
	public Sync(Context context, String providerName) {
		this.context = context;
		PROVIDER = providerName;
	}
	

	/**
	 * Sends the row only when sync_data1 holds non-blank text, so null, empty or whitespace-only
	 * times are never pushed.
	 */
	private void syncSchedulesToServer(final DbSchedule data) {
		if(data!=null && data.getSync_data1()!=null && !data.getSync_data1().trim().equals("") ){
			Query q = new Query(PROVIDER);
			q.updateSchedule(data);
		}
	}
	
	/**
	 * Returns the fetched list whether or not saving succeeds. When stopPoint is null or the
	 * request yields null or nothing, it returns an empty list and nothing is stored.
	 */
	public List<HashMap<String,String>> syncSchedules(DbStopPoint stopPoint, Calendar departureDate){
		
		if(stopPoint==null) return new ArrayList<HashMap<String,String>>();
		
		Log.v(TAG, "saveSchedules "+stopPoint.getStation_name()+" direction "+stopPoint.getDirection_id());
		
		Dao dao = new Dao(context, null, null, 0);
		LineScheduleRequest lineScheduleRequest = new LineScheduleRequest();
		
		List<HashMap<String,String>> schedulesStopPoint = lineScheduleRequest.getScheduleStopPoint(stopPoint.getStation_id(), stopPoint.getLine_id(),  stopPoint.getDirection_id(), departureDate.getTime(), stopPoint.getStation_name());
		
		if (schedulesStopPoint==null||schedulesStopPoint.isEmpty()) {
			return new ArrayList<HashMap<String,String>>();
		}
		
		try {
			// With four or more E letters, SimpleDateFormat prints the full day name in the
			// default locale, so a Saturday date gives "Saturday" in English; every day-type check
			// below compares these strings.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEEE");
			
			// current day
			String today = sdf.format(departureDate.getTime());
			
			// Saturday day
			Calendar dateSaturday = Calendar.getInstance();
			// Setting the day of week on the current week only serves to get the localized day
			// name, so comparisons work in whatever locale SimpleDateFormat uses.
			dateSaturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			String saturday = sdf.format(dateSaturday.getTime());
			
			// Sunday day
			Calendar dateSunday = Calendar.getInstance();
			dateSunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			String sunday = sdf.format(dateSunday.getTime());
			
			DbSchedule data = null;
			// Weekends match the row whose sync_day is exactly today's name. Weekdays match any
			// row whose sync_day is neither weekend name, so Monday to Friday share one row.
			if (today.equals(saturday) || today.equals(sunday) ) {
				data = (DbSchedule) dao.loadOne(DbSchedule.class , "station_id = ? AND line_id LIKE ? AND direction_id = ? AND sync_day LIKE ?", new String[]{stopPoint.getStation_id()+"", stopPoint.getLine_id(), stopPoint.getDirection_id()+"", today});
			}else{
				data = (DbSchedule) dao.loadOne(DbSchedule.class , "station_id = ? AND line_id LIKE ? AND direction_id = ? AND sync_day NOT LIKE '"+saturday+"' AND  sync_day NOT LIKE '"+sunday+"'", new String[]{stopPoint.getStation_id()+"", stopPoint.getLine_id(), stopPoint.getDirection_id()+""});
			}
			Log.v(TAG, ">>> today "+today+" data loadOne "+data);
			// With no stored row, a fresh DbSchedule is filled by the same setters, so one path
			// covers both insert and update.
			if (data == null) {
				data = new DbSchedule();
			}
			// The key fields are rewritten from the stop point so they match the lookup above.
			// sync_day becomes today's name, which on a weekday still passes the weekend-excluding
			// filter next time.
			data.setLine_id(stopPoint.getLine_id());
			data.setStation_id(stopPoint.getStation_id());
			data.setDirection_id(stopPoint.getDirection_id());
			data.setStation_order(stopPoint.getStation_order());
			data.setSync_date(departureDate.getTime());
			data.setSync_day(today);
			
			
			// sync_data1 contains the concatenated schedule times
			String times = "";
			// Values are appended with no separator added. getNextSchedule later splits on ';', so
			// each value must carry its own separators: "07:05;07:20;" plus "07:35;" gives
			// "07:05;07:20;07:35;".
			for (HashMap<String, String> hashMap : schedulesStopPoint) {
				times += hashMap.get("times");
			}
			data.setSync_data1(times);
			
			// saved current schedule
			dao.saveorupdate(data);
			
			// Runs after the local save, so a row is stored even if the push is skipped for blank
			// times.
			syncSchedulesToServer(data);
				
			Log.v(TAG, ">>> todayschedulesStop times  "+times);
			
			
			for (HashMap<String, String> hashMap : schedulesStopPoint) {
				Log.v(TAG, ">>> today saved hashMap "+hashMap);
			}
			
			
			// Used as is only on weekends; on weekdays it is replaced by one entry per weekday
			// name.
			ContentValues value = new ContentValues();
			value.put("name", Constants.SYNC_DAY);
			value.put("value", today);
			value.put("data1", stopPoint.getLine_id());
			value.put("data2", stopPoint.getDirection_id());
			List<ContentValues> values = new ArrayList<ContentValues>();
			
			// On a weekend only that day is marked as synced; on a weekday all five weekday names
			// (Monday to Friday) are marked, matching the shared weekday row.
			if (today.equals(saturday) || today.equals(sunday) ) {
				values.add(value);
			}else{
				values.clear();
				// Moved within the current week only to get each weekday's localized name.
				Calendar tmp = Calendar.getInstance();
				tmp.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				value = new ContentValues();
				value.put("name", Constants.SYNC_DAY);
				value.put("value", sdf.format(tmp.getTime()));
				value.put("data1", stopPoint.getLine_id());
				value.put("data2", stopPoint.getDirection_id());
				values.add(value);
				
				tmp.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
				value = new ContentValues();
				value.put("name", Constants.SYNC_DAY);
				value.put("value", sdf.format(tmp.getTime()));
				value.put("data1", stopPoint.getLine_id());
				value.put("data2", stopPoint.getDirection_id());
				values.add(value);
				
				tmp.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				value = new ContentValues();
				value.put("name", Constants.SYNC_DAY);
				value.put("value", sdf.format(tmp.getTime()));
				value.put("data1", stopPoint.getLine_id());
				value.put("data2", stopPoint.getDirection_id());
				values.add(value);
				
				tmp.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
				value = new ContentValues();
				value.put("name", Constants.SYNC_DAY);
				value.put("value", sdf.format(tmp.getTime()));
				value.put("data1", stopPoint.getLine_id());
				value.put("data2", stopPoint.getDirection_id());
				values.add(value);
				
				tmp.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				value = new ContentValues();
				value.put("name", Constants.SYNC_DAY);
				value.put("value", sdf.format(tmp.getTime()));
				value.put("data1", stopPoint.getLine_id());
				value.put("data2", stopPoint.getDirection_id());
				values.add(value);
				
			}
			
			// mark the line as having schedules and save the synced days
			DbRtmLine dbLine = (DbRtmLine) dao.loadOne(DbRtmLine.class, "line_id LIKE ?", new String[]{stopPoint.getLine_id()});
			// Flags and day entries are written only when the line row exists and the saved times
			// are non-blank. A direction id other than 1 or 2 sets no flag but still updates the
			// line and saves the days.
			if(dbLine!=null && data!=null && data.getSync_data1()!=null && data.getSync_data1().trim().length() > 0 ){
				if (stopPoint.getDirection_id() == 1) {
					dbLine.setHas_schedule_direction1(true);
				}else if (stopPoint.getDirection_id() == 2) {
					dbLine.setHas_schedule_direction2(true);
				}
				dao.update(dbLine);
				

				// Each day entry is saved through the writable database handle.
				for (ContentValues item : values) {
					dao.savePropertiesSync_day(dao.getDbWriteable(), item);
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failed save still returns the fetched schedules, so callers can show them.
			return schedulesStopPoint;
		}finally{
			// Also runs when the catch block returns, so the Dao is closed on every path after it
			// is opened.
			if(dao!=null) dao.close();
		}
		
		return schedulesStopPoint;
	}
	
	
	/**
	 * Returns "" when stopPoint is null, no row is stored or no entry qualifies. It also sets the
	 * stop point's schedule to the returned time, or to "".
	 */
	public String getNextSchedule(DbStopPoint stopPoint, Calendar departureDate){
		
		if (stopPoint == null) {
			return "";
		}

		Calendar dateTmp = Calendar.getInstance();
		Log.v(TAG, "hours selected "+dateTmp.getTime());
		
		long dateSelected = departureDate.getTime().getTime();
		boolean addNext = false;
		
		final DbSchedule schedules = loadSchedules(stopPoint, departureDate);
		if (schedules == null) {
			return "";	
		}

		Log.v(TAG, "hours getSync_data1 "+schedules.getSync_data1());
		// Example: stored "06:50;07:10;07:30;" with departure 07:05. 06:50 is skipped because 6 <
		// 7. 07:10 passes the hour check, is built on the departure day and is at least 07:05, so
		// it is returned. String.split drops the trailing empty entry.
		String[] hours = schedules.getSync_data1().split(";");
		for (String hour : hours) {
			stopPoint.setSchedule("");
			// The first empty entry, or one ending in ':', ends the scan. Other entries must be
			// numeric "H:M", or parseInt throws.
			if (hour != null && !hour.equals("") && !hour.endsWith(":")) {
				int H = Integer.parseInt(hour.substring(0, hour.indexOf(":")));
				int M = Integer.parseInt(hour.substring(hour.indexOf(":") + 1, hour.length()));
				
				// A cheap filter on the hour; the exact minute comparison follows on a full date.
				if (H >= departureDate.get(Calendar.HOUR_OF_DAY)){
					
					dateTmp.setTime(departureDate.getTime());
					dateTmp.set(Calendar.HOUR_OF_DAY, H);
					dateTmp.set(Calendar.MINUTE, M);
					
					long dateSchedule = dateTmp.getTime().getTime();
					// The first qualifying entry in stored order wins, so it is the next departure
					// only when the times are stored in ascending order.
					if(!addNext && dateSelected <= dateSchedule){
						stopPoint.setSchedule(hour);
						Log.v(TAG, "date TIME OK "+stopPoint.getStation_name()+" - "+hour);
						return hour;
					}
										
				}
			}else{
				stopPoint.setSchedule("");
				break;
			}
			
		}
		
		return "";
	}
	
	/** 
	 * Get the next schedules times from schedule times list
	 */
	public String[] getNextSchedules(int count, DbStopPoint stopPoint, Calendar departureDate){
		
		// One slot per requested time. Slots with no time found stay null.
		String array[] = new String[count];
		
		for (int i=0; i<count; i++) {
			if (i == 0) {
				String nextHour = getNextSchedule(stopPoint, departureDate);
				if(nextHour!=null && !nextHour.trim().equals("")){
					array[i] = nextHour;
				}
			} else if(i > 0) {
				// Each search starts one minute after the previous result: "07:10" searches from
				// 07:11, so the same time is not returned twice. "08:59" becomes 09:00 because
				// Calendar rolls the minute over. Once a slot stays empty, every later slot stays
				// null.
				String previous = array[i-1];
				if(previous!=null && !previous.trim().equals("")){
					
					int H = Integer.parseInt(previous.substring(0, previous.indexOf(":")));
					int M = Integer.parseInt(previous.substring(previous.indexOf(":") + 1, previous.length()));
					
					Calendar nextHour = Calendar.getInstance();
					nextHour.setTime(departureDate.getTime());
					nextHour.set(Calendar.HOUR_OF_DAY, H);
					nextHour.set(Calendar.MINUTE, M+1);
					// Each call reloads the row and overwrites the stop point's schedule, so
					// afterwards it holds the last call's result.
					array[i] = getNextSchedule(stopPoint, nextHour);
					System.out.println(">0");
				}
			}
		}
		
		
		System.out.println("size "+array.length);
		return array;
	}
	
	/**
	 * Applies the same weekend and weekday row rule as syncSchedules. Returns the row, or null
	 * when none exists or the lookup throws.
	 */
	public DbSchedule loadSchedules(DbStopPoint stopPoint, Calendar departureDate){
		
		Dao dao = new Dao(context, null, null, 0);
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("EEEEE");
			String today = sdf.format(departureDate.getTime());
			Calendar dateSaturday = Calendar.getInstance();
			dateSaturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			String saturday = sdf.format(dateSaturday.getTime());
			Calendar dateSunday = Calendar.getInstance();
			dateSunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			String sunday = sdf.format(dateSunday.getTime());
			
			DbSchedule data = null;
			if (today.equals(saturday) || today.equals(sunday) ) {
				Log.v(TAG, "today.equals(saturday) || today.equals(sunday)");
				data = (DbSchedule) dao.loadOne(DbSchedule.class , "station_id = ? AND line_id LIKE ? AND direction_id = ? AND sync_day LIKE ?", new String[]{stopPoint.getStation_id()+"", stopPoint.getLine_id(), stopPoint.getDirection_id()+"", today});
			}
			// This test and the one above cover opposite cases, so exactly one query runs.
			if (!today.equals(saturday) && !today.equals(sunday)) {
				data = (DbSchedule) dao.loadOne(DbSchedule.class , "station_id = ? AND line_id LIKE ? AND direction_id = ? AND sync_day NOT LIKE '"+saturday+"' AND  sync_day NOT LIKE '"+sunday+"'", new String[]{stopPoint.getStation_id()+"", stopPoint.getLine_id(), stopPoint.getDirection_id()+""});	
			}
			
			return data;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dao!=null) dao.close();
		}
		return null;
	}


}
