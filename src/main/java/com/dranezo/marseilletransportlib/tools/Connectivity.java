/*
 * Static checks of the network and GPS, plus a dialog that offers to turn the GPS on.
 * isNetworkConnected is true only when an active network reports itself connected. isGPSConnected
 * tells only whether the GPS provider is enabled, not whether a fix exists. showMessageNoGPS
 * returns a builder the caller must show; its "no" button only closes the dialog.
 */
package com.dranezo.marseilletransportlib.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dranezo.marseilletransportlib.R;

/**
 * State of the network and of the GPS.
 */
public class Connectivity {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which gives false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGPSConnected(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Asks whether to turn the GPS on; yes opens the location settings.
	 */
	public static AlertDialog.Builder showMessageNoGPS(final Context context) {
		// The "yes" handler starts the settings screen from the given context, so the caller
		// passes a context able to start activities.
		return new AlertDialog.Builder(context)
				.setMessage(R.string.question_active_gps)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.no, null);
	}
}
