/*
 * A map overlay whose marker items sit in mOverlays beside parallel lists of stations or points of
 * interest; a tap at index i opens the entry at index i in one of those lists. locationType
 * chooses which list: 0, MENU_NOTHING and unknown values open a station screen, while the
 * around-me and place-category menu ids open a location detail screen. Callers add a marker, then
 * its station or location, and each add calls populate so the map rereads size() and createItem.
 * Opening a station remembers it in myStation, and later location screens pass that station along.
 */
package com.dranezo.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.dranezo.lvlsecurity.R;
import com.dranezo.marseilletransport.SpotiStationActivity;
import com.dranezo.marseilletransport.ViewLocationActivity;
import com.dranezo.marseilletransportlib.jsonobject.JsLocation;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.marseilletransportlib.tools.GeoUtil;

import java.util.ArrayList;
import java.util.List;

public class MyItemizedStationOverlay extends ItemizedOverlay<OverlayItem> {
	private static final String TAG = MyItemizedStationOverlay.class.getSimpleName();
	/**
	 * Backing list for size() and createItem; its indexes must line up with stations or locations
	 * for taps to resolve correctly.
	 */
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private List<JsLocation> locations = new ArrayList<JsLocation>();
	private List<StationLine> stations = new ArrayList<StationLine>();
	private StationLine myStation;
	/**
	 * Either 0 or a menu item id; only onTap reads it to pick the tap behaviour, and it is also
	 * passed on as the image extra.
	 */
	private int locationType = 0;
	private String locationTitle = "";
	/**
	 * Stays null with the constructors that take no Location, yet openLocation reads it, so
	 * overlays that open locations need it.
	 */
	private Location currLocation;
	private Context mContext;
	
	public MyItemizedStationOverlay(Drawable defaultMarker, Context context) {
		  // boundCenterBottom sets the marker bounds so its bottom centre sits on the geographic
		  // point.
		  super(boundCenterBottom(defaultMarker));
		  mContext = context;
		  // Lets the base class register the current, still empty, item list.
		  populate();
	}
	public MyItemizedStationOverlay(Drawable defaultMarker, Context context, int locationType, String locationTitle) {
		  super(boundCenterBottom(defaultMarker));
		  mContext = context;
		  this.locationType = locationType;
		  this.locationTitle = locationTitle;
		  populate();
	}
	public MyItemizedStationOverlay(Drawable defaultMarker, Context context, int locationType, String locationTitle, Location location) {
		  super(boundCenterBottom(defaultMarker));
		  mContext = context;
		  this.locationType = locationType;
		  this.locationTitle = locationTitle;
		  this.currLocation = location;
		  populate();
	}
	public MyItemizedStationOverlay(Drawable defaultMarker, Context context, Location location) {
		  super(boundCenterBottom(defaultMarker));
		  mContext = context;
		  this.currLocation = location;
		  populate();
	}
	
	/**
	 * Adds no marker; the matching item comes through addOverlay, so both must be added in the
	 * same order.
	 */
	public void addLocation(JsLocation location){
		locations.add(location);
		populate();
	}
	
	public void addOverlay(OverlayItem overlay){
		mOverlays.add(overlay);		  
		populate();
	}
	
	public List<OverlayItem> getOverlays(){
		return mOverlays;		  
	}
	
	public void addStation(StationLine station){
		// Duplicates and stations with a blank name are dropped together with their overlay item,
		// added just before, so tap indexes keep matching the stations.
		if(!stations.contains(station)){
			if(station.getStation_name() != null && !station.getStation_name().trim().equals(""))
				stations.add(station);
		}
		// Example: after three markers and two stored stations, a rejected third station leaves 3
		// > 2, so the last marker is removed; only one item is removed per call.
		if(mOverlays.size() > stations.size())
			mOverlays.remove(mOverlays.size() - 1);

		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		// Called by populate for each index below size().
		return mOverlays.get(i);
	}
	
	@Override
	public int size(){
	  return mOverlays.size();
	}
	
	@Override
	protected boolean onTap(int index) {
		System.out.println("locationType "+locationType);
		System.out.println("locationType "+locationTitle);
		switch (locationType) {
			case 0:
				openStation(index);
				break;
			case R.id.MENU_AROUND_ME:
				openLocation(index);
				break;
	
			case R.id.MENU_NOTHING:
				openStation(index);
				break;
			case R.id.MENU_BEACH:
				openLocation(index);
				break;
			case R.id.MENU_EVENEMENT:
				openLocation(index);
				break;
			case R.id.MENU_RESTAURANT:
				openLocation(index);
				break;
			case R.id.MENU_HOTEL:
				openLocation(index);
				break;
			default:
				openStation(index);
				break;
	
		}
		// Returning true marks the tap as handled for every index and type.
		return true;
	}
	
	private void openLocation(int index){
		JsLocation location = locations.get(index);
		Log.d(TAG, "openLocation "+location.getLongitude());
		Log.d(TAG, "openLocation "+location.getLatitude());
		
		Intent intent = new Intent(mContext, ViewLocationActivity.class);
		intent.putExtra(ViewLocationActivity.TAG_LABEL, location.getRaison_social());
		intent.putExtra(ViewLocationActivity.TAG_PHONE, location.getPhone());
		intent.putExtra(ViewLocationActivity.TAG_WEB, location.getAdresse_web());
		intent.putExtra(ViewLocationActivity.TAG_DESCRIPTION, location.getTrimmedDescription());
		intent.putExtra(ViewLocationActivity.TAG_EMAIL, location.getMail());
		intent.putExtra(ViewLocationActivity.TAG_TYPE, location.getType(locationTitle, mContext.getString(R.string.star)));
		intent.putExtra(ViewLocationActivity.TAG_ADDRESS, location.getAddress());
		// The image extra carries the menu id held in locationType, not a drawable.
		intent.putExtra(ViewLocationActivity.TAG_IMAGE, locationType);
		intent.putExtra(ViewLocationActivity.TAG_LOCATION_LATITUDE, location.getLatitude());
		intent.putExtra(ViewLocationActivity.TAG_LOCATION_LONGITUDE, location.getLongitude());
		intent.putExtra(ViewLocationActivity.TAG_MY_CURRENT_LATITUDE, currLocation.getLatitude());
		intent.putExtra(ViewLocationActivity.TAG_MY_CURRENT_LONGITUDE, currLocation.getLongitude());
		// Distance from the stored current position to the tapped place.
		double distance = GeoUtil.getDistance(currLocation.getLatitude(), currLocation.getLongitude(),location.getLatitude(), location.getLongitude(), 1);
		intent.putExtra(ViewLocationActivity.TAG_DISTANCE_LOCATION, distance);
		// myStation is set only by an earlier openStation on this overlay, so station extras
		// appear only after a station tap.
		if(myStation != null){
			System.out.println("openLocation myStation "+myStation);
			intent.putExtra(ViewLocationActivity.TAG_STATION_ID, myStation.getStation_id());
			intent.putExtra(ViewLocationActivity.TAG_STATION_DIRECTION, myStation.getDirection_id());
			intent.putExtra(ViewLocationActivity.TAG_STATION_LINE_ID, myStation.getLine_id());
		}
		mContext.startActivity(intent);
	}
	
	private void openStation(int index){
		//without connectivity, warn the user with a toast
		if(!Connectivity.isNetworkConnected(mContext)){
			Info.showToast(mContext, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
		}
		// Kept so later location taps can pass this station to the detail screen.
		myStation = stations.get(index);
		Log.d(TAG, "openStation "+myStation.getLongitude());
		Log.d(TAG, "openStation "+myStation.getLatitude());
		Intent intent = new Intent(mContext, SpotiStationActivity.class);
		intent.putExtra("oneStation", true);
		intent.putExtra("stop_id", myStation.getStation_id());
		intent.putExtra("line_id", myStation.getLine_id());
		mContext.startActivity(intent);
	}
	public StationLine getMyStation() {
		return myStation;
	}
	public List<JsLocation> getLocations() {
		return locations;
	}
	public List<StationLine> getStations() {
		return stations;
	}

}
