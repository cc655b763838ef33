/*
 * Robolectric tests of the stop timetable screen. Most tests open a line through the
 * LineActivityTest helpers, set the departure, open a stop and then check three things: the hour
 * grid, the next-times text, and the intents that taps, menu items and back start or return. Each
 * grid item is a map whose "hIndex" holds the hour and whose "minutes" holds that hour's minutes
 * separated by semicolons. Each test sets the departure before opening the stop, and opens the
 * stop again after changing it. hourRow finds an hour's row by its content, so no test depends on
 * row positions.
 */
package com.dranezo.marseilletransport;

import static com.dranezo.marseilletransport.LineActivityTest.goOffline;
import static com.dranezo.marseilletransport.LineActivityTest.list;
import static com.dranezo.marseilletransport.LineActivityTest.openLine;
import static com.dranezo.marseilletransport.LineActivityTest.openStop;
import static com.dranezo.marseilletransport.LineActivityTest.setDeparture;
import static com.dranezo.marseilletransport.LineActivityTest.stop;
import static com.dranezo.marseilletransport.LineActivityTest.text;
import static com.dranezo.marseilletransport.LineActivityTest.wednesdayAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranezo.Wait;
import com.dranezo.alarmclock.AlarmActivity;
import com.dranezo.marseilletransport.adapter.LineAdapter;
import com.dranezo.marseilletransport.adapter.StopPointAdapter;
import com.dranezo.marseilletransportlib.Sync;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StopPointActivityTest {

	/**
	 * Job 5: a stop of line 21 shows the own server's timetable and its next two times; a tapped time
	 * is shared, the refresh reads the rtm.fr stop page, the correspondences and the station open,
	 * and back hands the stop to the line screen, which marks it with its next time.
	 */
	@Test
	public void stopTimetableFromOwnServer() {
		// The stop is opened by list position 5 through openStop, while its stored data is read
		// through stop(line, 4).
		LineActivity line = openLine(R.id.btAccesBus, 440);
		// A fixed Wednesday at 8:00 keeps the expected times stable: the first passage at or after
		// 8:00 is 8H04, and the one after it is 8H14.
		Calendar departure = wednesdayAt(8, 0);
		setDeparture(line, departure);
		StopPointActivity stop = openStop(line, 5);
		assertEquals("Les Baumettes", stop(line, 4).getStation_name());
		ListView grid = (ListView) stop.findViewById(R.id.lvSchedule);
		// There is one row per hour of the day, which is why the 8 row is looked up by its hIndex.
		assertEquals(24, grid.getCount());
		int eight = hourRow(grid, "8");
		// The timetable stored by the own server ends its minute string with a semicolon; the
		// rtm.fr one in the next test does not.
		assertEquals("04;14;24;34;44;54;", ((HashMap<?, ?>) grid.getItemAtPosition(eight)).get("minutes"));
		String nextTimes = text(stop.getWindow().getDecorView(), R.id.tvNextHour);
		assertTrue(nextTimes, nextTimes.contains("8H04") && nextTimes.contains("8H14"));

		grid.getAdapter().getView(eight, null, grid).findViewById(R.id.tvH).performClick();
		// The started activity carries the actual send intent in EXTRA_INTENT, so the shared text
		// is read from that wrapped intent.
		Intent send = shadowOf(stop).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("8H04"));

		DbStopPoint baumettes = stop(line, 4);
		// The stop's "date" extra is compared with the sync date that the stored schedule has for
		// this departure.
		long date = stop.getIntent().getLongExtra("date", 0);
		// Before the refresh, the stored sync date differs from that extra; after the refresh and
		// Wait.settle, it equals it. This shows the refresh rewrote the schedule, and the grid
		// still holds 24 rows afterwards.
		assertTrue(new Sync(stop, "").loadSchedules(baumettes, departure).getSync_date().getTime() != date);
		stop.findViewById(R.id.ibRefresh).performClick();
		Wait.settle();
		assertEquals(date, new Sync(stop, "").loadSchedules(baumettes, departure).getSync_date().getTime());
		assertEquals(24, grid.getCount());

		stop.findViewById(R.id.tvCorrespondence).performClick();
		Intent correspondence = shadowOf(stop).getNextStartedActivity();
		// A tap on the correspondences starts the line picker in MODE_CORRESPONDENCE, with the
		// stop's other lines listed under "lines".
		assertEquals(LineSelector.MODE_CORRESPONDENCE, correspondence.getIntExtra("mode", 0));
		assertTrue(correspondence.getIntegerArrayListExtra("lines").contains(430));
		stop.findViewById(R.id.tvStation).performClick();
		Intent station = shadowOf(stop).getNextStartedActivity();
		assertEquals(SpotiStationActivity.class.getName(), station.getComponent().getClassName());
		// The station screen gets the stop and the line as int extras.
		assertEquals(3004, station.getIntExtra("stop_id", 0));
		assertEquals(440, station.getIntExtra("line_id", 0));

		// Back finishes the screen, but Robolectric does not deliver its result, so the next line
		// passes the result intent to the line screen by hand.
		stop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(stop.isFinishing());
		shadowOf(line).receiveResult(stop.getIntent(), Activity.RESULT_OK, shadowOf(stop).getResultIntent());
		// The line screen writes the stop's next time, 8:04, into its stored schedule and lists
		// 3004 first among its checked stops.
		assertEquals("8:04", stop(line, 4).getSchedule());
		assertEquals(3004, ((LineAdapter) list(line).getExpandableListAdapter())
				.getStopPointsChecked().get(0).intValue());
	}

	/**
	 * Job 5: line 83's stops have no timetable on the own server; Vallon des Auffes reads it from the
	 * rtm.fr stop page, each hour's last minute whole. Its alarm takes the next time, and is refused
	 * when no time is left that day.
	 */
	@Test
	public void stopTimetableFromRtmAndAlarm() {
		LineActivity line = openLine(R.id.btAccesBus, 504);
		setDeparture(line, wednesdayAt(8, 0));
		StopPointActivity stop = openStop(line, 3);
		assertEquals("Vallon des Auffes", stop(line, 2).getStation_name());
		ListView grid = (ListView) stop.findViewById(R.id.lvSchedule);
		assertEquals(24, grid.getCount());
		// Here the minutes come from the rtm.fr page, so the string has no trailing semicolon.
		assertEquals("09;24;39;54", ((HashMap<?, ?>) grid.getItemAtPosition(hourRow(grid, "8"))).get("minutes"));
		String nextTimes = text(stop.getWindow().getDecorView(), R.id.tvNextHour);
		assertTrue(nextTimes, nextTimes.contains("8H09") && nextTimes.contains("8H24"));
		// Menu item 1007 starts AlarmActivity with the first time at or after the departure, 8:09.
		shadowOf(stop).clickMenuItem(1007);
		Intent alarm = shadowOf(stop).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals("8:09", alarm.getStringExtra("hour"));

		// At 23:59 no passage is left that day. Once the stop is opened again, the same menu item
		// starts nothing and shows the have_not_sync toast.
		setDeparture(line, wednesdayAt(23, 59));
		stop = openStop(line, 3);
		shadowOf(stop).clickMenuItem(1007);
		assertNull(shadowOf(stop).getNextStartedActivity());
		assertEquals(stop.getString(R.string.have_not_sync), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Job 5: a stop that is not stored opens with no times, and its line-info item still offers the
	 * users' infos; offline, a stored stop whose times are not stored opens empty with a warning.
	 */
	@Test
	public void stopWithoutStoredDataOpensEmpty() {
		// The stop is opened straight from an intent and not from a line, so nothing about it has
		// been stored. Here ligID is given as a String, and date is given in milliseconds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StopPointActivity.class).putExtra("stopPointId", 3004)
				.putExtra("ligID", "440").putExtra("date", wednesdayAt(8, 0).getTimeInMillis()).putExtra("direction", false);
		StopPointActivity stop = Robolectric.buildActivity(StopPointActivity.class, intent).setup().get();
		// Wait.settle lets any background load finish, so a count of zero means that no rows
		// arrived.
		Wait.settle();
		assertEquals(0, ((ListView) stop.findViewById(R.id.lvSchedule)).getCount());
		// Even with no times, menu item 1004 opens the dialog titled sync_infos_users.
		shadowOf(stop).clickMenuItem(1004);
		assertEquals(stop.getString(R.string.sync_infos_users), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		LineActivity line = openLine(R.id.btAccesBus, 440);
		setDeparture(line, wednesdayAt(8, 0));
		// Going offline before the stop opens means its times can neither be read nor fetched, so
		// the screen stays empty and shows NO_CONNECTIVITY.
		goOffline();
		stop = openStop(line, 5);
		assertEquals(0, ((ListView) stop.findViewById(R.id.lvSchedule)).getCount());
		assertEquals(stop.getString(R.string.NO_CONNECTIVITY), ShadowToast.getTextOfLatestToast());
	}

	/** Job 5: a finger that scrolls an hour's minutes and lifts shares nothing; a tap on them shares the hour. */
	@Test
	public void scrollingMinutesDoesNotShare() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		setDeparture(line, wednesdayAt(8, 0));
		StopPointActivity stop = openStop(line, 5);
		ListView grid = (ListView) stop.findViewById(R.id.lvSchedule);
		// The row view is built fresh with getView, and it is never attached to a window.
		View minutes = grid.getAdapter().getView(hourRow(grid, "8"), null, grid).findViewById(R.id.hsvMinutes);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at x 200 and lifts at x 40, 160 pixels further on. The view treats
		// this as a scroll, so nothing is started.
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 10, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, 10, 0));
		assertNull(shadowOf(stop).getNextStartedActivity());
		// The finger goes down and up at the same x of 50, which counts as a tap and shares the
		// hour's first time.
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 50, 10, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 50, 10, 0));
		Intent send = shadowOf(stop).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("8H04"));
	}

	/** The one-item-per-hour adapter puts the hour on its own coloured line and each minute on a line below. */
	@Test
	public void hourAndMinutesOnTheirOwnLines() {
		HashMap<String, String> eight = new HashMap<String, String>();
		eight.put("hIndex", "8");
		eight.put("minutes", "04;14;");
		StopPointAdapter adapter = new StopPointAdapter(RuntimeEnvironment.getApplication(), 0, 0,
				new ArrayList<HashMap<String, String>>(Arrays.asList(eight)));
		TextView item = (TextView) adapter.getView(0, null, null);
		// The trailing semicolon of "04;14;" adds no minute line, and trim removes any surrounding
		// whitespace before the text is compared.
		assertEquals("8\n04\n14", item.getText().toString().trim());
		// Exactly one background span covers the first character, which is the hour "8".
		assertEquals(1, ((Spanned) item.getText()).getSpans(0, 1, BackgroundColorSpan.class).length);
	}

	/**
	 * hourRow scans the rows in order and returns the first row whose hIndex equals the hour. If
	 * no row matches, it throws AssertionError, so the test fails with the hour named.
	 */
	private static int hourRow(ListView grid, String hour) {
		for (int i = 0; i < grid.getCount(); i++)
			if (hour.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("hIndex")))
				return i;
		throw new AssertionError("no row for " + hour);
	}
}
