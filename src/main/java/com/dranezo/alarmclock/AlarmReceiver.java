/*
 * Turns an alarm broadcast into the alarm screen. It reads the extras, replaces missing strings
 * with "", and uses 1234567 as the id when there are no extras. It then points the same intent at
 * AlarmCloseActivity and starts it. Any exception is reported with a short toast and a printed
 * stack trace rather than escaping onReceive.
 */
package com.dranezo.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			String hour = "";
			String line_name = "";
			String line_short_name = "";
			String stop_name = "";
			String destination = "";
			Integer alarm_id = 1234567;
			hour = (intent.getExtras() != null) ? intent.getExtras().getString(
					"hour") : "";
			line_name = (intent.getExtras() != null) ? intent.getExtras()
					.getString("line_name") : "";
			line_short_name = (intent.getExtras() != null) ? intent.getExtras()
					.getString("line_short_name") : "";
			stop_name = (intent.getExtras() != null) ? intent.getExtras()
					.getString("stop_name") : "";
			destination = (intent.getExtras() != null) ? intent.getExtras()
					.getString("destination") : "";
			// getInt gives 0 when extras exist but hold no "alarm_id", so that case reaches
			// AlarmCloseActivity as request code 0.
			alarm_id = (intent.getExtras() != null) ? intent.getExtras()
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
			if (destination == null)
				destination = "";
			if (alarm_id == null)
				alarm_id = 1234567;

			// Reusing the received intent keeps every other extra it carried; NEW_TASK is required
			// because a receiver's context is not an activity.
			intent.setClass(context, AlarmCloseActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("hour", hour);
			intent.putExtra("line_name", line_name);
			intent.putExtra("line_short_name", line_short_name);
			intent.putExtra("stop_name", stop_name);
			intent.putExtra("destination", destination);
			// The Integer is unboxed to the int overload, so AlarmCloseActivity can read it back
			// with getInt.
			intent.putExtra("alarm_id", alarm_id);

			context.startActivity(intent);

		} catch (final Exception e) {
			Toast.makeText(context, "Erreur.", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
