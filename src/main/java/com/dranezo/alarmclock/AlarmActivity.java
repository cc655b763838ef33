/*
 * Lets the user pick a time for a passage at a stop, then schedules or cancels an alarm broadcast
 * for it. onCreate reads the line, stop and direction from the extras, resolves the destination
 * text, and pre-fills the picker from an "H:MM" hour. onClick then either schedules a wakeup at
 * the picker's time or cancels it. Both actions build their PendingIntent through getAlarm, whose
 * request code comes from the short name, stop and destination, so these fields must stay as
 * onCreate set them for a delete to match a saved alarm.
 */
package com.dranezo.alarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dranezo.marseilletransportlib.R;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.tools.Info;

import java.util.Calendar;

/**
 * Sets or deletes the alarm of a passage at a stop. The alarm is a broadcast to AlarmReceiver at
 * the chosen time, carrying what the close screen shows.
 */
public class AlarmActivity extends Activity implements View.OnClickListener {
	private TextView tvAlarm;
	private TimePicker heure;
	private TextView tvState;

	/**
	 * Filled once in onCreate; they feed both the header text and the alarm's extras and id.
	 */
	private String line_name;
	private String line_short_name;
	private String stop_name;
	private String destination;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_activity);

		tvAlarm = (TextView) findViewById(R.id.tvAlarm);
		heure = (TimePicker) findViewById(R.id.heure);
		tvState = (TextView) findViewById(R.id.tvState);
		((Button) findViewById(R.id.btAlarm)).setOnClickListener(this);
		((Button) findViewById(R.id.btStop)).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		line_name = extras.getString("line_name");
		line_short_name = extras.getString("line_short_name");
		stop_name = extras.getString("stop_name");
		// The direction comes as its id (1 or 2) or already as the destination text.
		Object direction = extras.get("direction");
		// An Integer id is resolved only when the line name has a dash. The tests check that 1 on
		// "Canebière Bourse-Luminy" gives "Luminy" and 2 gives "Canebière Bourse". Otherwise the
		// "destination" extra is used; a null there shows as "null" in the header and in the alarm
		// key.
		if (direction instanceof Integer && line_name != null && line_name.contains("-"))
			destination = RtmLine.getDestination((Integer) direction, line_name);
		else if (direction instanceof String)
			destination = (String) direction;
		else
			destination = extras.getString("destination");

		tvAlarm.setText("[" + line_short_name + "] " + line_name + "\n" + getString(R.string.destination) + " "
				+ destination + "\n" + stop_name);

		heure.setIs24HourView(true);
		String hour = extras.getString("hour");
		// Without a colon the picker keeps its default time; "23:58" sets hour 23 and minute 58,
		// and a non-numeric part throws NumberFormatException.
		if (hour != null && hour.contains(":")) {
			heure.setCurrentHour(Integer.parseInt(hour.substring(0, hour.indexOf(":")).trim()));
			heure.setCurrentMinute(Integer.parseInt(hour.substring(hour.indexOf(":") + 1).trim()));
		}
	}

	public void onClick(View v) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (v.getId() == R.id.btAlarm) {
			// Only the time of day is replaced, so the date starts as today.
			Calendar time = Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY, heure.getCurrentHour());
			time.set(Calendar.MINUTE, heure.getCurrentMinute());
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			// A time already past today rings tomorrow.
			if (time.getTimeInMillis() < System.currentTimeMillis())
				time.add(Calendar.DAY_OF_MONTH, 1);
			// RTC_WAKEUP wakes the device at that wall-clock time; the same request code replaces
			// any alarm saved earlier for this stop.
			am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), getAlarm());
			tvState.setText(getString(R.string.set_alarm_to) + " " + getHour());
			Info.showToast(this, R.string.alarm_saved, Toast.LENGTH_SHORT);
		} else {
			// The intent is rebuilt from the same fields, and intents that differ only in extras
			// still match, so this finds the saved alarm; cancelling the PendingIntent too keeps
			// it from being sent later.
			PendingIntent alarm = getAlarm();
			am.cancel(alarm);
			alarm.cancel();
			tvState.setText(getString(R.string.alarm_deleted));
		}
	}

	private String getHour() {
		// Only the minute is padded, so 8 and 5 give "8:05"; this text also travels in the alarm's
		// "hour" extra.
		return heure.getCurrentHour() + ":" + String.format("%02d", heure.getCurrentMinute());
	}

	/**
	 * One alarm per line, stop and destination: its id is also the request code, so saving again
	 * replaces it and delete finds it.
	 */
	private PendingIntent getAlarm() {
		// Same key string, same id, so setting again overwrites instead of adding a second alarm.
		int alarm_id = (line_short_name + ";" + stop_name + ";" + destination).hashCode();
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Read when the intent is built, so the extra holds the picker's time at the moment of
		// saving.
		intent.putExtra("hour", getHour());
		intent.putExtra("line_name", line_name);
		intent.putExtra("line_short_name", line_short_name);
		intent.putExtra("stop_name", stop_name);
		intent.putExtra("destination", destination);
		intent.putExtra("alarm_id", alarm_id);
		return PendingIntent.getBroadcast(this, alarm_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
