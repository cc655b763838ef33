/*
 * Provides a search screen with three modes: typing a line number, picking a recent station, or
 * picking a recent line. onResume reloads the recent stations and lines from the DAO into parallel
 * id and name lists that back the two spinners. It then chooses the starting mode from the caller
 * named in the "fromActivity" extra or, when there are no extras, from whether any recent stations
 * or lines exist. cbValue holds the current mode and is read by the checkbox, spinner and
 * search-button handlers. The search button opens LineActivity or SpotiStationActivity and,
 * depending on the caller, returns a result and finishes.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Animations;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * Mode values stored in cbValue; onCheckedChanged steps through them in the order SEARCH_LINE,
	 * RECENT_STATION, RECENT_LINE, then back to SEARCH_LINE.
	 */
	private final static int SEARCH_LINE = 1;

	private final static int RECENT_STATION = 2;

	private final static int RECENT_LINE = 3;

	private CheckBox cbNext;

	private TextView tvSearch;

	private EditText etLineNumber;

	private TextView tvSearchResult;

	private ImageButton ibSearch;

	private Spinner spLine;

	private Spinner spStation;

	/**
	 * linesName and linesId are parallel lists, so index i in both describes the same spinner row;
	 * stationsName and stationsId work the same way.
	 */
	private List<String> linesName;

	private List<String> stationsName;

	private List<Integer> linesId;

	private List<Integer> stationsId;

	/**
	 * Current mode; setSearchView overwrites it on every resume.
	 */
	private int cbValue = SEARCH_LINE;

	/**
	 * Class name of the calling activity, or empty when the extra is absent; onClick uses it to
	 * decide whether to return a result and finish.
	 */
	private String fromActivity = "";

	/**
	 * Maximum number of rows requested from the DAO for each recent list.
	 */
	private final int limitSpinner = 20;

	/**
	 * Binds the views and listeners; the watcher clears the result text on every edit of the typed
	 * number. The four lists start empty here and are filled in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		etLineNumber = (EditText) findViewById(R.id.etLineNumber);
		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearchResult = (TextView) findViewById(R.id.tvSearchResult);
		spLine = (Spinner) findViewById(R.id.spLine);
		spStation = (Spinner) findViewById(R.id.spStation);
		cbNext = (CheckBox) findViewById(R.id.cbNext);
		ibSearch.setOnClickListener(this);
		cbNext.setOnCheckedChangeListener(this);
		spLine.setOnItemSelectedListener(this);
		spStation.setOnItemSelectedListener(this);
		TextWatcher s = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				tvSearchResult.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		etLineNumber.addTextChangedListener(s);
		linesId = new ArrayList<Integer>();
		linesName = new ArrayList<String>();
		stationsId = new ArrayList<Integer>();
		stationsName = new ArrayList<String>();
	}

	/**
	 * The spinners are reloaded before setSearchView because its no-extras branch reads the first
	 * row of each list to choose a mode. The keyboard is requested only in typing mode.
	 */
	protected void onResume() {
		super.onResume();
		loadRecentStations();
		loadRecentLines();
		setSearchView();
		if (cbValue == SEARCH_LINE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * With extras, the caller picks the mode: a LineSelector caller gets typing mode with the
	 * checkbox hidden, so the mode cannot change. Without extras, recent stations win over recent
	 * lines. For example, if there are no recent stations but some lines, stationsName[0] is the
	 * placeholder containing the "nothing" string, so RECENT_LINE is chosen.
	 */
	private void setSearchView() {
		if (getIntent().getExtras() != null) {
			tvSearch.setText(getString(R.string.search));
			// A missing "fromActivity" value becomes "" so the equals checks below never run on
			// null.
			fromActivity = getIntent().getExtras().getString("fromActivity") != null ? getIntent()
					.getExtras().getString("fromActivity") : "";
			System.out.println("fromActivity " + fromActivity);

			if (fromActivity.equals(SpotiStationActivity.class.getName())
					|| fromActivity.equals(StopPointActivity.class.getName())) {
				setViewRecentStation();
				cbValue = RECENT_STATION;
			} else if (fromActivity.equals(LineSelector.class.getName())) {
				setViewLineNumber();
				cbValue = SEARCH_LINE;
				cbNext.setVisibility(View.GONE);
			} else if (fromActivity.equals(LineActivity.class.getName())) {
				setViewRecentLine();
				cbValue = RECENT_LINE;
			} else {
				setViewLineNumber();
				cbValue = SEARCH_LINE;
			}
		} else {
			System.out.println("stationsName " + stationsName);
			System.out.println("linesName " + linesName);
			tvSearch.setText(getString(R.string.app_name));
			if (!stationsName.isEmpty()
					&& !stationsName.get(0).contains(
							getString(R.string.nothing))) {
				setViewRecentStation();
				cbValue = RECENT_STATION;
			} else if (!linesName.isEmpty()
					&& !linesName.get(0).contains(getString(R.string.nothing))) {
				setViewRecentLine();
				cbValue = RECENT_LINE;
			} else {
				setViewLineNumber();
				cbValue = SEARCH_LINE;
			}
		}
	}

	/**
	 * Keeps only the first row for each line id, so a line listed twice appears once, labelled
	 * "shortName-name". When nothing is found, a single row with id 0 and a "nothing" label is
	 * added; onClick treats id 0 as no line, and setSearchView treats the label as no recent
	 * lines.
	 */
	private void loadRecentLines() {
		DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
		List<DbRtmLine> lines = dao.getRecentLines(limitSpinner);
		linesId.clear();
		linesName.clear();
		for (DbRtmLine line : lines) {
			if (!linesId.contains(line.getLine_id())) {
				linesId.add(line.getLine_id());
				linesName.add(line.getLine_short_name() + "-"
						+ line.getLine_name());
			}
		}
		if (linesName.isEmpty()) {
			linesId.add(0);
			linesName.add(getString(R.string.nothing) + " "
					+ getString(R.string.line));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, linesName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLine.setAdapter(adapter);
		spLine.setSelection(0);
	}

	/**
	 * Same as loadRecentLines, but for stations labelled with the station name; the placeholder
	 * row also has id 0.
	 */
	private void loadRecentStations() {
		DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
		List<DbStopPoint> stops = dao.getRecentStations(limitSpinner);
		stationsId.clear();
		stationsName.clear();
		for (DbStopPoint stop : stops) {
			if (!stationsId.contains(stop.getStation_id())) {
				stationsId.add(stop.getStation_id());
				stationsName.add(stop.getStation_name());
			}
			System.out.println(stop.getStation_id() + " stationsName "
					+ stop.getStation_name());
		}
		System.out.println("stationsName " + stationsName.size());
		if (stationsName.isEmpty()) {
			stationsId.add(0);
			stationsName.add(getString(R.string.nothing) + " "
					+ getString(R.string.station));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stationsName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStation.setAdapter(adapter);
		spStation.setSelection(0);
	}

	/**
	 * Typing mode: both spinners are hidden and only the number field is shown.
	 */
	private void setViewLineNumber() {
		tvSearchResult.setText(getString(R.string.number));
		spLine.setVisibility(View.GONE);
		spStation.setVisibility(View.GONE);
		etLineNumber.setVisibility(View.VISIBLE);
		cbNext.setButtonDrawable(getResources()
				.getDrawable(R.drawable.arrow_on));
	}

	private void setViewRecentLine() {
		tvSearchResult.setText(spLine.getPrompt());
		cbNext.setButtonDrawable(getResources().getDrawable(
				R.drawable.arrow_right));
		spStation.setVisibility(View.GONE);
		etLineNumber.setVisibility(View.GONE);
		spLine.setVisibility(View.VISIBLE);
	}

	private void setViewRecentStation() {
		tvSearchResult.setText(spStation.getPrompt());
		spLine.setVisibility(View.GONE);
		etLineNumber.setVisibility(View.GONE);
		spStation.setVisibility(View.VISIBLE);
		cbNext.setButtonDrawable(getResources().getDrawable(
				R.drawable.arrow_left));
	}

	/**
	 * Every toggle, checked or unchecked, advances the mode one step, so isChecked is ignored. For
	 * example, cbValue 3 becomes 4, which the RECENT_LINE + 1 case maps back to SEARCH_LINE. A
	 * value above 3 is first reset to 0, so the increment gives 1.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		tvSearchResult.setTextColor(Color.GRAY);
		tvSearchResult.setText("");
		if (cbValue > RECENT_LINE) {
			cbValue = 0;
		}
		cbValue++;
		switch (cbValue) {
		case SEARCH_LINE:
			setViewLineNumber();
			break;
		case RECENT_STATION:
			setViewRecentStation();
			break;
		case RECENT_LINE:
			setViewRecentLine();
			break;
		case RECENT_LINE + 1:
			setViewLineNumber();
			cbValue = SEARCH_LINE;
			break;
		}
		Animations.setAnimation(SearchActivity.this, tvSearchResult, 1);
	}

	/**
	 * The search button's action depends on the current mode; clicks in any other state do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(ibSearch) && cbValue == SEARCH_LINE) {
			tvSearchResult.setText("");
			String lineName = etLineNumber.getText().toString().trim();
			// Ids of the lines whose names start with the typed text; more than one match leads to
			// the list view of several lines.
			List<Integer> busIds = RtmLine.getLinesNameStartsWith(lineName);
			if (!lineName.equals("")) {
				// plusieurs resultats bus
				if (busIds != null && busIds.size() > 1) {
					tvSearchResult.setText(getString(R.string.several_lines_found)
							+ "...");
					tvSearchResult.setTextColor(Color.parseColor("#5a5a5a"));
					List<Integer> listLine = new ArrayList<Integer>();
					// Parser les metro, tramway, navette
					if (lineName.equals("1") || lineName.equals("2")) {
						List<Integer> metrosIds = RtmLine
								.getLinesNameEndsWith("M" + lineName);
						List<Integer> tramwayIds = RtmLine
								.getLinesNameEndsWith("T" + lineName);
						List<Integer> navIds = RtmLine
								.getLinesNameEndsWith("N" + lineName);
						listLine.addAll(metrosIds);
						listLine.addAll(tramwayIds);
						listLine.addAll(navIds);
					}
					// Creer un tableau contenant les lignes
					int size = busIds.size() + listLine.size();
					Log.v(TAG, "listLine " + listLine.size());
					Log.v(TAG, "busIds " + busIds.size());
					Log.v(TAG, "size " + size);
					for (Integer busId : busIds) {
						listLine.add(busId);
					}
					int[] linesIds = new int[size];
					int i = 0;
					for (Integer id : listLine) {
						linesIds[i++] = id;
					}
					Log.v(TAG, "several_lines_found " + linesIds.length);
					Intent showLinesIntent = new Intent(SearchActivity.this,
							LineActivity.class);
					showLinesIntent.putExtra("lines_ids", linesIds);
					startActivity(showLinesIntent);
					// For these three callers, the intent is returned as the result with
					// finishActivity=true so the caller can close as well. Other callers, except
					// MarseilleTransportActivity, simply finish this screen, while
					// MarseilleTransportActivity keeps it open.
					if (fromActivity.equals(LineActivity.class.getName())
							|| fromActivity.equals(SpotiStationActivity.class
									.getName())
							|| fromActivity.equals(StopPointActivity.class
									.getName())) {
						showLinesIntent.putExtra("finishActivity", true);
						setResult(RESULT_OK, showLinesIntent);
						finish();
					} else if (!fromActivity
							.equals(MarseilleTransportActivity.class.getName()))
						finish();
				} else {
					// Zero or one prefix match: the line is looked up by the exact typed name, and
					// a null result shows the not-found message in blue.
					RtmLine rtmLine = RtmLine.getRtmLine(lineName);
					if (lineName.equals("") || rtmLine == null) {
						tvSearchResult.setText(getString(R.string.NO_LINES_FOUND));
						tvSearchResult.setTextColor(Color.BLUE);
					} else {
						tvSearchResult.setText("...");
						tvSearchResult.setTextColor(Color.GRAY);
						String txt = rtmLine.getType() + " n\u00b0"
								+ rtmLine.getLine_short_name();
						tvSearchResult.setText("... " + txt + " ...");
						Log.v(TAG, "line found " + txt);
						Intent showLineIntent = new Intent(
								SearchActivity.this, LineActivity.class);
						showLineIntent.putExtra("line_id",
								rtmLine.getLine_id());
						showLineIntent.putExtra("line_name",
								rtmLine.getLine_name());
						showLineIntent.putExtra("line_short_name",
								rtmLine.getLine_short_name());
						showLineIntent.putExtra("type", rtmLine.getType());
						startActivity(showLineIntent);
						if (fromActivity.equals(LineActivity.class.getName())
								|| fromActivity
										.equals(SpotiStationActivity.class
												.getName())
								|| fromActivity.equals(StopPointActivity.class
										.getName())) {
							showLineIntent.putExtra("finishActivity", true);
							setResult(RESULT_OK, showLineIntent);
							finish();
						} else if (!fromActivity
								.equals(MarseilleTransportActivity.class
										.getName()))
							finish();
					}
				}
			} else {
				tvSearchResult.setText(getString(R.string.alert_field));
				tvSearchResult.setTextColor(Color.RED);
			}
		} else if (v.equals(ibSearch) && cbValue == RECENT_STATION) {
			// The spinner position indexes both parallel lists; id 0 is the placeholder row and
			// leads to the error message.
			int stop_id = stationsId.get(spStation
					.getSelectedItemPosition());
			String stopSelected = stationsName.get(spStation
					.getSelectedItemPosition());
			if (stop_id != 0) {
				tvSearchResult.setText(stopSelected + "...");
				tvSearchResult.setTextColor(Color.GRAY);
				Intent showStations = new Intent(SearchActivity.this,
						SpotiStationActivity.class);
				showStations.putExtra("oneStation", true);
				showStations.putExtra("stop_id", stop_id);
				showStations.putExtra("line_id", 0);
				// Started for a result with the Constants.ANDROID_ACTIVITY request code; the
				// caller-dependent finishing below matches the line branches.
				startActivityForResult(showStations, Constants.ANDROID_ACTIVITY);
				if (fromActivity.equals(LineActivity.class.getName())
						|| fromActivity.equals(SpotiStationActivity.class.getName())
						|| fromActivity.equals(StopPointActivity.class.getName())) {
					showStations.putExtra("finishActivity", true);
					setResult(RESULT_OK, showStations);
					finish();
				} else if (!fromActivity.equals(MarseilleTransportActivity.class.getName()))
					finish();
			} else {
				tvSearchResult.setText(getString(R.string.NO_STOPPOINT_FOUND));
				tvSearchResult.setTextColor(Color.RED);
			}	
		}else if (v.equals(ibSearch) && cbValue == RECENT_LINE) {
			// The selected id is resolved through RtmLine.getRtmLine; the row label, such as
			// "shortName-name", is shown after the line type.
			int line_id = linesId.get(spLine.getSelectedItemPosition());
			String lineSelected = linesName.get(spLine
					.getSelectedItemPosition());
			if (line_id != 0) {
				RtmLine rtmLine = RtmLine.getRtmLine(line_id);
				if (lineSelected.equals("") || rtmLine == null) {
					tvSearchResult.setText(getString(R.string.NO_LINES_FOUND));
					tvSearchResult.setTextColor(Color.BLUE);
				} else {
					tvSearchResult.setText("...");
					tvSearchResult.setTextColor(Color.GRAY);
					String txt = rtmLine.getType() + " " + lineSelected;
					tvSearchResult.setText("... " + txt + " ...");
					Log.v(TAG, "line found " + txt);
					Intent showLineIntent = new Intent(SearchActivity.this, LineActivity.class);
					showLineIntent.putExtra("line_id", rtmLine.getLine_id());
					showLineIntent.putExtra("line_name", rtmLine.getLine_name());
					showLineIntent.putExtra("line_short_name", rtmLine.getLine_short_name());
					showLineIntent.putExtra("type", rtmLine.getType());
					startActivity(showLineIntent);
					if (fromActivity.equals(LineActivity.class.getName())
							|| fromActivity.equals(SpotiStationActivity.class.getName())
							|| fromActivity.equals(StopPointActivity.class.getName())) {
						showLineIntent.putExtra("finishActivity", true);
						setResult(RESULT_OK, showLineIntent);
						finish();
					} else if (!fromActivity.equals(MarseilleTransportActivity.class.getName()))
						finish();
				}
			} else {
				tvSearchResult.setText(getString(R.string.NO_LINES_FOUND));
				tvSearchResult.setTextColor(Color.RED);
			}	
		}
	}

	/**
	 * Position 0 only animates the result text. Any other position shows the selected name from
	 * the list of the current mode. An IndexOutOfBoundsException from the list lookups is logged
	 * and ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		try {
			if (pos != 0){
				if (cbValue == 0 || cbValue == SEARCH_LINE)
					tvSearchResult.setText("");
				else if (cbValue == RECENT_STATION) {
					String stopSelected = stationsName.get(pos);
					tvSearchResult.setTextColor(Color.GRAY);
					tvSearchResult.setText(stopSelected);
				}else if (cbValue == RECENT_LINE) {
					String lineSelected = linesName.get(pos);
					tvSearchResult.setTextColor(Color.GRAY);
					tvSearchResult.setText(lineSelected);
				}				
			} else {
				Animations.setAnimation(SearchActivity.this, tvSearchResult, 1);		
			}	
		} catch (IndexOutOfBoundsException e) {
			Log.v(TAG, "onItemSelected"+e.getMessage());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
