/*
 * Shows one place passed in through intent extras (label, type, phone, address, description, web,
 * image id and coordinates), then looks up the nearest stop in the background. onCreate binds the
 * views, sets the icon and text, and starts a SyncData task. The task queries the provider on a
 * worker thread and keeps the stop name in its own label field and the matching StationLine in
 * currStation; onPostExecute then writes that name into tvNearStation. A tap on that view opens
 * the stop once currStation is set, tvPosition toggles its detail view, and tvShare builds a
 * plain-text message for the share dialog.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranezo.marseilletransportlib.jsonobject.JsRoute;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.marseilletransportlib.tools.Share;
import com.dranezo.marseilletransportlib.tools.Text;
import com.dranezo.tools.Info;

import java.util.ArrayList;
import java.util.List;

public class ViewLocationActivity extends Activity implements OnClickListener {
	public static final String TAG = ViewLocationActivity.class.getSimpleName();

	/**
	 * Intent extra keys; callers must fill the intent under these names for onCreate to find the
	 * values.
	 */
	public static String TAG_LABEL = "label";
	public static String TAG_TYPE = "type";
	public static String TAG_PHONE = "phone";
	public static String TAG_ADDRESS = "address";
	public static String TAG_DESCRIPTION = "description";
	public static String TAG_EMAIL = "email";
	public static String TAG_WEB = "web";
	
	public static String TAG_IMAGE = "image";
	public static String TAG_STATION_ID = "STATION_ID";
	public static String TAG_STATION_DIRECTION = "STATION_DIRECTION";
	public static String TAG_STATION_LINE_ID = "STATION_LINE_ID";
	public static String TAG_DISTANCE_STATION = "DISTANCE_STATION";
	public static String TAG_DISTANCE_LOCATION = "DISTANCE_LOCATION";
	public static String TAG_LOCATION_LATITUDE = "LOCATION_LATITUDE";
	public static String TAG_LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
	public static String TAG_MY_CURRENT_LATITUDE = "MY_CURRENT_LATITUDE";
	public static String TAG_MY_CURRENT_LONGITUDE = "MY_CURRENT_LONGITUDE";
	
	private TextView tvLabel;
	private TextView tvNearStation;
	private TextView tvNearStationDetail;
	private TextView tvPosition;
	private TextView tvPositionDetail;
	private TextView tvShare;
	
	private ImageView ivLocation;
	private EditText etDescription;
	private ProgressBar pbLoadStation;
	private ProgressBar pbLoadWalking;
	
	/**
	 * Coordinates of the shown place, 0.0 when the extras are absent, used as the query point for
	 * the nearest stop.
	 */
	private double locationLatitude;
	private double locationLongitude;

	/**
	 * Stop found by the background lookup; it stays null until a lookup returns a station, and
	 * while null a tap on tvNearStation does nothing.
	 */
	private StationLine currStation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_location);
		tvLabel = (TextView) findViewById(R.id.tvLabel);
		tvNearStation = (TextView) findViewById(R.id.tvNearStation);
		tvNearStationDetail = (TextView) findViewById(R.id.tvNearStationDetail);
		tvNearStationDetail.setVisibility(View.GONE);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		tvPositionDetail = (TextView) findViewById(R.id.tvPositionDetail);
		// Starts hidden; each tap on tvPosition toggles it.
		tvPositionDetail.setVisibility(View.GONE);
		tvShare = (TextView) findViewById(R.id.tvShare);
		ivLocation = (ImageView) findViewById(R.id.ivLocation);
		etDescription = (EditText) findViewById(R.id.etDescription);
		pbLoadStation = (ProgressBar) findViewById(R.id.pbLoadStation);
		pbLoadWalking = (ProgressBar) findViewById(R.id.pbLoadWalking);
		pbLoadWalking.setVisibility(View.GONE);

		String label = getIntent().getStringExtra(TAG_LABEL);
		String type = getIntent().getStringExtra(TAG_TYPE);
		String phone = getIntent().getStringExtra(TAG_PHONE);
		String address = getIntent().getStringExtra(TAG_ADDRESS);
		String description = getIntent().getStringExtra(TAG_DESCRIPTION);
		String web = getIntent().getStringExtra(TAG_WEB);

		tvNearStation.setOnClickListener(this);
		tvPosition.setOnClickListener(this);
		tvShare.setOnClickListener(this);

		locationLatitude = getIntent().getDoubleExtra(TAG_LOCATION_LATITUDE, 0.0);
		locationLongitude = getIntent().getDoubleExtra(TAG_LOCATION_LONGITUDE, 0.0);

		// Defaults to MENU_RESTAURANT and picks both the icon and, when the label is blank, the
		// fallback title.
		int imageId = getIntent().getIntExtra(TAG_IMAGE, R.id.MENU_RESTAURANT);
		setDrawable(imageId);

		tvLabel.setText(label);
		// Runs after the label is set, so a non-empty label is kept and only a blank one is
		// replaced by a category title.
		setLabel(imageId);
		
		// Fields are joined line by line; only event entries are rendered as HTML, all others as
		// plain text.
		description = type + "\n"
				+ description + "\n"
				+ phone + "\n\n"
				+ address + "\n\n"
				+ web;
		etDescription.setText(imageId == R.id.MENU_EVENEMENT ? Html.fromHtml(description.trim()) : description.trim());

		SyncData sync = new SyncData();
		sync.execute(SyncData.LOAD_NEAR_STATION);
	}
	/**
	 * Worker whose action is picked by the integer given to execute. An error code reaches the UI
	 * through publishProgress, and the stop name is written by onPostExecute after the background
	 * step ends.
	 */
	private class SyncData extends AsyncTask<Integer, Integer, Integer> {
		public static final int LOAD_STATION_INFOS = 2;
		public static final int LOAD_NEAR_STATION = 3;
		public static final int LOAD_WALKING_INFOS = 1;

		public static final int ERROR_CONNECTIVITY = 4;
		public static final int ERROR_EMPTY_LIST = 5;
		public static final int ERROR_GPS = 6;
		public static final int SUCCES = 100;
		/**
		 * Filled on the worker thread and read in onPostExecute, which runs only after
		 * doInBackground has returned.
		 */
		private String label = "";
		private String description = "";
		private int runId = 0;

		@Override
		protected Integer doInBackground(Integer... runId) {
			// Kept so onPostExecute knows which action ran.
			this.runId = runId[0];
			// Stays 0 for the walking action; 0 matches no case in onProgressUpdate, so no toast
			// appears.
			int result = 0;
			Log.d(TAG, "doInBackground runId " + this.runId);
			switch (this.runId) {
			case LOAD_WALKING_INFOS:
				setWalking();
				break;
			case LOAD_NEAR_STATION:
				result = loadNearestStationsWithLimit();
				break;

			}
			publishProgress(result);
			// Returns SUCCES on every path, so onPostExecute always runs its update; errors
			// surface only as the progress toasts.
			return SUCCES;
		}

		@Override
		protected void onProgressUpdate(Integer... result) {
			super.onProgressUpdate(result);

			// Only connectivity and GPS codes produce a toast; ERROR_EMPTY_LIST and SUCCES pass
			// silently.
			switch (result[0]) {

			case ERROR_CONNECTIVITY:
				Info.showToast(
						ViewLocationActivity.this,
						ViewLocationActivity.this
								.getString(R.string.NO_CONNECTIVITY),
						Toast.LENGTH_SHORT);
				break;
			case ERROR_GPS:
				Info.showToast(ViewLocationActivity.this,
						ViewLocationActivity.this.getString(R.string.NO_GPS),
						Toast.LENGTH_SHORT);
				break;

			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == SUCCES) {
				
				switch (this.runId) {
				case LOAD_NEAR_STATION:
					// An empty label means no stop was loaded, so a fixed no-stop string is shown
					// instead; otherwise the label is rendered as HTML.
					tvNearStation.setText((label.trim().equals("")? ViewLocationActivity.this.getString(R.string.NO_STOPPOINT_FOUND): Html.fromHtml(label)));
					// description is appended to only by setWalking, so after the stop lookup it
					// is still empty.
					tvNearStationDetail.setText(Html.fromHtml(description));
					
					if(pbLoadStation.getVisibility()==View.VISIBLE){
						pbLoadStation.setVisibility(View.GONE);
					}
					break;
				}
			}
			
		}
		 /**
		  * Get walking routes
		  */
			private void setWalking() {

				// Asks for a walking route between two fixed coordinate pairs and appends each
				// returned route's HTML label and description; a null result leaves both empty.
				Query query = new Query(Constants.PROVIDER);
				List<JsRoute> routes = query
						.getRoutesForStation(43.309319, 5.380075,
								43.2950563303373, 5.37405050150708, "walking");
				if(routes!=null){
					for (JsRoute jsRoute : routes) {
						label=label+jsRoute.getHtmlLabel();
						description=description+jsRoute.getHtmlDescription();
					}
				}
			}

		/**
		 * Get the nearest station to the displayed location
		 * 
		 * @return SUCCES or the defined error.
		 */
		private int loadNearestStationsWithLimit() {

			Log.d(TAG, "loadNearestStationsWithLimit");
			// Checks the network first so no query is sent while offline.
			if (!Connectivity.isNetworkConnected(ViewLocationActivity.this)) {
				return ERROR_CONNECTIVITY;
			}
			List<StationLine> stations = new ArrayList<StationLine>();
			Query query = new Query(Constants.PROVIDER);

			// The limit of 1 asks for a single stop; the longitude is passed before the latitude.
			stations = query
					.getNearestStationsWithLimit(locationLongitude,
							locationLatitude, 1);

			String tmp = "";
			if (!stations.isEmpty()) {

				// If several stops came back, their names would be concatenated and currStation
				// would end on the last one.
				for (StationLine s : stations) {
					tmp += s.getStation_name();
					currStation = s;
				}
				// The name is lowercased before being passed to Text.capitalize.
				label = Text.capitalize(tmp.toLowerCase());
			} else {
				return ERROR_EMPTY_LIST;
			}
			return SUCCES;

		}

	}

	@Override
	public void onClick(View v) {
		// Does nothing until the lookup has set currStation. Once it is set, the tap turns the
		// text red, opens SpotiStationActivity for that stop and line in single-station mode, and
		// closes this screen.
		if(v.equals(tvNearStation)){
			if(currStation!=null){
				tvNearStation.setTextColor(Color.RED);
				Intent intent = new Intent(this, SpotiStationActivity.class);
				intent.putExtra("oneStation", true);
				intent.putExtra("stop_id", currStation.getStation_id());
				intent.putExtra("line_id", currStation.getLine_id());
				startActivity(intent);
				finish();
			}
		}else if(v.equals(tvPosition)){
			if(tvPositionDetail.getVisibility()==View.VISIBLE){
				tvPositionDetail.setVisibility(View.GONE);
			}else{
				tvPositionDetail.setVisibility(View.VISIBLE);
			}
		}else if(v.equals(tvShare)){
			
			// Written in HTML so that it survives the Html.fromHtml pass below as line breaks.
			String footer = "<br><br>Envoyé depuis l'application "
					+ getString(R.string.app_name)
					+ " sur Smartphone Android." + "<br><br>"
					+ getString(R.string.share_explanation) + "<br>"
					+ getString(R.string.share_link);

			String title = "<B>" + tvLabel.getText().toString() + "<B><BR><BR>";

			// Each br form becomes a newline, remaining tags are stripped, and newlines turn back
			// into <br> before the footer is appended. For example, "a<br/>b<i>c</i>" becomes
			// "a\nbc" and then "a<br>bc".
			String body = title
					+ etDescription.getText().toString().replace("<br>", "\n").trim().replace("<br />", "\n")
							.trim().replace("<br/>", "\n").trim().replaceAll("<[^>]*>", "").trim().replace("\n", "<br>").trim() + footer;

			// Html.fromHtml turns the <br> tags into line breaks and drops the markup, giving the
			// plain text handed to the share dialog.
			body = Html.fromHtml(body).toString().trim();

			Share.showShareDialog(this, body, R.string.share_subject,
					R.string.share_title);
		}
	}
	/**
	 * Keeps a non-blank label as it is; a blank one becomes the category title for the image id.
	 */
	private void setLabel(int imageId) {
		String tmp = tvLabel.getText().toString().trim();
		if(tmp!=null && !tmp.equals("")){
			tvLabel.setText(tmp);
		}else {
			switch (imageId) {
			case R.id.MENU_RESTAURANT:
				tvLabel.setText(getString(R.string.option_restaurant));
				break;
			case R.id.MENU_HOTEL:
				tvLabel.setText(getString(R.string.option_hotel));
				break;
			case R.id.MENU_EVENEMENT:
				tvLabel.setText(getString(R.string.option_event));
				String txt = etDescription.getText().toString();
				etDescription.setText(Html.fromHtml(txt));
				break;
			case R.id.MENU_AROUND_ME:
				tvLabel.setText(getString(R.string.option_hotel_restaurant));
				break;
			case R.id.MENU_NOTHING:
				tvLabel.setText(getString(R.string.option_nothing));
				break;
			case R.id.MENU_BEACH:
				tvLabel.setText(getString(R.string.option_beach));
				break;
			// Unknown ids fall back to the restaurant title.
			default:
				tvLabel.setText(getString(R.string.option_restaurant));
				break;
			}
		}
	}
	/**
	 * Maps the image id to an icon; unknown ids get the home icon, the same one MENU_AROUND_ME
	 * uses.
	 */
	private void setDrawable(int imageId) {
		switch (imageId) {
		case R.id.MENU_RESTAURANT:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.restaurant));
			break;
		case R.id.MENU_HOTEL:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.hotel));
			break;
		case R.id.MENU_EVENEMENT:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.party));
			break;
		case R.id.MENU_AROUND_ME:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.home));
			break;
		case R.id.MENU_NOTHING:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.bus));
			break;
		case R.id.MENU_BEACH:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.beach));
			break;
		default:
			ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.home));
			break;
		}
	}
}
