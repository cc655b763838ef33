/*
 * Shows the real-time passages of one stop and lets the user send a chosen one. onCreate hides the
 * list, shows the progress bar, and starts SyncTask for the stop id from the extras. In the
 * background, loadStations checks the network, requests the real hours and builds a new adapter.
 * onPostExecute then turns the result code into a toast and closes the screen, or shows the list.
 * The adapter field is the state shared between the task, the result handler and the click
 * listener.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dranezo.marseilletransport.adapter.SpotiStationAdapter;
import com.dranezo.marseilletransportlib.bll.BllStation;
import com.dranezo.marseilletransportlib.request.RealTimeRequest;
import com.dranezo.marseilletransportlib.simpleobject.SpotiStation;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.tools.Info;

import java.util.ArrayList;
import java.util.List;

public class SpotiStationActivity extends Activity {
	private static final String TAG = SpotiStationActivity.class.getSimpleName();

	/**
	 * Key of the stop id extra read in onCreate; getInt gives 0 when the extra is absent.
	 */
	public static String STATION_ID = "stop_id";
	public static String STATION_DIRECTION = "STATION_DIRECTION";
	public static String STATION_LINE_ID = "STATION_LINE_ID";

	private ListView lvStation;
	/**
	 * Built in the background by loadStations and read on the main thread by onPostExecute and the
	 * click listener; null until a load succeeds.
	 */
	private SpotiStationAdapter adapter;
	private ProgressBar pbLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_station);
		lvStation = (ListView) findViewById(R.id.lvStation);
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		// The list stays hidden and the progress bar visible until onPostExecute swaps them.
		lvStation.setVisibility(View.GONE);
		pbLoad.setVisibility(View.VISIBLE);
		lvStation.setOnItemClickListener(new OnItemClickListener() {

		

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				SpotiStation stationSelected = adapter.getItem(position);
				// A null real time, or one containing '*', counts as no schedule: a toast is shown
				// and nothing is sent.
				if (stationSelected.getReal_time() == null
						|| stationSelected.getReal_time()
								.contains("*")) {
					Toast toast = Toast.makeText(
							SpotiStationActivity.this,
							getString(R.string.NO_SHEDULE_FOUND),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				try {
					BllStation bllStation = new BllStation(SpotiStationActivity.this);
					bllStation.sendSms(stationSelected,getString(R.string.app_name));
				} // end try
				catch (ActivityNotFoundException ex) {
					Toast toast = Toast.makeText(SpotiStationActivity.this,
							ex.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} // end catch
			}
		});
		Bundle extras = getIntent().getExtras();
		int stationId = extras.getInt(STATION_ID);

		// Started with LOAD; doInBackground returns 0 for any other id, and onPostExecute treats 0
		// like success.
		SyncTask sync = new SyncTask(stationId);
		sync.execute(SyncTask.LOAD);
	}

	public class SyncTask extends AsyncTask<Integer, Integer, Integer> {
		public static final int ERROR_CONNECTIVITY = 1;
		public static final int ERROR_EMPTY_LIST = 2;
		public static final int ERROR_GPS = 3;
		public static final int SUCCES = 100;
		public static final int LOAD = 1000;
		private int stationId;
		/**
		 * Returned when the real-time request throws; its value differs from the other result
		 * codes.
		 */
		private final int NO_RESPONSE_FROM_RTM = -5;

		public SyncTask(int stationId) {
			this.stationId = stationId;
		}

		@Override
		protected Integer doInBackground(Integer... runId) {
			int result = 0;
			if (runId[0] == LOAD) {
				result = loadStations();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (adapter != null)
				adapter.setItemsVisible(true);
			Log.d(TAG, "result >> " + result);
			pbLoad.setVisibility(View.GONE);
			// Each error code shows its toast and closes the screen; any other value shows the
			// list only if an adapter exists.
			if (result == null) {
				Info.showToast(SpotiStationActivity.this,
						R.string.sync_process_error, Toast.LENGTH_SHORT);
				finish();
			} else if (result.equals(ERROR_CONNECTIVITY)) {
				Info.showToast(SpotiStationActivity.this,
						R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
				finish();
			} else if (result.equals(ERROR_EMPTY_LIST)) {
				Info.showToast(SpotiStationActivity.this,
						R.string.no_more_infos, Toast.LENGTH_SHORT);
				finish();
			} else if (result.equals(NO_RESPONSE_FROM_RTM)) {
					Info.showToast(SpotiStationActivity.this,
							R.string.NO_RESPONSE, Toast.LENGTH_SHORT);
				finish();
			}else {
				if (adapter != null) {
					lvStation.setVisibility(View.VISIBLE);
					lvStation.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					BllStation bll = new BllStation(SpotiStationActivity.this);
					// Once the list is shown, the station's stored update date is set to 0.
					bll.setDateUpdated(stationId, 0);
				}
			}

		}

		/**
		 * Loads the real time schedules of the station and builds the adapter.
		 */
		private int loadStations() {
			Log.d(TAG, "loadStations");
			// Checked first, so no request is made offline.
			if (!Connectivity.isNetworkConnected(SpotiStationActivity.this))
				return ERROR_CONNECTIVITY;
			List<Integer> stop_ids = new ArrayList<Integer>();
			stop_ids.add(stationId);
			if (!stop_ids.isEmpty()) {
				List<SpotiStation> stations = null;
				RealTimeRequest request = new RealTimeRequest();
				try {
					// Any exception from the request becomes NO_RESPONSE_FROM_RTM.
					stations = request.getRealHours(stop_ids);
				} catch (Exception e) {
					e.printStackTrace();
					return NO_RESPONSE_FROM_RTM;
				}
				
				if (stations.isEmpty())
					return ERROR_EMPTY_LIST;
				
				List<Integer> stationExpanded = null;
				// Expanded ids carry over from the previous adapter, so a reload keeps the same
				// rows open.
				if (adapter != null)
					stationExpanded = adapter.getStationExpanded();
				if (stationExpanded == null) {
					stationExpanded = new ArrayList<Integer>();
				}
				adapter = new SpotiStationAdapter(SpotiStationActivity.this, 0, stations);
				if (stations != null && !stations.isEmpty()
						&& stations.get(0)!=null && stationExpanded.isEmpty()) {
					// On a first load the first station is expanded, using id 0 when it has none.
					stationExpanded.add(stations.get(0).getStation_id() != null ? stations
							.get(0).getStation_id() : 0);
				}
				adapter.setStationExpanded(stationExpanded);
			}
			return SUCCES;
		}

	}
}
