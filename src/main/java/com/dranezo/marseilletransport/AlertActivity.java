/*
 * Shows a screen of information messages in an expandable list, drawn from one of three sources:
 * user and traffic messages, an RSS news feed, or QueryMp2013 event entries. load picks the source
 * and starts a SyncTask, whose doInBackground runs loadInfos; loadInfos fetches the items, groups
 * them into per-group child lists, builds a new adapter and, in the traffic view, re-syncs the
 * local dbinfo table, then onPostExecute attaches the adapter and restores the header. The checkbox switches
 * between the traffic and RSS views, reusing the cached lists when they hold data and reloading
 * otherwise. The static helpers build a DbInfo from the user's name, the chosen line and stop and
 * the current time, and send it with Query.insertInfo. The static saved flag links the two halves:
 * sending a message sets it, and the next group collapse reloads the traffic list once.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranezo.marseilletransport.adapter.AlertAdapter;
import com.dranezo.marseilletransportlib.Preferences;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.request.LineScheduleRequest;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.server.QueryMp2013;
import com.dranezo.marseilletransportlib.tools.Animations;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.marseilletransportlib.tools.Share;
import com.dranezo.marseilletransportlib.tools.Text;
import com.dranezo.tools.AdViewManager;
import com.dranezo.tools.Info;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AlertActivity extends SuperActivity implements
		OnChildClickListener, OnGroupClickListener, OnScrollListener,
		OnGroupExpandListener, OnGroupCollapseListener,
		OnClickListener, AdListener, OnCheckedChangeListener {
	private static final String TAG = AlertActivity.class.getSimpleName();

	
	/**
	 * Source ids, used both as the "loadId" intent extra and as the SyncTask parameter;
	 * LOAD_TRAFFIC and LOAD_NEWS both end in loadInfos(loadId), and the checkbox state then picks
	 * the RSS or traffic branch.
	 */
	public static final int LOAD_TRAFFIC = 1;
	public static final int LOAD_NEWS = 2;
	public static final int SYNC_INFOS = 3;
	public static final int LOAD_MP_2013_EVENTS = 4;
	
	private ProgressBar pbLoad;
	private TextView tvTitleEntry;
	private ExpandableListView expListView;
	private AlertAdapter adapter;
	private TextView tvDate, tvTitleListView;
	private long alert_id;
	/**
	 * Set by the free-text message dialog after a successful insertInfo and cleared in
	 * onGroupCollapse; it is static because the static dialog helper has no activity instance to
	 * write to.
	 */
	private static boolean saved = false;
	private CheckBox cbNext;
	/**
	 * Mirrors the checkbox and decides what a child click does: share the text when false, open
	 * WebViewer on the item's URL when true.
	 */
	private boolean isInfosRSS = false;
	private AdView adView;

	/**
	 * Traffic cache used by onCheckedChanged; loadInfos replaces both lists by assignment in the
	 * traffic branch.
	 */
	private List<DbInfo> listTraffic = new ArrayList<DbInfo>();
	private List<List<DbInfo>> containerTraffic = new ArrayList<List<DbInfo>>();
	/**
	 * RSS cache; loadInfos replaces both lists by assignment, in the RSS branch and also in the
	 * event branch.
	 */
	private List<DbInfo> listRSS = new ArrayList<DbInfo>();
	private List<List<DbInfo>> containerRSS = new ArrayList<List<DbInfo>>();
	/**
	 * The initial value only holds until onCreate, which overwrites it from the "loadId" extra
	 * with a default of LOAD_TRAFFIC.
	 */
	private int loadId = LOAD_MP_2013_EVENTS;

	// adView
	private void loadAdView(){
		// Creates the ad view only once; onFailedToReceiveAd sets the field back to null, so the
		// next call (from onResume, a group click or onDismissScreen) builds a fresh one.
		if(adView==null){
			adView = new AdViewManager().getAdView(AlertActivity.this);
			adView.setAdListener(this);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These item ids must match the cases handled in onOptionsItemSelected.
		menu.add(0, Constants.MENU_REFRESH, 0, getResources().getString(R.string.refresh));
		menu.add(0, Constants.MENU_INFOS_USERS, 0, getResources().getString(R.string.new_message));
		menu.add(0, Constants.MENU_HELP, 0, getResources().getString(R.string.menu_help));
		
		return super.onCreateOptionsMenu(menu);
	}
	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
		 // Every menu action first refreshes the header's day and time.
		 setDate();
         switch (item.getItemId()) {
             case Constants.MENU_HELP:
            	 LayoutInflater inflater = LayoutInflater.from(this);
     			 View view = inflater.inflate(R.layout.dialog_help, null);
     			TextView tvHelp= (TextView) view.findViewById(R.id.tvHelp);
     			// The help text is two string resources joined under numbered headings and a
     			// dashed separator line.
     			tvHelp.setText("1. INFOS:\n"+getString(R.string.help_info)+"\n------------------------------------------------------\n2.LES CLICS LONGS\n"+getString(R.string.help));
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
            	adb.setTitle(getString(R.string.menu_help));
            	adb.setIcon(android.R.drawable.ic_dialog_info);
 				adb.setView(view);
 				adb.show();						           	 
             break;
             case Constants.MENU_REFRESH:
            	 // Refresh hides the header and list, and onPostExecute shows them again; because
            	 // the task gets LOAD_TRAFFIC, doInBackground reloads loadId, the source the
            	 // screen was opened with.
            	 if(Connectivity.isNetworkConnected(AlertActivity.this)){
	            	 pbLoad.setVisibility(View.VISIBLE);
	            	 tvTitleEntry.setVisibility(View.INVISIBLE);
	            	 tvDate.setVisibility(View.INVISIBLE);
	            	 expListView.setVisibility(View.INVISIBLE);	
	            	 new SyncTask().execute(LOAD_TRAFFIC);
            	 }else{
            		 Info.showToast(this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
            	 }
             break;
             case Constants.MENU_NOTE: // rate the application

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.dranezo.marseilletransport"));
				startActivityForResult(intent, Constants.ANDROID_ACTIVITY);
				Info.showToast(this, R.string.help_note, Toast.LENGTH_LONG);
				 	 

				break;case Constants.MENU_INFOS_USERS: // new message
					if(Connectivity.isNetworkConnected(AlertActivity.this)){					
						// Update id 0 marks a free-text user message; prepareInfo then stores the
						// sender's name and time in place of a line description.
						AlertDialog infosDialog = getInfosUsersHelper(this, getString(R.string.infos_line_other), 0);
						infosDialog.show();
					}else{
						Info.showToast(this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
					}
            break;case Constants.MENU_SEARCH:
            	Intent searchIntent = new Intent(this, SearchActivity.class);
            	searchIntent.putExtra("fromActivity", AlertActivity.class.getName());
				startActivityForResult(searchIntent, Constants.SEARCH_ACTIVITY);
            break;
           
         }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views must be looked up before load runs, because load and the task touch pbLoad,
		// tvTitleEntry, tvDate and cbNext.
		setContentView(R.layout.alert_activity);
		loadAdView();
		expListView = (ExpandableListView) findViewById(R.id.expAlert);
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		tvTitleEntry = (TextView) findViewById(R.id.tvTitleEntry);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTitleListView = (TextView) findViewById(R.id.tvTitleListView);
		cbNext = (CheckBox) findViewById(R.id.cbNext);


		expListView.setOnChildClickListener(this);
		expListView.setOnGroupClickListener(this);
		expListView.setOnScrollListener(this);
		expListView.setOnGroupExpandListener(this);
		expListView.setOnGroupCollapseListener(this);
		// The listener is registered before load, so load's cbNext.setChecked(true) for LOAD_NEWS
		// changes the state and fires onCheckedChanged, which with empty caches starts its own
		// SyncTask; setChecked(false) on an unchecked box fires nothing.
		cbNext.setOnCheckedChangeListener(this);

		// Used later as the id of the notification to cancel once data is shown; it defaults to 0.
		alert_id = getIntent().getLongExtra("alert_id", 0);		
		loadId = getIntent().getIntExtra("loadId", LOAD_TRAFFIC);		
		load(loadId);

	}
	@Override
	protected void onResume() {
		super.onResume();
		loadAdView();
		setDate();
	}
	private void setDate() {
		// Both formats use the default locale and time zone; the day line is lowercased and then
		// passed to Text.capitalize, and tvDate shows hours and minutes such as 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEE d MMM");
		SimpleDateFormat sdfHours = new SimpleDateFormat("HH:mm");
		tvTitleEntry.setText(Text.capitalize(getString(R.string.infos)+". "+sdf.format(new Date().getTime()).toLowerCase()));
		tvDate.setText(sdfHours.format(new Date().getTime()));
	}
	private void load(int id) {
		// The progress bar is shown before the connectivity check, and only onPostExecute hides it
		// again.
		pbLoad.setVisibility(View.VISIBLE);
    	tvTitleEntry.setVisibility(View.INVISIBLE);
   	 	tvDate.setVisibility(View.INVISIBLE);
		if (Connectivity.isNetworkConnected(AlertActivity.this)) {
			// Besides the source, the checkbox state is set here, because loadInfos takes the RSS
			// branch only when cbNext is checked; any unknown id falls back to traffic with the
			// box unchecked.
			if(id==LOAD_TRAFFIC){
				cbNext.setChecked(false);
				new SyncTask().execute(LOAD_TRAFFIC);		
			}else if(id==LOAD_NEWS){
				cbNext.setChecked(true);
				new SyncTask().execute(LOAD_NEWS);	
			}else if(id==LOAD_MP_2013_EVENTS){
				cbNext.setChecked(false);
				new SyncTask().execute(LOAD_MP_2013_EVENTS);
			}else{
				cbNext.setChecked(false);
				new SyncTask().execute(LOAD_TRAFFIC);	
			}
		} else {
			Info.showToast(this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
		}
	}
	
	
	/**
	 * Shows a dialog listing the DbInfo labels, with the title prefixed by "[short name] " when a
	 * line is given. Picking an item first checks that the user's name is usable. Item 0 opens the
	 * free-text dialog, and any other item needs a line: a DbInfo is built by prepareInfo and sent
	 * at once. context must be an Activity, because the name check may start MyPreferences for a
	 * result.
	 */
	public static void syncLineInfosHelper(final Context context, final DbRtmLine currRtmLine, final DbStopPoint currStopPoint, final int direction) {
		final String items[] = DbInfo.getLabels(context);
		 
			AlertDialog.Builder builder= new AlertDialog.Builder(context);
			String s = "";
			if(currRtmLine!=null && currRtmLine.getLine_short_name()!=null) s = "["+currRtmLine.getLine_short_name()+"] ";
			builder.setTitle(s + context.getString(R.string.sync_infos_users));
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
		        	// The name counts as invalid when it is null, blank or equal to the uppercased
		        	// "unknown" string; the user is then sent to the preferences screen.
		        	boolean invalidName = (Preferences.getName(context)==null || Preferences.getName(context).trim().equals("") || Preferences.getName(context).equals(context.getString(R.string.unknown).toUpperCase()));
					if(invalidName){
						Toast.makeText(context, "NOM INCORRECT. Veuillez entrer un nom valide", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(context, MyPreferences.class);
						((Activity)context).startActivityForResult(i, Constants.PREFERENCES_ACTIVITY);
					}else{
						Query query = new Query(Constants.PROVIDER);
						if(item==0){
							 //nouveau message
							AlertDialog infosDialog = getInfosUsersHelper(context, items[item], item);
							infosDialog.show();
						}else
						if(item!=0){//message de traffic
							if(currRtmLine!=null && currRtmLine.getLine_short_name()!=null){
							Log.d(TAG, "item!=0");
							Toast.makeText(context, context.getString(R.string.infos_limited), Toast.LENGTH_SHORT).show();
							DbInfo info = new DbInfo();
							info = prepareInfo(context, currRtmLine, currStopPoint, info, direction, items[item], item);
							boolean erroField = false;
							// Item 2 also needs a stop: prepareInfo fills sync_data4 only from a
							// non-null stop point, so without one a toast asks for a long click on
							// a stop and nothing is sent.
							if(item==2 ){								
								if(info.getSync_data4()==null) erroField = true;
							}
							if(!erroField){
								query.insertInfo(Constants.ANDROID_TABLE, info);
								Toast.makeText(context, context.getString(R.string.message_sent), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(context, "Faire le click long sur un Point D'Arret !!!", Toast.LENGTH_LONG).show();
							}
						}else{						
							Info.showToast(context, R.string.alert_no_line_selected, Toast.LENGTH_SHORT);
						}
					  
					}
					
					}
			    }
			});
			AlertDialog alert = builder.create();	
			alert.show();	 
		
	}
	
	/**
	 * Builds, without showing it, a dialog that holds an edit box. OK repeats the name check,
	 * builds the DbInfo with no line or stop and direction 1, and sends it only when the trimmed
	 * text has more than 6 characters. For example "retard" (6) is rejected with the error toast
	 * and "retards" (7) is sent. Cancel only closes the dialog.
	 */
	private static AlertDialog getInfosUsersHelper(final Context context, final String uptItem, final int updID) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.edit_message, null);
        
        final AlertDialog alertDialog  = new AlertDialog.Builder(context).create();
        alertDialog.setView(layout);
      
        alertDialog.setButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {  
                  public void onClick(DialogInterface dialog, int which) {
                	  boolean invalidName = (Preferences.getName(context)==null || Preferences.getName(context).trim().equals("") || Preferences.getName(context).equals(context.getString(R.string.unknown).toUpperCase()));
      				if(invalidName){
      					Toast.makeText(context, "NOM INCORRECT. Veuillez entrer un nom valide", Toast.LENGTH_SHORT).show();
      					Intent i = new Intent(context, MyPreferences.class);
      					((Activity)context).startActivityForResult(i, Constants.PREFERENCES_ACTIVITY);
      				}else{
                	  
	                	  DbInfo info = new DbInfo();
	                	  info = prepareInfo(context,null, null, info, 1, uptItem, updID);
	                	  // The edit box is looked up through the dialog at click time, because
	                	  // the inflated layout is attached with setView rather than kept in a
	                	  // field.
	                	  EditText	mEditText = (EditText) alertDialog.findViewById(R.id.etMessage);	            	  
	                	  String message =  mEditText.getText().toString();
	                	  Query query = new Query(Constants.PROVIDER);	            	  
		            	  if(message.trim().length()>6 ){	
		            		  
		            		  Toast.makeText(context, context.getString(R.string.infos_limited), Toast.LENGTH_SHORT).show();
		            		  String content = info.getContent();
		            		  // The typed text is appended to the prepared content, so a free-text
		            		  // message reads as the name, the time in brackets and then the
		            		  // message; the raw text is also kept separately in message.
		            		  info.setContent(content+message);
		            		  info.setMessage(message);
		            		  query.insertInfo(Constants.ANDROID_TABLE, info);
		            		  // The next group collapse in this activity uses this flag to reload
		            		  // the list so that the sent message appears.
		            		  saved = true;
		            		  Toast.makeText(context, context.getString(R.string.message_sent), Toast.LENGTH_LONG).show();
		            	  }else{
		            		  dialog.cancel();
		            		  Info.showToast(context, R.string.error_charactere, Toast.LENGTH_SHORT);
		            	  }
      				}
                  }
            });
       
        alertDialog.setButton2(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                	  dialog.cancel();
                  }
            });
              
		return alertDialog;
	}
	
	/**
	 * Fills and returns the given DbInfo, or returns null unchanged. The line part reads "[short]
	 * name. Destination >> direction: item", but update id 0 replaces it with the user's name. The
	 * time is formatted as HH'h'mm in the Europe/Paris zone. Line, direction and station ids go to
	 * sync_data1 to sync_data3, and the station name goes to sync_data4.
	 */
	private static DbInfo prepareInfo(Context context, DbRtmLine currRtmLine, DbStopPoint currStopPoint, DbInfo info,int direction, String uptItem, int updID ){
		if (info != null) {
			String directionName ="";
			if(currRtmLine!=null){
				String lineName = currRtmLine.getLine_name();
				// The direction comes from splitting the line name at its first hyphen. For "A-B",
				// direction 2 gives "A" and any other value gives "B"; a name with no hyphen gives
				// the whole name for direction 1, while direction 2 needs a hyphen to be present.
				int iSeparation = lineName.indexOf("-");
				if (direction == 2) {
					directionName = lineName.substring(0, iSeparation);
				} else {
					directionName = lineName.substring(iSeparation + 1);
				}
			}
			String txt = "";
			
			if(currRtmLine!=null && currRtmLine.getLine_short_name()!=null && currRtmLine.getLine_name()!=null)	
				txt = "[" + currRtmLine.getLine_short_name() + "] "
						+ currRtmLine.getLine_name() + ". Destination >> "
						+ directionName + ": " + uptItem;
			if(updID==0) //Nouveau message
				txt = Preferences.getName(context);
			 
			Date currDate = new Date();
			info.setSync_id(updID);
			if(updID==0)
				info.setLabel(context.getString(R.string.users_messages));
			else
				info.setLabel(uptItem);
			SimpleDateFormat st = new SimpleDateFormat("HH'h'mm");
			st.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
			// Content formats: for id 0 it is "Name (14h05) "; otherwise the line text, then "|"
			// with the at-stop label and station when a stop is given, then "|" with the sent
			// label and the time.
			if(updID==0)
				info.setContent(txt+" ("+(st.format(currDate)+") "));
			else
				if(currStopPoint!=null)
					info.setContent(txt+"|"+context.getString(R.string.at_stop) + " "+ currStopPoint.getStation_name()+"|"+context.getString(R.string.infos_send)+" "+st.format(currDate));
				else
					info.setContent(txt+"|"+context.getString(R.string.infos_send)+" "+st.format(currDate));
			info.setUser_mail(Preferences.getUserAccount(context));
			info.setUser_name(Preferences.getName(context));
			info.setDate(currDate.getTime());
			// The weekday is formatted in the default locale, so date_id is non-zero only where
			// getDateId recognises the name.
			SimpleDateFormat sdfDay = new SimpleDateFormat("EEEEE");
			sdfDay.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
			String today = sdfDay.format(currDate.getTime());
			int date_id = getDateId(today);			
			Log.d(TAG, "today "+today);
			Log.d(TAG, "date_id "+date_id);
			info.setDate_id(date_id);
			if(currRtmLine!=null && currRtmLine.getLine_id()!=null) 
				info.setSync_data1(currRtmLine.getLine_id()+"");
			if(currStopPoint!=null){
				info.setSync_data2(currStopPoint.getDirection_id()+"");
				info.setSync_data3(currStopPoint.getStation_id()+"");
				info.setSync_data4(currStopPoint.getStation_name());
			}else{
				info.setSync_data2("1");
				info.setSync_data3("0");
			}
		}
		return info;
	}
	/**
	 * Maps a French or English weekday name to 1 for Monday through 7 for Sunday, ignoring case
	 * and surrounding spaces; any other text, such as a weekday in another locale, gives 0.
	 */
	private static int getDateId(String today) {
		int date_id = 0;
		if (today.trim().toLowerCase().equals("lundi")||today.trim().toLowerCase().equals(("monday")))
			date_id = 1;
		else if (today.trim().toLowerCase().equals("mardi")||today.trim().toLowerCase().equals(("tuesday")))
			date_id = 2;
		else if (today.trim().toLowerCase().equals("mercredi")||today.trim().toLowerCase().equals(("wednesday")))
			date_id = 3;
		else if (today.trim().toLowerCase().equals("jeudi")||today.trim().toLowerCase().equals(("thursday")))
			date_id = 4;
		else if (today.trim().toLowerCase().equals("vendredi")||today.trim().toLowerCase().equals(("friday")))
			date_id = 5;
		else if (today.trim().toLowerCase().equals("samedi")||today.trim().toLowerCase().equals(("saturday")))
			date_id = 6;
		else if (today.trim().toLowerCase().equals("dimanche")||today.trim().toLowerCase().equals(("sunday")))
			date_id = 7;
		return date_id;
	}

	/**
	 * Fills infos (the group list) and prepareContainers (one child list per group) from the
	 * source chosen by load_id and the checkbox. It then builds a new adapter and, in the traffic
	 * view, re-syncs the dbinfo table. This runs from SyncTask.doInBackground, and onPostExecute
	 * attaches the adapter afterwards.
	 */
	private void loadInfos(int load_id) {		
		DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
		List<DbInfo> infos = new ArrayList<DbInfo>();
		try {
			List<DbInfo> infosTraffic = null;
			List<DbInfo> infosRSS = null;
			List<DbInfo> infosMp2013 = null;
			List<DbInfo> infosUsers = new ArrayList<DbInfo>();// on prepare les donnees avant
			List<DbInfo> results = null;
			List<List<DbInfo>> prepareContainers = new ArrayList<List<DbInfo>>();
			// The checkbox is visible for the traffic and RSS views and hidden only in event mode.
			// Views change on the UI thread only, which this background load is not.
			runOnUiThread(new Runnable() {
				public void run() {
					cbNext.setVisibility(load_id == LOAD_MP_2013_EVENTS ? View.GONE : View.VISIBLE);
					if(load_id == LOAD_MP_2013_EVENTS){
						tvTitleListView.setText(getString(R.string.marseille_provence_2013));
						tvTitleListView.setBackgroundColor(Color.parseColor("#eb4096"));
					}
				}
			});
			if(load_id == LOAD_MP_2013_EVENTS){
				QueryMp2013 query2013 = new QueryMp2013();
				infosMp2013 = query2013.getInfos(); 
				
				// Each event becomes its own group holding just itself, and the results are cached
				// in the RSS fields.
				if(infosMp2013!=null){
					Iterator<DbInfo> iterMp2013 = infosMp2013.iterator();
					
					while (iterMp2013.hasNext()) { // tous les id
						DbInfo info = iterMp2013.next();	
						List<DbInfo> containers2013 = new ArrayList<DbInfo>();	
						containers2013.add(info);
						prepareContainers.add(containers2013);
					}
					infos.addAll(infosMp2013);
					listRSS = infosMp2013;
					containerRSS = prepareContainers;
				}
			}
			else 
				if(cbNext.isChecked()){
				
				LineScheduleRequest rss = new LineScheduleRequest();
				
				infosRSS = rss.getInfosRSS("http://www.laprovence.com/rss/Region.xml");
				// Each item's sync_data4 is read as an English "EEE, dd MMM yyyy HH:mm:ss zzz"
				// date and shown again as a French date in gray above the item's content; a value
				// that fails to parse throws, and the outer catch ends the whole load.
				if(infosRSS!=null){				
					DateFormat formatter = new SimpleDateFormat(
							"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);	
					SimpleDateFormat sdf = new SimpleDateFormat(
							"EEEEE, dd MMM yyyy HH:mm", Locale.FRENCH);
					
					Iterator<DbInfo> iterRSS = infosRSS.iterator();
					
					while (iterRSS.hasNext()) { // tous les id
						DbInfo info = iterRSS.next();	
						List<DbInfo> containers = new ArrayList<DbInfo>();	
	
						Date date = formatter.parse(info.getSync_data4().trim());
						String datePublish = sdf.format(date);	
						String description = "<FONT color=\"gray\">"
								+ Text.capitalize(datePublish)+"</FONT><BR><BR>"+info.getContent();	
						
						info.setContent(description);
						containers.add(info);
						prepareContainers.add(containers);
					}
					infos.addAll(infosRSS);
					listRSS = infosRSS;
					containerRSS = prepareContainers;
				}
			}else{
				Calendar currCal = Calendar.getInstance();
				Log.d(TAG, "curr >> " + currCal.getTime() + "  ");
				
				SimpleDateFormat sdfDay = new SimpleDateFormat("EEEEE");
				sdfDay.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
				// Server messages are requested for today's weekday id, computed in the
				// Europe/Paris zone.
				int date_id = getDateId(sdfDay.format(currCal.getTime()));
				Log.d(TAG, "date_id " + date_id);
				Query query = new Query(Constants.PROVIDER);
				results = query.getInfosDateId(Constants.ANDROID_TABLE, date_id);
				SimpleDateFormat st = new SimpleDateFormat("HH'h'mm");
				st.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
				currCal.setTimeZone(st.getTimeZone());
				currCal.add(Calendar.HOUR_OF_DAY, -12);
				 
				
				if (results != null && !results.isEmpty()) {
				
					Iterator<DbInfo> iterRs = results.iterator();
					 
					while (iterRs.hasNext()) {
						DbInfo info = iterRs.next();
						// Infos with a null sync_id are dropped, and both branches add the rest,
						// so every other info ends up in infosUsers; the split only decides what
						// is logged.
						if(info.getSync_id()!=null){
						if ((info.getSync_id()!=4 && info.getSync_id()!=5 && info.getSync_id()!=6 && info.getSync_id()!=0 )) {							
							Calendar infoCal = Calendar.getInstance();
							infoCal.setTimeZone(st.getTimeZone());
							infoCal.setTime(new Date(info.getDate()));
							 
							Log.d(TAG, "info >> " + info.getSync_id());
							Log.d(TAG, "info >> " + infoCal.getTime() + " / "+ info.getDate());
							Log.d(TAG, "curr >> " + currCal.getTime() + "  ");
							Log.d(TAG, "info sync_id >> " + info.getSync_id());
								infosUsers.add(info);
						} else {
							infosUsers.add(info);
						}
						}	
					}
				} 
				List<String> favoritesLines = new ArrayList<String>();// on prepare les donnees avant
				// When favourites are enabled, their line ids are kept as strings so they can be
				// compared with each info's sync_data1.
				if(Preferences.getDisplayFavoris(this)){
					List<DbRtmLine> lines = dao.getFavoritesLines();
					Iterator<DbRtmLine> iterLL = lines.iterator();

					while (iterLL.hasNext()) { // tous les id
						DbRtmLine info = iterLL.next();
						if (info.getLine_id() != null) {
							favoritesLines.add(info.getLine_id() + "");
						}
					}
				}
				Log.d(TAG, "favoritesLines "+favoritesLines);
				if (infosUsers != null && !infosUsers.isEmpty()) {
					Iterator<DbInfo> iterInfo = infosUsers.iterator();

					List<DbInfo> containers = new ArrayList<DbInfo>();
					List<Integer> sync_ids = new ArrayList<Integer>();	
					// Collects the distinct sync_ids in the order they first appear; each one then
					// drives a full scan of infosUsers.
					while (iterInfo.hasNext()) { // tous les id
						DbInfo info = iterInfo.next();
						if(!sync_ids.contains(info.getSync_id())){
							sync_ids.add(info.getSync_id());
						}
					}
					Log.d(TAG,"sync_ids " + sync_ids.size());
					List<String> contentLabels = new ArrayList<String>();	
					List<DbInfo> infosGroupUsers = new ArrayList<DbInfo>();
					Iterator<Integer> iterSyncId = sync_ids.iterator();				 
					while (iterSyncId.hasNext()) { // par id
						Integer sync_id = iterSyncId.next();
						iterInfo = infosUsers.iterator();		
						List<String> oldHour = new ArrayList<String>();	
						while (iterInfo.hasNext()) { // tous les id
							DbInfo info = iterInfo.next();
							
							boolean hide = false;
							boolean hidePrivate = false;
							// hidePrivate hides sync_id 0 messages when the hide-message
							// preference is on; with favourites on, hide keeps only non-zero
							// messages whose line is a favourite.
							if(Preferences.getHideMessage(this)){
								if(info.getSync_id()!=null && info.getSync_id()==0){
									hidePrivate = true;
								}
							}
							if(Preferences.getDisplayFavoris(this)){
								if(info.getSync_id()!=null && info.getSync_id()!=0 && info.getSync_data1()!=null && favoritesLines.contains(info.getSync_data1())){
									hide = false;
								}else{
									hide = true;
								}
								Log.d(TAG, "favoritesLines info.getSync_data1() "+info.getSync_data1());
							}
							Log.d(TAG,"sync_id " + sync_id+" / "+info.getSync_id());
							Log.d(TAG, "info "+info.getLabel());
							// Grouping assumes infos with the same sync_id sit next to each other:
							// a scan stops at the first non-matching info after its group has
							// collected something.
							if (sync_id == info.getSync_id() ) {
								if(sync_id != 0 &&  !hide ){
									String key ="";
									// Only messages whose content holds the "sent" label get a
									// line#direction#station key; all others share the empty key.
									if(info.getContent().contains(getString(R.string.infos_send)))
										 key=info.getSync_data1()+"#"+info.getSync_data2()+"#"+info.getSync_data3();
								
								// For a repeated key, the station names and times already in the
								// group are gathered into oldHour: the station name, a separator
								// and the time, or just the time when no station is set.
								if(contentLabels.contains(key)){	
									// collect the stop names and hours of the messages already grouped
									Iterator<DbInfo> iterContainers = containers.iterator();
									while(iterContainers.hasNext()){
										DbInfo infosContent = iterContainers.next();
										String txt = "";
										if(infosContent.getSync_data4()!=null){
											txt = infosContent.getSync_data4()+" à "+st.format(infosContent.getDate());
										}else
											txt = st.format(infosContent.getDate());
										if(!oldHour.contains(txt))
											oldHour.add(txt);
									}
									int i = 0;
									boolean isMatch = false;
									//On recherche le nom  et l'id de la ligne et si elle existe deja on mais les heures djoutes dans le label.
									iterContainers = containers.iterator();
									while(iterContainers.hasNext()){
										DbInfo infosContent = iterContainers.next();
										if(infosContent.getSync_data1().equals(info.getSync_data1())){
											if(infosContent.getSync_data2().equals(info.getSync_data2())){
												String  hours = "";
												// The new info takes the place of the first grouped
												// entry with the same line and direction, and the
												// gathered times are added to its content last
												// first: with oldHour [a, b], "<BR>&#149;
												// b<BR>&#149; a" is appended.
												int j = oldHour.size()-1;
												Log.d(TAG,"hours j >> " + j);	
												Iterator<String> iterString = oldHour.iterator();
												while(iterString.hasNext()){
													String string = iterString.next();
													Log.d(TAG,"hours>> string " + string);	
													hours += "<BR>&#149; "+oldHour.get(j--);
												}
												Log.d(TAG,"hours>> " + hours);	
												Log.d(TAG,"hours>> " + info.getContent());	
												info.setContent(info.getContent()+hours);
												containers.set(i, info);
												isMatch=true;
												break;
											}
										}
										if(!isMatch) i++;
									}
									if(!isMatch){
										if(info.getSync_id()==7)
											info.setContent(info.getContent().replace("&lt;br/&gt;", " / "));
										containers.add(info);	
									}
								} else {
									contentLabels.add(key);
									containers.add(info);
								}
								}else{
									if(sync_id == 0  && !hidePrivate){
										if(info.getSync_id()==7)
											info.setContent(info.getContent().replace("&lt;br/&gt;", " / "));
										
										containers.add(info);
									}
								}
							} else {
								// The finished group is sorted newest first, stored as one group,
								// and the scan for this sync_id ends.
								if (!containers.isEmpty() && (!hide ||!hidePrivate)) {
									containers = shortByDate(containers, true);
									prepareContainers.add(containers);
									Log.d(TAG,"prepareContainers Z " + prepareContainers.size());	
									containers = new ArrayList<DbInfo>();
									break;
								}
							}
							Log.d(TAG,"infosGroupUsers info "+info.getSync_data1());
							// Apart from the children, each visible info is also added once to the
							// group list, with escaped line breaks turned into <BR>; the contains
							// check stops the repeated scans from adding it again.
							if (info.getSync_id() == 0 && !hidePrivate ) {
								if(!infosGroupUsers.contains(info)){// on eviter de multiplier
									if(info.getSync_id()==7)
										info.setLabel(info.getLabel().replace("&lt;br/&gt;", "<BR>"));
									infosGroupUsers.add(info);
								}
							}else
							if (info.getSync_id() != 0 && !hide){
								if(!infosGroupUsers.contains(info)){// on eviter de multiplier
									info.setLabel(info.getLabel().replace("&lt;br/&gt;", "<BR>"));
									infosGroupUsers.add(info);
								}
							}
							Log.d(TAG,"hide ---------------------------------------------------------");
						}						
					}				
					// The last group is flushed here, since it has no following non-matching info
					// to close it.
					if (!containers.isEmpty()) {
						containers = shortByDate(containers, true);
						prepareContainers.add(containers);
					}
					infos.addAll(infosGroupUsers);
				}
	
				LineScheduleRequest rtmRequest = new LineScheduleRequest();	
				infosTraffic = rtmRequest.getAlerts(); 
				
				// Each server alert becomes its own single-child group after the user message
				// groups.
				if(infosTraffic!=null){
					Iterator<DbInfo> iterTraffic = infosTraffic.iterator();
					
					while (iterTraffic.hasNext()) { // tous les id
						DbInfo info = iterTraffic.next();	
						List<DbInfo> containers = new ArrayList<DbInfo>();	
						containers.add(info);
						prepareContainers.add(containers);
					}
					infos.addAll(infosTraffic);
				}
				listTraffic = infos;
				containerTraffic = prepareContainers;
			}
			
			
		
			 
	
			// A new adapter is built on the background thread and handed to the list only in
			// onPostExecute, so the list's adapter never changes off the UI thread.
			adapter = new AlertAdapter(this, infos, prepareContainers);
			adapter.setLoadId(load_id);
			// Only the traffic view has the server's infos of the day, traffic kind included.
			if (results == null)
				return;
			// Delete element of DbInfo Table which are old				
			dao.execSQL("UPDATE dbinfo SET updated = 0", dao.getWritableDatabase()," set the updated field to false");			
			
			Iterator<DbInfo> iterDb = results.iterator();
			while (iterDb.hasNext()) {
				DbInfo childInfo = iterDb.next();
				DbInfo infosStored = null;
				// An info without an object id can be neither matched nor saved; it is only logged
				// as an error.
				if(childInfo.getObject_id()!=null){	
					infosStored = dao.getInfoByObjectId(childInfo.getObject_id());
				}
				if(infosStored!=null  && infosStored.getObject_id() !=null){	
					infosStored.setUpdated(true);
					dao.update(infosStored);
					Log.d(TAG, "updated info getObject_id "+infosStored.getObject_id());
				}else{
					if(childInfo.getObject_id() !=null){	
						childInfo.setUpdated(true);
						dao.save(childInfo);
						Log.d(TAG, "save info getObject_id "+childInfo.getObject_id());
					}else{
						Log.e(TAG, "save info error getObject_id "+childInfo.getObject_id());
					}
				}
			}
			
			dao.execSQL("DELETE FROM dbinfo WHERE updated = 0", dao.getWritableDatabase()," delete information that have not been updated");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dao != null)
				dao.close();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent,
			View v, int groupPosition, long id) {
		setDate();
		loadAdView();
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView lv, View v,
			int groupPosition, int childPosition, long id) {

		setDate();
		// The share body holds the app name, title, content, explanation and link. Known break
		// tags become newlines, other tags are stripped, and newlines become <br>, so
		// Html.fromHtml keeps the line breaks and decodes entities such as &#149;.
		DbInfo info = adapter.getChild(groupPosition, childPosition);
		if (info != null) {
			if(!isInfosRSS){
				String title = info.getLabel().trim();
				String container = info.getContent().trim();
				String body =Html.fromHtml((getString(R.string.app_name)+" sur Smartphone Android.\n"+title+"\n"+container+"\n\n"+
				getString(R.string.share_explanation)+"\n"+
						getString(R.string.share_link)).replace("<br>", "\n").trim().replace("<br />", "\n").trim().replace("<br/>", "\n").trim().replaceAll("<[^>]*>", "").trim().replace("\n", "<br>").trim()).toString().trim();
				
				Share.showShareDialog(AlertActivity.this, body, R.string.share_subject, R.string.share_title);
			}else{
				Intent intent = new Intent(this, WebViewer.class);
				// In RSS mode sync_data1 is treated as the article URL and opened in WebViewer.
				intent.putExtra("url", info.getSync_data1());
				startActivityForResult(intent, Constants.ANDROID_ACTIVITY);
			}			
		}
		return false;
	}



	@Override
	public void onClick(View v) {
	}

	

	@Override
	public void onGroupCollapse(int groupPosition) {
		setDate();
		if (adapter != null) {
			// The adapter is told which group closed; after a sent message the traffic list is
			// reloaded, and saved is cleared even when offline, so each sent message gives at most
			// one reload attempt.
			adapter.setIndexView(false, groupPosition);
			if (saved) {
				if (Connectivity.isNetworkConnected(AlertActivity.this)) {
					pbLoad.setVisibility(View.VISIBLE);
					tvTitleEntry.setVisibility(View.INVISIBLE);
					tvDate.setVisibility(View.INVISIBLE);
					new SyncTask().execute(LOAD_TRAFFIC);

				} else {
					Info.showToast(this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
				}
			}
			saved = false;
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		if (adapter != null)
			adapter.setIndexView(true, groupPosition);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	public class SyncTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... task) {
			Integer result = null;
			// The LOAD_TRAFFIC/LOAD_NEWS test reloads the activity's loadId, not the value passed
			// in, and reports LOAD_TRAFFIC; an id matched by none of the branches returns null.
			if (task[0] == LOAD_TRAFFIC || task[0] == LOAD_NEWS) {
				loadInfos(loadId);
				result = LOAD_TRAFFIC;
			} else if (task[0] == LOAD_NEWS) {
				loadInfos(LOAD_NEWS);
				result = LOAD_TRAFFIC;
			} else if (task[0] == SYNC_INFOS) {
				syncLineInfosHelper(AlertActivity.this, null, null, 1);
				loadInfos(SYNC_INFOS);
				result = SYNC_INFOS;
			}else if (task[0] == LOAD_MP_2013_EVENTS) {
				loadInfos(LOAD_MP_2013_EVENTS);
				result = LOAD_MP_2013_EVENTS;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// This runs on the UI thread: the header returns in every case, and the list is shown
			// only for a positive result with at least one group.
			pbLoad.setVisibility(View.GONE);
			tvTitleEntry.setVisibility(View.VISIBLE);
			tvDate.setVisibility(View.VISIBLE);
			if (result != null && result > 0 && adapter != null
					&& adapter.getGroupCount() != 0) {
				expListView.setAdapter(adapter);
				expListView.setVisibility(View.VISIBLE);
				// All groups are collapsed after the adapter is set, so no group opens expanded
				// after a reload.
				for (int i = 0; i < adapter.getGroupCount(); i++)// all collpse
					expListView.collapseGroup(i);
				adapter.notifyDataSetChanged();
				// The notification was posted with the int cast of the same id.
				cancelNotify((int) alert_id);

				setDate();
				
			}else{			
				// With a null result or an empty adapter the list stays hidden, and only an
				// existing but empty adapter gets the "nothing found" toast.
				if(adapter != null && adapter.getGroupCount() == 0)
					Info.showToast(AlertActivity.this, R.string.no_found_infos, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Bubble sort, ascending, on a copy, so the caller's list is not changed. Passes repeat until
	 * one makes no swap: [3,1,2] becomes [1,2,3] in the first pass, and a second pass confirms it.
	 */
	public List<Integer> shortBySyncID(List<Integer> toSort) {
		List<Integer> tab = new ArrayList<Integer>(); // tableau
		tab.addAll(toSort);

		int Taille = tab.size(); // taille du tableau

		for (boolean Permut = true; Permut;) { // On boucle jusqu'a n'avoir aucune permutation
			Permut = false;

			for (int j = 0; j < Taille - 1; j++) { // On parcourt le tableau

				if ((tab.get(j).compareTo(tab.get(j + 1))) > 0) { // Si l'element est plus grand que celui d'apres

					int temp = tab.get(j); // On stocke l'element
					tab.set(j, tab.get(j + 1)); // On echange avec le suivant
					tab.set(j + 1, temp); // On termine l'echange
					Permut = true; // On signale qu'il y a eu une permutation
				}
			}
		}
		return tab;
	}
	/**
	 * Bubble sort of a copy by getDate: newest first when isDESC is true, oldest first otherwise.
	 * Only strict comparisons swap, so entries with equal dates keep their order.
	 */
	public List<DbInfo> shortByDate(List<DbInfo> toSort, boolean isDESC) {
		List<DbInfo> tab = new ArrayList<DbInfo>(); // tableau
		tab.addAll(toSort);

		int Taille = tab.size(); // taille du tableau

		for (boolean Permut = true; Permut;) { // On boucle jusqu'a n'avoir aucune permutation
			Permut = false;
			if(!isDESC){//ascendant
				for (int j = 0; j < Taille - 1; j++) { // On parcourt le tableau

					if ((tab.get(j).getDate().compareTo(tab.get(j + 1).getDate())) > 0) { // Si l'element est plus grand que celui d'apres

						DbInfo Echangetemp = tab.get(j); // On stocke l'element
						tab.set(j, tab.get(j + 1)); // On echange avec le suivant
						tab.set(j + 1, Echangetemp); // On termine l'echange
						Permut = true; // On signale qu'il y a eu une permutation
					}
				}
			}else{//Descendant

				for (int j = 0; j < Taille - 1; j++) { // On parcourt le tableau

					if ((tab.get(j).getDate().compareTo(tab.get(j + 1).getDate())) < 0) { // Si l'element est plus petit que celui d'apres

						DbInfo Echangetemp = tab.get(j); // On stocke l'element
						tab.set(j, tab.get(j + 1)); // On echange avec le suivant
						tab.set(j + 1, Echangetemp); // On termine l'echange
						Permut = true; // On signale qu'il y a eu une permutation
					}
				}
			}

		}
		return tab;
	}
	private void cancelNotify(int id){		 
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);	 
		// Removes the notification with this id from the status bar.
		mNotificationManager.cancel(id);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		// Rebuilds the ad view after its full-screen ad closes, when a failed request has cleared
		// it.
		loadAdView();
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Clearing the field makes the next loadAdView call create a new ad view.
		adView = null;
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		setDate();
		// The arrow icon and title follow the new state, and isInfosRSS is updated before the
		// cache check below.
		if(cbNext.isChecked()){
			cbNext.setButtonDrawable(getResources().getDrawable(R.drawable.arrow_left));
			tvTitleListView.setText(Text.capitalize(getString(R.string.infos_news)));
			Animations.setAnimation(this, tvTitleListView, 1);
			isInfosRSS = true;
		}else{
			cbNext.setButtonDrawable(getResources().getDrawable(R.drawable.arrow_right));	
			tvTitleListView.setText(Text.capitalize(getString(R.string.infos_traffic)));
			Animations.setAnimation(this, tvTitleListView, 1);
			isInfosRSS = false;
		}
		// A cached list is shown at once through a fresh adapter; with no cache the task reloads
		// loadId, and loadInfos then reads the new checkbox state to choose RSS or traffic.
		if(!isInfosRSS && !containerTraffic.isEmpty()){
			adapter = new AlertAdapter(this, listTraffic, containerTraffic);
			expListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Animations.setAnimation(this, expListView, 1);
		}
		else if(isInfosRSS && !containerRSS.isEmpty()){
			adapter = new AlertAdapter(this, listRSS, containerRSS);
			expListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			Animations.setAnimation(this, expListView, 1);
		}else{
			if (Connectivity.isNetworkConnected(AlertActivity.this)) {
				expListView.setVisibility(View.INVISIBLE);
				pbLoad.setVisibility(View.VISIBLE);
				tvTitleEntry.setVisibility(View.INVISIBLE);
				tvDate.setVisibility(View.INVISIBLE);
				new SyncTask().execute(LOAD_TRAFFIC);
			}else {
				Info.showToast(AlertActivity.this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
			}
		}
	}

}
