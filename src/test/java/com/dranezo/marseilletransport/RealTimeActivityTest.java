/*
 * Opens the real-time line map the way a user reaches it: the line maps button on home, then a
 * line picked by short name in the selector. Tests check the URL the screen's WebView last loaded,
 * the title and the options menu. Menu items are chosen by their visible title, so changing a
 * title string changes what these tests select. The offline test calls LineActivityTest.goOffline
 * before the screen is built.
 */
package com.dranezo.marseilletransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranezo.marseilletransportlib.simpleobject.RtmLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealTimeActivityTest {

	/** Home, line maps, then the line: its real-time map opens. */
	private static RealTimeActivity open(String shortName) {
		LineSelector selector = LineSelectorTest.open(R.id.btAccesMap, LineSelector.class);
		ListView list = (ListView) selector.findViewById(R.id.lvLineSelector);
		int position = 0;
		// Scans the rows until the short name matches; an absent name keeps going past the last
		// row and fails there.
		while (!((RtmLine) list.getItemAtPosition(position)).getLine_short_name().equals(shortName))
			position++;
		Intent intent = LineSelectorTest.clickRow(selector, list, position);
		return Robolectric.buildActivity(RealTimeActivity.class, intent).setup().get();
	}

	private static String loaded(RealTimeActivity activity) {
		// getLastLoadedUrl is null when nothing was loaded, which the offline test checks.
		return shadowOf((WebView) activity.findViewById(R.id.pdfViewer)).getLastLoadedUrl();
	}

	/** Picks the options menu item with this title. */
	private static void choose(RealTimeActivity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// Every item whose title matches is clicked; clickMenuItem selects the item by its id.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
	}

	@Test
	public void lineMapPlanAndHelp() {
		RealTimeActivity activity = open("21");
		assertEquals("http://map.rtm.fr/map.html?ligne=21", loaded(activity));
		// The title is the line's route name, not its short name.
		assertEquals("CANEBIÈRE BOURSE-LUMINY", activity.getTitle().toString());

		choose(activity, "Plan sur rtm.fr");
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.rtm.fr/sites/default/files/21plan.pdf",
				loaded(activity));

		// The help item is found through the menu_help string, so it follows the app's language.
		choose(activity, activity.getString(R.string.menu_help));
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.menu_help), shadowOf(help).getTitle().toString());
		TextView text = (TextView) help.findViewById(R.id.tvHelp);
		// The help text must begin with the map_line string.
		assertTrue(text.getText().toString().startsWith(activity.getString(R.string.map_line)));
	}

	/** The metro lines share one plan, found without the plans page. */
	@Test
	public void metroPlanIsTheNetworkPlan() {
		RealTimeActivity activity = open("M1");
		choose(activity, "Plan sur rtm.fr");
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.rtm.fr/sites/default/files/planaxeslourds.pdf",
				loaded(activity));
		// For a metro line the title is the access_metro string instead of a route name.
		assertEquals(activity.getString(R.string.access_metro), activity.getTitle().toString());
	}

	@Test
	public void offlineLoadsNothing() {
		LineActivityTest.goOffline();
		RealTimeActivity activity = open("21");
		// No URL is loaded when offline, and the NO_CONNECTIVITY toast is shown instead.
		assertNull(loaded(activity));
		assertEquals(activity.getString(R.string.NO_CONNECTIVITY), ShadowToast.getTextOfLatestToast());
	}
}
