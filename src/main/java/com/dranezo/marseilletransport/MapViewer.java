/*
 * Shows a Google map centred on the user's position, with a location and compass overlay, and when
 * started with loadId MAP_MP_2013 it adds two marked points built from coordinate arrays in the
 * Intent. If the GPS check fails, only a no-GPS dialog is shown and the map gets no overlays. When
 * the location overlay exists, location updates are switched on in onResume and off in onPause.
 */
package com.dranezo.marseilletransport;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dranezo.marseilletransportlib.tools.Connectivity;

import java.util.List;

public class MapViewer extends MapActivity {


	protected boolean isRouteDisplayed() {
		return true;
	}

	public static final int MAP_MY_POSITION=1;
	public static final int MAP_MP_2013=2;

	private MapController mc;
	private MapView mapView;
	/**
	 * Stays null when GPS is off, which is why onResume and onPause check it before use.
	 */
	private MyLocationOverlay myLocation = null ;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map_viewer);
		mapView = (MapView)findViewById(R.id.mapView);
		if(!Connectivity.isGPSConnected(this)){
			Connectivity.showMessageNoGPS(this).show();
		}
		else{
			// Must run before loadLocations, because it sets mc, which loadLocations uses to
			// centre the map.
			loadMyPosition();
			// Without a loadId extra, only the user's position is shown.
			int mapId = getIntent().getIntExtra("loadId",MAP_MY_POSITION);
			if(mapId==MAP_MP_2013){
				int[] latitudes =getIntent().getExtras().getIntArray("latitudes");
				int[] longitudes =getIntent().getExtras().getIntArray("longitudes");
				String label = getIntent().getExtras().getString("label");
				String content = getIntent().getExtras().getString("content");
				String description = getIntent().getExtras().getString("description");
				if(latitudes!=null&&longitudes!=null)
					loadLocations(latitudes, longitudes, label, content, description);
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(myLocation!=null)
			myLocation.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(myLocation!=null)
			myLocation.disableMyLocation();
	}

	private void loadMyPosition() {
		mapView.setBuiltInZoomControls(true); //displays the default zoom controls

		mc = mapView.getController(); //gets a MapController object for the given MapView
		mc.setZoom(16);		//sets the zoom level of the map view

		myLocation=new MyLocationOverlay(getApplicationContext(),mapView);
		myLocation.enableMyLocation();
		myLocation.enableCompass();

		mapView.getOverlays().add(myLocation);

	}

	/**
	 * GeoPoint takes integer coordinates in microdegrees, and missing array entries stay 0; for
	 * example, latitudes {43300000} gives latitude0 43300000 and latitude1 0.
	 */
	private void loadLocations(int[] latitudes, int[] longitudes, String label, String content, String description) {
		// only the first two coordinates of each array are used
		int latitude0 =0;
		int latitude1 =0;
		int i=0;
		for (int lat : latitudes) {
			if(i==0)
				latitude0 = lat;
			else if(i==1)
				latitude1 = lat;

			i++;
		}
		int longitude0 =0;
		int longitude1 =0;
		i=0;
		for (int longi : longitudes) {
			if(i==0)
				longitude0 = longi;
			else if(i==1)
				longitude1 = longi;

			i++;
		}
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.mp_2013_event);
		MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(drawable, this);

		GeoPoint point = new GeoPoint(latitude0,longitude0);
		// The first item's snippet has HTML markup, with the label enlarged followed by content
		// and description; the second item uses label and content as its plain title and snippet.
		OverlayItem overlayitem = new OverlayItem(point, "Marseille Provence 2013", "<BIG>"+label+"</BIG><br>"+content+"<br><br>"+description);
		GeoPoint point2 = new GeoPoint(latitude1,longitude1);
		OverlayItem overlayitem2 = new OverlayItem(point2, label, content);

		itemizedoverlay.addOverlay(overlayitem);
		itemizedoverlay.addOverlay(overlayitem2);
		// The overlay holds both items, but the map is then centred on the first point only.
		mapOverlays.add(itemizedoverlay);

		//set the center
		mc.setCenter(point);
	}
}
