package com.dranezo.marseilletransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dranezo.Wait;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.tools.MyItemizedStationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class LocationMapActivityTest {

	/** Home, then "around me": the map screen as the user opens it. */
	static LocationMapActivity openMap() {
		LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, aroundMe()).setup().get();
		Wait.settle();
		return map;
	}


	/** The intent of the home screen's "around me" button. */
	static Intent aroundMe() {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		home.findViewById(R.id.btAccessAroundMy).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	static MapView mapView(Activity map) {
		return (MapView) map.findViewById(R.id.mapView);
	}

	/** Opens the options menu and picks its item, as the user does. */
	static void choose(Activity activity, int id) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/** The last marker layer drawn for a menu category (its markers' snippet), or for stops with category 0. */
	static MyItemizedStationOverlay markers(Activity map, int category) {
		MyItemizedStationOverlay found = null;
		for (Overlay overlay : mapView(map).getOverlays())
			if (overlay instanceof MyItemizedStationOverlay) {
				MyItemizedStationOverlay markers = (MyItemizedStationOverlay) overlay;
				if (category == 0 ? !markers.getStations().isEmpty()
						: !markers.getOverlays().isEmpty() && markers.getOverlays().get(0).getSnippet().equals("" + category))
					found = markers;
			}
		return found;
	}

	/** Taps the map at a point, near a marker of a category, as the user does. */
	static Intent tap(Activity map, int category, double lat, double lng) {
		markers(map, category).onTap(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), mapView(map));
		return shadowOf(map).getNextStartedActivity();
	}

	/** Picks a place category on the map, then taps the place at a point: its detail screen. */
	static ViewLocationActivity openPlace(LocationMapActivity map, int category, double lat, double lng) {
		choose(map, category);
		Wait.settle();
		Intent detail = tap(map, category, lat, lng);
		return Robolectric.buildActivity(ViewLocationActivity.class, detail).setup().get();
	}

	static void storeStop(int stationId, String lineId, String name, double lat, double lng) throws Exception {
		DbStopPoint stop = new DbStopPoint();
		stop.setStation_id(stationId);
		stop.setLine_id(lineId);
		stop.setDirection_id(1);
		stop.setStation_order(1);
		stop.setStation_name(name);
		stop.setLatitude(lat);
		stop.setLongitude(lng);
		new DaoQuery(RuntimeEnvironment.getApplication(), 32).save(stop);
	}

	/**
	 * With no stored stop, the nearest stops come from the server and are stored; restaurants come as
	 * markers; "around me" centres on the device and reloads around it; a third pick is refused.
	 */
	@Test
	public void mapAroundMe() {
		LocationMapActivity map = openMap();
		MyItemizedStationOverlay stops = markers(map, 0);
		assertEquals(1006, stops.getStations().get(0).getStation_id().intValue());
		assertEquals(1, Collections.frequency(mapView(map).getOverlays(), stops));
		assertNotEquals(0, new DaoQuery(map, 32).lastStopId());

		choose(map, R.id.MENU_RESTAURANT);
		Wait.settle();
		assertEquals("Le Café des Épices", markers(map, R.id.MENU_RESTAURANT).getOverlays().get(0).getTitle());
		assertEquals(3, markers(map, R.id.MENU_RESTAURANT).size());

		LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.3026);
		here.setLongitude(5.3807);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		choose(map, R.id.MENU_AROUND_ME);
		assertEquals((int) (43.3026 * 1E6), mapView(map).getMapCenter().getLatitudeE6());
		assertEquals((int) (5.3807 * 1E6), mapView(map).getMapCenter().getLongitudeE6());
		Wait.settle();
		assertEquals(3, markers(map, R.id.MENU_RESTAURANT).size());
		assertEquals(1005, markers(map, 0).getStations().get(0).getStation_id().intValue());
		assertFalse(mapView(map).getOverlays().contains(stops));

		choose(map, R.id.MENU_BEACH);
		assertEquals(map.getString(R.string.filter_exceeded), ShadowToast.getTextOfLatestToast());
	}

	/** A stop stored once per line is one marker; a tap on the next marker opens its own stop. */
	@Test
	public void storedStopsAreMarkersThatOpenTheirStop() throws Exception {
		storeStop(100, "1", "CASTELLANE", 43.2858, 5.3835);
		storeStop(100, "2", "CASTELLANE", 43.2858, 5.3835);
		storeStop(200, "1", "VIEUX PORT", 43.2951, 5.3740);
		LocationMapActivity map = openMap();
		Intent station = tap(map, 0, 43.2951, 5.3740);
		assertEquals(2, markers(map, 0).size());
		assertEquals(SpotiStationActivity.class.getName(), station.getComponent().getClassName());
		assertEquals(200, station.getExtras().getInt("stop_id"));
	}

	/** Stored stops read in several pages are all drawn, though the screen draws them only once all are read. */
	@Test
	public void storedStopsOfEveryPageAreDrawn() throws Exception {
		for (int i = 1; i <= 60; i++)
			storeStop(5000 + i, "440", "STOP " + i, 43.28 + i / 10000.0, 5.37);
		ActivityController<LocationMapActivity> controller = Robolectric.buildActivity(LocationMapActivity.class, aroundMe()).create();
		CountDownLatch read = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
		assertTrue(read.await(20, TimeUnit.SECONDS));
		LocationMapActivity map = controller.start().resume().visible().get();
		Wait.settle();
		Set<Integer> drawn = new HashSet<Integer>();
		for (Overlay overlay : mapView(map).getOverlays())
			if (overlay instanceof MyItemizedStationOverlay)
				for (StationLine station : ((MyItemizedStationOverlay) overlay).getStations())
					drawn.add(station.getStation_id());
		assertEquals(60, drawn.size());
	}

	/** Events come from the events server as markers (one has no place, and no marker); the detail shows their HTML as text. */
	@Test
	public void eventsAreMarkersWithReadableDetail() {
		LocationMapActivity map = openMap();
		ViewLocationActivity place = openPlace(map, R.id.MENU_EVENEMENT, 43.2990, 5.3680);
		assertEquals(3, markers(map, R.id.MENU_EVENEMENT).size());
		assertEquals("Fête du Panier", ((TextView) place.findViewById(R.id.tvLabel)).getText().toString());
		String text = ((EditText) place.findViewById(R.id.etDescription)).getText().toString();
		assertTrue(text, text.contains("Type: Fête, Concert"));
		assertFalse(text, text.contains("<BR>"));
	}
}
