/*
 * Drives the search screen opened from home's search button, using the statically imported
 * LineSelectorTest.open. searchFor types into the line number field, taps the search button and
 * pops the started intent, so each call sees only the intent its own tap started. Results are read
 * from that intent and from the result text view. The recent searches test first views a line and
 * a stop through LineActivityTest so that the station and line spinners have entries.
 */
package com.dranezo.marseilletransport;

import static com.dranezo.marseilletransport.LineSelectorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranezo.marseilletransportlib.simpleobject.RtmLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Job 6: a number matching several lines opens them all, one matching a single line opens that
	 * line, and an empty field is refused; the search screen stays open under the home screen.
	 */
	@Test
	public void searchByLineNumber() {
		SearchActivity search = open(R.id.ibAccessSearch, SearchActivity.class);
		TextView result = (TextView) search.findViewById(R.id.tvSearchResult);

		Intent several = searchFor(search, "1");
		// Several matches arrive as an array of line ids, turned back into short names through
		// RtmLine.getRtmLine.
		int[] ids = several.getIntArrayExtra("lines_ids");
		List<String> shortNames = new ArrayList<String>();
		for (int id : ids)
			shortNames.add(RtmLine.getRtmLine(id).getLine_short_name());
		// "1" must match M1, T1 and 12, so the number is matched inside short names, as in "12".
		assertTrue(shortNames.toString(), shortNames.contains("M1") && shortNames.contains("T1") && shortNames.contains("12"));
		assertEquals(search.getString(R.string.several_lines_found) + "...", result.getText().toString());

		Intent one = searchFor(search, "M2");
		assertEquals(544, one.getIntExtra("line_id", 0));
		// A single match sends only line_id, with no lines_ids array.
		assertNull(one.getIntArrayExtra("lines_ids"));
		assertEquals("... metro n\u00b0M2 ...", result.getText().toString());

		// A lone space counts as empty: no screen starts and the alert_field text is shown.
		assertNull(searchFor(search, " "));
		assertEquals(search.getString(R.string.alert_field), result.getText().toString());
		// The search screen is not finished after it starts a line screen.
		assertFalse(search.isFinishing());
	}

	/** Job 6: cbNext cycles the line number field, the recent stations and the recent lines. */
	@Test
	public void nextCyclesTheThreeSearches() {
		SearchActivity search = open(R.id.ibAccessSearch, SearchActivity.class);
		CheckBox next = (CheckBox) search.findViewById(R.id.cbNext);
		// This is the order that successive cbNext clicks must show: stations first, then lines,
		// then back to the number field, with only one visible each time.
		int[] shown = { R.id.spStation, R.id.spLine, R.id.etLineNumber };
		for (int id : shown) {
			next.performClick();
			assertEquals(View.VISIBLE, search.findViewById(id).getVisibility());
			for (int other : shown)
				if (other != id)
					assertEquals(View.GONE, search.findViewById(other).getVisibility());
		}
	}

	/** Job 6: the recent station and the recent line searches open the stop and the line just viewed. */
	@Test
	public void searchRecentStationAndLine() {
		LineActivityTest.openStop(LineActivityTest.openLine(R.id.btAccesBus, 440), 5).finish();
		SearchActivity search = open(R.id.ibAccessSearch, SearchActivity.class);
		CheckBox next = (CheckBox) search.findViewById(R.id.cbNext);
		next.performClick();
		// The station spinner preselects the station that was just viewed.
		assertEquals("Les Baumettes", ((Spinner) search.findViewById(R.id.spStation)).getSelectedItem());
		search.findViewById(R.id.ibSearch).performClick();
		Intent station = shadowOf(search).getNextStartedActivity();
		assertEquals(SpotiStationActivity.class.getName(), station.getComponent().getClassName());
		assertEquals(3004, station.getIntExtra("stop_id", 0));

		// The second click moves to the line spinner, whose selection is the line that was just
		// viewed.
		next.performClick();
		search.findViewById(R.id.ibSearch).performClick();
		assertEquals(440, shadowOf(search).getNextStartedActivity().getIntExtra("line_id", 0));
	}

	static Intent searchFor(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.etLineNumber)).setText(text);
		search.findViewById(R.id.ibSearch).performClick();
		// Returns null when the search started nothing, as it does for an empty field.
		return shadowOf(search).getNextStartedActivity();
	}
}
