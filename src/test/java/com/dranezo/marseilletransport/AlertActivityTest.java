/*
 * These Robolectric tests drive AlertActivity the way a user would: through the home screen's
 * buttons, its menu item ids and taps on list rows, and then they read back what the expandable
 * list shows. The static helpers at the end carry most of the work. `open` starts the home screen,
 * clicks a button and builds the started intent as AlertActivity. `rows` flattens every group into
 * one "label | child | child" string, and `row` searches that list. `childRow` and `tap` expand a
 * group and click a row. A screen must settle before `rows` reads it. Preferences written before
 * opening or before menu item 1008 decide what the next load shows.
 */
package com.dranezo.marseilletransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dranezo.Wait;
import com.dranezo.marseilletransport.adapter.AlertAdapter;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

	/** Job 1: the users' infos of the day grouped by kind, then the rtm.fr alerts; a child click shares it; refresh reloads. */
	@Test
	public void trafficInfosShowSharedAndRefreshed() {
		// The button opens the screen, and the static `open` waits for its loads, so every group
		// below is already filled.
		AlertActivity alerts = open(R.id.btAccesInfos);
		List<String> rows = rows(alerts);
		// The (?s) flag lets .* cross the line breaks inside a child's text. The users' messages
		// must be the very first group.
		assertTrue(rows.get(0).matches("(?s)Messages des voyageurs \\| .*MARIUS \\(\\d\\dh\\d\\d\\).+Beaucoup de monde à Castellane ce matin.*"));
		assertTrue(row(rows, "Retard").startsWith("[21] CANEBIÈRE BOURSE-LUMINY. Destination >> LUMINY: \nRetard\nÀ l'arrêt Castellane\nHeure d'envoi "));
		assertTrue(row(rows, "Perturbation").startsWith("[M1] LA ROSE-LA FOURRAGÈRE. Destination >> LA FOURRAGÈRE: \nPerturbation\nÀ l'arrêt Vieux-Port"));
		// The works alert must sit third from the end. With five groups, for example, indexOf must
		// return 2.
		assertEquals(rows.size() - 3, rows.indexOf("Ligne 21 : travaux boulevard Baille | En raison de travaux, l'arrêt Castellane de la ligne 21 est déplacé boulevard Baille.\n\n"));
		assertEquals("Ligne 83 : déviation Corniche | La ligne 83 est déviée entre Les Catalans et David pendant la course cycliste.\n\n", rows.get(rows.size() - 1));

		tap(alerts, childRow(alerts, rows.size() - 1));
		Intent chooser = shadowOf(alerts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, and the shared text starts
		// with a fixed header line before the alert's label.
		assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"Horaires Marseille sur Smartphone Android.\nLigne 83 : déviation Corniche\nLa ligne 83 est déviée"));

		// Menu item 1008 reloads the list. Wait.settle is needed before reading again, or the rows
		// could still be the old ones.
		shadowOf(alerts).clickMenuItem(1008);
		Wait.settle();
		// The rows must equal the earlier list exactly, so a reload gives the same groups in the
		// same order.
		assertEquals(rows, rows(alerts));
	}

	/** Job 2: a message from the menu and a line info (sent as the line and stop screens send it) show among the infos. */
	@Test
	public void postedMessageAndLineInfoShowAmongInfos() {
		AlertActivity alerts = open(R.id.btAccesInfos);
		// A name is stored before posting. Without one, posting opens the settings instead, as
		// postingNeedsNameTextLineAndStop checks.
		PreferenceManager.getDefaultSharedPreferences(alerts).edit().putString("etp_name", "PAUL").commit();
		postMessage(alerts, "Ascenseur en panne à Castellane");
		assertEquals(alerts.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
		DbStopPoint stop = new DbStopPoint();
		stop.setStation_id(1006);
		stop.setDirection_id(1);
		stop.setStation_name("Vieux-Port");
		// The same info twice: it shows once, with the stop and time of the first one
		for (int i = 0; i < 2; i++) {
			// Item 1 of the helper's dialog posts the info that the assertion below finds under
			// "Contrôleurs: contrôleurs signalés".
			AlertActivity.syncLineInfosHelper(alerts, line(), stop, 1);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals(alerts.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
		}

		// The list only shows the new posts after this reload and settle.
		shadowOf(alerts).clickMenuItem(1008);
		Wait.settle();
		List<String> rows = rows(alerts);
		// PAUL's message must come before MARIUS's, and both sit in the same group.
		assertTrue(row(rows, "Messages des voyageurs").matches("(?s)PAUL \\(\\d\\dh\\d\\d\\).+Ascenseur en panne à Castellane \\| .*MARIUS.*"));
		// A single "•" line after the stop shows that the second, identical post added no extra
		// row.
		assertTrue(row(rows, "Contrôleurs: contrôleurs signalés").matches(
				"\\[M1\\] LA ROSE-LA FOURRAGÈRE. Destination >> LA FOURRAGÈRE: \nContrôleurs\nÀ l'arrêt Vieux-Port\nHeure d'envoi \\d\\dh\\d\\d\n• Vieux-Port à \\d\\dh\\d\\d"));
	}

	/** Job 3: the news items with their French date; a child click opens the item's link in WebViewer. */
	@Test
	public void newsShowDatedItemsAndOpenTheirLink() {
		AlertActivity news = open(R.id.btAccesNews);
		List<String> rows = rows(news);
		// The news screen holds exactly three groups, one for each item.
		assertEquals(3, rows.size());
		// The date part only requires a capitalised weekday, a two-digit day, a month word, a
		// four-digit year and an hh:mm time, so the check does not depend on the day the test
		// runs.
		assertTrue(rows.get(0).matches("Marseille : la Corniche rouverte aux piétons dimanche \\| [A-Z][a-z]+, \\d\\d \\S+ \\d{4} \\d\\d:\\d\\d\n\n"
				+ "La Corniche Kennedy sera réservée aux piétons et aux vélos de 9 h à 18 h\\."));
		tap(news, childRow(news, 0));
		Intent web = shadowOf(news).getNextStartedActivity();
		// The intent started by the tap is built into a real WebViewer, so the check covers the
		// URL it actually loads.
		WebViewer viewer = Robolectric.buildActivity(WebViewer.class, web).setup().get();
		assertEquals("http://www.laprovence.com/actu/corniche-pietons", shadowOf((WebView) viewer.findViewById(R.id.pdfViewer)).getLastLoadedUrl());
	}

	/** Job 4: the events; the row's buttons show the event on the map (not one with no place), open its site, share it and show its phone. */
	@Test
	public void eventsOpenOnMapWebShareAndPhone() {
		// The events screen uses its own title text rather than a group label.
		AlertActivity events = open(R.id.btMenuInfo);
		assertEquals("Marseille Provence 2013", text(events.getWindow().getDecorView(), R.id.tvTitleListView));
		List<String> rows = rows(events);
		assertEquals(4, rows.size());
		assertTrue(rows.get(0).startsWith("Fête du Panier\nType: Fête"));
		ExpandableListView list = events.findViewById(R.id.expAlert);
		assertTrue(rows.get(3).startsWith("Visite guidée du Panier"));
		// the event with no place shows no map
		assertFalse(list.getExpandableListAdapter().getChildView(3, 0, false, null, list).findViewById(R.id.ibLocation).isEnabled());
		View row = childRow(events, 0);

		row.findViewById(R.id.ibLocation).performClick();
		Intent map = shadowOf(events).getNextStartedActivity();
		// The GPS provider is enabled before MapViewer is set up, since its overlays are built
		// during setup.
		shadowOf((LocationManager) events.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MapView mapView = Robolectric.buildActivity(MapViewer.class, map).setup().get().findViewById(R.id.mapView);
		for (Overlay overlay : mapView.getOverlays())
			if (overlay instanceof MyItemizedOverlay)
				((MyItemizedOverlay) overlay).onTap(new GeoPoint(43299000, 5368000), mapView);
		AlertDialog marker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Marseille Provence 2013", shadowOf(marker).getTitle().toString());
		assertTrue(shadowOf(marker).getMessage().toString().matches("(?s)Fête du Panier\nDu .+\n\nMusique et stands dans les ruelles du Panier"));

		row.findViewById(R.id.ibWeb).performClick();
		assertEquals("http://events.example/panier", shadowOf(events).getNextStartedActivity().getStringExtra("url"));
		row.findViewById(R.id.ibShare).performClick();
		// As with the traffic share, the send intent is wrapped inside the chooser's EXTRA_INTENT.
		Intent share = shadowOf(events).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Fête du Panier"));
		row.findViewById(R.id.ibPhone).performClick();
		AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Téléphone", shadowOf(phone).getTitle().toString());
		// The phone number is read from the dialog's EditText with id 1.
		assertEquals("04 91 00 00 11", ((EditText) phone.findViewById(1)).getText().toString());
	}

	/** The settings filter the infos: cp_hide_message hides the users' messages, cp_favoris_only the infos of other lines. */
	@Test
	public void settingsFilterTheInfos() throws Exception {
		// The preference is set on the application before the screen opens, so the very first load
		// already filters.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		preferences.edit().putBoolean("cp_hide_message", true).commit();
		AlertActivity alerts = open(R.id.btAccesInfos);
		List<String> rows = rows(alerts);
		assertNull(row(rows, "Messages des voyageurs"));
		assertNotNull(row(rows, "Retard"));
		assertNotNull(row(rows, "Perturbation"));

		preferences.edit().putBoolean("cp_hide_message", false).putBoolean("cp_favoris_only", true).commit();
		DbRtmLine favourite = line();
		favourite.setActive(true);
		new DaoQuery(alerts, 32).save(favourite);
		// The changed preferences only take effect on this reload.
		shadowOf(alerts).clickMenuItem(1008);
		Wait.settle();
		rows = rows(alerts);
		assertNotNull(row(rows, "Messages des voyageurs"));
		assertNull(row(rows, "Retard"));
		assertNotNull(row(rows, "Perturbation"));
	}

	/** After a news screen, a traffic screen still shares; its checkbox shows the news, which open their link, and back the same groups. */
	@Test
	public void checkboxSwitchesBetweenTrafficAndNews() {
		// A news screen is opened first, so this traffic screen starts after one has run.
		open(R.id.btAccesNews);
		AlertActivity alerts = open(R.id.btAccesInfos);
		List<String> traffic = rows(alerts);
		tap(alerts, childRow(alerts, 0));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(alerts).getNextStartedActivity().getAction());

		CheckBox next = alerts.findViewById(R.id.cbNext);
		// Each click of the checkbox swaps the content and needs a settle. Two clicks must bring
		// back exactly the first traffic rows.
		next.performClick();
		Wait.settle();
		assertEquals("Actualités", text(alerts.getWindow().getDecorView(), R.id.tvTitleListView));
		assertTrue(rows(alerts).get(0).startsWith("Marseille : la Corniche rouverte aux piétons dimanche | "));
		tap(alerts, childRow(alerts, 0));
		// After switching, a child tap starts WebViewer rather than a chooser.
		assertEquals(WebViewer.class.getName(), shadowOf(alerts).getNextStartedActivity().getComponent().getClassName());

		next.performClick();
		Wait.settle();
		assertEquals(traffic, rows(alerts));
	}

	/** Posting needs a name in the settings; a message more than six characters; a line info a line, and a delay a stop. */
	@Test
	public void postingNeedsNameTextLineAndStop() {
		AlertActivity alerts = open(R.id.btAccesInfos);
		postMessage(alerts, "Bus en retard");
		// With no name stored, posting starts MyPreferences for a result with request code 9,
		// instead of sending.
		ShadowActivity.IntentForResult settings = shadowOf(alerts).getNextStartedActivityForResult();
		assertEquals(MyPreferences.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(9, settings.requestCode);

		PreferenceManager.getDefaultSharedPreferences(alerts).edit().putString("etp_name", "PAUL").commit();
		// The text is ten characters with its spaces but only six without them. The error toast
		// shows that the spaces are not counted toward the limit.
		postMessage(alerts, "  retard  ");
		assertEquals(alerts.getString(R.string.error_charactere), ShadowToast.getTextOfLatestToast());

		// With a null line, item 1 stops at the no-line toast.
		AlertActivity.syncLineInfosHelper(alerts, null, null, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(alerts.getString(R.string.alert_no_line_selected), ShadowToast.getTextOfLatestToast());
		AlertActivity.syncLineInfosHelper(alerts, line(), null, 1);
		// With a line but no stop, item 2 asks for a long press on a stop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Faire le click long sur un Point D'Arret !!!", ShadowToast.getTextOfLatestToast());
	}

	/** Job 1: rows drawn as plain infos, then the events' layout asked for: a plain row reused shows its child. */
	@Test
	public void plainRowReusedAfterTheEventsLayout() {
		AlertActivity alerts = open(R.id.btAccesInfos);
		ExpandableListView list = alerts.findViewById(R.id.expAlert);
		AlertAdapter adapter = (AlertAdapter) list.getExpandableListAdapter();
		// A null convertView makes the adapter inflate a row in the plain info layout.
		View plain = adapter.getChildView(0, 0, false, null, list);
		adapter.setLoadId(4);
		// The plain row is passed back as convertView after the switch. Its container must still
		// show the same child text.
		assertEquals(text(plain, R.id.tvContainer), text(adapter.getChildView(0, 0, true, plain, list), R.id.tvContainer));
	}

	/** Job 1: a group with no child takes its own id. */
	@Test
	public void groupWithoutChildHasItsOwnId() {
		DbInfo info = new DbInfo();
		info.setId(7);
		info.setLabel("Ligne 21 : travaux boulevard Baille");
		// One group whose child list is empty.
		AlertAdapter adapter = new AlertAdapter(RuntimeEnvironment.getApplication(), new ArrayList<DbInfo>(Arrays.asList(info)),
				new ArrayList<List<DbInfo>>(Arrays.asList(new ArrayList<DbInfo>())));
		// With no child to take an id from, the group's id is the info's own id, 7.
		assertEquals(7, adapter.getGroupId(0));
	}

	/** Opens the infos screen as the home button does and waits for its loads. */
	public static AlertActivity open(int homeButton) {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		home.findViewById(homeButton).performClick();
		// The home screen's next started intent is the one the button fired. It is consumed here,
		// so later calls see only newer intents.
		return open(shadowOf(home).getNextStartedActivity());
	}

	public static AlertActivity open(Intent intent) {
		// setup() runs the create, start and resume steps, and Wait.settle then lets the loads
		// finish before the caller reads anything.
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
		Wait.settle();
		return alerts;
	}


	/** Each group as shown: its label, then its children's texts, joined by " | ". */
	public static List<String> rows(AlertActivity alerts) {
		ExpandableListView list = alerts.findViewById(R.id.expAlert);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yet gives an empty list rather than failing.
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			// Views are built with a null convertView each time, so no recycled row can leak text
			// into another.
			String row = text(adapter.getGroupView(g, false, null, list), R.id.groupName);
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				row += " | " + text(adapter.getChildView(g, c, false, null, list), R.id.tvContainer);
			rows.add(row);
		}
		return rows;
	}

	/** The children of the group with that label, as in rows. */
	static String row(List<String> rows, String label) {
		for (String row : rows)
			if (row.startsWith(label + " | "))
				return row.substring(label.length() + 3);
		return null;
	}

	static String text(View view, int id) {
		// The cast fails if the id names a view that is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the group, as a user does, and returns its first child's row. */
	static View childRow(AlertActivity alerts, int group) {
		ExpandableListView list = alerts.findViewById(R.id.expAlert);
		// The group's flat index counts every visible row above it, including the children of
		// groups already expanded.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.setSelection(flat);
		// setSelection only scrolls the list. Idling the looper lets it lay out the rows before
		// getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts from the first visible row, so the flat index must be shifted by
		// getFirstVisiblePosition.
		tap(alerts, list.getChildAt(flat - list.getFirstVisiblePosition()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Once the group has expanded, its first child sits at the flat index just after it.
		return list.getChildAt(flat + 1 - list.getFirstVisiblePosition());
	}

	static void tap(AlertActivity alerts, View row) {
		ExpandableListView list = alerts.findViewById(R.id.expAlert);
		int flat = list.getPositionForView(row);
		// The click passes the row's own flat position and id, just as the list would for a real
		// touch.
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
	}

	/** Types a message in the new_message dialog and presses OK. */
	static void postMessage(AlertActivity alerts, String text) {
		// Item 1005 opens the dialog, and the latest shadow dialog is taken to be that one.
		shadowOf(alerts).clickMenuItem(1005);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etMessage)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the OK button, such as the toast, before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static DbRtmLine line() {
		// M1 with id 491 is the line used both for line infos and as the favourite in
		// settingsFilterTheInfos.
		DbRtmLine line = new DbRtmLine();
		line.setLine_id(491);
		line.setLine_short_name("M1");
		line.setLine_name("LA ROSE-LA FOURRAGÈRE");
		return line;
	}
}
