/*
 * Shows a map of nearby transit stops and points of interest (restaurants, beaches, hotels,
 * events) and keeps a database copy of what it fetches. The inner SyncData task does the loading
 * off the UI thread: for most categories it first pages rows out of the local database and falls
 * back to a server query around the device position when none are found. It then asks the UI
 * thread, through progress codes, to draw an overlay from the filled lists. Activity fields carry
 * the shared state: the db* and js* lists, runningMode (local or server source) and optionSync
 * (current category), which the drawing, centering and saving methods all read. When the task
 * ends, setMyPosition centers the map and updateLocations saves the fetched locations.
 */
package com.dranezo.marseilletransport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbLocation;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.jsonobject.JsLocation;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.server.QueryMp2013;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.tools.Info;
import com.dranezo.tools.MyItemizedStationOverlay;

import java.util.ArrayList;
import java.util.List;

public class LocationMapActivity extends MapActivity implements LocationListener {
	public static final String TAG = LocationMapActivity.class.getSimpleName();

	private MapView mapView;
	private MapController mc;
	/**
	 * Overlay built by the most recent add* call. Each add* replaces it with a new one and adds
	 * that to the map, so the categories drawn earlier stay visible.
	 */
	private MyItemizedStationOverlay itemizedoverlay = null;
	private MyLocationOverlay myLocation = null;

	/**
	 * Filled by the local paging loads (prepareLocal*) and read by the add* methods when
	 * runningMode is LOCAL_MODE.
	 */
	private List<DbStopPoint> dbStops = new ArrayList<DbStopPoint>();
	private List<DbLocation> dbRestaurants = new ArrayList<DbLocation>();
	private List<DbLocation> dbEvents = new ArrayList<DbLocation>();
	private List<DbLocation> dbBeaches = new ArrayList<DbLocation>();
	private List<DbLocation> dbHotels = new ArrayList<DbLocation>();

	/**
	 * Filled by server queries and read by add* in SERVER_MODE. They also decide which categories
	 * a refresh reloads and what updateLocations saves.
	 */
	private List<JsLocation> jsRestaurants = new ArrayList<JsLocation>();
	private List<JsLocation> jsBeaches = new ArrayList<JsLocation>();
	private List<JsLocation> jsHotels = new ArrayList<JsLocation>();

	/**
	 * Stops from the nearest-station server query; updateStops saves them into the stop table
	 * before they are drawn.
	 */
	private List<StationLine> stations = new ArrayList<StationLine>();
	private List<JsLocation> jsEvents = new ArrayList<JsLocation>();

	/**
	 * Data source for loading and drawing: LOCAL_MODE reads the db* lists, SERVER_MODE the js
	 * lists and stations. A task switches it to SERVER_MODE when it falls back to the server, and
	 * onPostExecute resets it to LOCAL_MODE.
	 */
	private int runningMode = SyncData.LOCAL_MODE;
	/**
	 * Category being handled: a menu id, MENU_AROUND_ME, or REFRESH_CURRENT_LOCATION after a
	 * refresh. It selects the server query, the center point and the lists that updateLocations
	 * saves.
	 */
	private int optionSync = 0;

	/**
	 * Counts accepted menu choices. Once it reaches MAX_FILTER, further choices only show a toast,
	 * and nothing in this class resets it, so at most two loads can be started from the menu per
	 * activity instance.
	 */
	private int countFiltre = 0;
	public static final int MAX_FILTER = 2;

	public static final int RESULT_LIST_EMPTY = 0;
	public static final int RESULT_SUCCES = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.map_option_menu, menu);
		return true;
	}

	/** Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "onOptionsItemSelected " + item.getItemId());
		if (countFiltre < MAX_FILTER) {
			SyncData sync = new SyncData();
			switch (item.getItemId()) {
			// Around me first moves the center (to the own fix when there is one), then reloads
			// from the server every category that already holds data.
			case R.id.MENU_AROUND_ME:
				arroundMe();
				Info.showToast(this, getString(R.string.sync_locations_start)
						+ "...", Toast.LENGTH_LONG);
				sync.execute(SyncData.REFRESH_CURRENT_LOCATION);
				break;
			case R.id.MENU_NOTHING:
				Info.showToast(this, getString(R.string.add_locations),
						Toast.LENGTH_SHORT);
				sync.execute(R.id.MENU_NOTHING);
				break;
			case R.id.MENU_BEACH:
				Info.showToast(this, getString(R.string.add_locations),
						Toast.LENGTH_SHORT);
				sync.execute(R.id.MENU_BEACH);
				break;
			case R.id.MENU_EVENEMENT:
				Info.showToast(this, getString(R.string.add_locations),
						Toast.LENGTH_SHORT);
				sync.execute(R.id.MENU_EVENEMENT);
				break;
			case R.id.MENU_RESTAURANT:
				Info.showToast(this, getString(R.string.add_locations),
						Toast.LENGTH_SHORT);
				sync.execute(R.id.MENU_RESTAURANT);
				break;
			case R.id.MENU_HOTEL:
				Info.showToast(this, getString(R.string.add_locations),
						Toast.LENGTH_SHORT);
				sync.execute(R.id.MENU_HOTEL);
				break;
			// Unknown items load stops, like MENU_NOTHING.
			default:
				Info.showToast(this, getString(R.string.add_locations),
						Toast.LENGTH_SHORT);
				sync.execute(R.id.MENU_NOTHING);
				break;
			}
			// Counted for every item that starts a task, around me included.
			countFiltre++;
		} else {
			Info.showToast(this, getString(R.string.filter_exceeded),
					Toast.LENGTH_SHORT);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map_viewer);
		mapView = (MapView) findViewById(R.id.mapView);
		// Needs mapView set just above; it also starts the first task, which loads stops.
		initMyLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myLocation != null) {
			// The overlay stops tracking position in onPause, so tracking is switched back on
			// here.
			myLocation.enableMyLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myLocation != null) {
			myLocation.disableMyLocation();
		}
	}

	/**
	 * Sets up zoom controls and a default center at zoom 18, attaches the own-position overlay,
	 * then starts a SyncData task for stops (MENU_NOTHING).
	 */
	private void initMyLocation() {
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		double myLat = 43.2950563303373;
		double myLng = 5.37405050150708;

		// On first creation optionSync is still 0, so no branch matches and the point built from
		// myLat and myLng is used.
		setDefaultLocationToCenter(myLat, myLng);
		mc.setZoom(18);

		// Created only once, and the contains check below adds it to the overlay list only once,
		// so a repeated call does not stack two own-position overlays.
		if (myLocation == null) {
			myLocation = new MyLocationOverlay(this, mapView);
		}
		myLocation.enableMyLocation();
		if (myLocation.isCompassEnabled()) {
			myLocation.disableCompass();
		}

		if (!mapView.getOverlays().contains(myLocation)) {
			mapView.getOverlays().add(myLocation);
		}

		Info.showToast(this, getString(R.string.prepare_locations),
				Toast.LENGTH_SHORT);
		SyncData sync = new SyncData();
		sync.execute(R.id.MENU_NOTHING);
	}

	/**
	 * Prefers the overlay's own fix and converts its microdegree integers back to degrees, e.g.
	 * latitudeE6 48123456 / 1E6 = 48.123456. Without a fix it uses getLastKnownLocation, so it
	 * never returns null.
	 */
	private Location getCurrentLocation() {
		Location loc = null;
		if (myLocation != null && myLocation.getMyLocation() != null) {
			loc = new Location("com.dranezo.marseilletransport");
			loc.setLatitude(myLocation.getMyLocation().getLatitudeE6() / 1E6);
			loc.setLongitude(myLocation.getMyLocation().getLongitudeE6() / 1E6);
		} else {
			loc = getLastKnownLocation();
		}
		return loc;
	}

	/**
	 * Asks every enabled provider for its cached fix and keeps the smallest accuracy radius:
	 * between fixes of 30 m and 12 m, the 12 m one wins, and on a tie the earlier provider stays.
	 * With no cached fix at all, the fixed default coordinates are returned.
	 */
	private Location getLastKnownLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		// keep the most accurate last known location among enabled providers
		Location l = null;
		Location bestLocation = null;
		for (String provider : providers) {
			l = lm.getLastKnownLocation(provider);
			if (l != null) {
				if (bestLocation == null
						|| l.getAccuracy() < bestLocation.getAccuracy()) {
					bestLocation = l;
				}
			}
		}

		if (bestLocation == null) {
			Location loc = new Location("com.dranezo.marseilletransport");
			loc.setLatitude(43.2950563303373);
			loc.setLongitude(5.37405050150708);
			bestLocation = loc;
		}

		return bestLocation;
	}

	/**
	 * Builds the ids a refresh reloads, in the order restaurant, beach, hotel, stops, event. A
	 * category is included when either its local or its server list holds data; events count only
	 * from jsEvents. With only dbStops and jsHotels filled the result is [MENU_HOTEL,
	 * MENU_NOTHING]; with nothing loaded it is empty and the refresh draws nothing.
	 */
	private List<Integer> getSyncIdsToRefresh() {
		List<Integer> taskIds = new ArrayList<Integer>();

		// if the list of restaurants is not empty
		if ((dbRestaurants != null && !dbRestaurants.isEmpty())
				|| (jsRestaurants != null && !jsRestaurants.isEmpty())) {
			taskIds.add(R.id.MENU_RESTAURANT);
		}

		// if the list of beaches is not empty
		if ((dbBeaches != null && !dbBeaches.isEmpty())
				|| (jsBeaches != null && !jsBeaches.isEmpty())) {
			taskIds.add(R.id.MENU_BEACH);
		}

		// if the list of hotels is not empty
		if ((dbHotels != null && !dbHotels.isEmpty())
				|| (jsHotels != null && !jsHotels.isEmpty())) {
			taskIds.add(R.id.MENU_HOTEL);
		}

		// if the list of stops is not empty
		if ((dbStops != null && !dbStops.isEmpty())
				|| (stations != null && !stations.isEmpty())) {
			taskIds.add(R.id.MENU_NOTHING);
		}

		// if the list of events is not empty
		if (jsEvents != null && !jsEvents.isEmpty()) {
			taskIds.add(R.id.MENU_EVENEMENT);
		}
		
		System.out.println("taskIds "+taskIds.size());

		return taskIds;
	}

	/**
	 * Builds a new overlay of event markers from dbEvents or jsEvents, chosen by runningMode, and
	 * adds it on top of the earlier overlays. Degrees become microdegrees by truncation, e.g.
	 * 1.2345678 * 1E6 gives 1234567.
	 */
	private void addEvents() {
		Log.d(TAG, "addEvents");

		Drawable drawable = getResources().getDrawable(R.drawable.party);
		// The field is replaced for each category, so setMyPosition checks whichever overlay was
		// built last.
		itemizedoverlay = new MyItemizedStationOverlay(drawable, this,
				R.id.MENU_EVENEMENT, getString(R.string.option_event),
				getCurrentLocation());

		if (runningMode == SyncData.LOCAL_MODE) {
			Log.d(TAG, "addEvents LOCAL_MODE");
			GeoPoint point;
			if (dbEvents != null) {
				for (DbLocation loc : dbEvents) {
					// Local rows with no latitude or no longitude are skipped.
					if (loc.getLatitude() != null && loc.getLongitude() != null) {
						point = new GeoPoint(
								(int) (loc.getLatitude() * 1E6),
								(int) (loc.getLongitude() * 1E6));

						OverlayItem overlayitem = new OverlayItem(point,
								loc.getRaison_social(), "" + R.id.MENU_EVENEMENT);
						overlayitem.setMarker(drawable);
						itemizedoverlay.addOverlay(overlayitem);
						// Markers and locations are appended in the same order, one location per
						// drawn marker, so both lists stay index-aligned.
						itemizedoverlay.addLocation(loc.getJsLocation());
					}
				}
			}
		} else if (runningMode == SyncData.SERVER_MODE) {
			GeoPoint point;
			for (JsLocation location : jsEvents) {
				// Server entries with a zero latitude or a zero longitude count as having no
				// position and are skipped.
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					point = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));

					OverlayItem overlayitem = new OverlayItem(point,
							location.getRaison_social(), ""
									+ R.id.MENU_EVENEMENT);
					overlayitem.setMarker(drawable);
					itemizedoverlay.addOverlay(overlayitem);
					itemizedoverlay.addLocation(location);
				}
			}
		}

		mapView.getOverlays().add(itemizedoverlay);
		mapView.invalidate();
	}

	/**
	 * Same drawing steps as addEvents for restaurants, reading dbRestaurants in LOCAL_MODE and
	 * jsRestaurants in SERVER_MODE.
	 */
	private void addRestaurants() {
		Log.d(TAG, "addRestaurants");

		Drawable drawable = getResources().getDrawable(R.drawable.restaurant);
		itemizedoverlay = new MyItemizedStationOverlay(drawable, this,
				R.id.MENU_RESTAURANT, getString(R.string.option_restaurant),
				getCurrentLocation());

		if (runningMode == SyncData.LOCAL_MODE) {
			Log.d(TAG, "addRestaurants LOCAL_MODE");
			GeoPoint point;
			if (dbRestaurants != null) {
				for (DbLocation loc : dbRestaurants) {
					if (loc.getLatitude() != null && loc.getLongitude() != null) {
						point = new GeoPoint(
								(int) (loc.getLatitude() * 1E6),
								(int) (loc.getLongitude() * 1E6));

						OverlayItem overlayitem = new OverlayItem(point,
								loc.getRaison_social(), ""
										+ R.id.MENU_RESTAURANT);
						overlayitem.setMarker(drawable);
						itemizedoverlay.addOverlay(overlayitem);
						itemizedoverlay.addLocation(loc.getJsLocation());
					}
				}
			}
		} else if (runningMode == SyncData.SERVER_MODE) {
			GeoPoint point;
			for (JsLocation location : jsRestaurants) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					point = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));

					OverlayItem overlayitem = new OverlayItem(point,
							location.getRaison_social(), ""
									+ R.id.MENU_RESTAURANT);
					overlayitem.setMarker(drawable);
					itemizedoverlay.addOverlay(overlayitem);
					itemizedoverlay.addLocation(location);
				}
			}
		}

		mapView.getOverlays().add(itemizedoverlay);
		mapView.invalidate();
	}

	/**
	 * Same drawing steps as addEvents for hotels, reading dbHotels or jsHotels according to
	 * runningMode.
	 */
	private void addHotels() {
		Log.d(TAG, "addHotels");
		Drawable drawable = getResources().getDrawable(R.drawable.hotel);
		itemizedoverlay = new MyItemizedStationOverlay(drawable, this,
				R.id.MENU_HOTEL, getString(R.string.option_hotel),
				getCurrentLocation());

		if (runningMode == SyncData.LOCAL_MODE) {
			Log.d(TAG, "addRestaurants LOCAL_MODE");
			GeoPoint point;
			if (dbHotels != null) {
				for (DbLocation loc : dbHotels) {
					if (loc.getLatitude() != null && loc.getLongitude() != null) {
						point = new GeoPoint(
								(int) (loc.getLatitude() * 1E6),
								(int) (loc.getLongitude() * 1E6));

						OverlayItem overlayitem = new OverlayItem(point,
								loc.getRaison_social(), ""
										+ R.id.MENU_HOTEL);
						overlayitem.setMarker(drawable);
						itemizedoverlay.addOverlay(overlayitem);
						itemizedoverlay.addLocation(loc.getJsLocation());
					}
				}
			}
		} else if (runningMode == SyncData.SERVER_MODE) {
			GeoPoint point;
			for (JsLocation location : jsHotels) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					point = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));

					OverlayItem overlayitem = new OverlayItem(point,
							location.getRaison_social(), ""
									+ R.id.MENU_HOTEL);
					overlayitem.setMarker(drawable);
					itemizedoverlay.addOverlay(overlayitem);
					itemizedoverlay.addLocation(location);
				}
			}
		}

		mapView.getOverlays().add(itemizedoverlay);
		mapView.invalidate();
	}

	/**
	 * Same drawing steps as addEvents for beaches, reading dbBeaches or jsBeaches according to
	 * runningMode.
	 */
	private void addBeaches() {
		Log.d(TAG, "addBeaches");
		Drawable drawable = getResources().getDrawable(R.drawable.beach);
		itemizedoverlay = new MyItemizedStationOverlay(drawable, this,
				R.id.MENU_BEACH, getString(R.string.option_beach),
				getCurrentLocation());

		if (runningMode == SyncData.LOCAL_MODE) {
			Log.d(TAG, "addBeaches LOCAL_MODE");
			GeoPoint point;
			if (dbBeaches != null) {
				for (DbLocation loc : dbBeaches) {
					if (loc.getLatitude() != null && loc.getLongitude() != null) {
						point = new GeoPoint(
								(int) (loc.getLatitude() * 1E6),
								(int) (loc.getLongitude() * 1E6));

						OverlayItem overlayitem = new OverlayItem(point,
								loc.getRaison_social(), "" + R.id.MENU_BEACH);
						overlayitem.setMarker(drawable);
						itemizedoverlay.addOverlay(overlayitem);
						itemizedoverlay.addLocation(loc.getJsLocation());
					}
				}
			}
		} else if (runningMode == SyncData.SERVER_MODE) {
			GeoPoint point;
			for (JsLocation location : jsBeaches) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					point = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));

					OverlayItem overlayitem = new OverlayItem(point,
							location.getRaison_social(), "" + R.id.MENU_BEACH);
					overlayitem.setMarker(drawable);
					itemizedoverlay.addOverlay(overlayitem);
					itemizedoverlay.addLocation(location);
				}
			}
		}

		mapView.getOverlays().add(itemizedoverlay);
		mapView.invalidate();
	}

	/**
	 * Draws stops with the bus marker on an overlay built without a category id or title. Each
	 * marker's snippet is the station id as text.
	 */
	private void addStations() {
		Log.d(TAG, "addStations");
		Drawable drawable = getResources().getDrawable(R.drawable.bus);
		itemizedoverlay = new MyItemizedStationOverlay(drawable, this,
				getCurrentLocation());

		if (runningMode == SyncData.LOCAL_MODE) {
			Log.d(TAG, "addStations LOCAL_MODE");
			GeoPoint point;
			if (dbStops != null) {
				for (DbStopPoint stop : dbStops) {
					if (stop.getLatitude() != null
							&& stop.getLongitude() != null) {
						point = new GeoPoint(
								(int) (stop.getLatitude() * 1E6),
								(int) (stop.getLongitude() * 1E6));
						OverlayItem overlayitem = new OverlayItem(point,
								stop.getStation_name(), "" + stop.getStation_id());
						overlayitem.setMarker(drawable);
						itemizedoverlay.addOverlay(overlayitem);
						// Local rows are wrapped in StationLine so the overlay holds StationLine
						// objects in both modes.
						itemizedoverlay.addStation(new StationLine(stop));
					}
				}
				Log.d(TAG, "addStations dbStops " + dbStops.size());
			}
		} else if (runningMode == SyncData.SERVER_MODE) {
			Log.d(TAG, "addStations SERVER_MODE");
			GeoPoint point;
			if (stations != null) {
				for (StationLine stop : stations) {
					if (stop.getLatitude() != null
							&& stop.getLongitude() != null) {
						point = new GeoPoint(
								(int) (stop.getLatitude() * 1E6),
								(int) (stop.getLongitude() * 1E6));
						OverlayItem overlayitem = new OverlayItem(point,
								stop.getStation_name(), "" + stop.getStation_id());
						overlayitem.setMarker(drawable);
						itemizedoverlay.addOverlay(overlayitem);
						itemizedoverlay.addStation(stop);
					}
				}
				Log.d(TAG, "addStations stations " + stations.size());
			}
		}

		mapView.getOverlays().add(itemizedoverlay);
		mapView.invalidate();
	}

	/**
	 * Centers the map after a task. In order, it tries: the stop passed as the stop_id intent
	 * extra, when that stop exists in the database with a latitude; a fixed point for beaches or
	 * events; the own fix; and a fixed default point. Only the fallback branches change the zoom.
	 */
	private void setMyPosition() {
		GeoPoint geo;

		// A missing extra gives 0. The lookup still runs for id 0, and the stopId check below then
		// ignores its result.
		int stopId = getIntent().getIntExtra("stop_id", 0);
		DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
		DbStopPoint fromStop = dao.getStop(stopId);

		if (fromStop != null && stopId != 0 && fromStop.getLatitude() != null) {
			geo = new GeoPoint((int) (fromStop.getLatitude() * 1E6),
					(int) (fromStop.getLongitude() * 1E6));
		} else {
			// These tests read the server lists, so beaches or events loaded only from the
			// database do not select these centers.
			if (!jsBeaches.isEmpty()) {
				mc.setZoom(12);
				geo = new GeoPoint(43261110, 5372780);
				mc.setCenter(geo);
			} else if (!jsEvents.isEmpty()) {
				mc.setZoom(10);
				geo = new GeoPoint(43295056, 5372780);
				mc.setCenter(geo);
			} else if (myLocation.getMyLocation() != null) {
				mc.setZoom(18);
				geo = myLocation.getMyLocation();
			} else {
				geo = new GeoPoint(43295056, 5374050);
				mc.setZoom(18);
				mc.setCenter(geo);
			}
		}

		// Both calls run, so the branches that already centered receive the same point again.
		mc.animateTo(geo);
		mc.setCenter(geo);
		// The add methods have already put the last overlay on the map; it is added only when it
		// is missing, and never when no category was drawn.
		if (itemizedoverlay != null && !mapView.getOverlays().contains(itemizedoverlay)) {
			mapView.getOverlays().add(itemizedoverlay);
		}
		mapView.invalidate();
	}

	/**
	 * Sets the around-me mode before centering, because setDefaultLocationToCenter returns the own
	 * fix only when optionSync is MENU_AROUND_ME. Without a fix the map centers on the fixed
	 * default point.
	 */
	private void arroundMe() {
		double myLat = 43.2950563303373;
		double myLng = 5.37405050150708;

		optionSync = R.id.MENU_AROUND_ME;
		GeoPoint geoDefault = setDefaultLocationToCenter(myLat, myLng);
		mc.animateTo(geoDefault);
		mc.setCenter(geoDefault);
	}

	/**
	 * Turns the given degrees into a GeoPoint in microdegrees. Only with optionSync equal to
	 * MENU_AROUND_ME and an own fix is the fix returned instead; every other value ends at the
	 * point built from the arguments.
	 */
	private GeoPoint setDefaultLocationToCenter(double myLat, double myLng) {
		if (optionSync == R.id.MENU_BEACH) {
		} else if (optionSync == R.id.MENU_EVENEMENT) {
		} else if (optionSync == R.id.MENU_HOTEL) {
		} else if (optionSync == R.id.MENU_RESTAURANT) {
		} else if (optionSync == R.id.MENU_NOTHING) {
		} else if (optionSync == R.id.MENU_AROUND_ME) {
			if (myLocation.getMyLocation() != null) {
				return myLocation.getMyLocation();
			}
		}
		return new GeoPoint((int) (myLat * 1E6), (int) (myLng * 1E6));
	}

	/**
	 * Saves the server list for the category in optionSync. After a refresh optionSync is
	 * REFRESH_CURRENT_LOCATION, so all four lists are saved. MENU_NOTHING saves nothing here,
	 * because prepareStationFromServer already saved stops through updateStops.
	 */
	private void updateLocations() {
		if (optionSync == R.id.MENU_EVENEMENT) {
			updateLocations(jsEvents);
		} else if (optionSync == R.id.MENU_RESTAURANT) {
			updateLocations(jsRestaurants);
		} else if (optionSync == R.id.MENU_HOTEL) {
			updateLocations(jsHotels);
		} else if (optionSync == R.id.MENU_BEACH) {
			updateLocations(jsBeaches);
		} else if (optionSync == SyncData.REFRESH_CURRENT_LOCATION) {
			updateLocations(jsEvents);
			updateLocations(jsRestaurants);
			updateLocations(jsHotels);
			updateLocations(jsBeaches);
		}
	}

	/**
	 * Upserts server stops keyed by station id, and the parameter hides the stations field. An
	 * existing row gets the object id, object version, coordinate type and coordinates copied from
	 * the server and is updated; otherwise a new row is built from the StationLine and saved. The
	 * first exception ends the loop, so the following rows are not written and false is returned.
	 * The DAO is closed either way. A null list returns false without opening one.
	 */
	private boolean updateStops(List<StationLine> stations) {
		boolean success = false;

		if (stations != null) {
			Log.d(TAG, "updateStops " + stations.size());

			DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
			try {
				for (StationLine station : stations) {
					DbStopPoint stop = dao.getStop(station.getStation_id());
					if (stop != null) {
						stop.setObject_id(station.getObject_id());
						stop.setObject_version(station.getObject_version());
						stop.setLoglat_type(station.getLoglat_type());
						stop.setLongitude(station.getLongitude());
						stop.setLatitude(station.getLatitude());
						dao.update(stop);
					} else {
						stop = new DbStopPoint(station);
						dao.save(stop);
					}
				}
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dao.close();
			}
		}

		return success;
	}

	/**
	 * Upserts server locations keyed by entity id. A row that already exists is passed to update
	 * as it was read, and a missing one is created from the JsLocation and saved. The method
	 * returns true only when every entry was handled without an exception; a null list returns
	 * false.
	 */
	private boolean updateLocations(List<JsLocation> locations) {
		boolean success = false;

		if (locations != null) {
			Log.d(TAG, "updateLocations " + locations.size());
			DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
			try {
				for (JsLocation j : locations) {
					DbLocation loc = dao.getLocation(j.getEntity_id());
					if (loc != null) {
						dao.update(loc);
						Log.d(TAG, "updateLocations location updated");
					} else {
						loc = new DbLocation(j);
						dao.save(loc);
						Log.d(TAG, "updateLocations location saved");
					}
				}
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "onLocationChanged with location " + location.toString());
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Runs one load on a background thread. doInBackground does the database and network work and
	 * calls publishProgress with the codes below. onProgressUpdate acts on those codes on the UI
	 * thread (drawing, toasts, clearing), and onPostExecute centers the map and saves the results.
	 * As an inner class, it reads and writes the activity fields from both threads.
	 */
	private class SyncData extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Progress codes that make onProgressUpdate draw one category's overlay.
		 */
		private static final int ADD_STATION = 101;
		private static final int ADD_RESTAURANT = 102;
		public static final int ADD_BEACH = 104;
		public static final int ADD_HOTEL = 105;
		public static final int ADD_EVENT = 106;

		/**
		 * Values for runningMode. The prepareLocal* methods also return SERVER_MODE to ask for the
		 * server fallback.
		 */
		public static final int LOCAL_MODE = 1001;
		public static final int SERVER_MODE = 1000;

		/**
		 * Progress codes that only show toasts.
		 */
		public static final int START_SYNC_STATION = 200;
		public static final int START_SYNC_LOCATION = 201;
		public static final int END_SYNC = 203;

		/**
		 * Task id for the around-me refresh; as a progress code it also clears the map before the
		 * redraw.
		 */
		public static final int REFRESH_CURRENT_LOCATION = 204;

		/**
		 * Progress codes for failure toasts. The server loads also return ERROR_EMPTY_LIST as a
		 * status.
		 */
		public static final int ERROR_CONNECTIVITY = 1;
		public static final int ERROR_EMPTY_LIST = 2;
		public static final int ERROR_GPS = 3;

		/**
		 * Status of a completed load; as a progress code it matches no case and shows nothing.
		 */
		public static final int SUCCESS = 100;

		@Override
		protected Integer doInBackground(Integer... ids) {
			// Expects exactly one task id. A refresh expands into every category that already
			// holds data and forces the server source; any other id is processed alone.
			Log.v(TAG, "doInBackground runningMode " + runningMode + " task id "
					+ ids[0]);

			int code;
			List<Integer> taskIds;
			int taskId = ids[0];

			if (taskId == SyncData.REFRESH_CURRENT_LOCATION) {
				taskIds = getSyncIdsToRefresh();
				runningMode = SyncData.SERVER_MODE;
				// Published before any ADD code of this task, so the map is cleared before the
				// refreshed overlays are added.
				publishProgress(SyncData.REFRESH_CURRENT_LOCATION);
			} else {
				taskIds = new ArrayList<Integer>();
				taskIds.add(taskId);
			}

			for (Integer id : taskIds) {
				// code starts as the id, is replaced by the status of the prepare* calls, and is
				// published unchanged for ids that match no case.
				code = id;
				// This must be set before the prepare* calls. prepareLocationFromServer chooses
				// its query from optionSync, and onPostExecute persists results according to the
				// last id processed, or every category after a refresh.
				optionSync = id;

				switch (id) {
				case R.id.MENU_NOTHING:
					// if the local stops are empty, switch to the server mode
					if (runningMode == LOCAL_MODE) {
						code = prepareLocalStation();
					}

					// Reached when the local load returned SERVER_MODE (no rows or an empty page),
					// or when the task is already in server mode, as during a refresh. runningMode
					// then stays SERVER_MODE until onPostExecute.
					if (code == SyncData.SERVER_MODE
							|| runningMode == SyncData.SERVER_MODE) {
						runningMode = SyncData.SERVER_MODE;
						publishProgress(START_SYNC_STATION);
						code = prepareStationFromServer();
					}
					break;
				case R.id.MENU_BEACH:
					// if beaches is empty, switch to the server mode
					if (runningMode == LOCAL_MODE) {
						code = prepareLocalBeach();
					}

					if (code == SyncData.SERVER_MODE
							|| runningMode == SyncData.SERVER_MODE) {
						code = prepareLocationFromServer();
					}
					break;
				// Events have no local load and always come from the server.
				case R.id.MENU_EVENEMENT:
					code = prepareLocationFromServer();
					break;
				case R.id.MENU_RESTAURANT:
					// if restaurants is empty, switch to the server mode
					if (runningMode == LOCAL_MODE) {
						code = prepareLocalRestaurant();
					}

					if (code == SyncData.SERVER_MODE
							|| runningMode == SyncData.SERVER_MODE) {
						code = prepareLocationFromServer();
					}
					break;
				case R.id.MENU_HOTEL:
					// if hotels is empty, switch to the server mode
					if (runningMode == LOCAL_MODE) {
						code = prepareLocalHotel();
					}

					if (code == SyncData.SERVER_MODE
							|| runningMode == SyncData.SERVER_MODE) {
						code = prepareLocationFromServer();
					}
					break;
				default:
					break;
				}
				// Publishes the status, so ERROR_EMPTY_LIST shows a toast while SUCCESS shows
				// nothing.
				publishProgress(code);
			}
			if (taskId == SyncData.REFRESH_CURRENT_LOCATION) {
				// Restores the refresh marker that the loop overwrote, so onPostExecute saves all
				// four server lists instead of only the last category's.
				optionSync = SyncData.REFRESH_CURRENT_LOCATION;
			}

			// Always SUCCESS, so onPostExecute always runs its centering or empty-map toast and
			// its save.
			return SUCCESS;
		}

		@Override
		protected void onProgressUpdate(Integer... result) {
			super.onProgressUpdate(result);

			Log.v(TAG, "onProgressUpdate result " + result[0]);

			// Runs on the UI thread; each code becomes a draw, a toast or a map clear.
			switch (result[0]) {
			case ADD_STATION:
				addStations();
				break;
			case ADD_RESTAURANT:
				addRestaurants();
				break;
			case ADD_BEACH:
				addBeaches();
				break;
			case ADD_HOTEL:
				addHotels();
				break;
			case ADD_EVENT:
				addEvents();
				break;
			case START_SYNC_STATION:
				// These toasts appear only while loading from the server.
				if (runningMode == SyncData.SERVER_MODE) {
					Info.showToast(LocationMapActivity.this,
							getString(R.string.sync_stoppoints_start),
							Toast.LENGTH_SHORT);
				}
				break;
			case START_SYNC_LOCATION:
				if (runningMode == SyncData.SERVER_MODE) {
					Info.showToast(LocationMapActivity.this,
							getString(R.string.sync_locations_start),
							Toast.LENGTH_SHORT);
				}
				break;
			case END_SYNC:
				Info.showToast(LocationMapActivity.this,
						getString(R.string.sync_finished), Toast.LENGTH_SHORT);
				break;
			case ERROR_EMPTY_LIST:
				Info.showToast(LocationMapActivity.this,
						getString(R.string.NO_MORE_RESULTS), Toast.LENGTH_SHORT);
				break;
			case ERROR_CONNECTIVITY:
				Info.showToast(LocationMapActivity.this,
						getString(R.string.NO_CONNECTIVITY), Toast.LENGTH_SHORT);
				break;
			case ERROR_GPS:
				Info.showToast(LocationMapActivity.this,
						getString(R.string.NO_GPS), Toast.LENGTH_SHORT);
				break;
			case REFRESH_CURRENT_LOCATION:
				// Removes every overlay, including the own-position overlay, before the refreshed
				// categories are drawn again.
				mapView.getOverlays().clear();
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == SUCCESS) {
				Log.v(TAG, "onPostExecute " + result);
				// An empty overlay list means nothing was drawn, for example after a refresh with
				// no loaded categories, because the clear also removed the own-position overlay.
				if (mapView.getOverlays().isEmpty()) {
					Info.showToast(LocationMapActivity.this,
							getString(R.string.NO_MORE_RESULTS),
							Toast.LENGTH_SHORT);
				} else {
					setMyPosition();
				}
				// Runs whether or not anything was drawn.
				updateLocations();
				// Back to LOCAL_MODE, so the next menu choice reads the database first.
				runningMode = SyncData.LOCAL_MODE;
			}
		}

		/**
		 * Returns SERVER_MODE when the stop table reports last id 0 or a page comes back empty. It
		 * returns SUCCESS once the pages up to lastId are gathered and ADD_STATION is published.
		 */
		private int prepareLocalStation() {
			Log.v(TAG, "prepareLocalStation");
			int offset = 0;
			int range = 50;
			int lastId = 0;

			DaoQuery dao = new DaoQuery(LocationMapActivity.this, Dao.BASE_VERSION);
			lastId = dao.lastStopId();

			if (lastId != 0) {
				List<DbStopPoint> stops = new ArrayList<DbStopPoint>();
				// Pages through rows by id. offset becomes the id of the last row returned, and
				// range doubles each pass: 50, 100, 200, ... for stops. The pages are gathered and
				// drawn once, through ADD_STATION after the last one, so no page replaces dbStops
				// before the UI thread has drawn it.
				while (offset < lastId) {
					dbStops = dao.getLocationsStops(offset, range);
					// An empty page switches to the server, and the pages read before it are not
					// drawn.
					if (dbStops.isEmpty()) {
						return SyncData.SERVER_MODE;
					}
					offset = dbStops.get(dbStops.size() - 1).getId();
					// Doubles the page size; the loop ends once the last returned id reaches
					// lastId.
					range += range;
					stops.addAll(dbStops);
				}
				dbStops = stops;
				publishProgress(ADD_STATION);
			} else {
				return SyncData.SERVER_MODE;
			}

			return SUCCESS;
		}

		/**
		 * Same paging as prepareLocalStation over rows of type Restaurant, with pages of 100, 200,
		 * 400 and so on. It returns SERVER_MODE when no such row exists or a page is empty.
		 */
		private int prepareLocalRestaurant() {
			Log.v(TAG, "prepareLocalRestaurant");
			int offset = 0;
			int range = 100;
			int lastId = 0;

			DaoQuery dao = new DaoQuery(LocationMapActivity.this, Dao.BASE_VERSION);
			lastId = dao.lastLocationId("Restaurant");

			if (lastId != 0) {
				List<DbLocation> restaurants = new ArrayList<DbLocation>();
				while (offset < lastId) {
					dbRestaurants = dao.getLocations("Restaurant",
							offset, range);
					if (dbRestaurants.isEmpty()) {
						return SyncData.SERVER_MODE;
					}
					offset = dbRestaurants.get(dbRestaurants.size() - 1)
							.getId();
					range += range;
					restaurants.addAll(dbRestaurants);
				}
				dbRestaurants = restaurants;
				publishProgress(ADD_RESTAURANT);
			} else {
				return SyncData.SERVER_MODE;
			}

			return SUCCESS;
		}

		/**
		 * Same paging over rows of type Plage, starting at 100 rows per page; ADD_BEACH hands the
		 * gathered rows to addBeaches.
		 */
		private int prepareLocalBeach() {
			Log.v(TAG, "prepareLocalBeach");
			int offset = 0;
			int range = 100;
			int lastId = 0;

			DaoQuery dao = new DaoQuery(LocationMapActivity.this, Dao.BASE_VERSION);
			lastId = dao.lastLocationId("Plage");

			if (lastId != 0) {
				List<DbLocation> beaches = new ArrayList<DbLocation>();
				while (offset < lastId) {
					dbBeaches = dao.getLocations("Plage", offset, range);
					if (dbBeaches.isEmpty()) {
						return SyncData.SERVER_MODE;
					}
					offset = dbBeaches.get(dbBeaches.size() - 1).getId();
					range += range;
					beaches.addAll(dbBeaches);
				}
				dbBeaches = beaches;
				publishProgress(ADD_BEACH);
			} else {
				return SyncData.SERVER_MODE;
			}

			return SUCCESS;
		}

		/**
		 * Same paging over rows of type Hotel, starting at 100 rows per page; ADD_HOTEL hands the
		 * gathered rows to addHotels.
		 */
		private int prepareLocalHotel() {
			Log.v(TAG, "prepareLocalHotel");
			int offset = 0;
			int range = 100;
			int lastId = 0;

			DaoQuery dao = new DaoQuery(LocationMapActivity.this, Dao.BASE_VERSION);
			lastId = dao.lastLocationId("Hotel");

			if (lastId != 0) {
				List<DbLocation> hotels = new ArrayList<DbLocation>();
				while (offset < lastId) {
					dbHotels = dao.getLocations("Hotel", offset, range);
					if (dbHotels.isEmpty()) {
						return SyncData.SERVER_MODE;
					}
					offset = dbHotels.get(dbHotels.size() - 1).getId();
					range += range;
					hotels.addAll(dbHotels);
				}
				dbHotels = hotels;
				publishProgress(ADD_HOTEL);
			} else {
				return SyncData.SERVER_MODE;
			}

			return SUCCESS;
		}

		/**
		 * Fetches the stops nearest the own fix, or nearest the fixed default coordinates when
		 * there is no fix. A missing network or fix only posts a toast, and the query runs
		 * regardless.
		 */
		private int prepareStationFromServer() {
			Log.d(TAG, "prepareStationFromServer");
			int code = SUCCESS;

			if (!Connectivity.isNetworkConnected(LocationMapActivity.this)) {
				publishProgress(SyncData.ERROR_CONNECTIVITY);
			}

			double myLat = 43.2950563303373;
			double myLng = 5.37405050150708;

			// The return value is not used here, so this call does not change the coordinates
			// passed to the query.
			setDefaultLocationToCenter(myLat, myLng);
			if (myLocation.getMyLocation() != null) {
				myLat = myLocation.getMyLocation().getLatitudeE6() / 1E6;
				myLng = myLocation.getMyLocation().getLongitudeE6() / 1E6;
			} else {
				publishProgress(SyncData.ERROR_GPS);
			}

			Query query = new Query(Constants.PROVIDER);
			// The query takes longitude first, then latitude.
			stations = query.getNearestStations(myLng, myLat);

			if (stations.isEmpty()) {
				code = SyncData.ERROR_EMPTY_LIST;
			} else {
				// Saves the stops on this background thread before drawing; the boolean result is
				// not checked.
				updateStops(stations);
				publishProgress(ADD_STATION);
			}

			return code;
		}

		/**
		 * Loads the category in optionSync from the server. Restaurants, hotels and beaches are
		 * queried around the own fix or the default coordinates; events come from a separate query
		 * that takes no position. Any other optionSync value queries nothing and returns SUCCESS.
		 */
		private int prepareLocationFromServer() {
			Log.d(TAG, "prepareLocationFromServer");
			int code = SUCCESS;
			// Set before publishing, so the add* method that draws this result reads the js list.
			runningMode = SyncData.SERVER_MODE;

			if (!Connectivity.isNetworkConnected(LocationMapActivity.this)) {
				publishProgress(SyncData.ERROR_CONNECTIVITY);
			}

			double myLat = 43.2950563303373;
			double myLng = 5.37405050150708;

			setDefaultLocationToCenter(myLat, myLng);
			if (myLocation.getMyLocation() != null) {
				myLat = myLocation.getMyLocation().getLatitudeE6() / 1E6;
				myLng = myLocation.getMyLocation().getLongitudeE6() / 1E6;
			} else {
				publishProgress(SyncData.ERROR_GPS);
			}

			if (optionSync == R.id.MENU_EVENEMENT) {
				QueryMp2013 query = new QueryMp2013();
				jsEvents = query.getEventsMp2013();
				// A null or empty answer returns ERROR_EMPTY_LIST and draws nothing. The field
				// keeps the null, which is why the refresh and save code test these lists for
				// null.
				if (jsEvents == null || jsEvents.isEmpty()) {
					code = SyncData.ERROR_EMPTY_LIST;
				} else {
					publishProgress(ADD_EVENT);
				}
			} else if (optionSync == R.id.MENU_RESTAURANT) {
				Query query = new Query(Constants.PROVIDER);
				jsRestaurants = query.getNearestRestaurants(myLng, myLat);
				if (jsRestaurants == null || jsRestaurants.isEmpty()) {
					code = SyncData.ERROR_EMPTY_LIST;
				} else {
					publishProgress(ADD_RESTAURANT);
				}
			} else if (optionSync == R.id.MENU_HOTEL) {
				Query query = new Query(Constants.PROVIDER);
				jsHotels = query.getNearestHotels(myLng, myLat);
				if (jsHotels == null || jsHotels.isEmpty()) {
					code = SyncData.ERROR_EMPTY_LIST;
				} else {
					publishProgress(ADD_HOTEL);
				}
			} else if (optionSync == R.id.MENU_BEACH) {
				Query query = new Query(Constants.PROVIDER);
				jsBeaches = query.getNearestBeaches(myLng, myLat);
				if (jsBeaches == null || jsBeaches.isEmpty()) {
					code = SyncData.ERROR_EMPTY_LIST;
				} else {
					publishProgress(ADD_BEACH);
				}
			}

			return code;
		}

	}
}
