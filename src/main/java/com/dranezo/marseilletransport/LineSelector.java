/*
 * Shows a list of transit lines or of recently viewed stops, chosen by a mode int and a path
 * string from the starting Intent's extras, and opens a detail screen when a row is tapped.
 * onCreate binds the views and reads the extras; onResume calls fillAdapter, which loads rows for
 * the current mode and then calls initView to set titles and button visibility, or to finish when
 * there is nothing to show. In the two history modes the checkbox switches between line and stop
 * history by rewriting mode and refilling. An ad banner is built lazily and dropped when an ad
 * fails to load.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranezo.marseilletransport.adapter.LineSelectorAdapter;
import com.dranezo.marseilletransport.adapter.StopPointSelectorAdapter;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Animations;
import com.dranezo.tools.AdViewManager;
import com.dranezo.tools.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineSelector extends Activity implements AdapterView.OnItemClickListener, AdListener, CompoundButton.OnCheckedChangeListener{
	

	/**
	 * Mode values arrive in the TAG_MODE extra, and fillAdapter, initView and onItemClick each
	 * branch on them; MODE_FAVORITE_STATION matches none of fillAdapter's branches.
	 */
	public static final int MODE_ACTIVITY=0;
	public static final int MODE_FAVORITE_LINE=1;
	public static final int MODE_FAVORITE_STATION=2;
	public static final int MODE_HISTORY_LINE=3;
	public static final int MODE_HISTORY_STATION=4;
	public static final int MODE_CORRESPONDENCE=5;
	public static final int MODE_ACCESS_MAP=6;
	
	public static final String TAG_MODE="mode";
	public static final String TAG_PATH="path";
	
	private static final String TAG = LineSelector.class.getSimpleName();
	private ListView lvLine;
	private TextView tvTitle;
	private TextView tvTitle2;
	private CheckBox cbNext;
	private ImageButton ibSearch;
	private LineSelectorAdapter lineAdapter;
	private StopPointSelectorAdapter stopAdapter;
	/**
	 * Starts from the Intent extra, but onCheckedChanged rewrites it to one of the two history
	 * modes.
	 */
	private int mode=0;
	/**
	 * Upper bound on the number of recent lines or stations asked of DaoQuery in the history
	 * modes.
	 */
	private final int countLine=30;
	private final int countStation=30;

	/**
	 * Null until loadAdView builds it; onFailedToReceiveAd sets it back to null so a later
	 * loadAdView call builds a new one.
	 */
	private AdView adView;

	/**
	 * Read from the "title" extra in non-history modes only, and forwarded to LineActivity on a
	 * tap.
	 */
	private String title;
	/**
	 * When equal to the map_line string, taps open RealTimeActivity instead of LineActivity.
	 */
	private String path;

	/**
	 * Builds the banner only while adView is null, so the calls from onCreate, onResume and
	 * onDismissScreen reuse an existing one.
	 */
	private void loadAdView() {
		if(adView==null){
			adView = new AdViewManager().getAdView(this);
			adView.setAdListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.line_selector_activity);
		loadAdView();

		lvLine=(ListView)findViewById(R.id.lvLineSelector);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle2=(TextView)findViewById(R.id.tvTitle2);
		cbNext=(CheckBox)findViewById(R.id.cbNext);
		ibSearch=(ImageButton)findViewById(R.id.ibSearch);
		// Hidden at first; initView sets its final visibility once the mode is known.
		ibSearch.setVisibility(View.GONE);
		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iSearch=new Intent(LineSelector.this,SearchActivity.class);
				// The caller's class name goes under "fromActivity", and SEARCH_ACTIVITY serves as
				// the request code.
				iSearch.putExtra("fromActivity",LineSelector.class.getName());
				startActivityForResult(iSearch, Constants.SEARCH_ACTIVITY);
			}
		});
		lvLine.setOnItemClickListener(this);
		cbNext.setOnCheckedChangeListener(this);
		// getExtras() is dereferenced directly, so the activity must be started with extras; a
		// missing mode reads as 0, MODE_ACTIVITY.
		path=getIntent().getExtras().getString(TAG_PATH);
		mode=getIntent().getExtras().getInt(TAG_MODE);

		Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
		cbNext.startAnimation(blink);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so history entries added while another screen was on top show
		// up.
		fillAdapter();

		loadAdView();
	}

	/**
	 * Runs at the end of fillAdapter; the history branches read the count of the adapter that
	 * fillAdapter has just filled.
	 */
	private void initView() {
		if(mode==MODE_HISTORY_LINE){
			// An empty history closes the screen with a toast instead of showing an empty list.
			if(lineAdapter.getCount()==0){
				Info.showToast(this, R.string.no_events, Toast.LENGTH_SHORT);
				finish();
			}
			else{
				cbNext.setVisibility(View.VISIBLE);
				tvTitle.setText(getString(R.string.history_line));
				tvTitle2.setText(getString(R.string.lines_recently_viewed));
			}
		}
		else if(mode==MODE_HISTORY_STATION){
			if(stopAdapter.getCount()==0){
				Info.showToast(this, R.string.no_events, Toast.LENGTH_SHORT);
				finish();
			}
			else{
				tvTitle.setText(getString(R.string.history_station));
				cbNext.setVisibility(View.VISIBLE);
				tvTitle2.setText(getString(R.string.stations_recently_viewed));
			}
		}
		else{
			ibSearch.setVisibility(View.VISIBLE);
			cbNext.setVisibility(View.GONE);
			title=getIntent().getExtras().getString("title");
			if(title!=null)
				tvTitle.setText(title);
			String title2=getIntent().getExtras().getString("title2");
			if(title2!=null)
				tvTitle2.setText(title2);

		}

		// Has the final say on the search button: it stays visible only in MODE_ACTIVITY,
		// MODE_FAVORITE_STATION or any other unlisted value, overriding what the branches above
		// set.
		if(mode==MODE_HISTORY_LINE
				||mode==MODE_HISTORY_STATION
				||mode==MODE_CORRESPONDENCE
				||mode==MODE_FAVORITE_LINE
				||mode==MODE_ACCESS_MAP)
			ibSearch.setVisibility(View.GONE);
		else ibSearch.setVisibility(View.VISIBLE);
	}




	/**
	 * Rebuilds the rows for the current mode, reusing an existing adapter by swapping its data,
	 * then hands off to initView.
	 */
	private void fillAdapter() {
		if(mode==MODE_HISTORY_LINE){

			List<RtmLine> rtmLines=new ArrayList<RtmLine>();
			// Recent line records are mapped to full RtmLine objects by id through
			// RtmLine.getMapLine(); an id absent from that map adds a null entry.
			List<DbRtmLine> lines=new DaoQuery(this, Dao.BASE_VERSION).getRecentLines(countLine);
			HashMap<Integer, RtmLine> map = RtmLine.getMapLine();

			for (DbRtmLine line : lines) {
				rtmLines.add(map.get(line.getLine_id()));
			}

			if(lineAdapter==null){
				lineAdapter =new LineSelectorAdapter(this, 0, rtmLines);
				lvLine.setAdapter(lineAdapter);
			}
			else{
				lineAdapter.setRtmLines(rtmLines);
				// The adapter is set again because the list may be showing stopAdapter after a
				// toggle from station history.
				lvLine.setAdapter(lineAdapter);
				lineAdapter.notifyDataSetChanged();
			}
		}
		else if(mode==MODE_HISTORY_STATION){
			List<DbStopPoint> stops = new DaoQuery(this, Dao.BASE_VERSION).getRecentStations(countStation);
			if(stopAdapter==null){
				stopAdapter=new StopPointSelectorAdapter(this, 0, stops);
				lvLine.setAdapter(stopAdapter);
			}
			else{
				stopAdapter.setStops(stops);
				// Set again for the same reason, since the list may be showing lineAdapter after a
				// toggle from line history.
				lvLine.setAdapter(stopAdapter);
				stopAdapter.notifyDataSetChanged();
			}
		}
		else if(mode==MODE_ACTIVITY
				||mode==MODE_FAVORITE_LINE
				||mode==MODE_CORRESPONDENCE || mode==MODE_ACCESS_MAP){
			List<RtmLine> rtmLines=new ArrayList<RtmLine>();
			// Lines come either as an explicit id list under "lines" or, when that extra is
			// absent, as every line whose type equals one of the "linesType" strings.
			List<Integer> lines = getIntent().getExtras().getIntegerArrayList("lines");
			if(lines!=null){
				rtmLines.addAll(RtmLine.getLines(lines));
			}
			else{
				// A missing linesType array throws before anything is added; the exception is
				// printed and rtmLines stays empty, which leads to the toast-and-finish path
				// below.
				try {
					String[] linesTypes = getIntent().getExtras().getStringArray("linesType");
					for (RtmLine line : RtmLine.getLines()) {
						for (String type : linesTypes ) {
							if (line.getType().equals(type)) {
								rtmLines.add(line);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// finish() does not end this method, so initView still runs afterwards.
			if(rtmLines.isEmpty()){
				Toast toast = Toast.makeText(this, getString(R.string.NO_LINES_FOUND), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
			}
			else{
				if(lineAdapter==null){
					lineAdapter =new LineSelectorAdapter(this, 0, rtmLines);
					lvLine.setAdapter(lineAdapter);
				}
				else{
					lineAdapter.setRtmLines(rtmLines);
					lvLine.setAdapter(lineAdapter);
					lineAdapter.notifyDataSetChanged();
				}
			}
		}


		// initView relies on the adapter just filled, so it must come after the branches above.
		initView();
	}

	/**
	 * Line modes open a screen for the tapped RtmLine, favourite-line mode saves the line as a
	 * favourite, and station history opens the stop screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		if(mode==MODE_ACTIVITY||mode==MODE_HISTORY_LINE||mode==MODE_CORRESPONDENCE || mode==MODE_ACCESS_MAP){
			RtmLine rtmLine=lineAdapter.getItem(position);

			Intent iActivity;
			// The map_line path sends only the short name and name to RealTimeActivity; any other
			// path sends the full line data to LineActivity.
			if(path!= null &&path.equals(getString(R.string.map_line))){
				iActivity=new Intent(LineSelector.this,RealTimeActivity.class);
				iActivity.putExtra("lineShortName",rtmLine.getLine_short_name());
				iActivity.putExtra("lineName",rtmLine.getLine_name());
			}
			else{
				iActivity=new Intent(LineSelector.this,LineActivity.class);
				iActivity.putExtra("line_id",rtmLine.getLine_id());
				iActivity.putExtra("line_name", rtmLine.getLine_name());
				iActivity.putExtra("line_short_name", rtmLine.getLine_short_name());
				iActivity.putExtra("type", rtmLine.getType());
				// The "active" extra is false when the adapter's checked ids lack this line, and
				// true when the loop finds the id among them.
				if(lineAdapter.getLinesChecked().contains(rtmLine.getLine_id())){
					boolean active=false;
					for (Integer line : lineAdapter.getLinesChecked()) {
						if(line==rtmLine.getLine_id())
							active=true;
					}
					if(active)
						iActivity.putExtra("active",true);
				}
				else
					iActivity.putExtra("active",false);

				// Stays null when the screen began in a history mode, since initView reads the
				// title only in other modes.
				iActivity.putExtra("title", title);
			}

			startActivity(iActivity);
		}
		else if(mode==MODE_FAVORITE_LINE){
			RtmLine rtmLine=lineAdapter.getItem(position);
			lineAdapter.saveFavorite(rtmLine.getLine_id());
		}
		// A separate if rather than else-if; only station history mode reaches it, and none of the
		// branches above handle that mode.
		if(mode==MODE_HISTORY_STATION){
			DbStopPoint stop = stopAdapter.getItem(position);
			Log.v(TAG, "stop  " + stop.getStation_id());
			Intent iSpoti=new Intent(this, SpotiStationActivity.class);
			iSpoti.putExtra("oneStation", true);
			iSpoti.putExtra("stop_id", stop.getStation_id());
			// The stop keeps its line id as a string, so it is parsed for the extra; a non-numeric
			// value throws NumberFormatException.
			iSpoti.putExtra("line_id", Integer.parseInt(stop.getLine_id()));
			startActivityForResult(iSpoti, Constants.ANDROID_ACTIVITY);
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null)
			adView.destroy();
	}

	@Override
	public void onPresentScreen(Ad arg0) {}
	@Override
	public void onLeaveApplication(Ad arg0) {}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// Dropping the reference lets the next loadAdView call create a fresh banner.
		adView = null;
	}
	@Override
	public void onDismissScreen(Ad arg0) {
		loadAdView();
	}
	@Override
	public void onReceiveAd(Ad arg0) {}

	/**
	 * Checked shows line history with a left arrow, and unchecked shows station history with a
	 * right arrow; the list is refilled and animated after each toggle.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(cbNext.isChecked()){
			cbNext.setButtonDrawable(getResources().getDrawable(R.drawable.arrow_left));
			mode=MODE_HISTORY_LINE;
		}
		else{
			cbNext.setButtonDrawable(getResources().getDrawable(R.drawable.arrow_right));
			mode=MODE_HISTORY_STATION;
		}
		fillAdapter();
		Animations.setAnimation(this, lvLine, 1);
	}


}
