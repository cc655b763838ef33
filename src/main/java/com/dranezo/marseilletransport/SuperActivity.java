/*
 * Base activity that gives its subclasses three things. The first is a shared options menu whose
 * preferences entry opens MyPreferences. The second is a back key that finishes with RESULT_OK and
 * the launching intent. The third is searchInfos, which reads the notification preferences and
 * either schedules or cancels a repeating broadcast to NotifyInfo.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dranezo.marseilletransportlib.Preferences;
import com.dranezo.service.NotifyInfo;

public class SuperActivity extends Activity{
	private static final String TAG = SuperActivity.class.getSimpleName();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns RESULT_OK with the launch intent so a caller that used
		// startActivityForResult gets a result; super.onKeyDown still runs after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.app_option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {

		case R.id.MENU_PREFERENCES:
			intent = new Intent(this, MyPreferences.class);
			// The request code lets onActivityResult tell a return from the preferences screen
			// apart from other results.
			startActivityForResult(intent, Constants.PREFERENCES_ACTIVITY);
			break;
			

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	/**
	 * Acts only when at least one of the three notification preferences is on; when all are off it
	 * returns without touching any alarm already set.
	 */
	protected void searchInfos() {
		Log.v(TAG, "searchInfos sss");
		if(Preferences.getNotifyInfosTrafic(this)
				|| Preferences.getNotifyInfosUsers(this)
				|| Preferences.getNotifyMessage(this)){
			Log.v(TAG, "searchInfos ");
			Integer freq = Preferences.getSyncFrequency(this);
			Log.v(TAG, "searchInfos freq "+freq);
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        Intent intent = new Intent(this, NotifyInfo.class);
	        // Request code 0 and FLAG_CANCEL_CURRENT replace any earlier PendingIntent for
	        // NotifyInfo with this fresh one, which the alarm calls below use.
	        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	        // A frequency of 0 means off, so both the alarm and the sender are cancelled.
	        if(freq==0){
	        	am.cancel(sender);
	        	sender.cancel();
	        }else{
	        	// The preference is in minutes: 15 gives 15*60*1000 = 900000 ms between
	        	// broadcasts, with the first one due now and allowed to wake the device.
	        	am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), freq*60*1000, sender);
	        }
		}
	}
}
