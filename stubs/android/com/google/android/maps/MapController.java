// Stand-in for the Google Maps v1 add-on (com.google.android.maps): keeps the centre and zoom it is given.
package com.google.android.maps;

public class MapController {
	GeoPoint center;
	private int zoom;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
