/*
 * Robolectric tests of the periodic check for new infos. Preferences and stored rows are written
 * first, and then the home screen is started so that it schedules the alarm. fire() sends the
 * alarm's PendingIntent and waits for the work to finish. shown() then keys the posted
 * notifications by title, so each expected info can be looked up. Whether the update notification
 * appears depends on the DbVersion stored beforehand.
 */
package com.dranezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.dranezo.Wait;
import com.dranezo.marseilletransport.AlertActivity;
import com.dranezo.marseilletransport.AlertActivityTest;
import com.dranezo.marseilletransport.MarseilleTransportActivity;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotifyInfoTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same NotificationManager is used to read, look up and cancel the posted notifications.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Job 5: the home screen schedules the check; each alarm posts one notification per new info of the day and
	 * the update notification, none of them again on the next alarm; a notification opens the infos screen.
	 */
	@Test
	public void alarmNotifiesNewInfosOnceAndOpensThem() throws Exception {
		// The frequency preference "15" becomes an alarm interval of 15 × 60 × 1000 = 900000 ms.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cp_notify_infostrafic", true)
				.putBoolean("cp_notify_message", true).putString("lp_sync_frequency", "15").commit();
		// an update announced earlier, stored before the one the server gives now
		DbVersion earlier = new DbVersion();
		// A stored version code of 1 makes the server's version count as new, so its notification
		// is posted with id 2. The second test stores code 2, so no update notification is posted
		// there.
		earlier.setCode(1);
		new DaoQuery(app, 32).save(earlier);

		Robolectric.buildActivity(MarseilleTransportActivity.class).setup();
		assertEquals(15 * 60 * 1000, alarm().interval);
		fire();
		Map<String, StatusBarNotification> shown = shown();
		assertEquals(2, shown.get("Nouvelle version disponible").getId());
		assertEquals("Tramway T1 : travaux à Saint-Pierre", text(shown.get("Le tramway T1 ne dessert pas Saint-Pierre jusqu'à la fin des travaux.")));
		// A message's title carries its time as two digits, "h" and two digits, so the title is
		// matched by pattern and not looked up by key.
		String message = null;
		for (String title : shown.keySet())
			if (title.matches("MARIUS \\(\\d\\dh\\d\\d\\) Beaucoup de monde à Castellane ce matin"))
				message = title;
		assertEquals("Nouveau message", text(shown.get(message)));
		assertFalse(shown.containsKey(" [21] Retard (aller)"));

		// a message's notification id is its date in ms, cut to an int
		Intent opened = shadowOf(shown.get(message).getNotification().contentIntent).getSavedIntent();
		// The stored id is a date in ms, so it is larger than an int. The cast keeps only its low
		// 32 bits; for example, 2^32 + 5 becomes 5. That truncated value is the notification's id.
		assertTrue(opened.getLongExtra("alert_id", 0) > Integer.MAX_VALUE);
		int id = (int) opened.getLongExtra("alert_id", 0);
		assertNotNull(shadowOf(notifications).getNotification(id));
		// Opening the home screen with the notification's intent forwards to the infos screen, and
		// opening that screen cancels the notification.
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class, opened).setup().get();
		AlertActivity alerts = AlertActivityTest.open(shadowOf(home).getNextStartedActivity());
		assertTrue(AlertActivityTest.rows(alerts).get(0).startsWith("Messages des voyageurs | "));
		assertNull(shadowOf(notifications).getNotification(id));

		// Even with the shade cleared, the next alarm posts nothing, so the already-notified infos
		// are remembered outside the visible notifications.
		notifications.cancelAll();
		fire();
		assertEquals(0, notifications.getActiveNotifications().length);
	}

	/**
	 * With cp_notify_preference only the infos of a favourite line, or of no line, notify, a traffic info of a
	 * favourite line too; each kind has its switch; the infos' notifications play the notification sound.
	 */
	@Test
	public void notifySettingsAndFavouriteLines() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cp_notify_infostrafic", true)
				.putBoolean("cp_notify_infosusers", true).putBoolean("cp_notify_preference", true)
				.putBoolean("cp_notify_type_notification", true).putString("lp_sync_frequency", "15").commit();
		DbRtmLine favourite = new DbRtmLine(491);
		favourite.setActive(true);
		new DaoQuery(app, 32).save(favourite);
		// the server's version is already known, so only the infos can sound
		DbVersion current = new DbVersion();
		current.setCode(2);
		new DaoQuery(app, 32).save(current);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Robolectric's MediaPlayer fails on a data source it has no media info for. The default
		// notification sound is therefore registered here, with a length of 1000 ms and no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the app creates is collected, so the test can later check that one of
		// them is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		Robolectric.buildActivity(MarseilleTransportActivity.class).setup();
		fire();
		Map<String, StatusBarNotification> shown = shown();
		assertTrue(shown.containsKey(" [M1] Perturbation (aller)"));
		assertTrue(shown.containsKey("Le tramway T1 ne dessert pas Saint-Pierre jusqu'à la fin des travaux."));
		assertFalse(shown.containsKey(" [21] Retard (aller)"));
		for (String title : shown.keySet())
			assertFalse(title.startsWith("MARIUS ("));
		assertEquals("Métro M1 : rames espacées", text(shown.get("Le métro M1 circule toutes les 10 minutes ce soir.")));
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	/**
	 * The most recently scheduled alarm is taken as the one the home screen set.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm() {
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		return alarms.get(alarms.size() - 1);
	}

	/** The alarm goes off: its broadcast reaches NotifyInfo, whose tasks are let finish. */
	private void fire() throws Exception {
		alarm().operation.send();
		Wait.settle();
		Wait.settle();
	}

	private Map<String, StatusBarNotification> shown() {
		// If two notifications share a title, the later one replaces the earlier one in the map.
		Map<String, StatusBarNotification> shown = new HashMap<String, StatusBarNotification>();
		for (StatusBarNotification posted : notifications.getActiveNotifications())
			shown.put(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString(), posted);
		return shown;
	}

	/**
	 * This reads EXTRA_TEXT without a null check, so a notification without text fails here.
	 */
	private static String text(StatusBarNotification posted) {
		return posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
