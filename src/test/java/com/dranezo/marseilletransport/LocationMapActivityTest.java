package com.dranezo.marseilletransport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranezo.Wait;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.tools.MyItemizedStationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationMapActivityTest {

	/** Home, then "around me": the map screen as the user opens it. */
	static LocationMapActivity openMap() {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		home.findViewById(R.id.btAccessAroundMy).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(LocationMapActivity.class, intent).setup().get();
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

	/** A stop stored once per line is one marker; a tap on the next marker opens its own stop. */
	@Test
	public void storedStopsAreMarkersThatOpenTheirStop() throws Exception {
		storeStop(100, "1", "CASTELLANE", 43.2858, 5.3835);
		storeStop(100, "2", "CASTELLANE", 43.2858, 5.3835);
		storeStop(200, "1", "VIEUX PORT", 43.2951, 5.3740);
		LocationMapActivity map = openMap();
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		Wait.until(() -> stops(mapView) != null);
		assertEquals(2, stops(mapView).size());

		stops(mapView).onTap(new GeoPoint(43295100, 5374000), mapView);
		Intent station = shadowOf(map).getNextStartedActivity();
		assertEquals(SpotiStationActivity.class.getName(), station.getComponent().getClassName());
		assertEquals(200, station.getExtras().getInt("stop_id"));
	}

	static MyItemizedStationOverlay stops(MapView mapView) {
		for (Overlay overlay : mapView.getOverlays())
			if (overlay instanceof MyItemizedStationOverlay)
				return (MyItemizedStationOverlay) overlay;
		return null;
	}
}
