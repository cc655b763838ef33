package com.dranezo.marseilletransport;

import static com.dranezo.marseilletransport.LineSelectorTest.clickRow;
import static com.dranezo.marseilletransport.LineSelectorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dranezo.Wait;
import com.dranezo.alarmclock.AlarmActivity;
import com.dranezo.marseilletransport.adapter.LineAdapter;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.DateDiff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LineActivityTest {
	static final List<String> LINE_21 = Arrays.asList("Canebière Bourse", "Castellane", "Rond-Point du Prado", "Obélisque",
			"Les Baumettes", "Luminy");

	/** Job 3: line 21 has no stored stops; the own server gives them, direction 1 first, then direction 2. */
	@Test
	public void lineFetchesItsStopsAndShowsBothDirections() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		assertEquals(LINE_21, stopNames(line));
		((CheckBox) line.findViewById(R.id.cbDirection)).performClick();
		Wait.settle();
		List<String> back = new ArrayList<String>(LINE_21);
		Collections.reverse(back);
		assertEquals(back, stopNames(line));
		assertEquals(2, stop(line, 0).getDirection_id().intValue());
	}

	/** Job 3: a line whose stops are stored opens with them offline. */
	@Test
	public void storedLineOpensOffline() {
		openLine(R.id.btAccesBus, 440).finish();
		goOffline();
		assertEquals(LINE_21, stopNames(openLine(R.id.btAccesBus, 440)));
	}

	/** Job 3: the line's "synchronization" item, even after a stop's menu, reads its stops again from the rtm.fr line page. */
	@Test
	public void synchronizationReadsTheStopsFromRtm() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		longPress(line, 2);
		latestDialog().cancel();
		longPress(line, 0);
		clickItem(line, R.string.synchronization);
		Wait.settle();
		assertTrue(ShadowToast.showedToast(line.getString(R.string.sync_stoppoints_end)));
		assertEquals(LINE_21, stopNames(line));
	}

	/**
	 * Job 3: a stop's menu sets the start (times from the rtm.fr line page) and the end ("~N min"),
	 * then sets an alarm on the start's time and shares it.
	 */
	@Test
	public void stopMenuSetsStartEndAlarmAndShare() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		setDeparture(line, wednesdayAt(8, 0));
		longPress(line, 2);
		String[] seven = { line.getString(R.string.set_starting_position), line.getString(R.string.set_ending_position),
				line.getString(R.string.add_favorite), line.getString(R.string.set_date), line.getString(R.string.sync_infos_users),
				line.getString(R.string.set_alarm), line.getString(R.string.share_schedule) };
		assertEquals(String.join(",", seven), items(latestDialog()));
		clickItem(line, R.string.set_starting_position);
		Wait.settle();
		assertEquals("08:08", stop(line, 1).getSchedule());
		assertEquals("08:14", stop(line, 2).getSchedule());

		longPress(line, 4);
		clickItem(line, R.string.set_ending_position);
		assertTrue(text(row(line, 4), R.id.tvSchedule).endsWith("08:18\n~10min"));

		longPress(line, 2);
		clickItem(line, R.string.set_alarm);
		Intent alarm = next(line);
		assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals("08:08", alarm.getStringExtra("hour"));
		assertEquals("21", alarm.getStringExtra("line_short_name"));
		assertEquals("Castellane", alarm.getStringExtra("stop_name"));
		assertEquals(1, alarm.getIntExtra("direction", 0));

		longPress(line, 2);
		clickItem(line, R.string.share_schedule);
		Intent chooser = next(line);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String message = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(message, message.startsWith("Ligne [21]") && message.contains("Castellane") && message.contains("08H08"));
	}

	/** Job 3: a stop's menu also marks it favourite, opens the date dialog and posts a users' info. */
	@Test
	public void stopMenuFavouriteDateAndUsersInfo() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("etp_name", "MARIUS").commit();
		LineActivity line = openLine(R.id.btAccesBus, 440);
		longPress(line, 2);
		clickItem(line, R.string.add_favorite);
		assertTrue(new DaoQuery(line, 32).getStop(1007, "440", 1).getActive());
		assertTrue(stop(line, 1).getActive());

		longPress(line, 2);
		assertEquals("Castellane", title(latestDialog()));
		assertTrue(items(latestDialog()).contains(line.getString(R.string.remove_favorite)));
		clickItem(line, R.string.set_date);
		assertTrue(latestDialog().findViewById(R.id.timePicker) != null);

		longPress(line, 2);
		clickItem(line, R.string.sync_infos_users);
		shadowOf(latestDialog()).clickOnItem(1);
		assertEquals(line.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
		SimpleDateFormat day = new SimpleDateFormat("EEEEE");
		day.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
		boolean posted = false;
		for (DbInfo info : new Query("com.dranezo.marseilletransport").getInfosDateId("android_marseille_schedule",
				DbInfo.getDateId(day.format(new Date()))))
			posted |= info.getContent().startsWith("[21]") && info.getContent().contains("Castellane");
		assertTrue(posted);
	}

	/** Job 3: after a stop's menu, the line's menu adds it to the favourites and opens its map; the options menu's items work. */
	@Test
	public void lineMenuAndOptionsMenu() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		longPress(line, 2);
		latestDialog().cancel();
		longPress(line, 0);
		assertEquals(new DaoQuery(line, 32).getLine(440).getLine_name(), title(latestDialog()));
		assertEquals(line.getString(R.string.sync_infos_users) + "," + line.getString(R.string.synchronization) + ","
				+ line.getString(R.string.add_favorite) + "," + line.getString(R.string.map_line), items(latestDialog()));
		clickItem(line, R.string.add_favorite);
		assertEquals(line.getString(R.string.line_added), ShadowToast.getTextOfLatestToast());
		assertTrue(new DaoQuery(line, 32).getLine(440).getActive());
		longPress(line, 0);
		clickItem(line, R.string.map_line);
		Intent map = next(line);
		assertEquals(RealTimeActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("21", map.getStringExtra("lineShortName"));
		longPress(line, 0);
		clickItem(line, R.string.sync_infos_users);
		assertEquals("[21] " + line.getString(R.string.sync_infos_users), title(latestDialog()));

		shadowOf(line).clickMenuItem(R.id.MENU_HELP);
		assertTrue(latestDialog().findViewById(R.id.tvHelp) != null);
		shadowOf(line).clickMenuItem(R.id.MENU_SEARCH);
		assertEquals(LineActivity.class.getName(), next(line).getStringExtra("fromActivity"));
		shadowOf(line).clickMenuItem(R.id.MENU_SET_DATE);
		assertTrue(latestDialog().findViewById(R.id.datePicker) != null);
		shadowOf(line).clickMenuItem(R.id.MENU_INFOS_TRAFIC);
		assertEquals("[21] " + line.getString(R.string.sync_infos_users), title(latestDialog()));
	}

	/** Job 4: a line chosen as favourite shows with its stops on the home screen's favourite lines. */
	@Test
	public void favouriteLinesShowTheirStops() {
		openLine(R.id.btAccesBus, 440).finish();
		LineSelector chooser = open(R.id.btAccesFavoritesStations, LineSelector.class);
		ListView lines = (ListView) chooser.findViewById(R.id.lvLineSelector);
		clickRow(chooser, lines, positionOf(lines, 440));

		LineActivity favourites = open(R.id.btAccesFavoritesLines, LineActivity.class);
		assertEquals(1, list(favourites).getExpandableListAdapter().getGroupCount());
		assertTrue(list(favourites).isGroupExpanded(0));
		assertEquals(LINE_21, stopNames(favourites));
		assertEquals("21", text(row(favourites, 0), R.id.groupShortName));
		assertEquals("Castellane", text(row(favourites, 2), R.id.label));
		assertTrue(text(favourites.getWindow().getDecorView(), R.id.tvDate).startsWith("Mes Lignes. "));
	}

	/** Job 3: on a line searched among several, a long-press on the line offers its four items. */
	@Test
	public void longPressOnSearchedLineOffersItsItems() {
		SearchActivity search = open(R.id.ibAccessSearch, SearchActivity.class);
		LineActivity lines = Robolectric.buildActivity(LineActivity.class, SearchActivityTest.searchFor(search, "1")).setup().get();
		Wait.settle();
		longPress(lines, 0);
		assertEquals(lines.getString(R.string.sync_infos_users) + "," + lines.getString(R.string.synchronization) + ","
				+ lines.getString(R.string.add_favorite) + "," + lines.getString(R.string.map_line), items(latestDialog()));
	}

	/** Job 3: with a start chosen by its box, the start slot set again holds the new start alone. */
	@Test
	public void startSlotSetAgainAfterAStartIsChosen() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		LineAdapter adapter = (LineAdapter) list(line).getExpandableListAdapter();
		((CheckBox) row(line, 2).findViewById(R.id.cbHere)).performClick();
		assertTrue(adapter.getStopPointsChecked().contains(1007));
		adapter.setMyPosition(0, 3002);
		assertEquals(Arrays.asList(3002), adapter.getStopPointsChecked());
	}

	/** Job 3: the line screen's adapter finds its line by the id's text. */
	@Test
	public void adapterFindsItsLineById() {
		LineActivity line = openLine(R.id.btAccesBus, 440);
		assertEquals("21", ((LineAdapter) list(line).getExpandableListAdapter()).getLine("440").getLine_short_name());
	}

	/** The duration between two dates: whole days, then the seconds left after them, behind a T. */
	@Test
	public void durationOfADayAndOfADayAndAMinute() {
		Calendar start = wednesdayAt(8, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("P1D", DateDiff.getDurationRFC2445(start.getTime(), end.getTime()));
		end.add(Calendar.MINUTE, 1);
		assertEquals("P1DT60S", DateDiff.getDurationRFC2445(start.getTime(), end.getTime()));
	}

	/** Opens a line from a home button's line list, as a user does, and waits for its stops. */
	static LineActivity openLine(int button, int lineId) {
		LineSelector selector = open(button, LineSelector.class);
		ListView list = (ListView) selector.findViewById(R.id.lvLineSelector);
		LineActivity line = Robolectric.buildActivity(LineActivity.class, clickRow(selector, list, positionOf(list, lineId))).setup().get();
		Wait.settle();
		return line;
	}

	/** The device loses its network. */
	static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static int positionOf(ListView lines, int lineId) {
		int position = 0;
		while (((RtmLine) lines.getItemAtPosition(position)).getLine_id() != lineId)
			position++;
		return position;
	}

	/** Taps the stop row at this flat position of the line screen and opens the stop screen. */
	static StopPointActivity openStop(LineActivity line, int flatPosition) {
		list(line).performItemClick(row(line, flatPosition), flatPosition, 0);
		StopPointActivity stop = Robolectric.buildActivity(StopPointActivity.class, next(line)).setup().get();
		Wait.settle();
		return stop;
	}


	static ExpandableListView list(LineActivity line) {
		return (ExpandableListView) line.findViewById(R.id.explvRtmSChedule);
	}

	static DbStopPoint stop(LineActivity line, int child) {
		return (DbStopPoint) list(line).getExpandableListAdapter().getChild(0, child);
	}

	static List<String> stopNames(LineActivity line) {
		ExpandableListAdapter adapter = list(line).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++)
			names.add(stop(line, i).getStation_name());
		return names;
	}

	/** The row shown at this flat position (0 is the first line, 1 its first stop when open). */
	static View row(LineActivity line, int flatPosition) {
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = list(line);
		return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
	}

	/** Long-presses the row at this flat position, as a finger does. */
	static void longPress(LineActivity line, int flatPosition) {
		list(line).showContextMenuForChild(row(line, flatPosition));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Taps the item with this text in the dialog shown last. */
	static void clickItem(LineActivity line, int text) {
		AlertDialog dialog = latestDialog();
		ListAdapter adapter = dialog.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).toString().equals(line.getString(text))) {
				shadowOf(dialog).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no item " + line.getString(text) + " in " + items(dialog));
	}

	static String items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(adapter.getItem(i).toString());
		return String.join(",", texts);
	}

	/** Sets the departure through the options menu's date dialog, locked so that it stays. */
	static void setDeparture(LineActivity line, Calendar when) {
		shadowOf(line).clickMenuItem(R.id.MENU_SET_DATE);
		AlertDialog dialog = latestDialog();
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker);
		time.setHour(when.get(Calendar.HOUR_OF_DAY));
		time.setMinute(when.get(Calendar.MINUTE));
		((CheckBox) dialog.findViewById(R.id.cbDepartureLocked)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.cbDepartureDate)).setChecked(true);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.settle();
	}

	/** Next Wednesday (a weekday timetable) at this time. */
	static Calendar wednesdayAt(int hour, int minute) {
		Calendar when = Calendar.getInstance();
		do
			when.add(Calendar.DAY_OF_MONTH, 1);
		while (when.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY);
		when.set(Calendar.HOUR_OF_DAY, hour);
		when.set(Calendar.MINUTE, minute);
		return when;
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static Intent next(LineActivity line) {
		return shadowOf(line).getNextStartedActivity();
	}
}
