/*
 * Shows the timetable of one stop on one line and direction for a chosen date, with the next two
 * departures, and offers SMS, alarm, connecting-line and station actions. onCreate reads the
 * intent extras, then initValues resolves currStop and currLine from the local database;
 * loadSchedulesFromDatabase then picks a weekday or weekend query and groups the times by hour
 * through setSchedulesToHashMap. If nothing is stored locally, the SyncData task loads the times
 * from the server and saves them, falling back to Sync.syncSchedules, and onPostExecute rebuilds
 * the list through setAdapter and showNextSchedules. schedulesStop, currStop, currLine, hour and
 * nextSchedules are the state these steps share, and setAdapter shows nothing while currStop,
 * currLine or the rows are missing.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranezo.alarmclock.AlarmActivity;
import com.dranezo.marseilletransport.adapter.RowSchedulesAdapter;
import com.dranezo.marseilletransportlib.Sync;
import com.dranezo.marseilletransportlib.bll.BllStation;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbSchedule;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.marseilletransportlib.tools.Text;
import com.dranezo.tools.AdViewManager;
import com.dranezo.tools.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StopPointActivity extends SuperActivity  implements OnClickListener  ,AdListener ,AdapterView.OnItemClickListener {


	/**********************************************************************************************************************************************
	 * ATTRIUTS
	 **********************************************************************************************************************************************/
	private static final String TAG = StopPointActivity.class.getSimpleName();

	/**
	 * Created lazily by loadAdView and set back to null when an ad fails, so the next loadAdView
	 * call builds a new one.
	 */
	private AdView adView;

	private ImageButton ibRefresh;
	private ListView lvSchedule;
	private RowSchedulesAdapter adapter;
	private TextView tvCorrespondence;
	private TextView tvHour;
	private TextView tvNextHour;
	private TextView tvDate;
	private TextView tvStation;

	private ProgressBar pbLoad;

	/**
	 * Overwritten in onCreate from the "date" extra in milliseconds; it drives the weekday or
	 * weekend choice and is passed to the adapter and to Sync.
	 */
	private Calendar departureDate = Calendar.getInstance();
	private DbRtmLine currLine;
	private DbStopPoint currStop ;

	/**
	 * Line id as a string from the intent; it is parsed to an int in fillGridFromServer and in the
	 * station click.
	 */
	private String ligID;

	/**
	 * true maps to direction code 2 and false to 1 in both DaoQuery.getStop and Query.getSchedule.
	 */
	private boolean direction;

	/**
	 * Read from the intent, returned unchanged on back, and turns tvHour red when set.
	 */
	private boolean departueLocked;


	/**
	 * One map per hour with keys "hIndex", "minutes" and "times"; written by the database load,
	 * the server load or Sync (the last two on the background thread), and read by setAdapter and
	 * showNextSchedules on the UI thread.
	 */
	private List<HashMap<String, String>> schedulesStop;

	/**
	 * true from the start of a background load until onPostExecute.
	 */
	public boolean scheduleLoading = false;

	/**
	 * HTML text of the next departures built by showNextSchedules and sent by SMS; an empty value
	 * blocks sending.
	 */
	private String hour ="";

	private int stopPointId=0;

	/***********************************************************************************************************************************************
	 * METHODES
	 **********************************************************************************************************************************************/



	/********************************************************************************************************
	 * OVERIDE ON BACK PRESED
	 ********************************************************************************************************/
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so this handler consumes all keys, not only back and menu.
		System.out.println("onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back hands LineActivity the line and station ids of the current stop with RESULT_OK,
			// so the caller can restore its selection.
			Intent intent = new Intent(this,  LineActivity.class);

			if (currStop != null) {
				intent.putExtra("line_id", currStop.getLine_id());
				intent.putExtra("stop_id", currStop.getStation_id());
			}

			intent.putExtra("departueLocked", departueLocked);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			System.out.println("KEYCODE_MENU");
			// Opened explicitly because returning true skips the default menu-key handling.
			openOptionsMenu();
		}
		return true;
	}



	/************************************************************************************************************
	 * OPTION MENU MENU
	 ************************************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These item ids are the cases dispatched in onOptionsItemSelected.
		menu.add(0, Constants.MENU_SHARE_SCHEDULE, 0, this.getResources().getString(R.string.send_sms));
		menu.add(0, Constants.MENU_SET_ALARM, 0, this.getResources().getString(R.string.set_alarm));


		menu.add(0, Constants.MENU_INFOS_TRAFIC, 0, this.getResources().getString(R.string.sync_infos_users));
		menu.add(0, Constants.MENU_HELP, 0, this.getResources().getString(R.string.menu_help));



		return super.onCreateOptionsMenu(menu);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {



		case Constants.MENU_INFOS_TRAFIC:
		// Delegates the line-info sync to AlertActivity with the current line, stop and the
		// direction id the stop is looked up with, which holds also when the stop is not stored.
		AlertActivity.syncLineInfosHelper(this, currLine, currStop,direction?2:1);
		break;

		case Constants.MENU_HELP:

			// The help dialog is a custom view whose single text view gets the station help
			// string.
			View v1 = LayoutInflater.from(this).inflate(R.layout.dialog_help, null);
			TextView  tvHelp  =(TextView) v1.findViewById(R.id.tvHelp);
			tvHelp.setText(getString(R.string.help_station));


			AlertDialog.Builder adb = new AlertDialog.Builder(this);

			/**** Then set dialog title **/
			adb.setTitle(getString(R.string.menu_help));

			/**** set dialog icon **/
			adb.setIcon(android.R.drawable.ic_dialog_info);

			adb.setView(v1);
			adb.show ();

			break;


			case Constants.MENU_SHARE_SCHEDULE:
			// hour is only non-empty after showNextSchedules found departures, so the SMS needs a
			// loaded timetable; otherwise the NO_SHEDULE_FOUND toast shows.
			if(currStop != null && currLine != null  && hour.trim().length()>0){
			try {
				BllStation bllStation = new BllStation(this);
				bllStation.sendSms(currStop, currLine, hour, getString(R.string.app_name));
			} catch (ActivityNotFoundException e) {

				// A missing SMS handler shows the exception message instead of closing the screen.
				Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			}else {
				Toast toast = Toast.makeText(this,  getString(R.string.NO_SHEDULE_FOUND) , Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;


			case Constants.MENU_SET_ALARM:
				if(currLine != null && currStop != null){
					// The alarm uses the first upcoming departure; the local hour hides the field
					// of the same name. With no computed departures the have_not_sync toast shows.
					if(nextSchedules !=null && nextSchedules[0] !=null ){
						String hour= nextSchedules[0];
					Intent intent = new Intent(this, AlarmActivity.class);
					intent.putExtra("hour", hour);
					intent.putExtra("line_name", currLine.getLine_name());
					intent.putExtra("line_short_name", currLine.getLine_short_name());
					intent.putExtra("stop_name", currStop.getStation_name());
					intent.putExtra("direction", currStop.getDirection_id());
					startActivityForResult(intent, Constants.ANDROID_ACTIVITY);
					}else {
						Info.showToast(this, R.string.have_not_sync, Toast.LENGTH_SHORT);
					}		
				}

				break;

		case Constants.MENU_SEARCH:
			// This request code is the one onActivityResult checks for its "finishActivity" flag.
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("fromActivity", SpotiStationActivity.class.getName());
			startActivityForResult(intent, Constants.SEARCH_ACTIVITY);
			break;
		}

		return super.onOptionsItemSelected(item);

	}


	/**
	 * Up to two upcoming times from Sync.getNextSchedules; null until showNextSchedules runs with
	 * a non-empty timetable.
	 */
	private String[]  nextSchedules;

	/********************************************************************************************************************
	 * ON CREATE
	 ******************************************************************************************************************/
	/**
	 * Called when the activity is first created. 
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stoppoint_activity);
		loadAdView();

		lvSchedule = (ListView)findViewById(R.id.lvSchedule);
		tvDate= (TextView)findViewById(R.id.tvDate);
		tvHour = (TextView)findViewById(R.id.tvHour);
		tvNextHour= (TextView)findViewById(R.id.tvNextHour);
		tvStation= (TextView)findViewById(R.id.tvStation);

		pbLoad= (ProgressBar)findViewById(R.id.pbLoad);
		ibRefresh= (ImageButton)findViewById(R.id.ibRefresh);
		tvCorrespondence = (TextView)findViewById(R.id.tvCorrespondence);

		lvSchedule.setOnItemClickListener(this);
		ibRefresh.setOnClickListener(this);
		tvStation.setOnClickListener(this);
		tvCorrespondence.setOnClickListener(this);
		// One animation instance drives both views, so they blink together.
		Animation blink = AnimationUtils.loadAnimation(StopPointActivity.this, R.anim.blink);
		tvCorrespondence.startAnimation(blink);
		tvStation.startAnimation(blink);

		// Assumes the intent carries extras; a missing "date" reads as 0 milliseconds.
		stopPointId =getIntent().getExtras().getInt("stopPointId");
		ligID =getIntent().getExtras().getString("ligID");
		long date =getIntent().getExtras().getLong("date");
		departureDate.setTime(new Date(date));
		direction =getIntent().getExtras().getBoolean("direction");
		departueLocked =getIntent().getExtras().getBoolean("departueLocked");
		Log.v(TAG, " >>>>>> stopPointId "+stopPointId +" ligID "+ligID+" direction "+direction);

		// Must run before loadSchedulesFromDatabase, which returns null while currStop is null.
		initValues();

		//************ CHEECK IF DATA ALREADY EXIST ON DATA BASE  ********

		ibRefresh.setVisibility(View.GONE);
		pbLoad.setVisibility(View.VISIBLE);

		List<HashMap<String, String>> stopHashMap =loadSchedulesFromDatabase();

		// Local data shows at once; otherwise the background task fetches from the server, keeping
		// the progress bar until onPostExecute.
		if(stopHashMap !=null  && !stopHashMap.isEmpty()){
			ibRefresh.setVisibility(View.VISIBLE);
			pbLoad.setVisibility(View.GONE);
			setAdapter();
		}else{
			callSyncProcess(SyncData.LOAD_SCHEDULE_FROM_SERVER);
		}

		//*** COLOR DEPARTURE LOCKED	
		if(departueLocked){
			tvHour.setTextColor(Color.RED);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Restores the ad view and resets the colours that the station and correspondence clicks
		// turned red.
		loadAdView();
		if(tvStation!=null &&  tvCorrespondence !=null){
			tvCorrespondence.setTextColor(Color.BLACK);
			tvStation.setTextColor(Color.BLACK);
		}
	}


	private void loadAdView() {
		if(adView == null){
			adView = new AdViewManager().getAdView(this);
			adView.setAdListener(this);
		}
	}


	/******************************************************************************************************************
	 * INIT VALUES
	 *******************************************************************************************************************/
	private void initValues() {

		if(departureDate.getTime() == null){
			departureDate.setTime(new Date());
		}

		/*" Affiche le Jour de semaine +++*/
		SimpleDateFormat  formatDay=  new SimpleDateFormat("EEEE");  
		// Shows the weekday name of the departure date, lowercased and then capitalized, in the
		// default locale.
		tvHour.setText(Text.capitalize(formatDay.format(departureDate.getTime()).toLowerCase()));


		/** Get Current Stop POINT and current line ****/
		currStop = new DaoQuery(this, Dao.BASE_VERSION).getStop( stopPointId, ligID+"", direction?2:1);
		if(currStop != null){

			/***** GET LINE FROM DATABASE *****/
			currLine = new DaoQuery(this, Dao.BASE_VERSION).getLine(Integer.parseInt(currStop.getLine_id()));
			if(currLine != null){
				// Header: bold short name and station name, then a line with the direction text
				// from RtmLine.getDirectionLine.
				tvDate.setText(
						Html.fromHtml("<b><big>" +currLine.getLine_short_name() +"</big> - "+Text.capitalize(currStop.getStation_name().toLowerCase())+"</b><BR>"
								+RtmLine.getDirectionLine(currStop.getDirection_id(),currLine.getLine_name())));

			}
			// With no correspondence text, or only spaces, there is nothing to open, so the button
			// is hidden.
			if(currStop.getCorrespondence()== null ||(currStop.getCorrespondence()!=null && currStop.getCorrespondence().trim().equals(""))){
				tvCorrespondence.setVisibility(View.GONE);
			}
		}
		/**** Hide station button for "M" and "N" lines ****/
		if(currLine != null &&(currLine.getLine_short_name().startsWith("M")|| currLine.getLine_short_name().startsWith("N"))){
			tvStation.setVisibility(View.GONE);
		}


	}


	/******************************************************************************************************************
	 * LOAD SCHEDULES (ArrayList<HashMap<String, String>>, "hIndex", "minutes" )
	 *******************************************************************************************************************/
	private  List<HashMap<String, String>>  loadSchedulesFromDatabase () {
		List<HashMap<String, String>> stopHashMap=null;
		if(currStop != null ){

			//*** FORMAT THE DATE *****
			SimpleDateFormat  format  =  new SimpleDateFormat("EEEEE");  
			String today=	format.format(departureDate.getTime());

			//*** IDENTIFY SATURDAY  --- SUNDAY  ****
			Calendar dateSaturday = Calendar.getInstance();
			dateSaturday.set(Calendar.DAY_OF_WEEK,  Calendar.SATURDAY);
			String saturday=	format.format(dateSaturday.getTime());

			Calendar dateSunday = Calendar.getInstance();
			dateSunday.set(Calendar.DAY_OF_WEEK,  Calendar.SUNDAY);
			String sunday=	format.format(dateSunday.getTime());

			DbSchedule data =null;
			// Weekend days query with that day name included; other days query with both weekend
			// names excluded.
			if(today.equals(saturday) || today.equals(sunday)){
				System.out.println("data() getScheduleIncludeDay "+today);
				data = new DaoQuery (this, Dao.BASE_VERSION).getScheduleIncludeDay(currStop.getStation_id(), currStop.getLine_id(), currStop.getDirection_id(), today);

			}	else {
				System.out.println("data() getScheduleExcludeDay "+today);
				data = new DaoQuery (this, Dao.BASE_VERSION).getScheduleExcludeDay(currStop.getStation_id(), currStop.getLine_id(), currStop.getDirection_id(), saturday, sunday);

			}
			System.out.println("data() "+data);
			System.out.println("currStop.getLine_id() "+currStop.getLine_id());
			stopHashMap =  setSchedulesToHashMap(data);
			// Kept in the field so setAdapter and showNextSchedules use the same list.
			schedulesStop = stopHashMap;
		}
		return stopHashMap;

	}


	/**
	 * Groups the schedule times ("H:MM;H:MM;...") by hour
	 */
	private List<HashMap<String, String>>  setSchedulesToHashMap(DbSchedule dbSchedule) {
		// Returns null for a null schedule. For "8:05;8:35;9:10" the result is {hIndex "8",
		// minutes "05;35;", times "8:05;8:35;"} and {hIndex "9", minutes "10;", times "9:10;"}. A
		// group is flushed when a not yet seen hour starts, and the last one after the loop. A
		// token whose hour was already seen is appended to the current group, and previousHour
		// then labels it by that hour.
		List<HashMap<String, String>> arrayListSchedule=null;

		if(dbSchedule != null){
			arrayListSchedule= new ArrayList<HashMap<String, String>>();
			List<Integer> listHours = new ArrayList<Integer>();
			HashMap<String, String> map = new HashMap<String, String>();
			String[] hours = dbSchedule.getSync_data1().split(";");
			Log.v(TAG, "hours "+dbSchedule.getSync_data1());

			int i =0;
			// The -9 start values never reach a map, because a flush needs allHours to be
			// non-empty.
			int hour = -9;
			int previousHour = -9;
			String allMinutes = "";
			String allHours = "";
			// A token without ":" or a non-numeric hour throws, and the groups flushed so far are
			// returned; an empty data string gives an empty list.
			try {
				for(String strHours : hours) {
					hour = Integer.parseInt (strHours.substring(0, strHours.indexOf(":")));
					String minutes = strHours.substring(strHours.indexOf(":")+1);
					if(!listHours.contains(hour)){
						listHours.add(hour);

						// ajout list horaire precedent 
						if(allHours !=null && !allHours.equals("")){
							map = new HashMap<String, String>();
							map.put("hIndex",previousHour+"");
							map.put("minutes", allMinutes);
							map.put("times", allHours);
							arrayListSchedule.add(map);
						}

						allMinutes = "";
						allHours = "";
					}
					//*** remplir  heurs et minuts si plusieurs horaires dans 1 heur ***/
					allMinutes +=minutes+";";
					allHours += strHours+";";
					previousHour = hour;

					i++;				
				}	//endfor

				// dernier horaire
				listHours.add(hour);
				// ajout list horaire dernier 
				if(allHours !=null && !allHours.equals("")){
					map = new HashMap<String, String>();
					map.put("hIndex",hour+"");
					map.put("minutes", allMinutes);
					map.put("times", allHours);
					arrayListSchedule.add(map);
				}

			}catch (Exception e) {
			}

		}
		return arrayListSchedule;
	}


	/**
	 * load Schedules From Server
	 */
	private List<HashMap<String, String>> loadSchedulesFromServer(DbSchedule dbSchedule){

		// Server data uses the same "H:MM;" format, so the same grouping applies.
		return setSchedulesToHashMap (dbSchedule);
	}


	/********************************************************************************************************
	 * Sync schedules from RTM
	 ********************************************************************************************************/
	private boolean fillGridFromRTM() {
		// Runs on the background thread; replaces schedulesStop with Sync's result for this stop
		// and date and reports whether it has rows.
		boolean gridCharged =false;
		Log.i(TAG, "fillGridFromRTM ------------------------------------- ");
		if(currStop != null && Connectivity.isNetworkConnected(StopPointActivity.this)  ){ 

			Sync  sync= new Sync(StopPointActivity.this, Constants.PROVIDER);
			schedulesStop =sync.syncSchedules(currStop, departureDate);
			if(!schedulesStop.isEmpty()){
				gridCharged =  true;
			}
		}
		return gridCharged ;
	}

	/**
	 * Fill Grid From Server and save the schedule in the database
	 */
	private boolean fillGridFromServer() {
		Log.i(TAG, "fillGridFromServer +++++++++++++++++++++++++++++++++++++++ ");
		// true only when the server returns a schedule that parses to rows and saveorupdate
		// succeeds. No network, no schedule, no rows or a failed save give false, and
		// doInBackground then tries Sync.
		boolean gridCharged =true;
		DbSchedule dbSchedule=null;
		if(currStop != null && Connectivity.isNetworkConnected(StopPointActivity.this)  ){ 

			//*** FORMAT THE DATE *****
			SimpleDateFormat  format  =  new SimpleDateFormat("EEEEE");  
			// The same full day name format as the database query, so the saved day matches the
			// lookup.
			String sync_day=	format.format(departureDate.getTime());

			dbSchedule  = new Query(Constants.PROVIDER).getSchedule(sync_day, stopPointId, Integer.parseInt(ligID), direction?2:1);
			if(dbSchedule !=null ){
				// schedulesStop is replaced before the save, so the parsed rows remain even if
				// saving fails.
				schedulesStop = loadSchedulesFromServer(dbSchedule);

				if(schedulesStop!=null && !schedulesStop.isEmpty()){

					//************************SAVE IN DATA BASE *************************
					gridCharged = true;
					Dao dao = new Dao(this, null,null , Dao.BASE_VERSION);
					try {
						dao.saveorupdate(dbSchedule);

						Log.i(TAG, "DbSchedule fillGridFromServer saveorupdate "+dbSchedule.getStation_id()+" date "+dbSchedule.getSync_date());
					} catch (Exception e) {

						e.printStackTrace();
						gridCharged = false;
					} finally{
						// The DAO is closed whether the save succeeds or throws.
						dao.close();
					}
				} else{
					Log.i(TAG, "fillGridFromServer empty");
					gridCharged =false;
				}
			}else{
				gridCharged =false;
			}

		}else{
			gridCharged =false;

		}


		return gridCharged;
	}

	/**
	 * Call Sync Process
	 * @param execute_id
	 */

	private void callSyncProcess(int execute_id) {
		// Hides the refresh button and the adapter's schedule rows until onPostExecute shows them
		// again. A new task is built per call because an AsyncTask instance executes only once.
		ibRefresh.setVisibility(View.GONE);
		SyncData syncData = new SyncData();
		pbLoad.setVisibility(View.VISIBLE);
		if(adapter!=null){
			adapter.setSchedulesVisible(false);
			adapter.notifyDataSetChanged();
		}
		syncData.execute(execute_id);
	}



	/************************************************************************************************************
	 * SyncData - AsyncTask loading the schedules from the server or syncing them in the background
	 ************************************************************************************************************/
	private class SyncData extends AsyncTask<Integer, Integer, Integer> {


		/**
		 * Values passed to execute to choose the load mode; ERROR_CONNECTIVITY travels as a
		 * progress value.
		 */
		public static final int LOAD_SCHEDULE_FROM_SERVER= 1;
		public static final int SYNC_SCHEDULE= 2;
		public static final int ERROR_CONNECTIVITY= -1;

		/************************************************************************************************************
		 * doInBackground 
		 ************************************************************************************************************/
		@Override
		protected Integer doInBackground(Integer... params) {

			// Offline, only the toast is published; onPostExecute still runs and rebuilds the list
			// from the current schedulesStop.
			if(Connectivity.isNetworkConnected(StopPointActivity.this)){
				// The first load tries the server and falls back to Sync; the refresh button uses
				// Sync only.
				if(params[0] == LOAD_SCHEDULE_FROM_SERVER ){
					scheduleLoading = true;
					boolean gridCharged = fillGridFromServer();
					if(!gridCharged){
						fillGridFromRTM();
					}
				}

				if(params[0] == SYNC_SCHEDULE ){
					scheduleLoading = true;
					fillGridFromRTM();
				}
			}else{
				publishProgress(ERROR_CONNECTIVITY);

			}

			// The result is unused by onPostExecute.
			return null;
		}


		/************************************************************************************************************
		 * On ProgressUpdate
		 ************************************************************************************************************/
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			//**** SHOW TOAST MESSAGE IF THEIR IS NO INTERNET CONNECTION *****
			if(values[0].intValue()== ERROR_CONNECTIVITY){
				Toast toast = Toast.makeText(StopPointActivity.this, getString(R.string.NO_CONNECTIVITY), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

		/************************************************************************************************************
		 * On PostExecute
		 ************************************************************************************************************/
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			//**** Show Grid View ****
			if(adapter!=null){
				// Re-shows rows on the current adapter before setAdapter replaces it.
				adapter.setSchedulesVisible(true);
			}

			ibRefresh.setVisibility(View.VISIBLE);
			pbLoad.setVisibility(View.GONE);
			// setAdapter leaves the list as it is without a stop, a line or rows.
			setAdapter();
			scheduleLoading = false;

			//*** UPDATE STATUT DATE SYNCHRONISATION  ****		
			if(currStop != null && currLine != null){
				BllStation bllData = new BllStation(StopPointActivity.this);
				bllData.setDateUpdated(currStop.getStation_id(), currLine.getLine_id());
			}

		}
	}



	/**
	 * SET ADAPTER
	 */
	private void setAdapter() {
		// The adapter gets the station and line ids, the grouped rows and the departure date, then
		// the next-departure text is recomputed; without a stored stop and line, or without rows
		// (offline with none stored), there is nothing to show.
		if(currStop == null || currLine == null || schedulesStop == null)
			return;
		adapter = new RowSchedulesAdapter(StopPointActivity.this,  currStop.getStation_id(), currLine.getLine_id(), schedulesStop);
		adapter.setCalendar(departureDate);
		lvSchedule.setAdapter(adapter);
		showNextSchedules();
	}


	/**
	 * SHOW NEXT SCHEDULES ON TEXTWIEW
	 */
	private void showNextSchedules() {
		if(schedulesStop != null && schedulesStop.size()>0 ){

			// The next two times come from Sync for this stop and date; schedulesStop only decides
			// whether to ask.
			nextSchedules = new Sync(StopPointActivity.this, Constants.PROVIDER).getNextSchedules(2, currStop, departureDate);			

			hour = "";
			// Each non-blank time is prefixed with this HTML character reference and ":" becomes
			// "H", so "8:05" and "8:35" give " &#149;8H05 &#149;8H35".
			String separator=" &#149;";  
			for (String string : nextSchedules) {
				if(string !=null && !string.trim().equals("")){
					hour += separator+string;
				}
			}
			hour= hour.replace(":", "H");
			tvNextHour.setText(Html.fromHtml(getString(R.string.schedule_theoretical)+hour));
			// Tapping the next-departure text sends the same SMS as the send-SMS menu item.
			tvNextHour.setOnClickListener(new  OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currStop != null && currLine != null  && hour.trim().length()>0){
						BllStation bllStation = new BllStation(StopPointActivity.this);
						bllStation.sendSms(currStop, currLine, hour, getString(R.string.app_name));
					}else {
						Toast toast = Toast.makeText(StopPointActivity.this,  getString(R.string.NO_SHEDULE_FOUND) , Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});

		}else {
			tvNextHour.setText( getString(R.string.schedule_theoretical) );
		}
	}


	/*****************************************************************************************************************************************
	 * ListView Schedule  Item CLICK LISTENER
	 *****************************************************************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, 	View view, int position, long id) {
	}





	@Override
	public void onClick(View v) {

		// Clicks are told apart by view identity.
		if(v.equals(tvCorrespondence)){

			if(currStop != null && currStop.getCorrespondence() != null  ) {
				tvCorrespondence.setTextColor(Color.RED);
				ArrayList<Integer> lines = new ArrayList<Integer>();

				// The correspondence text holds line short names joined by "-"; names
				// RtmLine.getRtmLine cannot resolve are skipped, and LineSelector opens in correspondence mode
				// with the rest.
				String[] tmp = currStop.getCorrespondence().split("-");
				for (String currLineShortName : tmp) {
					RtmLine rtmLine = RtmLine.getRtmLine(currLineShortName);
					if(rtmLine!=null){
						lines.add(rtmLine.getLine_id());
					}
				}

				//*** OPEN THE LINE SELECTOR WITH THE CONNECTING LINES **
				Intent intent = new Intent(this,  LineSelector.class);
				intent.putExtra("mode", LineSelector.MODE_CORRESPONDENCE);
				intent.putExtra("title", getString(R.string.correspondence));
				intent.putExtra("title2", tvDate.getText().toString());
				intent.putIntegerArrayListExtra("lines", lines);
				startActivityForResult(intent, Constants.LINESELECTOR_ACTIVITY);

			}

		} else if(v.equals(tvStation))
		{

			tvStation.setTextColor(Color.RED);

			// The stop id falls back to stopPointId when the stop has none; an unparsable line id
			// leaves line_id at 0.
			int stop_id  = 0 ,  line_id =0;
			if (currStop != null) {
				if(currStop.getStation_id()!=null){
					stop_id  = currStop.getStation_id();
				}else {
					stop_id  = stopPointId;
				}


				try{
					if(currStop.getLine_id() != null){
						line_id = Integer.parseInt(currStop.getLine_id());
					}else {
						line_id = 0;
					}
				}catch (NumberFormatException e) {}
			}

			// Only a zero line_id with a known line takes currLine's id; every other case,
			// including a non-zero parsed id, takes ligID.
			if(line_id == 0 && currLine != null && currLine.getLine_id() != null){
				line_id = currLine.getLine_id();
			}
			else {
				line_id = Integer.parseInt(ligID);
			}

			// The station screen opens only when both ids are non-zero.
			if(line_id!=0 && stop_id != 0  ) {
				Intent intent = new Intent(this, SpotiStationActivity.class);
				intent.putExtra("oneStation", true);
				intent.putExtra("stop_id", stop_id);
				intent.putExtra("line_id", line_id);
				startActivityForResult(intent, Constants.STATION_ACTIVITY) ;
			}

		}
		//*** REFRESH  ***
		else  if (v.equals(ibRefresh)) {
			// Refresh resets the highlight colours and resyncs through Sync only.
			tvCorrespondence.setTextColor(Color.BLACK);
			tvStation.setTextColor(Color.BLACK);
			callSyncProcess(SyncData.SYNC_SCHEDULE);


		}

	}


	/****************************************************************************************************************************************************
	 * ON ACTIVITY  RESULT
	 ****************************************************************************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any returning screen resets the station colour and restores the ad view.
		tvStation.setTextColor(Color.BLACK);
		loadAdView();




		switch (requestCode)
		{
		case Constants.SEARCH_ACTIVITY:
			// A search result may ask this screen to close as well.
			if(intent!= null && intent.getBooleanExtra("finishActivity", false)){
				finish();
			}
			break;

		}
	}



	/********************************************************************************************************
	 * ON DESTROY
	 ******************************************************************************************************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			// Releases the ad view with the activity.
			adView.destroy();
		}

	}


	/*******************************************************************************************************************************************************************
	 * ADD-ON IMPLEMENTEATION
	 *******************************************************************************************************************************************************************/


	@Override
	public void onDismissScreen(Ad arg0) {
		// Rebuilds the ad view if a failed ad cleared it.
		loadAdView();
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// Clearing the reference lets the next loadAdView call create a fresh ad view.
		adView= null;

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}




}
