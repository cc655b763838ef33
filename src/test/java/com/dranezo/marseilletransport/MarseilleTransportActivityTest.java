/*
 * Checks the home screen from launch to each button's target. The launcher test resolves the
 * launcher activity from the manifest through the package manager, builds it, and walks its view
 * tree with collectButtons to gather button labels. buttonsStartTheirScreens clicks each button
 * through click, which performs the click and pops the started intent from the shadow queue, then
 * checks that intent's target class and extras. The share test hands the share button's intent to
 * the share screen and inspects the chooser that screen starts. Each test builds its own home
 * activity, so no screen state carries between tests.
 */
package com.dranezo.marseilletransport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarseilleTransportActivityTest {

	/** The start: the launcher activity, resolved from the manifest as the host does, shows the home screen. */
	@Test
	public void launcherOpensHomeScreen() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setPackage limits the query to this app, so exactly one match means exactly one launcher
		// activity is declared.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		// asSubclass throws ClassCastException if the declared launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, main).setup().get();

		List<String> buttons = new ArrayList<String>();
		// Starts from the content root, so window decor views are not counted.
		collectButtons(home.findViewById(android.R.id.content), buttons);
		// Prints the title and then each label on its own indented line, for reading in the test
		// output.
		System.out.println("Home screen up: " + home.getTitle() + "\n  " + String.join("\n  ", buttons));
		assertEquals("Horaires Marseille", home.getTitle().toString());
		assertTrue(buttons.contains("Mes lignes"));
		// The count covers Button texts and ImageButton descriptions; adding or removing any home
		// button changes it.
		assertEquals(13, buttons.size());
	}

	/** Each home button starts its screen with the extras that screen reads. */
	@Test
	public void buttonsStartTheirScreens() {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);

		Intent metro = click(home, R.id.btAccesMetro);
		assertEquals(LineSelector.class.getName(), metro.getComponent().getClassName());
		// The default of -1 makes a missing "mode" extra fail instead of matching a mode value.
		assertEquals(LineSelector.MODE_ACTIVITY, metro.getIntExtra("mode", -1));
		assertArrayEquals(new String[] { "metro", "tram" }, metro.getStringArrayExtra("linesType"));
		assertArrayEquals(new String[] { "bus" }, click(home, R.id.btAccesBus).getStringArrayExtra("linesType"));
		assertArrayEquals(new String[] { "fluobus" }, click(home, R.id.btAccesFluoBus).getStringArrayExtra("linesType"));
		assertEquals(LineSelector.MODE_FAVORITE_LINE, click(home, R.id.btAccesFavoritesStations).getIntExtra("mode", -1));
		assertEquals(LineSelector.MODE_HISTORY_LINE, click(home, R.id.btAccesHistory).getIntExtra("mode", -1));
		Intent maps = click(home, R.id.btAccesMap);
		assertEquals(LineSelector.MODE_ACCESS_MAP, maps.getIntExtra("mode", -1));
		assertEquals(home.getString(R.string.map_line), maps.getStringExtra("path"));

		Intent favorites = click(home, R.id.btAccesFavoritesLines);
		assertEquals(LineActivity.class.getName(), favorites.getComponent().getClassName());
		assertTrue(favorites.getBooleanExtra("active", false));
		assertEquals(MarseilleTransportActivity.class.getName(), favorites.getStringExtra("path"));
		Intent search = click(home, R.id.ibAccessSearch);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(MarseilleTransportActivity.class.getName(), search.getStringExtra("fromActivity"));

		// Each row pairs an alert button id with the loadId its screen must receive: 1, 2 and 4.
		int[][] alerts = { { R.id.btAccesInfos, 1 }, { R.id.btAccesNews, 2 }, { R.id.btMenuInfo, 4 } };
		for (int[] alert : alerts) {
			Intent intent = click(home, alert[0]);
			assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(alert[1], intent.getIntExtra("loadId", -1));
		}
		assertEquals(LocationMapActivity.class.getName(), click(home, R.id.btAccessAroundMy).getComponent().getClassName());
		assertEquals(ShareActivity.class.getName(), click(home, R.id.btShareApp).getComponent().getClassName());
		// Each click popped one intent, so a null here means no click started a second screen.
		assertNull(shadow.getNextStartedActivity());
	}

	/** Share the app: the chooser opens with the app's text, a space before its link, and the share screen closes. */
	@Test
	public void shareTheAppOpensTheChooser() {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		Activity share = Robolectric.buildActivity(ShareActivity.class, click(home, R.id.btShareApp)).setup().get();
		// The share screen starts the chooser itself while it is being set up.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_name)));
		// The text must end with "trafic : " and then the share link, including the space before
		// the link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("trafic : " + share.getString(R.string.share_link)));
		// isFinishing is true once the share screen has called finish after starting the chooser.
		assertTrue(share.isFinishing());
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null if the click started nothing; each call pops one intent from this
		// activity's queue.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void collectButtons(View view, List<String> out) {
		// Buttons and ImageButtons are collected as leaves and only ViewGroups are descended into;
		// an ImageButton with no content description would throw a NullPointerException on
		// toString.
		if (view instanceof Button)
			out.add(((Button) view).getText().toString());
		else if (view instanceof android.widget.ImageButton)
			out.add(view.getContentDescription().toString());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectButtons(((ViewGroup) view).getChildAt(i), out);
	}
}
