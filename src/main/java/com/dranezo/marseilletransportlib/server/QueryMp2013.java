/*
 * Talks to the MP2013 server script over HTTPS POST to read, add and change info records and
 * events. Every public method builds a list of form fields including a "query" name and sends it
 * through connect, which returns the raw response text or null. The readers then parse that text
 * as a JSON array and turn each element into a DbInfo or JsEvent. getValuesPair maps a DbInfo onto
 * form field names and is shared by insertInfo and updateInfo, while viewLog prints the fields of
 * received records. Failures are logged and the readers return null, except getEventsMp2013, which
 * returns an empty list.
 */
package com.dranezo.marseilletransportlib.server;

import android.util.Log;

import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.jsonobject.JsEvent;
import com.dranezo.marseilletransportlib.jsonobject.JsLocation;
import com.dranezo.marseilletransportlib.tools.Text;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Classe d'interrogation du serveur MP2013
 * 
 */
public class QueryMp2013 {
	
	private final static String TAG = QueryMp2013.class.getSimpleName();
	
	/**
	 * Permet de vizualiser le log
	 * @param json_data
	 */
	private void viewLog(JSONObject json_data){
		Log.v(TAG, "viewLog ");
		try {
			  // Each key is logged only when present. id and as_date_id are also skipped when 0,
			  // while as_sync_id is logged whenever present.
			  if(json_data.has("id") && json_data.getInt("id") != 0) 
				  Log.i(TAG,"id: "+ json_data.getInt("id"));
			  if(json_data.has("as_user_name") && json_data.getString("as_user_name") != null) 
				  Log.i(TAG,"as_user_name: "+ json_data.getString("as_user_name"));
			  if(json_data.has("as_user_mail") && json_data.getString("as_user_mail") != null) 
				  Log.i(TAG,"as_user_mail: "+ json_data.getString("as_user_mail"));
			  if(json_data.has("as_label") && json_data.getString("as_label") != null) 
				  Log.i(TAG,"as_label: "+ json_data.getString("as_label"));
			  if(json_data.has("as_content") && json_data.getString("as_content") != null) 
				  Log.i(TAG,"as_content: "+ json_data.getString("as_content"));
			  if(json_data.has("as_sync_id")) 
				  Log.i(TAG,"as_sync_id: " + json_data.getInt("as_sync_id"));
			  if(json_data.has("as_date_id") && json_data.getInt("as_date_id") != 0) 
				  Log.i(TAG,"as_date_id: "+ json_data.getInt("as_date_id"));
			  if(json_data.has("as_message") && json_data.getString("as_message") != null) 
				  Log.i(TAG,"as_message: "+ json_data.getString("as_message"));
			  // as_date is logged only when non-empty and not the literal text "null".
			  if(json_data.has("as_date") && json_data.getString("as_date") != null && json_data.getString("as_date").length() > 0 && !json_data.getString("as_date").equals("null")) 
				  Log.i(TAG,"as_date: "+ json_data.getString("as_date"));
			  if(json_data.has("sync_data1") && json_data.getString("sync_data1") != null) 
				  Log.i(TAG,"sync_data1: "+ json_data.getString("sync_data1"));
			  if(json_data.has("sync_data2") && json_data.getString("sync_data2") != null) 
				  Log.i(TAG,"sync_data2: "+ json_data.getString("sync_data2"));
			  if(json_data.has("sync_data3") && json_data.getString("sync_data3") != null) 
				  Log.i(TAG,"sync_data3: "+ json_data.getString("sync_data3"));
			  if(json_data.has("sync_data4") && json_data.getString("sync_data4") != null) 
				  Log.i(TAG,"sync_data4: "+ json_data.getString("sync_data4"));
		}catch (JSONException e2) {
			// A key whose value cannot be read as the requested type throws, which stops logging
			// the remaining keys for this record.
			e2.printStackTrace();
			Log.v(TAG, "viewLog " + e2.getMessage());
		}
	}

	/**
	 * Connexion au serveur MP2013.
	 * @param nameValuePairs paramètres du POST
	 * @return données builder
	 */
	private String connect(List<NameValuePair> nameValuePairs){
		Log.v(TAG, "connect ");
		
		// Every request goes to this one script; callers tell requests apart only through their
		// form fields, chiefly query.
		String url = "https://transport-api.example/android/as_getMp_2013.php";
		String result = null;
        InputStream is = null;
        
        try{
        	// envoie du POST à la page parser
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Accept-Charset","utf-8");
            // The fields are sent form-encoded in the request body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            
            
        }catch(Exception e){
        	// On failure the stream variable is stays null, so the read below throws and its catch
        	// returns null.
        	Log.e(TAG, "Error in http connection "+e.toString());
        }
       
        // lecture de la réponse
        try{
            // The reader decodes UTF-8 and appends a newline after every line, so the result text
            // ends with a newline. The buffer size of 8 only sets how many characters are buffered
            // at once.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
 
            result=sb.toString();
 
            Log.v(TAG, "result " +result);
            
            Log.v(TAG, "connect OK ");
            
            // Returns the same text that was stored in result and logged.
            return sb.toString();
        }catch(Exception e){
        	Log.e(TAG, "Error converting result "+e.getMessage());
        }
       
		return null;
		
	}
	
	/**
	 * 
	 * Récupérer l'info
	 * 
	 * @return List<DbInfo> infos
	 */
	public List<DbInfo> getInfos(){
		Log.v(TAG, "getInfos ");
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Only the query field is sent, and the response must be a JSON array.
        nameValuePairs.add(new BasicNameValuePair("query", "getInfos"));
		String result = connect(nameValuePairs);
		
        try{
        	if(result != null){
        		JSONArray jArray = new JSONArray(result);
        		List<DbInfo> infos = new ArrayList<DbInfo>();
        		for(int i = 0;i<jArray.length();i++){
        				// create a JSONObject for fetching single user data
						JSONObject json_data = jArray.getJSONObject(i);
		
						// Each element is built with the DbInfo.INFOS_MP_2013 argument, unlike the
						// other readers, which use the one-argument constructor.
						DbInfo alert = new DbInfo(json_data, DbInfo.INFOS_MP_2013);
						infos.add(alert);
        		}
        		
        		Log.v(TAG, "infos " + infos.size());
            	
        		return infos;
        	}
        	

        }
        catch(JSONException e){
        	// A malformed response yields null, as does a failed connection.
        	Log.e(TAG, "getInfos() Error parsing data "+e.toString());
        }
        
        return null;
		
	}
	
	
	/**
	 * 
	 * Récupérer les events MP2013
	 * 
	 * @return List<JsLocation> locations
	 */
	public List<JsLocation> getEventsMp2013(){
		Log.v(TAG, "getEventsMp2013 ");
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The request fields are identical to getInfos; only the parsing differs, with each
        // element becoming a JsEvent stored in a JsLocation list.
        nameValuePairs.add(new BasicNameValuePair("query", "getInfos"));
		String result = connect(nameValuePairs);
		
        try{
        	if(result != null){
        		JSONArray jArray = new JSONArray(result);
        		List<JsLocation> locations = new ArrayList<JsLocation>();
        		for(int i = 0;i<jArray.length();i++){
        				// create a JSONObject for fetching single user data
						JSONObject json_data = jArray.getJSONObject(i);
		
						JsEvent alert = new JsEvent(json_data);
						locations.add(alert);
        		}
        		
        		

        		Log.v(TAG, "locations " + locations.size());
            	
        		return locations;
        	}
        	

        }
        catch(JSONException e){
        	Log.e(TAG, "getEventsMp2013() Error parsing data "+e.toString());
        }
        
		// Unlike the other readers, a failed connection or parse ends with an empty list.
		return new ArrayList<JsLocation>();
	}
	

	/**
	 * 
	 * Récupérer les infos des dernières 24 heures pour un date_id
	 * 
	 * date_id: identifiant (date) de la requête
	 * 
	 * @return List<DbInfo> infos
	 */
	public List<DbInfo> getInfosDateId(String PROVIDER, String ANDROID_TABLE, int date_id){
		Log.v(TAG, "getInfosDateId date_id " + date_id);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The provider, table name and date id travel as form fields alongside the query name.
        nameValuePairs.add(new BasicNameValuePair("query", "getInfosDateId"));
        nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
        nameValuePairs.add(new BasicNameValuePair("android_table", ANDROID_TABLE));
        nameValuePairs.add(new BasicNameValuePair("as_date_id", date_id + ""));
		String result = connect(nameValuePairs);
		
        try{
        	if(result != null){
        		
    			// dateQuery is reused for each record, while dateOffset is fixed once at the
    			// current time minus 24 hours.
    			Calendar dateQuery = Calendar.getInstance();
    			dateQuery.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
    			Calendar dateOffset = Calendar.getInstance();
    			dateOffset.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
    			
    			// on ne garde que les infos des dernières 24 heures
    			dateOffset.add(Calendar.HOUR_OF_DAY, - 24);
        		
        		
        		JSONArray jArray = new JSONArray(result);
        		List<DbInfo> infos = new ArrayList<DbInfo>();
        		for(int i = 0;i<jArray.length();i++){
        				// create a JSONObject for fetching single user data
						JSONObject json_data = jArray.getJSONObject(i);
		
						// Every received record is logged, including those later dropped by the
						// date filter.
						viewLog(json_data);
						DbInfo alert = new DbInfo(json_data);
						
						dateQuery.setTimeInMillis(alert.getDate());
						Log.v(TAG, "infos dateQuery" + dateQuery.getTime());
						Log.v(TAG, "infos dateOffset " + dateOffset.getTime());
						Log.v(TAG, "------------------------------");
						// Records are kept only when strictly later than the cut-off: called at
						// 12:00, a record dated 11:59 the previous day is dropped and one dated
						// 12:01 is kept. alert.getDate() is read as milliseconds since the epoch.
						if(dateQuery.getTime().after(dateOffset.getTime())){
							infos.add(alert);

						}
        		}
        		
        		Log.v(TAG, "infos " + infos.size());
            	
        		return infos;
        	}
        	

        }
        catch(JSONException e){
        	Log.e(TAG, "getInfosDateId() Error parsing data "+e.toString());
        }
        

		// Null means a failed connection or an unparsable response; an empty list means nothing
		// fell within the last 24 hours.
		return null;
	}
	
	
	
	
	/**
	 * Récupération de la liste pour l'insertion / modification.
	 */
	private List<NameValuePair> getValuesPair(String PROVIDER, String ANDROID_TABLE, DbInfo alert){
		Log.v(TAG, "getValuesPair ");
		
		// Optional fields are added only when the DbInfo holds a value, so the script receives
		// just the set ones. Text fields pass through Text.stringToHTML first, while mail, ids and
		// dates are sent as plain strings.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
        nameValuePairs.add(new BasicNameValuePair("android_table", ANDROID_TABLE));
        nameValuePairs.add(new BasicNameValuePair("as_user_mail", alert.getUser_mail()));

        
        if(alert.getId() != null){
            nameValuePairs.add(new BasicNameValuePair("id", "" + alert.getId()));
        }         
		
        if(alert.getUser_name() != null){
        	nameValuePairs.add(new BasicNameValuePair("as_user_name", Text.stringToHTML(alert.getUser_name())));
        }

        if(alert.getUser_mail() != null){
        	nameValuePairs.add(new BasicNameValuePair("as_user_mail", alert.getUser_mail()));
        }
        
		if(alert.getLabel() != null){
            nameValuePairs.add(new BasicNameValuePair("as_label", Text.stringToHTML(alert.getLabel())));
        }         
		
        if(alert.getContent() != null){
        	nameValuePairs.add(new BasicNameValuePair("as_content", Text.stringToHTML(alert.getContent())));
        }
        
        if(alert.getSync_id() != null){
            nameValuePairs.add(new BasicNameValuePair("as_sync_id", "" + alert.getSync_id()));
        }              
        
		if(alert.getDate_id() != null){
        	nameValuePairs.add(new BasicNameValuePair("as_date_id", "" + alert.getDate_id()));
        }
		
        // A date of 0 counts as unset and is not sent.
        if(alert.getDate() != 0){
        	nameValuePairs.add(new BasicNameValuePair("as_date", "" + alert.getDate()));
        }
        
		if(alert.getMessage() != null){
        	nameValuePairs.add(new BasicNameValuePair("as_message", Text.stringToHTML(alert.getMessage())));
        }
		
		if(alert.getSync_data1() != null){
        	nameValuePairs.add(new BasicNameValuePair("sync_data1", Text.stringToHTML(alert.getSync_data1())));
        }
        
		if(alert.getSync_data2() != null){
        	nameValuePairs.add(new BasicNameValuePair("sync_data2", Text.stringToHTML(alert.getSync_data2())));
        }
        
		if(alert.getSync_data3() != null){
        	nameValuePairs.add(new BasicNameValuePair("sync_data3", Text.stringToHTML(alert.getSync_data3())));
        }
		
		if(alert.getSync_data4() != null){
        	nameValuePairs.add(new BasicNameValuePair("sync_data4", Text.stringToHTML(alert.getSync_data4())));
        }
		
        return nameValuePairs;

    }
	
	/**
	 * A null info sends nothing and returns null.
	 */
	public List<DbInfo> insertInfo(String PROVIDER, String ANDROID_TABLE, DbInfo info){
		Log.v(TAG, "insertInfo ");
		if(info != null){

		
			List<NameValuePair> nameValuePairs = getValuesPair(PROVIDER, ANDROID_TABLE, info);
	        // The query field is appended after the record fields. The response is parsed like in
	        // getInfosDateId, but with no date filter.
	        nameValuePairs.add(new BasicNameValuePair("query", "insertInfo"));
			String result = connect(nameValuePairs);

	        
	        try{
	        	if(result != null){
	        		Log.v(TAG, "prepare to convert ");
	        		JSONArray jArray = new JSONArray(result);
	        		List<DbInfo> infos = new ArrayList<DbInfo>();
	        		for(int i = 0;i<jArray.length();i++){
	        				// create a JSONObject for fetching single user data
							JSONObject json_data = jArray.getJSONObject(i);
			
							viewLog(json_data);
							DbInfo alert = new DbInfo(json_data);
							infos.add(alert);
	        		}
	        		
	        		Log.v(TAG, "infos " + infos.size());
	            	
	        		return infos;
	        	}
	        	

	        }
	        catch(JSONException e){
	        	// A response that is not a JSON array leads to the null return, as in the other
	        	// readers.
	        	Log.e(TAG, "insertInfo() Error parsing data "+e.toString());
	        }
        }
        
		return null;
		
	}
	
	
	public void updateInfo(String PROVIDER, String ANDROID_TABLE, DbInfo info){
		// info must not be null, since its id is read for the log before anything else.
		Log.v(TAG, "updateInfo " + info.getId());
		
		List<NameValuePair> nameValuePairs = getValuesPair(PROVIDER, ANDROID_TABLE, info);
        nameValuePairs.add(new BasicNameValuePair("query", "updateInfo"));
		// The response text is discarded, so the caller gets no sign of success or failure.
		connect(nameValuePairs);

	}

}
