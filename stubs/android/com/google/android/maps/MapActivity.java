// Stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer that is not rebuilt here:
// a plain Activity base for the screens that show a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
