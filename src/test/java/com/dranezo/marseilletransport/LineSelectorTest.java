/*
 * Drives the line selector the way a user reaches it: open builds a fresh home screen, clicks one
 * of its buttons, reads the intent that click starts and builds the target screen from it.
 * clickRow then taps list rows, and each test checks the intent that the tap starts. Favourite
 * toggles are checked against the stored line rows through DaoQuery. The history test first visits
 * a line and a stop through LineActivityTest so that the history holds entries. open and clickRow
 * are static and package-visible, so the other screen tests reuse the same navigation.
 */
package com.dranezo.marseilletransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineSelectorTest {

	/** Job 1: the metro button lists the metro and tram lines, and a line opens the line screen. */
	@Test
	public void metroButtonListsLinesAndOpensOne() {
		LineSelector selector = open(R.id.btAccesMetro, LineSelector.class);
		ListView list = (ListView) selector.findViewById(R.id.lvLineSelector);
		List<String> shortNames = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			RtmLine line = (RtmLine) list.getItemAtPosition(i);
			// Every row must be a metro or a tram line, so a row of any other type fails on the
			// first such row.
			assertTrue(line.getType().equals("metro") || line.getType().equals("tram"));
			shortNames.add(line.getLine_short_name());
		}
		// containsAll only requires these four short names; the list may hold more lines.
		assertTrue(shortNames.containsAll(Arrays.asList("M1", "M2", "T1", "T2")));

		// indexOf would give -1 for a missing name, but the containsAll check above has already
		// proved that M2 is present.
		Intent started = clickRow(selector, list, shortNames.indexOf("M2"));
		assertEquals(LineActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(544, started.getIntExtra("line_id", 0));
		// Only the presence of the "active" extra is checked, not its value.
		assertTrue(started.hasExtra("active"));
	}

	/**
	 * Job 1: the favourite chooser toggles dbrtmline.active line by line; the favourite lines screen
	 * then keeps three of them and says so.
	 */
	@Test
	public void favouriteChooserTogglesLinesAndKeepsThree() {
		LineSelector selector = open(R.id.btAccesFavoritesStations, LineSelector.class);
		ListView list = (ListView) selector.findViewById(R.id.lvLineSelector);
		// In favourite mode a row tap toggles the line instead of starting a screen, so each of
		// the first four taps must start nothing.
		for (int i = 0; i < 4; i++)
			assertNull(clickRow(selector, list, i));
		// A second tap on row 3 toggles it back, so its stored row reads inactive and three
		// favourites remain.
		clickRow(selector, list, 3);
		// The line is read back from storage by its id, not taken from the list item, so the check
		// sees what the toggle stored.
		DbRtmLine fourth = new DaoQuery(selector, 32).getLine(((RtmLine) list.getItemAtPosition(3)).getLine_id());
		assertEquals(false, fourth.getActive());
		assertEquals(3, new DaoQuery(selector, 32).getFavoritesLines().size());
		// Row 4 makes four favourites, one more than the favourite lines screen keeps.
		clickRow(selector, list, 4);
		assertEquals(4, new DaoQuery(selector, 32).getFavoritesLines().size());

		LineActivity favourites = open(R.id.btAccesFavoritesLines, LineActivity.class);
		// Opening the favourite lines with four active shows the favorite_exceeded toast and
		// brings the stored count back to three.
		assertEquals(favourites.getString(R.string.favorite_exceeded), ShadowToast.getTextOfLatestToast());
		assertEquals(3, new DaoQuery(favourites, 32).getFavoritesLines().size());
		ExpandableListView groups = (ExpandableListView) favourites.findViewById(R.id.explvRtmSChedule);
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		String header = ((TextView) favourites.findViewById(R.id.tvDate)).getText().toString().toLowerCase();
		// The header is compared in lower case and must begin with the my_lines text followed by
		// ". "; passing it as the message shows the actual header on failure.
		assertTrue(header, header.startsWith(favourites.getString(R.string.my_lines).toLowerCase() + ". "));
	}

	/** Job 2: the history lists the line just viewed, then its stop; each opens its screen. */
	@Test
	public void historyListsRecentLinesThenStations() {
		LineActivityTest.openStop(LineActivityTest.openLine(R.id.btAccesBus, 440), 5).finish();
		LineSelector history = open(R.id.btAccesHistory, LineSelector.class);
		ListView list = (ListView) history.findViewById(R.id.lvLineSelector);
		assertEquals(history.getString(R.string.history_line), ((TextView) history.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(1, list.getCount());
		assertEquals(440, clickRow(history, list, 0).getIntExtra("line_id", 0));

		// cbNext switches the history from lines to stations; the same ListView is reused, so its
		// count is read again.
		history.findViewById(R.id.cbNext).performClick();
		assertEquals(history.getString(R.string.history_station), ((TextView) history.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(1, list.getCount());
		Intent station = clickRow(history, list, 0);
		assertEquals(SpotiStationActivity.class.getName(), station.getComponent().getClassName());
		assertEquals(3004, station.getIntExtra("stop_id", 0));
		// The station intent carries both the stop and the line it was viewed from.
		assertEquals(440, station.getIntExtra("line_id", 0));
	}

	/** Clicks a button of a new home screen and builds the screen it starts. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		home.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue; checking its class fails
		// early if the button starts a different screen.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the intent lets the screen read the extras the home button set.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a list row as a user does and returns the screen it starts, or null. */
	static Intent clickRow(Activity activity, ListView list, int position) {
		// performItemClick needs a row view, a position and an id; getView with a null convertView
		// builds a fresh row as the adapter would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		// Returns null when the tap started nothing, which the favourite test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}
}
