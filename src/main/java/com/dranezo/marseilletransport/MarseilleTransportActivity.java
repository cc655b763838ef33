/*
 * Wires every id in BUTTONS to onClick, runs searchInfos on each creation, and forwards a launch
 * from an infos notification to AlertActivity. onClick maps each button to a screen. The line
 * selectors get a mode, a title, a prompt and a type filter through startLineSelector. Infos, news
 * and events share AlertActivity and differ only by loadId.
 */
package com.dranezo.marseilletransport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen: each button opens one entry of the application. It also schedules the background
 * check of the infos, and hands the infos notification on to the infos screen.
 */
public class MarseilleTransportActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * Every id here has a case in onClick; a new button needs both an entry here and a case there,
	 * or its tap does nothing.
	 */
	private static final int[] BUTTONS = { R.id.btAccesMetro, R.id.btAccesBus, R.id.btAccesFluoBus,
			R.id.btAccesFavoritesLines, R.id.btAccesFavoritesStations, R.id.btAccesHistory, R.id.btAccesMap,
			R.id.btAccesInfos, R.id.btAccesNews, R.id.btMenuInfo, R.id.btAccessAroundMy, R.id.ibAccessSearch,
			R.id.btShareApp };
	/**
	 * Type filter for the selectors that cover every kind of line; the metro button narrows it to
	 * "metro" and "tram".
	 */
	private static final String[] ALL_TYPES = { "metro", "tram", "bus", "fluobus", "bus_reserved", "NAVMARITIME" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marseille_scheduler);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		searchInfos();

		// Opened from an infos notification
		if (getIntent().getBooleanExtra("alert_info", false)) {
			Intent intent = new Intent(this, AlertActivity.class);
			// Defaults apply when the notification omits them: alert id 0 and the traffic list.
			intent.putExtra("alert_id", getIntent().getLongExtra("alert_id", 0));
			intent.putExtra("loadId", getIntent().getIntExtra("loadId", AlertActivity.LOAD_TRAFFIC));
			startActivity(intent);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btAccesMetro:
			startLineSelector(LineSelector.MODE_ACTIVITY, R.string.access_metro, new String[] { "metro", "tram" });
			break;
		case R.id.btAccesBus:
			startLineSelector(LineSelector.MODE_ACTIVITY, R.string.access_bus, new String[] { "bus" });
			break;
		case R.id.btAccesFluoBus:
			startLineSelector(LineSelector.MODE_ACTIVITY, R.string.access_fluobus, new String[] { "fluobus" });
			break;
		case R.id.btAccesFavoritesStations:
			startLineSelector(LineSelector.MODE_FAVORITE_LINE, R.string.select_your_favoris, ALL_TYPES);
			break;
		case R.id.btAccesHistory:
			// History passes no type filter, unlike the favorites and map selectors that pass
			// ALL_TYPES.
			startLineSelector(LineSelector.MODE_HISTORY_LINE, R.string.history, null);
			break;
		case R.id.btAccesMap:
			startLineSelector(LineSelector.MODE_ACCESS_MAP, R.string.map_line, ALL_TYPES);
			break;
		case R.id.btAccesFavoritesLines:
			// Favorite lines skip the selector and open LineActivity with "active" set and this
			// class name as "path".
			Intent favorites = new Intent(this, LineActivity.class);
			favorites.putExtra("active", true);
			favorites.putExtra("path", MarseilleTransportActivity.class.getName());
			startActivity(favorites);
			break;
		case R.id.ibAccessSearch:
			Intent search = new Intent(this, SearchActivity.class);
			search.putExtra("fromActivity", MarseilleTransportActivity.class.getName());
			startActivity(search);
			break;
		case R.id.btAccesInfos:
			startAlerts(AlertActivity.LOAD_TRAFFIC);
			break;
		case R.id.btAccesNews:
			startAlerts(AlertActivity.LOAD_NEWS);
			break;
		case R.id.btMenuInfo:
			startAlerts(AlertActivity.LOAD_MP_2013_EVENTS);
			break;
		case R.id.btAccessAroundMy:
			startActivity(new Intent(this, LocationMapActivity.class));
			break;
		case R.id.btShareApp:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		}
	}

	/**
	 * The title arrives as a resource id and is resolved here, so the selector receives text;
	 * "title2" is the same prompt for every mode.
	 */
	private void startLineSelector(int mode, int title, String[] linesType) {
		Intent intent = new Intent(this, LineSelector.class);
		intent.putExtra("mode", mode);
		intent.putExtra("title", getString(title));
		intent.putExtra("title2", getString(R.string.select_your_line));
		intent.putExtra("linesType", linesType);
		// Only map mode gets "path", set to the same text as its title.
		if (mode == LineSelector.MODE_ACCESS_MAP)
			intent.putExtra("path", getString(R.string.map_line));
		startActivity(intent);
	}

	/**
	 * One screen serves all three lists; loadId alone picks which one loads.
	 */
	private void startAlerts(int loadId) {
		Intent intent = new Intent(this, AlertActivity.class);
		intent.putExtra("loadId", loadId);
		startActivity(intent);
	}
}
