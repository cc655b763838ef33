/*
 * Fetches real-time waiting data for RTM stops from the map.rtm.fr station details service and
 * wraps each JSON answer in a SpotiStation. getRealHours loops over stop ids calling getRealHour,
 * which calls connectRealHour. That method pads the id with getFormatStopId, issues a GET, drops
 * "AEC" lines and parses the rest as one JSON object. sortByLineName then orders a list of
 * stations by line name without changing its input.
 */
package com.dranezo.marseilletransportlib.request;

import android.util.Log;

import com.dranezo.marseilletransportlib.simpleobject.SpotiStation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Classe permettant d'avoir les temps d'attent
 * 
 */
public class RealTimeRequest {

	private final static String TAG = RealTimeRequest.class.getSimpleName();
	
	public RealTimeRequest(){
		
	}
	
	/**
	 * Permet d'obtenir l'identifiant d'un arrêt formaté correctement dans le but d'appeler le service REST du RTM
	 * @return identifiant complété par des zéros à gauche
	 */
	public static String getFormatStopId(String stop_id){
		
		// Padding is chosen from the trimmed length but prepended to the raw string, giving five
		// digits for an id without spaces: "42" has length 2 and becomes "00042". Ids of five or
		// more characters are returned unchanged. stop_id must not be null.
		if(stop_id.trim().length() == 0){
			stop_id = "00000" + stop_id;
		}
		else if(stop_id.trim().length() == 1){
			stop_id = "0000" + stop_id;
		}
		else if(stop_id.trim().length() == 2){
			stop_id = "000" + stop_id;
		}
		else if(stop_id.trim().length() == 3){
			stop_id = "00" + stop_id;
		}
		else if(stop_id.trim().length() == 4){
			stop_id = "0" + stop_id;
		}
		else if(stop_id.trim().length() == 5){
			// rien
		}
		
		return stop_id;
	}
	
	
	/**
	 * @param stop_id
	 * @return réponse JSON du service, ou null si elle n'est pas lisible
	 * @throws IOException 
	 */
	private JSONObject connectRealHour(int stop_id) throws IOException {

		InputStream is = null;
		StringBuffer response = new StringBuffer();
		BufferedReader rd = null;
		try {
			// The URL below pads the int id through getFormatStopId and appends the current time
			// in milliseconds as a bare query part, so each request URL differs.
			Log.v(TAG, "getRealHour " + stop_id);
		
			// construit l'url
			URL connexion = new URL("http://map.rtm.fr/WebBusServeur/getStationDetails?nomPtReseau=" + getFormatStopId(stop_id + "") + "&response=application/json&" + (new Date().getTime()));
			
			// pour effectuer une requête GET
			HttpURLConnection connection = (HttpURLConnection) connexion.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			// récupérer le contenu de la ressource
			is = connection.getInputStream();
			rd = new BufferedReader(new InputStreamReader(is));

			// The body is read line by line and concatenated without separators. Any line equal to
			// "AEC" after trimming and upper-casing is skipped so the remainder can be parsed as
			// JSON.
			while (true) {
				String line = rd.readLine();
				if (line == null)
					break;
				Log.v(TAG,  line);
				
 					// les lignes "AEC" ne font pas partie du JSON
				if(line.trim().toUpperCase().equals("AEC")){
					
				}
				else{
					response.append(line);
				}
			}
			rd.close();
			
			Log.v(TAG, response.toString());
			
	        // A body that is not a single JSON object throws JSONException, which is printed and
	        // leads to the null return at the end.
	        JSONObject  jsonObject = new JSONObject(response.toString());
	        System.out.println("JSONObject >> " + jsonObject.toString());
			
	        return jsonObject;
		
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (IOException e) {
			// I/O failures are passed to the caller; the finally block still closes the reader.
			throw e;
		} finally {
			if (rd != null)
				rd.close();
		}

		return null;
	}
	
	public SpotiStation getRealHour(int stop_id) throws IOException{
		SpotiStation spotiStation = null;

		JSONObject jsonObj = connectRealHour(stop_id);
		// A null object from an unreadable response gives a null station rather than an exception.
		if(jsonObj != null){
			spotiStation = new SpotiStation(stop_id, jsonObj);
		}
		else{
			spotiStation = null;
		}
		
		return spotiStation;
	}
	

	
	public List<SpotiStation> getRealHours(List<Integer> stop_ids) throws IOException{
		List<SpotiStation> spotiStations = null;

		// A null id list yields an empty list. Otherwise there is one entry per id in order,
		// possibly null, and an IOException for any stop aborts the whole call.
		if(stop_ids != null){
			 spotiStations = new ArrayList<SpotiStation>();
			 for(Integer stop_id : stop_ids){
				spotiStations.add(getRealHour(stop_id));
			}
		}
		else{
			spotiStations = new ArrayList<SpotiStation>();
		}
		
		return spotiStations;
	}
	


	public List<SpotiStation> sortByLineName(List<SpotiStation>triable){
		List<SpotiStation> result = new ArrayList<SpotiStation>();

		// Sorting works on a copy, so the caller's list keeps its order; triable must not be null.
		result.addAll(triable);
		
		
		  boolean inversion;
		  int i,longueur=result.size();
		  SpotiStation iVal, jVal;
		  // longueur is the last index, so an empty or one-element list makes no comparisons and
		  // the do loop ends after one pass.
		  longueur -= 1;
		  do {
		    inversion = false;
		    for(i=0; i<longueur; i++) {
		    	// Names compare as strings, not numbers: "21", "3", "10" end up as "10", "21",
		    	// "3". Swaps happen only when strictly greater, so equal names keep their order,
		    	// and passes repeat until one makes no swap.
		    	if(result.get(i).getLine_name().compareTo(result.get((i + 1)).getLine_name())>0) {
		        iVal = result.get(i);
		        jVal = result.get((i + 1));
		        result.set(i, jVal);
		        result.set((i + 1), iVal);
		        inversion = true;
		      }
		    }
		  } while(inversion);
		    

		
		return result;
	}
	
}
