/*
 * Parses a station-details JSON reply into a station name and parallel lists of line names,
 * destinations, passage times and real-time flags, one entry per passage. The constructor unwraps
 * the response object, then hands each passage object to addPassage, which appends to the lists
 * created just before. It also records a per-passage header flag and a size. Any JSONException is
 * printed and stops parsing, leaving whatever was filled so far.
 */
package com.dranezo.marseilletransportlib.simpleobject;

import android.util.Log;

import com.dranezo.marseilletransportlib.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotiStation extends Station{ 

	private static final String TAG = "SpotiStation";

	private int size = 0;
	private JSONObject jStation;//TMP Data
	/**
	 * line_name, destination, real_time and actual_time are never filled by the parser; only their
	 * setters change them.
	 */
	private String line_name;
	private String destination;
	private String real_time;
	private Boolean actual_time;
	private List<String> lines_names;
	private List<String> destinations;
	private List<String> real_times;
	private List<Boolean> actual_times;
	
	private Boolean header;//TMP Data
	private List<Boolean> headers;
	
	public SpotiStation() {
		super();
	}
	
	/**
	 * Without a "getStationDetailsResponse" key nothing is set: station_id stays null, every list
	 * stays null and size stays 0.
	 */
	public SpotiStation(int station_id, JSONObject json) {
		try {
			if(json.has("getStationDetailsResponse")){
				
				this.station_id = station_id;
				this.jStation = json.getJSONObject("getStationDetailsResponse");
				if (jStation.has("comLieu")) {
					station_name = jStation.getString("comLieu");
					Log.i(TAG, "station_name > "+station_name);
				}
				// The lists exist only when "passage" is present; getLines_names and the other
				// list getters return null otherwise.
				if (jStation.has("passage")) {
					lines_names = new ArrayList<String>();
					destinations = new ArrayList<String>();
					real_times = new ArrayList<String>();	
					actual_times = new ArrayList<Boolean>();	
					headers = new ArrayList<Boolean>();	
				
					// A reply with one passage sends an object and several passages send an array;
					// if "passage" is neither, the lists stay empty and size stays 0.
					if(jStation.optJSONObject("passage") != null){
						JSONObject jPassage = jStation.getJSONObject("passage");
						//if size 1, no array
						addPassage(jPassage);
						size = 1;
						header = true;
						headers.add(header);
					}else if(jStation.optJSONArray("passage") != null){
						if(jStation.getJSONArray("passage") != null){
							for(int i = 0 ; i < jStation.getJSONArray("passage").length(); i++){
								// Only the first passage gets header true; for example, three
								// passages give headers [true, false, false] and the header field
								// ends as false.
								if(i == 0){
									header = true;
								}else{
									header = false;
								}
								headers.add(header);
								
								if(jStation.getJSONArray("passage").get(i) != null){
									JSONObject jPassage = (JSONObject) jStation.getJSONArray("passage").get(i);
									
									addPassage(jPassage);
									
									// size ends as the index of the last passage, not the count:
									// three passages leave size at 2, while the single-object
									// branch sets 1.
									size = i;
								}
							}
						}else{
							header = true;
							JSONObject jPassage = jStation.getJSONObject("passage");
							
							addPassage(jPassage);
							
							size = 1;
							headers.add(header);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Each key is appended only when present, so the four lists can differ in length, and index i
	 * in one list need not be the same passage in another.
	 */
	private void addPassage(JSONObject jPassage){
		try {
			if (jPassage.has("destination")) {
				String destinationValue = jPassage.getString("destination");
				destinations.add(destinationValue);
				Log.i(TAG, "destination > "+destinationValue);
			}
			if (jPassage.has("heurePassageReel")) {
				String realTimeValue = jPassage.getString("heurePassageReel");
				real_times.add(realTimeValue);
				Log.i(TAG, "real_time_1 > "+realTimeValue);
			}
			if (jPassage.has("nomLigneCial")) {
				String lineName = jPassage.getString("nomLigneCial");
				lines_names.add(lineName);
				Log.i(TAG, "lines_names > "+lineName);
			}
			if (jPassage.has("passageReel")) {
				boolean actualTime = jPassage.getBoolean("passageReel");
				actual_times.add(actualTime);
				Log.i(TAG, "actual_times > "+actualTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps an unset station_id to 0, for example on an object from the no-argument constructor.
	 */
	public Integer getStation_id() {
		if(station_id != null){
			return this.station_id;
		}else{
			return 0;
		}
	}

	public void setStation_id(int station_id) {
		this.station_id = station_id;
	}
	
	public String getStation_name() {
		return this.station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	
	public String getLine_name() {
		return this.line_name;
	}

	public void setLine_name(String line_name) {
		this.line_name = line_name;
	}
	
	public String getDestination() {
		return this.destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	public String getReal_time() {
		return this.real_time;
	}

	public void setReal_time(String real_time) {
		this.real_time = real_time;
	}
	
	public Boolean getActual_time() {
		return this.actual_time;
	}

	public void setActual_time(Boolean actual_time) {
		this.actual_time = actual_time;
	}
	
	public List<String> getLines_names() {
		return lines_names;
	}

	public void setLines_names(List<String> lines_names) {
		this.lines_names = lines_names;
	}
	
	public List<String> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<String> destinations) {
		this.destinations = destinations;
	}
	
	public List<String> getReal_times() {
		return real_times;
	}

	public void setReal_times(List<String> real_times) {
		this.real_times = real_times;
	}
	
	public List<Boolean> getActual_times() {
		return this.actual_times;
	}

	public void setActual_times(List<Boolean> actual_times) {
		this.actual_times = actual_times;
	}
	
	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public Boolean getHeader() {
		return this.header;
	}

	public void setHeader(Boolean header) {
		this.header = header;
	}
	
	public List<Boolean> getHeaders() {
		return this.headers;
	}

	public void setHeaders(List<Boolean> headers) {
		this.headers = headers;
	}

	/**
	 * Overload beside setStation_id(int): an int argument picks that one, while a null Integer can
	 * only come here.
	 */
	public void setStation_id(Integer station_id) {
		this.station_id = station_id;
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


	
}
