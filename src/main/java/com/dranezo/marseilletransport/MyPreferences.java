/*
 * Customizes the settings screen inherited from the library `Preferences` class by giving its
 * preference items titles, summaries and click actions in `onCreate`. The version item opens a web
 * page, the note item opens the app's store listing, and the about item shows a help dialog. The
 * check-version item starts `SyncData` only when the network is connected. `SyncData` queries the
 * server for the latest version in the background and then hands off through a progress update to
 * the UI thread, which updates the summary and may open the store listing. Notification options
 * are shown disabled with fixed checked states.
 */
package com.dranezo.marseilletransport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranezo.marseilletransportlib.Preferences;
import com.dranezo.marseilletransportlib.jsonobject.JsVersion;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.tools.Connectivity;

public class MyPreferences extends Preferences {
	private static final String TAG = MyPreferences.class.getSimpleName();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pref_about_cat.setTitle(getString(R.string.menu_about)+" de "+ getString(R.string.app_name));
		
		action_version.setTitle("Version");
		
		// With a version name of "2.1" and a code of 15, the summary reads "2.1.15" followed by
		// the powered-by line; if the package lookup throws, the summary is left as it was.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionCode = pinfo.versionCode;
			String versionName = pinfo.versionName;
			action_version.setSummary(versionName+"."+versionCode+"\n"+getString(R.string.powered_by));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 
		 action_version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
		 		Intent viewIntent = new Intent("android.intent.action.VIEW",
		 		Uri.parse("http://www.social.example/cityapp"));
		 		startActivityForResult(viewIntent, Constants.ANDROID_ACTIVITY);
		 		
				// Returning false reports the click as not handled by this listener, so any
				// default handling of the preference still runs.
				return false;
			}
		});
		 
		 action_check_version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			   @Override
			   public boolean onPreferenceClick(Preference preference) {
				   // With no network the click does nothing visible; the background check is never
				   // started.
				   if(Connectivity.isNetworkConnected(MyPreferences.this)){
					   // `SYNC` is the only task code that makes `doInBackground` run the version
					   // query.
					   new SyncData().execute(SyncData.SYNC);
				   }
			       return false;
			   }
			  });
		 action_note.setSummary(getString(R.string.send_comment));
		 action_note.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			   @Override
			   public boolean onPreferenceClick(Preference preference) {
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse("market://details?id=com.example.busapp"));
			        startActivityForResult(intent, Constants.ANDROID_ACTIVITY);
			       return false;
			   }
			  });
		action_about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LayoutInflater factory = null;
				View v;
				factory = LayoutInflater.from(MyPreferences.this);
				v = factory.inflate(R.layout.dialog_help, null);
				
				TextView tvHelp = (TextView) v.findViewById(R.id.tvHelp);
				tvHelp.setText(getString(R.string.about));
				AlertDialog.Builder adb = new AlertDialog.Builder(MyPreferences.this);
				adb.setTitle(getString(R.string.menu_about));
				adb.setIcon(android.R.drawable.ic_dialog_info);
				adb.setView(v);
				
				adb.show();
				return false;
			}
		});
	
		
		// The three notification checkboxes cannot be changed by the user, and these calls set
		// their shown states: two are forced on and one off.
		cp_notify_infosusers.setEnabled(false);
		cp_notify_message.setEnabled(false);
		cp_notify_preference.setEnabled(false);
		cp_notify_infosusers.setChecked(true);
		cp_notify_message.setChecked(true);
		cp_notify_preference.setChecked(false);
		
		// These two are disabled but keep whatever checked state was stored.
		cp_favoris_only.setEnabled(false);
		cp_hide_message.setEnabled(false);
		
		cp_notify_infosusers.setSummary(getString(R.string.pref_notify_infosusers_summuary)+"\n"+getString(R.string.no_available));
		cp_notify_message.setSummary(getString(R.string.pref_notify_message_summuary)+"\n"+getString(R.string.no_available));
		cp_notify_preference.setSummary(getString(R.string.pref_notify_my_preferences_summuary)+"\n"+getString(R.string.no_available));
	}

	
	@Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The key is only logged; whether the change is accepted is decided by the superclass.
        final String key = preference.getKey();
        Log.v(TAG,"Key "+key);
        return super.onPreferenceChange(preference, newValue);
	}
	
	/**
	 * `doInBackground` runs off the UI thread and stores `lastVersion` and `currentVersion` in
	 * fields. It then calls `publishProgress(GET_LAST_VERSION)` so that `onProgressUpdate` can
	 * read those fields on the UI thread. `SUCCESS` and `FAILED` are returned only to
	 * `onPostExecute`, which just logs them.
	 */
	private class SyncData extends AsyncTask<Integer, Integer, Integer> {
		public static final int SYNC = 1;
		public static final int GET_LAST_VERSION = 200;
		public static final int SUCCESS = 100;
		public static final int FAILED = 101;
		private JsVersion lastVersion;
		private int currentVersion=0;
		@Override
		protected Integer doInBackground(Integer... task) {
			Log.d(TAG, "doInBackground "+task);
			
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        
			boolean isScreenOn = pm.isScreenOn();

	        // When the screen is off, no query is made and `SUCCESS` is returned without a
	        // progress update, so the summary stays unchanged.
	        if (isScreenOn)
	        {
				Query query = new Query("com.example.busapp");
				if(task[0]==SYNC){
			        Log.d(TAG, "GET_LAST_VERSION ");
				        
			        try {
						PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						currentVersion = pinfo.versionCode;
						// Both fields are assigned before `publishProgress`, so the UI-thread
						// handler sees them set.
						lastVersion = query.getLastAppVersion(currentVersion);
						Log.d(TAG, "publishProgress GET_LAST_VERSION ");
						publishProgress(GET_LAST_VERSION);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						// Returning here skips `publishProgress`, so the check item's summary is
						// not updated.
						return FAILED;
					}
				}
			}
			 
		        
			
		    return SUCCESS;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			if(values[0]==GET_LAST_VERSION){
				
					// A newer version needs a server answer, a positive local code, and a local
					// code below the remote one. For example, local 15 and remote 16 opens the
					// listing, while 16 and 16 shows version ok. A null answer also falls to
					// version ok.
					if(lastVersion!=null && currentVersion>0 && currentVersion<lastVersion.getCode()){
						action_check_version.setSummary(getString(R.string.new_version_available));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    intent.setData(Uri.parse("market://details?id=com.example.busapp"));
					    startActivity(intent);
					    
					}else{
						action_check_version.setSummary(getString(R.string.version_ok));
					}
			}
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute "+result);
		}
	}
}
