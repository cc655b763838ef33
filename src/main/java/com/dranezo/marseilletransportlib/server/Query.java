/*
 * Talks to a remote transit data server over HTTP POST and turns its JSON answers into the
 * library's model objects. Each public method builds a list of form pairs holding a query name,
 * often the PROVIDER value, and the fields of the object involved, hands it to connect, and parses
 * the returned JSON array element by element; most parsers log each object through viewLogStation
 * or viewLogInfos first. Station, line, schedule, version and nearby-place queries go to one
 * endpoint and info records to another, while walking routes come from the Google Maps directions
 * service. checkVersion, getStationLineFromServeur and saveStationLineFromServeur chain together
 * to compare a line's locally stored version with the server's, download its stops when needed and
 * store them through Dao. Network and JSON failures are logged and turned into empty lists, null
 * or -1 rather than thrown.
 */
package com.dranezo.marseilletransportlib.server;

import android.content.Context;
import android.util.Log;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoInterface;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbSchedule;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.jsonobject.JsLocation;
import com.dranezo.marseilletransportlib.jsonobject.JsRoute;
import com.dranezo.marseilletransportlib.jsonobject.JsVersion;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.marseilletransportlib.tools.Text;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
 * Holds no state beyond the provider string, so one instance can serve any number of calls. Every
 * request opens its own HTTP client and blocks until the body is read, so calls belong off the
 * Android UI thread.
 */
public class Query {

	private static final String TAG = Query.class.getSimpleName();
	/**
	 * Identifies the calling app to the server. It is sent as provider or as_provider depending on
	 * the query, and it is compared against a fixed package string to decide whether
	 * insertStationLine and clearStation(StationLine) do anything.
	 */
	private final String PROVIDER;
	/**
	 * Endpoint for line, station, schedule, version and nearby-place queries; the query pair
	 * selects the operation.
	 */
	private static final String URL_STATION = "https://transit-data.example/android/Marseille_Transport_Station.php";
	/**
	 * Endpoint for info records; getInfos, getInfosDateId, insertInfo and updateInfo post here
	 * with the table name in android_table.
	 */
	private static final String URL_INFOS = "https://transit-data.example/android/as_getInfos.php";

	public Query(String provider) {
		PROVIDER = provider;
	}

	/**
	 * Posts the pairs as a URL-encoded form body and returns the whole response body as text. It
	 * does not return null. If the request fails, is stays null, the reader constructor in the
	 * second block throws, that is caught too, and the empty string is returned. The JSON parsers
	 * in the callers then reject that empty string with a JSONException.
	 */
	private String connect(List<NameValuePair> nameValuePairs, String URL) {

		Log.d(TAG, "connect " + URL + " - nameValuePairs "
				+ nameValuePairs.size());

		InputStream is = null;
		StringBuilder sb = null;
		String result = "";

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			httppost.addHeader("Accept-Charset", "utf-8");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e(TAG, "Error in http connection " + e.toString());
		}

		// convert response to string
		try {
			// The 8 is the reader's buffer size in characters; the body is decoded as UTF-8
			// whatever the server declares.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);

			sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so each line is re-terminated with a newline.
				// A one-line JSON body therefore comes back with a trailing newline, which the
				// JSON constructors used here ignore.
				sb.append(line + "\n");
			}
			is.close();

			result = sb.toString();

			Log.d(TAG, "result " + result);
			Log.d(TAG, "connect OK ");

		} catch (Exception e) {
			Log.e(TAG, "Error converting result " + e.getMessage());
		}
		return result;
	}

	/**
	 * Asks the station endpoint for the newest app release for this provider, sending codeVersion
	 * as decimal text, and builds a JsVersion from the response array. When the array holds
	 * several objects, each one replaces the previous, so the last one is returned. An empty
	 * array, or an error before the first element is built, returns null.
	 */
	public JsVersion getLastAppVersion(int codeVersion) {
		Log.d(TAG, "getLastAppVersion provider  codeVersion "
				+ codeVersion);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query", "getLastAppVersion"));
		nameValuePairs.add(new BasicNameValuePair("provider", PROVIDER));
		nameValuePairs.add(new BasicNameValuePair("codeVersion", codeVersion
				+ ""));

		String result = connect(nameValuePairs, URL_STATION);
		JsVersion element = null;

		// paring data
		try {
			if (result != null) {

				JSONArray jArray = new JSONArray(result);

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject json_data = jArray.getJSONObject(i);
					// Logging only: viewLogInfos catches its own JSONException, so a malformed
					// field there cannot stop this parse.
					viewLogInfos(json_data);
					element = new JsVersion(json_data);

				}

				Log.d(TAG, "jArray size " + jArray.length());

				if (element != null)
					element.toString();
			}

		} catch (JSONException e) {
			Log.e(TAG, "getLastAppVersion() Error parsing data " + e.toString());

		}

		return element;
	}

	/**
	 * Writes each station-row field it finds to the log at info level and changes nothing. Fields
	 * are checked one at a time with has, so absent keys are skipped, version is logged only when
	 * non-zero and active only when not JSON null. The first value that cannot be read as the
	 * requested type throws, which ends logging for that object but is caught here, leaving the
	 * caller's parsing unaffected.
	 */
	private void viewLogStation(JSONObject json_data) {

		Log.d(TAG, "viewLogStation ");

		try {

			// id
			if (json_data.has("station_id"))
				Log.i(TAG,
						"station_id" + ": "
								+ json_data.getInt("station_id"));

			// line_id
			if (json_data.has("line_id"))
				Log.i(TAG,
						"line_id" + ": "
								+ json_data.getInt("line_id"));
			// direction_id
			if (json_data.has("direction_id"))
				Log.i(TAG,
						"direction_id"
								+ ": "
								+ json_data.getInt("direction_id"));
			// station_order
			if (json_data.has("station_order"))
				Log.i(TAG,
						"station_order"
								+ ": "
								+ json_data.getInt("station_order"));
			// stations_count
			if (json_data.has("stations_count"))
				Log.i(TAG,
						"stations_count"
								+ ": "
								+ json_data.getInt("stations_count"));

			// station_name
			if (json_data.has("station_name")
					&& json_data.getString("station_name") != null)
				Log.i(TAG, "station_name" + ": "
						+ (json_data.getString("station_name")));

			// station_correspondence
			if (json_data.has("station_correspondence")
					&& json_data
							.getString("station_correspondence") != null)
				Log.i(TAG,
						"station_correspondence"
								+ ": "
								+ (json_data
										.getString("station_correspondence")));

			// schedule_monday_to_friday
			if (json_data
					.has("schedule_monday_to_friday")
					&& json_data
							.getString("schedule_monday_to_friday") != null)
				Log.i(TAG,
						"schedule_monday_to_friday"
								+ ": "
								+ (json_data
										.getString("schedule_monday_to_friday")));

			// schedule_saturday
			if (json_data.has("schedule_saturday")
					&& json_data.getString("schedule_saturday") != null)
				Log.i(TAG, "schedule_saturday" + ": "
						+ (json_data.getString("schedule_saturday")));

			// schedule_sunday
			if (json_data.has("schedule_sunday")
					&& json_data.getString("schedule_sunday") != null)
				Log.i(TAG, "schedule_sunday" + ": "
						+ (json_data.getString("schedule_sunday")));

			// type
			if (json_data.has("type")
					&& json_data.getString("type") != null)
				Log.i(TAG,
						"type" + ": "
								+ json_data.getString("type"));

			// version
			if (json_data.has("version")
					&& json_data.getInt("version") != 0)
				Log.i(TAG, "version" + ": "
						+ (json_data.getInt("version")));

			// date_updated
			if (json_data.has("date_updated"))
				Log.i(TAG,
						"date_updated"
								+ ": "
								+ (json_data.getLong("date_updated")));
			// active
			if (json_data.has("active")
					&& !json_data.isNull("active"))
				Log.i(TAG,
						"active"
								+ ": "
								+ Boolean.parseBoolean(""
										+ json_data
												.getInt("active")));

			// data_1
			if (json_data.has("data_1")
					&& json_data.getString("data_1") != null)
				Log.i(TAG, "data_1" + ": "
						+ json_data.getString("data_1"));

			// data_2
			if (json_data.has("data_2")
					&& json_data.getString("data_2") != null)
				Log.i(TAG, "data_2" + ": "
						+ json_data.getString("data_2"));

			// data_3
			if (json_data.has("data_3")
					&& json_data.getString("data_3") != null)
				Log.i(TAG, "data_3" + ": "
						+ json_data.getString("data_3"));

			// data_4
			if (json_data.has("data_4")
					&& json_data.getString("data_4") != null)
				Log.i(TAG, "data_4" + ": "
						+ json_data.getString("data_4"));

			// data_5
			if (json_data.has("data_5")
					&& json_data.getString("data_5") != null)
				Log.i(TAG, "data_5" + ": "
						+ json_data.getString("data_5"));

			// data_6
			if (json_data.has("data_6")
					&& json_data.getString("data_6") != null)
				Log.i(TAG, "data_6" + ": "
						+ json_data.getString("data_6"));
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "viewLogStation " + e.getMessage());
		}

	}

	/**
	 * Info-record counterpart of viewLogStation: it logs the fields of one info object and
	 * swallows any JSONException. id and as_date_id are logged only when non-zero. as_date is
	 * skipped when it is empty or holds the text null, which is what getString returns for a JSON
	 * null.
	 */
	private void viewLogInfos(JSONObject json_data) {

		Log.d(TAG, "viewLogInfos ");

		try {

			// id
			if (json_data.has("id")
					&& json_data.getInt("id") != 0)
				Log.i(TAG,
						"id" + ": "
								+ json_data.getInt("id"));

			// user_name
			if (json_data.has("as_user_name")
					&& json_data.getString("as_user_name") != null)
				Log.i(TAG, "as_user_name" + ": "
						+ (json_data.getString("as_user_name")));

			// user_mail
			if (json_data.has("as_user_mail")
					&& json_data.getString("as_user_mail") != null)
				Log.i(TAG, "as_user_mail" + ": "
						+ (json_data.getString("as_user_mail")));

			// label
			if (json_data.has("as_label")
					&& json_data.getString("as_label") != null)
				Log.i(TAG, "as_label" + ": "
						+ json_data.getString("as_label"));

			// Content
			if (json_data.has("as_content")
					&& json_data.getString("as_content") != null)
				Log.i(TAG, "as_content" + ": "
						+ json_data.getString("as_content"));

			// Sync id
			if (json_data.has("as_sync_id"))
				Log.i(TAG, "as_sync_id" + ": "
						+ json_data.getInt("as_sync_id"));

			// date id
			if (json_data.has("as_date_id")
					&& json_data.getInt("as_date_id") != 0)
				Log.i(TAG,
						"as_date_id" + ": "
								+ json_data.getInt("as_date_id"));

			// message
			if (json_data.has("as_message")
					&& json_data.getString("as_message") != null)
				Log.i(TAG, "as_message" + ": "
						+ json_data.getString("as_message"));

			// Date
			if (json_data.has("as_date")
					&& json_data.getString("as_date") != null
					&& json_data.getString("as_date").length() > 0
					&& !json_data.getString("as_date").equals("null"))
				Log.i(TAG, "as_date" + ": "
						+ json_data.getString("as_date"));

			// The sync_data fields are logged whenever the key exists, with no empty or null-text
			// filter.
			if (json_data.has("sync_data1")
					&& json_data.getString("sync_data1") != null)
				Log.i(TAG, "sync_data1" + ": "
						+ json_data.getString("sync_data1"));

			if (json_data.has("sync_data2")
					&& json_data.getString("sync_data2") != null)
				Log.i(TAG, "sync_data2" + ": "
						+ json_data.getString("sync_data2"));

			if (json_data.has("sync_data3")
					&& json_data.getString("sync_data3") != null)
				Log.i(TAG, "sync_data3" + ": "
						+ json_data.getString("sync_data3"));

			if (json_data.has("sync_data4")
					&& json_data.getString("sync_data4") != null)
				Log.i(TAG, "sync_data4" + ": "
						+ json_data.getString("sync_data4"));

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "viewLogInfos " + e.getMessage());
		}

	}

	/**
	 * Fetches every info record of the given table for this provider from the infos endpoint and
	 * wraps each array object in a DbInfo, keeping server order.
	 */
	public List<DbInfo> getInfos(String TABLE) {
		Log.d(TAG, "getInfos ");

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query", "getInfos"));
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
		nameValuePairs.add(new BasicNameValuePair("android_table", TABLE));

		String result = connect(nameValuePairs, URL_INFOS);
		List<DbInfo> infos = new ArrayList<DbInfo>();

		// paring data
		try {
			if (result != null) {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogInfos(json_data);
					DbInfo alert = new DbInfo(json_data);
					infos.add(alert);
				}

				Log.d(TAG, "infos " + infos.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getInfos() Error parsing data " + e.toString());
			// Replacing the list drops any records parsed before the bad element, so callers get
			// all records or none, never a partial list.
			infos = new ArrayList<DbInfo>();
		}

		return infos;

	}

	/**
	 * Like getInfos, but it also sends date_id and then keeps only records whose date falls within
	 * the 24 hours before the call.
	 */
	public List<DbInfo> getInfosDateId(String TABLE, int date_id) {

		Log.d(TAG, "getInfosDateId date_id " + date_id);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query", "getInfosDateId"));
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
		nameValuePairs.add(new BasicNameValuePair("android_table", TABLE));
		nameValuePairs.add(new BasicNameValuePair("as_date_id", date_id + ""));

		String result = connect(nameValuePairs, URL_INFOS);
		List<DbInfo> infos = new ArrayList<DbInfo>();

		// paring data
		try {
			if (result != null) {
				Calendar date_query = Calendar.getInstance();
				date_query.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
				// date_valid is the cutoff, now minus 24 hours. For example, a call at 10:00 gives
				// a cutoff of 10:00 the previous day, so a record stamped 09:30 that day is
				// dropped and one at 10:30 is kept.
				Calendar date_valid = Calendar.getInstance();
				date_valid.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
				date_valid.add(Calendar.HOUR_OF_DAY, -24);

				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogInfos(json_data);
					DbInfo alert = new DbInfo(json_data);
					// The record's date is read as epoch milliseconds. Date.after compares
					// instants, so the Europe/Paris zone set above does not change which records
					// pass, and a record exactly at the cutoff is dropped because after is strict.
					date_query.setTimeInMillis(alert.getDate());
					Log.d(TAG, "infos " + "dateQuery" + date_query.getTime());
					Log.d(TAG, "infos " + "dateOffset " + date_valid.getTime());
					Log.d(TAG, "------------------------------");
					// keep only the infos of the last 24 hours
					if (date_query.getTime().after(date_valid.getTime()))
						infos.add(alert);
				}

				Log.d(TAG, "infos " + infos.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getInfosDateId() Error parsing data " + e.toString());
			infos = new ArrayList<DbInfo>();
		}

		return infos;

	}

	/**
	 * Flattens a DbInfo into form pairs for insertInfo and updateInfo. Null fields are left out so
	 * the server sees only set values. Free-text fields (name, label, content, message and the
	 * four sync_data values) go through Text.stringToHTML, while ids, mail and date are sent as
	 * plain text.
	 */
	private List<NameValuePair> getValuesPairInfos(String TABLE, DbInfo element) {

		Log.d(TAG, "getValuesPairInfos ID ");
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
		nameValuePairs.add(new BasicNameValuePair("android_table", TABLE));
		nameValuePairs.add(new BasicNameValuePair("as_user_mail",
				element.getUser_mail()));

		// id
		if (element.getId() != null)
			nameValuePairs.add(new BasicNameValuePair("id", ""
					+ element.getId()));
		// user_name
		if (element.getUser_name() != null)
			nameValuePairs.add(new BasicNameValuePair("as_user_name",
					Text.stringToHTML(element.getUser_name())));
		// user_mail
		if (element.getUser_mail() != null)
			nameValuePairs.add(new BasicNameValuePair("as_user_mail",
					element.getUser_mail()));
		// label
		if (element.getLabel() != null)
			nameValuePairs.add(new BasicNameValuePair("as_label",
					Text.stringToHTML(element.getLabel())));
		// Content
		if (element.getContent() != null)
			nameValuePairs.add(new BasicNameValuePair("as_content",
					Text.stringToHTML(element.getContent())));
		// sync_id
		if (element.getSync_id() != null)
			nameValuePairs.add(new BasicNameValuePair("as_sync_id", ""
					+ element.getSync_id()));
		// date_id
		if (element.getDate_id() != null)
			nameValuePairs.add(new BasicNameValuePair("as_date_id", ""
					+ element.getDate_id()));
		// date
		if (element.getDate() != 0) {
			// A date of 0 is treated as unset and omitted; any other value goes out as its decimal
			// digits.
			nameValuePairs.add(new BasicNameValuePair("as_date", ""
					+ element.getDate()));
		}
		// message
		if (element.getMessage() != null)
			nameValuePairs.add(new BasicNameValuePair("as_message",
					Text.stringToHTML(element.getMessage())));

		if (element.getSync_data1() != null)
			nameValuePairs.add(new BasicNameValuePair("sync_data1",
					Text.stringToHTML(element.getSync_data1())));

		if (element.getSync_data2() != null)
			nameValuePairs.add(new BasicNameValuePair("sync_data2",
					Text.stringToHTML(element.getSync_data2())));

		if (element.getSync_data3() != null)
			nameValuePairs.add(new BasicNameValuePair("sync_data3",
					Text.stringToHTML(element.getSync_data3())));

		if (element.getSync_data4() != null)
			nameValuePairs.add(new BasicNameValuePair("sync_data4",
					Text.stringToHTML(element.getSync_data4())));

		return nameValuePairs;
	}

	/**
	 * Flattens a StationLine into form pairs, starting with as_provider, for insert, update and
	 * clear requests, sending only non-null fields. Numeric fields become decimal text,
	 * date_updated becomes epoch milliseconds and active becomes 1 or 0. Only the six data fields
	 * pass through Text.stringToHTML; names, correspondences and the three schedule strings are
	 * sent as stored.
	 */
	private List<NameValuePair> getValuesPairStationLine(StationLine element) {

		Log.d(TAG, "getValuesPairStationLine ID " + element.getStation_id()
				+ " - " + element.getStation_name() + " - ORDER "
				+ element.getStation_order());
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));

		// id
		if (element.getId() != null)
			nameValuePairs.add(new BasicNameValuePair("id", ""
					+ element.getId()));
		// station_id
		if (element.getStation_id() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"station_id", ""
							+ element.getStation_id()));
		// line_id
		if (element.getLine_id() != null)
			nameValuePairs.add(new BasicNameValuePair("line_id",
					element.getLine_id() + ""));
		// direction_id
		if (element.getDirection_id() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"direction_id", ""
							+ element.getDirection_id()));
		// station_order
		if (element.getStation_order() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"station_order", ""
							+ element.getStation_order()));
		// station_name
		if (element.getStation_name() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"station_name", element.getStation_name()));
		// station_correspondence
		if (element.getStation_correspondence() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"station_correspondence", element
							.getStation_correspondence()));
		// schedule_monday_to_friday
		if (element.getSchedule_monday_to_friday() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"schedule_monday_to_friday", element
							.getSchedule_monday_to_friday()));
		// schedule_saturday
		if (element.getSchedule_saturday() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"schedule_saturday", element
							.getSchedule_saturday()));
		// schedule_sunday
		if (element.getSchedule_sunday() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"schedule_sunday", element
							.getSchedule_sunday()));

		// stations_count
		if (element.getStations_count() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"stations_count", ""
							+ element.getStations_count()));
		// type
		if (element.getType() != null)
			nameValuePairs.add(new BasicNameValuePair("type",
					element.getType()));
		// version
		if (element.getVersion() != null)
			nameValuePairs.add(new BasicNameValuePair("version",
					"" + element.getVersion()));
		// date_updated
		if (element.getDate_updated() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"date_updated", ""
							+ element.getDate_updated().getTime()));
		// active
		if (element.isActive() != null)
			nameValuePairs.add(new BasicNameValuePair("active",
					element.isActive() ? "1" : "0"));
		// data_1
		if (element.getData_1() != null)
			nameValuePairs.add(new BasicNameValuePair("data_1",
					Text.stringToHTML(element.getData_1())));
		// data_2
		if (element.getData_2() != null)
			nameValuePairs.add(new BasicNameValuePair("data_2",
					Text.stringToHTML(element.getData_2())));
		// data_3
		if (element.getData_3() != null)
			nameValuePairs.add(new BasicNameValuePair("data_3",
					Text.stringToHTML(element.getData_3())));
		// data_4
		if (element.getData_4() != null)
			nameValuePairs.add(new BasicNameValuePair("data_4",
					Text.stringToHTML(element.getData_4())));
		// data_5
		if (element.getData_5() != null)
			nameValuePairs.add(new BasicNameValuePair("data_5",
					Text.stringToHTML(element.getData_5())));
		// data_6
		if (element.getData_6() != null)
			nameValuePairs.add(new BasicNameValuePair("data_6",
					Text.stringToHTML(element.getData_6())));

		return nameValuePairs;
	}

	/**
	 * Builds the pairs for one schedule row: its ids, the schedule text placed under the column
	 * matching its sync day, and a date_updated stamped with the current time in epoch
	 * milliseconds. The date_updated pair is added even when every other field is null.
	 */
	private List<NameValuePair> getValuesPairSchedule(DbSchedule element) {

		Log.d(TAG, "getValuesPairSchedule ID " + element.getId() + " - "
				+ element.getLine_id() + " - " + element.getStation_id()
				+ " - " + element.getSync_data1());

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));

		// id
		if (element.getId() != null)
			nameValuePairs.add(new BasicNameValuePair("id", ""
					+ element.getId()));
		// station_id
		if (element.getStation_id() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"station_id", ""
							+ element.getStation_id()));
		// line_id
		if (element.getLine_id() != null)
			nameValuePairs.add(new BasicNameValuePair("line_id",
					element.getLine_id() + ""));
		// direction_id
		if (element.getDirection_id() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"direction_id", ""
							+ element.getDirection_id()));
		// sation_order
		if (element.getStation_order() != null)
			nameValuePairs.add(new BasicNameValuePair(
					"station_order", ""
							+ element.getStation_order()));

		// Saturday's and Sunday's names come from formatting a date in the current week with the
		// default locale, so sync_day must have been written with the same pattern and locale to
		// match. A day equal to Saturday's name puts sync_data1 under schedule_saturday, and one
		// equal to Sunday's puts it under schedule_sunday. Any other value, including an
		// unexpected one, puts it under schedule_monday_to_friday; a null sync_data1 sends no
		// schedule pair.
		if (element.getSync_day() != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("EEEEE");

			Calendar cal_sat = Calendar.getInstance();
			cal_sat.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			String day_sat = formatter.format(cal_sat.getTime());

			Calendar cal_sun = Calendar.getInstance();
			cal_sun.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			String day_sun = formatter.format(cal_sun.getTime());

			if (element.getSync_data1() != null) {

				if (element.getSync_day().equals(day_sat))
					nameValuePairs
							.add(new BasicNameValuePair(
									"schedule_saturday",
									Text.stringToHTML(element.getSync_data1())));
				else if (element.getSync_day().equals(day_sun))
					nameValuePairs.add(new BasicNameValuePair(
							"schedule_sunday",
							Text.stringToHTML(element.getSync_data1())));
				else
					nameValuePairs
							.add(new BasicNameValuePair(
									"schedule_monday_to_friday",
									Text.stringToHTML(element.getSync_data1())));

			}
		}

		// date_updated
		nameValuePairs.add(new BasicNameValuePair(
				"date_updated", "" + new Date().getTime()));

		return nameValuePairs;
	}

	/**
	 * Posts a new info record and returns what the server sends back as DbInfo objects. A null
	 * info skips the request and yields an empty list, as does a reply that cannot be parsed, in
	 * which case anything parsed before the bad element is discarded.
	 */
	public List<DbInfo> insertInfo(String TABLE, DbInfo info) {
		Log.d(TAG, "insertInfo ");
		List<DbInfo> infos = new ArrayList<DbInfo>();

		if (info != null) {
			List<NameValuePair> nameValuePairs = getValuesPairInfos(TABLE, info);
			nameValuePairs.add(new BasicNameValuePair("query", "insertInfo"));

			String result = connect(nameValuePairs, URL_INFOS);

			if (result != null) {
				try {
					Log.d(TAG, "prepare to convert ");
					JSONArray jArray = new JSONArray(result);

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data = jArray.getJSONObject(i);
						viewLogInfos(json_data);
						DbInfo element = new DbInfo(json_data);
						infos.add(element);
					}

					Log.d(TAG, "infos " + infos.size());
				} catch (JSONException e) {
					Log.e(TAG, "insertInfo() Error parsing data " + e.toString());
					infos = new ArrayList<DbInfo>();
				}
			}
		}
		return infos;
	}

	/**
	 * Returns the server's version number for one line. The result is -1 when the response cannot
	 * be parsed, 0 when it parses but carries no version key, and otherwise the version of the
	 * last array object that has one.
	 */
	public int getVersion(int lineId) {
		Log.d(TAG, "getVersion line_id " + lineId);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
		nameValuePairs.add(new BasicNameValuePair("query", "getVersion"));
		nameValuePairs.add(new BasicNameValuePair("line_id", lineId + ""));

		String result = connect(nameValuePairs, URL_STATION);

		// paring data
		int version = -1;
		try {
			if (result != null) {
				// Set to 0 before parsing so a valid but empty array such as [] reads as version
				// 0; the catch below restores -1 for an unparsable reply.
				version = 0;
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogStation(json_data);
					if (json_data.has("version"))
						version = json_data.getInt("version");
				}

				Log.d(TAG, "version " + version);
			}
		} catch (JSONException e) {
			Log.e(TAG, "getVersion() Error parsing data " + e.toString());
			version = -1;
		}

		return version;
	}

	/*************************
	 * 
	 * @param rtmLine
	 * @return 0 == equal, -1 == local version < server version, 1 == local
	 *         version > server version; -1 also when the line is not stored
	 *         locally
	 */
	public Integer checkVersion(Context context, int rtmLine) {

		Log.d(TAG, "checkVersion " + rtmLine);

		// Holds the local version. It stays -1 when the line has no local row, which the caller
		// treats the same as an outdated line.
		int lineVersion = -1;

		// The database helper is opened per call and closed in the finally block, which runs on
		// the early returns inside the try as well as on the fall-through.
		Dao dao = new Dao(context, null, null, Dao.BASE_VERSION);
		try {

			List<DaoInterface> listDatas = dao.load(DbRtmLine.class,
					"line_id" + " = ?",
					new String[] { rtmLine + "" });

			if (!listDatas.isEmpty()) {

				// The server is asked only when a local row exists, so a line with no local row
				// costs no network call.
				int serverVersion = getVersion(rtmLine);

				Log.d(TAG, "serverVersion " + serverVersion);

				// If several rows share the line_id, the last one loaded supplies the version.
				for (DaoInterface element : listDatas) {
					DbRtmLine localLine = (DbRtmLine) element;
					lineVersion = localLine.getVersion();
					Log.d(TAG, "localVersion " + lineVersion);
				}

				// Worked case: local 3 and server 5 gives -1, equal values give 0, and local 5 and
				// server 3 gives 1. If getVersion failed and returned -1, any local version of 0
				// or more compares as newer and gives 1.
				if (lineVersion < serverVersion)
					return -1;
				else if (lineVersion == serverVersion)
					return 0;
				else if (lineVersion > serverVersion)
					return 1;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return lineVersion;
	}

	/**
	 * Downloads every station row of one line from the station endpoint as StationLine objects in
	 * server order. Unlike most queries it sends no provider. An unparsable response gives an
	 * empty list.
	 */
	public List<StationLine> getStationsLine(int lineId) {

		Log.d(TAG, "getStationsLine line_id " + lineId);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query", "getStationsLine"));
		nameValuePairs.add(new BasicNameValuePair("line_id", lineId + ""));

		String result = connect(nameValuePairs, URL_STATION);
		List<StationLine> elements = new ArrayList<StationLine>();

		// paring data
		try {
			if (result != null) {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogStation(json_data);
					StationLine element = new StationLine(json_data);
					elements.add(element);
				}

				Log.d(TAG, "elements " + elements.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getStationsLine() Error parsing data " + e.toString());
			elements = new ArrayList<StationLine>();
		}

		return elements;
	}

	/**
	 * Sends the position as decimal text, longitude first, and returns the stations the server
	 * matches; how many come back and in what order is decided by the server.
	 */
	public List<StationLine> getNearestStations(double longitude,
			double latitude) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("query", "getNearestStations"));
		nameValuePairs.add(new BasicNameValuePair("longitude", longitude + ""));
		nameValuePairs.add(new BasicNameValuePair("latitude", latitude + ""));

		String result = connect(nameValuePairs, URL_STATION);
		List<StationLine> elements = new ArrayList<StationLine>();

		// paring data
		try {
			if (result != null) {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogStation(json_data);
					StationLine element = new StationLine(json_data);
					elements.add(element);
				}

				Log.d(TAG, "elements " + elements.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getNearestStations() Error parsing data " + e.toString());
			elements = new ArrayList<StationLine>();
		}

		return elements;
	}

	/**
	 * Same request as getNearestStations with an extra limit pair. The limit is passed through
	 * unchecked, so the cap depends on the server.
	 */
	public List<StationLine> getNearestStationsWithLimit(double longitude,
			double latitude, int limit) {

		Log.d(TAG, "getNearestStationsWithLimit " + latitude + " / "
				+ longitude + " limit " + limit);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query",
				"getNearestStationsWithLimit"));
		nameValuePairs.add(new BasicNameValuePair("longitude", longitude + ""));
		nameValuePairs.add(new BasicNameValuePair("latitude", latitude + ""));
		nameValuePairs.add(new BasicNameValuePair("limit", limit + ""));

		String result = connect(nameValuePairs, URL_STATION);
		List<StationLine> elements = new ArrayList<StationLine>();

		// paring data
		try {
			if (result != null) {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogStation(json_data);
					StationLine element = new StationLine(json_data);
					elements.add(element);
				}

				Log.d(TAG, "elements " + elements.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getNearestStationsWithLimit() Error parsing data "
					+ e.toString());
			elements = new ArrayList<StationLine>();
		}

		return elements;
	}

	/**
	 * Nearby-beach lookup; the parsing is shared with the hotel and restaurant queries through
	 * getLocations.
	 */
	public List<JsLocation> getNearestBeaches(double longitude, double latitude) {
		Log.d(TAG, "getNearestBeaches() longitude " + longitude + " latitude "
				+ latitude);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("query", "getNearestBeaches"));
		nameValuePairs.add(new BasicNameValuePair("longitude", longitude + ""));
		nameValuePairs.add(new BasicNameValuePair("latitude", latitude + ""));
		String result = connect(nameValuePairs, URL_STATION);
		return getLocations(result);
	}

	/**
	 * Same as getNearestBeaches with a different query name.
	 */
	public List<JsLocation> getNearestHotels(double longitude, double latitude) {
		Log.d(TAG, "getNearestHotels() longitude " + longitude + " latitude "
				+ latitude);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query", "getNearestHotels"));
		nameValuePairs.add(new BasicNameValuePair("longitude", longitude + ""));
		nameValuePairs.add(new BasicNameValuePair("latitude", latitude + ""));
		String result = connect(nameValuePairs, URL_STATION);
		return getLocations(result);
	}

	/**
	 * Same as getNearestBeaches with a different query name.
	 */
	public List<JsLocation> getNearestRestaurants(double longitude,
			double latitude) {
		Log.d(TAG, "getNearestRestaurants() longitude " + longitude
				+ " latitude " + latitude);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("query",
				"getNearestRestaurants"));
		nameValuePairs.add(new BasicNameValuePair("longitude", longitude + ""));
		nameValuePairs.add(new BasicNameValuePair("latitude", latitude + ""));
		String result = connect(nameValuePairs, URL_STATION);
		return getLocations(result);
	}

	/**
	 * Parses a JSON array response into JsLocation objects without per-item logging. An empty or
	 * unparsable response yields an empty list, keeping nothing from before the failing element.
	 */
	private List<JsLocation> getLocations(String result) {
		List<JsLocation> elements = new ArrayList<JsLocation>();

		// paring data
		try {
			if (result != null) {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					JsLocation element = new JsLocation(json_data);
					elements.add(element);
				}

				Log.d(TAG, "elements " + elements.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getLocations() Error parsing data " + e.toString());
			elements = new ArrayList<JsLocation>();
		}

		return elements;
	}

	/**
	 * Converts the line's StationLine rows into DbStopPoint objects, one stop per row in the same
	 * order. getStationsLine returns a non-null list on every path, so a failed download comes
	 * back here as an empty list.
	 */
	public List<DbStopPoint> getStations(int lineId) {

		Log.d(TAG, "getStations line_id " + lineId);

		List<StationLine> elements = getStationsLine(lineId);

		List<DbStopPoint> stations = new ArrayList<DbStopPoint>();

		if (elements != null) {

			for (StationLine stationLine : elements) {
				stations.add(new DbStopPoint(stationLine));
			}

		}

		return stations;
	}

	/**
	 * Fetches the single schedule row for one station, line and direction, translating syncDay
	 * into the name of the schedule column the server should read. It returns a DbSchedule only
	 * when the array holds exactly one object; zero or several matches, or a parse failure, give
	 * null, so callers must check for null. A null syncDay throws NullPointerException at the
	 * first equals, outside any try.
	 */
	public DbSchedule getSchedule(String syncDay, int stationId, int lineId,
			int directionId) {
		Log.d(TAG, "getSchedule sync_day " + syncDay + " - " + stationId
				+ " - " + lineId + " - " + directionId);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
		nameValuePairs.add(new BasicNameValuePair("query", "getSchedule"));
		nameValuePairs.add(new BasicNameValuePair("station_id", stationId + ""));
		nameValuePairs.add(new BasicNameValuePair("line_id", lineId + ""));
		nameValuePairs
				.add(new BasicNameValuePair("direction_id", directionId + ""));
		// The Saturday and Sunday names come from the default locale, as in getValuesPairSchedule,
		// so syncDay must be formatted the same way. Anything that matches neither name becomes
		// schedule_monday_to_friday.
		SimpleDateFormat formatter = new SimpleDateFormat("EEEEE");

		Calendar cal_sat = Calendar.getInstance();
		cal_sat.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		String day_sat = formatter.format(cal_sat.getTime());

		Calendar cal_sun = Calendar.getInstance();
		cal_sun.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String day_sun = formatter.format(cal_sun.getTime());
		if (syncDay.equals(day_sat))
			nameValuePairs
					.add(new BasicNameValuePair("sync_day", "schedule_saturday"));
		else if (syncDay.equals(day_sun))
			nameValuePairs
					.add(new BasicNameValuePair("sync_day", "schedule_sunday"));
		else
			nameValuePairs
					.add(new BasicNameValuePair("sync_day",
							"schedule_monday_to_friday"));

		String result = connect(nameValuePairs, URL_STATION);

		if (result != null) {
			try {
				JSONArray jArray = new JSONArray(result);

				List<DbSchedule> elements = new ArrayList<DbSchedule>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					viewLogStation(json_data);
					DbSchedule element = new DbSchedule(json_data);
					elements.add(element);

				}

				// Several matches are logged and rejected rather than picking one of them.
				if (elements.size() == 1)
					return elements.get(0);
				else
					Log.e(TAG, "MORE Elements " + elements.size());
			} catch (JSONException e) {
				Log.e(TAG, "getStationLine() Error parsing data " + e.toString());
			}
		}

		return null;
	}

	/**
	 * Sends one StationLine to the server for insertion and returns the rows it echoes back. The
	 * request is made only when PROVIDER equals the fixed package string. For any other provider,
	 * and for an unparsable reply, the result is an empty list.
	 */
	public List<StationLine> insertStationLine(StationLine stationLine) {
		List<StationLine> stations = new ArrayList<StationLine>();
		if ("com.dranezo.marseilletransportpro".equals(PROVIDER)) {

			Log.d(TAG, "insertStationLine " + stationLine.getStation_id()
					+ " - " + stationLine.getStation_name() + " - ORDER "
					+ stationLine.getStation_order());

			List<NameValuePair> nameValuePairs = getValuesPairStationLine(stationLine);
			nameValuePairs.add(new BasicNameValuePair("as_provider", PROVIDER));
			nameValuePairs.add(new BasicNameValuePair("query",
					"insertStationLine"));

			String result = connect(nameValuePairs, URL_STATION);

			if (result != null && !result.equals("null")) {
				try {
					Log.d(TAG, "prepare to convert " + result);
					JSONArray jArray = new JSONArray(result);

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data = jArray.getJSONObject(i);
						viewLogStation(json_data);
						StationLine station = new StationLine(json_data);
						stations.add(station);
					}

					Log.d(TAG, "stations " + stations.size());
				} catch (JSONException e) {
					Log.e(TAG, "insertStationLine() Error parsing data "
							+ e.toString());
					stations = new ArrayList<StationLine>();
				}
			}
		}

		return stations;
	}

	/**
	 * Sends a schedule's pairs to the station endpoint and ignores the reply, so the caller gets
	 * no sign of success or failure. A null schedule sends nothing.
	 */
	public void updateSchedule(DbSchedule schedule) {
		if (schedule != null) {

			Log.d(TAG, "updateSchedule " + schedule.getSync_day() + " - "
					+ schedule.getLine_id() + " - " + schedule.getStation_id()
					+ " - " + schedule.getSync_data1());

			List<NameValuePair> nameValuePairs = getValuesPairSchedule(schedule);
			nameValuePairs
					.add(new BasicNameValuePair("query", "insertStationLine"));

			connect(nameValuePairs, URL_STATION);
		}
	}

	/**
	 * Asks the server to clear a station using the StationLine's fields. Like insertStationLine,
	 * it acts only for the fixed provider string, and it ignores the response.
	 */
	public void clearStation(StationLine stationLine) {
		if ("com.dranezo.marseilletransportpro".equals(PROVIDER)) {
			if (stationLine != null) {

				Log.d(TAG, "clearStation " + stationLine.getStation_id()
						+ " - " + stationLine.getStation_name());

				List<NameValuePair> nameValuePairs = getValuesPairStationLine(stationLine);
				nameValuePairs.add(new BasicNameValuePair("query",
						"clearStation"));
				connect(nameValuePairs, URL_STATION);
			}
		}
	}

	/**
	 * Schedule-based clear: it builds the pairs from the schedule, including its day column and a
	 * fresh date_updated, and is not restricted by provider.
	 */
	public void clearStation(DbSchedule schedule) {
		if (schedule != null) {

			Log.d(TAG, "clearStation " + schedule.getId() + " - "
					+ schedule.getLine_id() + " - " + schedule.getStation_id()
					+ " - " + schedule.getSync_data1());

			List<NameValuePair> nameValuePairs = getValuesPairSchedule(schedule);
			nameValuePairs
					.add(new BasicNameValuePair("query", "clearStation"));
			connect(nameValuePairs, URL_STATION);
		}
	}

	/**
	 * Posts an info record's fields under updateInfo and discards the response. element must not
	 * be null, since its id is read for the log before anything else.
	 */
	public void updateInfo(String TABLE, DbInfo element) {

		Log.d(TAG, "updateInfo " + element.getId());

		List<NameValuePair> nameValuePairs = getValuesPairInfos(TABLE, element);
		nameValuePairs.add(new BasicNameValuePair("query", "updateInfo"));

		connect(nameValuePairs, URL_INFOS);
	}

	/**
	 * Posts every non-null field of the StationLine under updateStationLine and discards the
	 * response; element must not be null.
	 */
	public void updateStationLine(StationLine element) {

		Log.d(TAG, "updateStationLine " + element.getId() + " - "
				+ element.getStation_name());

		List<NameValuePair> nameValuePairs = getValuesPairStationLine(element);
		nameValuePairs
				.add(new BasicNameValuePair("query", "updateStationLine"));

		connect(nameValuePairs, URL_STATION);
	}

	/**
	 * Asks the server to set one named column of a station to newValue. Both strings are sent as
	 * given, without HTML encoding, and the request is skipped when either is null.
	 */
	public void updateStationLineColumn(String TABLE, int stationId,
			String column, String newValue) {
		Log.d(TAG, "updateStationLineColumn stationId " + stationId
				+ " column " + column + " newValue " + newValue);

		if (column != null && newValue != null) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("query",
					"updateStationLineColumn"));

			nameValuePairs.add(new BasicNameValuePair("stationId", stationId
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("column", column));
			nameValuePairs.add(new BasicNameValuePair("newValue", newValue));

			connect(nameValuePairs, URL_STATION);
		}
	}

	/**
	 * Returns the line's stops from the server only when checkVersion reports a negative result,
	 * meaning a missing or older local copy. Otherwise it returns an empty list without
	 * downloading.
	 */
	private List<DbStopPoint> getStationLineFromServeur(Context context,
			int lineId) {
		// Check version on server
		int localVersion = checkVersion(context, lineId);

		System.out.println("getStationLineFromServeur " + lineId + " version "
				+ localVersion);

		List<DbStopPoint> stations = new ArrayList<DbStopPoint>();

		// Example: no local row gives -1 and a download, while local 4 against server 4 gives 0
		// and an empty list. An empty server answer also leaves the empty list.
		if (localVersion < 0) {
			// Download on Server
			List<DbStopPoint> serverStops = getStations(lineId);

			if (serverStops != null && !serverStops.isEmpty())
				stations = serverStops;
		}
		return stations;
	}

	/*************
	 * Save station in db
	 * 
	 * @param context
	 * @param lineId
	 */
	public List<DbStopPoint> saveStationLineFromServeur(Context context,
			int lineId) {
		// download from server
		List<DbStopPoint> serverStops = getStationLineFromServeur(context,
				lineId);

		// serverStops is not null here, since getStationLineFromServeur returns a list on every
		// path. An up-to-date line therefore arrives as an empty list and goes straight on to the
		// line-record save below.
		if (serverStops != null) {

			try {

				System.out.println("saveStationLineFromServeur " + lineId);

				Dao dao = new Dao(context, null, null, Dao.BASE_VERSION);

				// Each stop is saved in its own try, so one failing row is logged and skipped
				// without stopping the rest.
				for (DbStopPoint stop : serverStops) {
					try {
						dao.save(stop);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// update local line version
				DbRtmLine rtmLine = new DbRtmLine(lineId);

				// A line record built from lineId is saved after the stops, and checkVersion later
				// loads DbRtmLine rows by line_id to compare versions. This save runs even when no
				// stops were downloaded.
				dao.save(rtmLine);

				dao.close();

				// The downloaded stops are returned. Any exception outside the per-stop saves
				// falls through to an empty list instead.
				return serverStops;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new ArrayList<DbStopPoint>();

	}

	/*********
	 * For google Map (walking directions)
	 * 
	 * @param startLat
	 * @param startLong
	 * @param endLat
	 * @param endLong
	 * @param travelingMode
	 */
	public List<JsRoute> getRoutesForStation(double startLat, double startLong,
			double endLat, double endLong,
			String travelingMode) {

		// Builds a directions request URL from the two coordinate pairs and the default locale's
		// language. The concatenation puts a comma and a space between latitude and longitude, and
		// the replace turns every space into %20, so an origin of 43.3 and 5.4 is sent as
		// 43.3,%205.4.
		String url = ("http://maps.googleapis.com/maps/api/directions/json?"
				+ "origin=" + startLat + ", " + startLong + "&destination="
				+ endLat + ", " + endLong + "&sensor=false" + "&mode="
				+ "walking" + "&language="
				+ Locale.getDefault().getLanguage()).replace(" ", "%20");

		// A failed request comes back as empty text, which the parser below turns into an empty
		// list.
		String result = connect(url);

		if (result != null)
			return getRoutesForStation(result);

		return new ArrayList<JsRoute>();
	}

	/**
	 * Variant of the form-posting connect for a URL that already carries its parameters. It posts
	 * with no body, reads the reply the same way, and also returns empty text when the request or
	 * the read fails.
	 */
	private String connect(String URL) {
		Log.d(TAG, "connect " + URL);

		InputStream is = null;
		StringBuilder sb = null;
		String result = "";

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			httppost.addHeader("Accept-Charset", "utf-8");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			Log.e(TAG, "Error in http connection " + e.toString());
		}

		// convert response to string
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);

			sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			result = sb.toString();

			Log.d(TAG, "result connect " + result);

		} catch (Exception e) {
			Log.e(TAG, "Error converting result " + e.getMessage());
		}
		return result;
	}

	/**
	 * Parses a directions response, which is an object rather than an array, into one JsRoute per
	 * entry of its routes array. A response without routes gives an empty list, as does invalid
	 * JSON.
	 */
	private List<JsRoute> getRoutesForStation(String result) {
		List<JsRoute> elements = new ArrayList<JsRoute>();

		// paring data
		try {
			if (result != null) {

				JSONObject jsObject = new JSONObject(result);

				if (jsObject.has("routes")) {
					JSONArray jArray = jsObject.getJSONArray("routes");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data = jArray.getJSONObject(i);
						JsRoute element = new JsRoute(json_data);

						// STATUS
						if (jsObject.has("status")) {
							// status lives on the top-level object, not on each route, so the same
							// value is copied onto every route built from this response.
							element.setStatus(jsObject.getString("status"));
							Log.v(TAG, "status > " + element.getStatus());
						}

						elements.add(element);
					}
				}

				Log.d(TAG, "elements " + elements.size());
			}
		} catch (JSONException e) {
			Log.e(TAG, "getRoutes() Error parsing data " + e.toString());
			elements = new ArrayList<JsRoute>();
		}

		return elements;
	}
}
