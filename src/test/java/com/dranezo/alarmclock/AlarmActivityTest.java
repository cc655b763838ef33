/*
 * Robolectric tests that drive AlarmActivity and the ring screen AlarmCloseActivity. openFromStop
 * opens the alarm screen as the stop screens do, with hour 23:58 and direction id 1. The main test
 * sets the alarm and reads it back from the shadow AlarmManager. It then hands the alarm's saved
 * intent to AlarmReceiver, opens the ring screen that was started, and checks its texts, the
 * ringtone and the path for setting the next alarm. Further tests cover delete, direction 2, and a
 * ring screen without line or stop details.
 */
package com.dranezo.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranezo.marseilletransportlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
	/**
	 * The shadow of this AlarmManager records the alarms the activities schedule, so tests can
	 * inspect and cancel them.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	/** As LineActivity and StopPointActivity open it: the direction is the line's direction id. */
	private AlarmActivity openFromStop() {
		Intent intent = new Intent(context, AlarmActivity.class);
		intent.putExtra("hour", "23:58");
		intent.putExtra("line_name", "Canebière Bourse-Luminy");
		intent.putExtra("line_short_name", "21");
		intent.putExtra("stop_name", "Castellane");
		// Boxed so extras.get returns an Integer and onCreate takes the direction-id branch.
		intent.putExtra("direction", Integer.valueOf(1));
		return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
	}

	/** Set the alarm at a stop, let it fire, ring, stop, and set the next one from the ring screen, which stops a ringing sound. */
	@Test
	public void alarmIsSetFiresRingsAndIsSetAgain() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cp_notify_type_alarm", true).commit();
		// The device's alarm sound, its ringer volume up
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Registers the default alarm sound with the media shadow (1000 ms long, no preparation
		// delay), so the ring screen can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AlarmActivity alarm = openFromStop();
		assertTrue(text(alarm, R.id.tvAlarm).contains("Luminy"));
		TimePicker picker = (TimePicker) alarm.findViewById(R.id.heure);
		// The picker was pre-filled from the "hour" extra.
		assertEquals(23, (int) picker.getCurrentHour());
		assertEquals(58, (int) picker.getCurrentMinute());

		alarm.findViewById(R.id.btAlarm).performClick();
		ScheduledAlarm scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.getTriggerAtMs());
		// Only hour and minute are checked, so the asserts hold whether the alarm lands today or
		// tomorrow.
		assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(58, at.get(Calendar.MINUTE));
		assertTrue(text(alarm, R.id.tvState).endsWith("23:58"));

		// The alarm fires: the receiver opens the ring screen with what the alarm carries.
		Intent fired = shadowOf(scheduled.operation).getSavedIntent();
		new AlarmReceiver().onReceive(context, fired);
		// The receiver starts the ring screen from the application context, so the application's
		// shadow records it.
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmCloseActivity.class.getName(), ring.getComponent().getClassName());
		AlarmCloseActivity close = Robolectric.buildActivity(AlarmCloseActivity.class, ring).setup().get();
		assertTrue(text(close, R.id.tvAlarm1).contains("[21]"));
		assertTrue(text(close, R.id.tvAlarm1).contains("Destination Luminy"));
		assertEquals("23:58", text(close, R.id.tvHour));
		assertTrue(text(close, R.id.tvAlarm2).contains("Castellane"));

		// Reads the ring screen's private "ringtone" field by reflection.
		Ringtone ringtone = ReflectionHelpers.getField(close, "ringtone");
		assertTrue(ringtone.isPlaying());
		close.findViewById(R.id.btStop).performClick();
		assertFalse(ringtone.isPlaying());
		close.findViewById(R.id.btAlarm).performClick();
		assertTrue(close.isFinishing());
		// The ring screen starts the alarm screen itself, so its own shadow records the intent.
		Intent again = shadowOf(close).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), again.getComponent().getClassName());
		// The ring screen hands on the destination text itself under "direction".
		AlarmActivity next = Robolectric.buildActivity(AlarmActivity.class, again).setup().get();
		assertTrue(text(next, R.id.tvAlarm).contains("Destination Luminy"));
		// While it rings, setting the next one stops the sound too.
		close = Robolectric.buildActivity(AlarmCloseActivity.class, ring).setup().get();
		ringtone = ReflectionHelpers.getField(close, "ringtone");
		assertTrue(ringtone.isPlaying());
		close.findViewById(R.id.btAlarm).performClick();
		assertFalse(ringtone.isPlaying());
	}

	@Test
	public void deleteCancelsTheSavedAlarm() {
		AlarmActivity alarm = openFromStop();
		alarm.findViewById(R.id.btAlarm).performClick();
		// Exactly one alarm is recorded after saving.
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

		alarm.findViewById(R.id.btStop).performClick();
		// After delete, no alarm is left in the shadow.
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		assertEquals(alarm.getString(R.string.alarm_deleted), text(alarm, R.id.tvState));
	}

	/** Direction 2 goes to the first terminus of the line's name. */
	@Test
	public void directionIdGivesItsTerminus() {
		// No hour, short name or stop is given; only the direction resolution is checked.
		Intent intent = new Intent(context, AlarmActivity.class);
		intent.putExtra("line_name", "Canebière Bourse-Luminy");
		intent.putExtra("direction", Integer.valueOf(2));
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
		// The trailing newline shows the destination ends there, before the stop line.
		assertTrue(text(alarm, R.id.tvAlarm).contains("Destination Canebière Bourse\n"));
	}

	@Test
	public void ringScreenWithoutTheAlarmsDetailsSaysTheStopIsLost() {
		// Only the hour is passed, with no line, stop or destination.
		Intent intent = new Intent(context, AlarmCloseActivity.class).putExtra("hour", "8:10");
		AlarmCloseActivity close = Robolectric.buildActivity(AlarmCloseActivity.class, intent).setup().get();
		// Without details the ring screen shows this fixed text and stays open.
		assertEquals("Ligne en approche", text(close, R.id.tvAlarm1));
		assertFalse(close.isFinishing());
	}

	/**
	 * Text of a TextView with the given id in an activity.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
