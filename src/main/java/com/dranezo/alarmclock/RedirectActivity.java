/*
 * Forwards its own launch intent to AlarmCloseActivity with the same cleaned-up extras as the
 * receiver, then closes itself. It reads and writes the destination under the key
 * "direction_name".
 */
package com.dranezo.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RedirectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This same intent object is retargeted below, so any extras not read here travel along
		// unchanged.
		Intent intent = getIntent();

		String hour = (intent.getExtras() != null) ? intent.getExtras()
				.getString("hour") : "";
		String line_name = (intent.getExtras() != null) ? intent.getExtras()
				.getString("line_name") : "";
		String line_short_name = (intent.getExtras() != null) ? intent
				.getExtras().getString("line_short_name") : "";
		String stop_name = (intent.getExtras() != null) ? intent.getExtras()
				.getString("stop_name") : "";
		String direction_name = (intent.getExtras() != null) ? intent
				.getExtras().getString("direction_name") : "";
		// As in the receiver, a missing "alarm_id" in non-empty extras yields 0, not 1234567.
		Integer alarm_id = (intent.getExtras() != null) ? intent.getExtras()
				.getInt("alarm_id") : 1234567;

		if (hour == null)
			hour = "";
		if (line_name == null)
			line_name = "";
		if (line_short_name == null) {
			line_short_name = "";
		}
		if (stop_name == null)
			stop_name = "";
		if (direction_name == null)
			direction_name = "";
		if (alarm_id == null)
			alarm_id = 1234567;

		intent.setClass(this, AlarmCloseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("hour", hour);
		intent.putExtra("line_name", line_name);
		intent.putExtra("line_short_name", line_short_name);
		intent.putExtra("stop_name", stop_name);
		intent.putExtra("direction_name", direction_name);
		intent.putExtra("alarm_id", alarm_id);

		startActivity(intent);
		// Finishing right after starting the next screen leaves only AlarmCloseActivity on top, so
		// going back from it does not return here.
		finish();
	}
}
