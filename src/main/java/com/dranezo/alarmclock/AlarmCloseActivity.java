/*
 * Shows the screen raised when an alarm goes off. It plays the default alarm or notification
 * sound, depending on preferences, and reads the hour, line, stop and destination from the
 * launching intent's extras. It then cancels the matching AlarmManager alarm and fills three text
 * views. The back key and click handlers share the ringtone field and stop it. The alarm button
 * closes this screen and opens AlarmActivity with the same data so the next alarm can be set.
 */
package com.dranezo.alarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dranezo.marseilletransportlib.Preferences;
import com.dranezo.marseilletransportlib.R;

public class AlarmCloseActivity extends Activity implements View.OnClickListener {
	private TextView tvAlarm1;
	private TextView tvHour;
	private TextView tvAlarm2;
	private Button btAlarm;
	private Button btStop;
	/**
	 * Stays null when neither sound preference is set, which is why disableRingtone checks it
	 * before stopping.
	 */
	private Ringtone ringtone;

	/**
	 * Kept as fields so the alarm button can pass them on to AlarmActivity; after onCreate each
	 * one is "" rather than null.
	 */
	private String hour;
	private String line_name;
	private String line_short_name;
	private String stop_name;
	private String destination;

	private void disableRingtone() {
		if (ringtone != null)
			ringtone.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Stopping the sound before finishing keeps it from playing on once the screen is gone;
		// every other key goes straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			disableRingtone();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.alarm_close_activity);

		this.tvAlarm1 = (TextView) findViewById(R.id.tvAlarm1);
		this.tvHour = (TextView) findViewById(R.id.tvHour);
		this.tvAlarm2 = (TextView) findViewById(R.id.tvAlarm2);
		this.btAlarm = (Button) findViewById(R.id.btAlarm);
		this.btStop = (Button) findViewById(R.id.btStop);

		this.tvAlarm1.setOnClickListener(this);
		this.tvHour.setOnClickListener(this);
		this.tvAlarm2.setOnClickListener(this);
		this.btAlarm.setOnClickListener(this);
		this.btStop.setOnClickListener(this);

		// Gestion de la melodie
		if (Preferences.getNotifyTypeAlarm(this)) {
			final Uri alertSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);
			this.ringtone = RingtoneManager.getRingtone(
					getApplicationContext(), alertSound);
			this.ringtone.play();
		} else if (Preferences.getNotifyTypeNotification(this)) {
			final Uri alertSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			this.ringtone = RingtoneManager.getRingtone(
					getApplicationContext(), alertSound);
			this.ringtone.play();
		}

		// Recuperer les valeurs
		this.hour = (getIntent().getExtras() != null) ? getIntent()
				.getExtras().getString("hour") : "";
		this.line_name = (getIntent().getExtras() != null) ? getIntent()
				.getExtras().getString("line_name") : "";
		this.line_short_name = (getIntent().getExtras() != null) ? getIntent()
				.getExtras().getString("line_short_name") : "";
		this.stop_name = (getIntent().getExtras() != null) ? getIntent()
				.getExtras().getString("stop_name") : "";
		this.destination = (getIntent().getExtras() != null) ? getIntent()
				.getExtras().getString("destination") : "";
		// getInt returns 0 for a missing key, so 1234567 is used only when the intent carries no
		// extras; with extras but no id, the request code is 0.
		Integer alarm_id = (getIntent().getExtras() != null) ? getIntent()
				.getExtras().getInt("alarm_id") : 1234567;

		if (alarm_id == null) {
			alarm_id = 1234567;
		}

		if (this.hour == null)
			this.hour = "";
		if (this.line_name == null)
			this.line_name = "";
		if (this.line_short_name == null)
			this.line_short_name = "";
		if (this.stop_name == null)
			this.stop_name = "";
		if (this.destination == null)
			this.destination = "";

		// Annulation de l'alarme
		PendingIntent pendingintent = PendingIntent.getBroadcast(this,
				alarm_id, getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
		final AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingintent);

		// The destination is not required. With short name "21", name "Centre" and destination
		// "Gare", txt1 reads "La ligne [21] Centre. Destination Gare", then a new line and "arrive
		// à ", which tvHour completes with the hour.
		if (!this.hour.trim().equals("") && !this.line_name.trim().equals("")
				&& !this.line_short_name.trim().equals("")
				&& !this.stop_name.trim().equals("")) {
			// Update du tv
			final String txt1 = "La ligne ["
					+ this.line_short_name
					+ "] "
					+ this.line_name
					+ ". Destination "
					+ this.destination
					+ "\n"
					+ "arrive à ";
			final String txt2 = "Au point d'arrêt:\n" + this.stop_name;
			this.tvAlarm1.setText(txt1);
			this.tvHour.setText(this.hour);
			this.tvAlarm2.setText(txt2);
		} else {
			// Update du tv
			this.tvAlarm1.setText("Ligne en approche");
			this.tvHour.setText("Point d'arrêt perdu");
			this.tvAlarm2.setText("...");
		}
	}

	@Override
	public void onClick(View v) {
		// The stop button only silences the sound and the screen stays open; taps on the three
		// text views match neither button and do nothing.
		if (v.equals(this.btStop)) {
			disableRingtone();
		} else if (v.equals(this.btAlarm)) {
			// The sound stops with the screen, as on back. finish() only marks this screen for
			// closing; the new activity is still started below.
			disableRingtone();
			finish();
			// Modifier la prochaine alarme
			final Intent alarmIntent = new Intent(this, AlarmActivity.class);

			alarmIntent.putExtra("hour", this.hour);
			alarmIntent.putExtra("line_name", this.line_name);
			alarmIntent.putExtra("line_short_name", this.line_short_name);
			alarmIntent.putExtra("stop_name", this.stop_name);
			// The destination is sent under the key "direction", not "destination".
			alarmIntent.putExtra("direction", this.destination);

			startActivity(alarmIntent);
		}
	}
}
