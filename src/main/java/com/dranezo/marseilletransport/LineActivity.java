/*
 * Shows one or more transit lines as an expandable list, with one group per line and one child per
 * stop of the selected direction, each child carrying its next theoretical time. onCreate picks an
 * entry mode from the intent (a list of line ids, the favorite lines, or a single line id), builds
 * a LineAdapter, and hands every load or sync to callSyncProcess, which starts the SyncData task
 * with an action code. SyncData loads stops from the local database or a server, syncs schedules,
 * matches times stop by stop from departureDate, and its onPostExecute marks the start and end
 * stops and clears the running flags. Click and context-menu handlers write the shared fields
 * groupPosition, childPosition, currLine, currStopPoint and line_id before they call
 * callSyncProcess, because the task reads them. cbDirection carries the direction: unchecked means
 * direction 1 and checked means direction 2.
 */
package com.dranezo.marseilletransport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dranezo.alarmclock.AlarmActivity;
import com.dranezo.marseilletransport.adapter.LineAdapter;
import com.dranezo.marseilletransportlib.Sync;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbSchedule;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.request.LineScheduleRequest;
import com.dranezo.marseilletransportlib.server.Query;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.simpleobject.RtmStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.marseilletransportlib.tools.IconContextMenu;
import com.dranezo.marseilletransportlib.tools.Share;
import com.dranezo.marseilletransportlib.tools.Text;
import com.dranezo.tools.AdViewManager;
import com.dranezo.tools.Info;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class LineActivity extends SuperActivity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
		IconContextMenu.IconContextMenuOnClickListener, AdListener
{

	/**
	 * Dialog ids given to showDialog and IconContextMenu; onCreateDialog turns them into a menu
	 * dialog titled with the line name (group) or the station name (child).
	 */
	public static final int MCONTEXT_GROUP = 10;
	public static final int MCONTEXT_CHILD = 11;
	// Menu contextual
	public static final int ITEMCONTEXT_SET_DATE = 100;
	/**
	 * Item ids that IconContextMenu returns to onClick(int), which switches on them; the child
	 * menu built in onCreateContextMenu adds seven of them.
	 */
	public static final int ITEMCONTEXT_SEND_SMS = 101;
	public static final int ITEMCONTEXT_SET_STARTING_POSITION = 102;
	public static final int ITEMCONTEXT_SET_ENDING_POSITION = 103;
	public static final int ITEMCONTEXT_SYNC_HELPER = 104;
	public static final int ITEMCONTEXT_SYNC_INFOS_TRAFIC = 105;
	public static final int ITEMCONTEXT_UPDATE_FAVORITE_LINE = 106;
	public static final int ITEMCONTEXT_VIEW_MAP = 107;
	public static final int ITEMCONTEXT_SET_ALARM = 108;
	public static final int ITEMCONTEXT_UPDATE_FAVORITE_STOP = 109;

	private static final String TAG = LineActivity.class.getSimpleName();
	private LineAdapter adapter;
	private ExpandableListView expListView;
	private TextView tvDate;
	private TextView tvHour;
	private CheckBox cbDirection;
	private IconContextMenu iconContextMenu = null;
	/**
	 * Menu of the stop last long-pressed, built afresh at each long press; the line's menu stays in
	 * iconContextMenu, which the adapter shares.
	 */
	private IconContextMenu stopContextMenu = null;
	private DbRtmLine currLine;
	/**
	 * Reference time for every schedule lookup and match; setHeader(false) resets it to now, and
	 * the date picker's OK button overwrites its hour, minute, year, month and day.
	 */
	private Calendar departureDate = Calendar.getInstance();
	/**
	 * Most recent context-menu dialog from onCreateDialog; onClick dismisses it before acting.
	 */
	private AlertDialog dialog;
	/**
	 * Group and child last touched by a click or long press; SyncData reads them on its background
	 * thread, and groupPosition is copied into groupToSync when the task starts.
	 */
	private int groupPosition = 0;
	private int childPosition = 0;
	/**
	 * Child count of the long-pressed group, set in onCreateContextMenu and used by
	 * loadTimesFromRtm to compute where its backwards scan starts.
	 */
	private int countStopPoint;
	/**
	 * syncStop, syncSchedule and scheduleLoading are set inside SyncData while a task runs, and
	 * callSyncProcess refuses to start another task while they are set; onPostExecute clears all
	 * three.
	 */
	private boolean syncStop = false;
	private boolean syncSchedule = false;
	private boolean scheduleLoading = false;
	/**
	 * The intent's "active" flag; when no line list is given it selects the favorites entry, and
	 * it is passed on to loadStopPoints and dao.saveStopPoints.
	 */
	private boolean line_active;
	private DbStopPoint currStopPoint;
	private AdView adView;
	/**
	 * Current line id as text; getInt yields 0 when the extra is missing, which gives "0", and
	 * onCreate then replaces it with the first group's id.
	 */
	private String line_id;
	private int[] lines_ids;
	/**
	 * Set true for the favorites entry and by setProcessusFinishing once the current group has
	 * stops; the stop-sync actions set it false again.
	 */
	private Boolean isFirstEntry = false;
	/**
	 * Snapshot of groupPosition taken at the start of doInBackground so the sync keeps working on
	 * one group; onPostExecute resets it to null.
	 */
	private Integer groupToSync;
	/**
	 * Class name of the calling screen; setHeader uses it to choose the header prefix and date
	 * pattern.
	 */
	private String path;
	/**
	 * Set by the "starting position" menu item so the schedule match starts from currStopPoint
	 * instead of the first stop that has a time; onPostExecute clears it.
	 */
	boolean entryStartPosition = false;
	/**
	 * When true the header is drawn in red, and group clicks, direction changes and returns from
	 * the stop screen keep departureDate instead of resetting it to now.
	 */
	boolean departueLocked = false;
	/**
	 * Step between the stop positions that syncSchedules() syncs; with 6 the sampled positions are
	 * 0, 6, 12 and so on, capped at five steps.
	 */
	private int syncPositionStep = 6;

	/**
	 * Builds the banner only when none exists; onFailedToReceiveAd sets adView to null, so the
	 * next call from onResume, callSyncProcess or onActivityResult builds a new one.
	 */
	private void loadAdView()
	{
		if (adView == null)
		{
			adView = new AdViewManager().getAdView(this);
			adView.setAdListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the options menu whose items onOptionsItemSelected handles.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.line_option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// onActivityResult answers the search request by finishing when the result
		// carries finishActivity; traffic info passes direction 2 when cbDirection is checked and
		// 1 otherwise.
		switch (item.getItemId())
		{
		case R.id.MENU_HELP:
			showDialogHelp();
			break;
		case R.id.MENU_SEARCH:
			Intent intent = new Intent(LineActivity.this, SearchActivity.class);
			intent.putExtra("fromActivity", LineActivity.class.getName());
			startActivityForResult(intent, Constants.SEARCH_ACTIVITY);
			break;
		case R.id.MENU_SET_DATE:
			showDatePicker();
			break;
		case R.id.MENU_INFOS_TRAFIC:
			AlertActivity.syncLineInfosHelper(this, currLine, currStopPoint, cbDirection.isChecked() ? 2 : 1);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Builds the menu dialog from the line's menu titled with the line name, or from the stop's
		// menu titled with the station name; when the guard fails it returns whatever dialog was
		// stored last, which may be null.
		super.onCreateDialog(id);
		switch (id)
		{
		case MCONTEXT_GROUP:
			if (currLine != null && iconContextMenu != null)
			{
				this.dialog = (AlertDialog) iconContextMenu.createMenu(currLine.getLine_name());
			}
			return this.dialog;
		case MCONTEXT_CHILD:
			if (currStopPoint != null && stopContextMenu != null)
			{
				this.dialog = (AlertDialog) stopContextMenu.createMenu(currStopPoint.getStation_name());
			}
			return this.dialog;
		default:
			return null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.line_activity);
		loadAdView();
		expListView = (ExpandableListView) findViewById(R.id.explvRtmSChedule);
		cbDirection = (CheckBox) findViewById(R.id.cbDirection);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvHour = (TextView) findViewById(R.id.tvHour);
		// Registers every list callback on this activity, and registerForContextMenu makes a long
		// press call onCreateContextMenu.
		expListView.setOnChildClickListener(this);
		expListView.setOnGroupClickListener(this);
		expListView.setOnScrollListener(this);
		cbDirection.setOnCheckedChangeListener(this);
		registerForContextMenu(expListView);
		// clean extra favorite lines
		DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
		if (dao.cleanFavoriteLine(Constants.MAX_LINES_FAVORITES) == 1)
		{
			Info.showToast(LineActivity.this, R.string.favorite_exceeded, Toast.LENGTH_SHORT);
		}

		// Retrieve activity args
		lines_ids = getIntent().getExtras().getIntArray("lines_ids");
		line_id = "" + getIntent().getExtras().getInt("line_id");
		line_active = getIntent().getExtras().getBoolean("active");
		path = getIntent().getExtras().getString("path");
		Log.v(TAG, "line_id " + line_id);
		Log.v(TAG, "lines_ids " + lines_ids);

		// Set headers and by default the direction is 'down' (direction 1)
		cbDirection.setChecked(false);
		cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_down));

		// Resets departureDate to the current time and draws the header.
		setHeader(false);

		// Set header and create local custom menu
		iconContextMenu = new IconContextMenu(LineActivity.this, MCONTEXT_GROUP);

		// Display favorite lines
		if (lines_ids != null)
		{
			List<DbRtmLine> rtmLines = new ArrayList<DbRtmLine>();
			List<List<DbStopPoint>> tmpStopPoints = new ArrayList<List<DbStopPoint>>();
			boolean isEmpty = false;
			for (int line_id : lines_ids)
			{
				DbRtmLine rtmLine = new DbRtmLine(line_id);
				rtmLines.add(rtmLine);
				List<DbStopPoint> tmpStops = new ArrayList<DbStopPoint>();
				List<DbStopPoint> stopPoints = dao.getStops("" + rtmLine.getLine_id(), "1");
				for (DbStopPoint stop : stopPoints)
				{
					stop.setDates_stored("");
					stop.setSchedule(" ");
					tmpStops.add(stop);
				}
				// check if the stop points are empty or not
				if (tmpStops.isEmpty())
				{
					isEmpty = true;
				}
				tmpStopPoints.add(tmpStops);
			}
			adapter = new LineAdapter(this, rtmLines, tmpStopPoints, iconContextMenu);
			expListView.setAdapter(adapter);
			// The direction toggle stays hidden until setProcessusFinishing finds more than one
			// stop in the current group.
			cbDirection.setVisibility(View.GONE);
			// If even one listed line has no local stops, the server load runs for every listed
			// line; loadServerStations skips the lines that already have stops.
			if (isEmpty)
			{
				callSyncProcess(SyncData.LOAD_STATIONS_FROM_SERVEUR);
			}
		}
		else if (line_active)
		{
			Log.v(TAG, "FAVORITE ENTRY");
			loadStopPoints(1, null, line_active);
			expListView.setAdapter(adapter);
			isFirstEntry = true;
		}
		// Display by line
		else if (line_id != null)
		{
			Log.v(TAG, "LINE ENTRY");
			List<DbStopPoint> stopPoints = dao.getStops(line_id);
			// No local stops means an unknown line, which is fetched from the server; otherwise a
			// placeholder group is shown and the stops are read from the local database by the
			// task.
			if (stopPoints.isEmpty())
			{
				createNewLine();
			}
			else
			{
				Log.v(TAG, "LINE SAVED " + stopPoints.size());
				List<DbRtmLine> rtmLines = new ArrayList<DbRtmLine>();
				DbRtmLine rtmLine = new DbRtmLine(Integer.parseInt(line_id));
				rtmLines.add(rtmLine);
				List<List<DbStopPoint>> tmpStopPoints = new ArrayList<List<DbStopPoint>>();

				adapter = new LineAdapter(this, rtmLines, tmpStopPoints, iconContextMenu);
				expListView.setAdapter(adapter);
				cbDirection.setVisibility(View.GONE);
				callSyncProcess(SyncData.LOAD_STATIONS_FROM_LOCAL);
				Log.v(TAG, "no isEmpty");
			}
		}
		// unlock direction
		cbDirection.setEnabled(false);
		cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_off));
		if (isFirstEntry)
		{
			// Open the first line of the first schedule
			if (adapter != null && adapter.getGroupCount() >= 1 && adapter.getChildrenCount(0) >= 1)
			{
				expListView.expandGroup(0);
				expListView.setSelectedGroup(0);
				// unlock direction
				cbDirection.setEnabled(true);
				cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_down));
				setDateUpdated();
			}
			else
			{
				cbDirection.setEnabled(false);
				cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_off));
			}
		}

		// Entries without a line id ("0") adopt the first group as the current line so later syncs
		// have an id to use.
		if (line_id.equals("0") && adapter != null)
		{
			currLine = adapter.getGroup(0);
			line_id = "" + currLine.getLine_id();
		}
		// Lines that have no stops yet are flagged in the adapter.
		showLinesToSync();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilds the banner if a failed load cleared it while the screen was away.
		loadAdView();
	}
	
	/**
	 * Shows a single group with an empty stop list for a line unknown locally, then fetches its
	 * stops from the server; the local currLine hides the field, so the field is not changed here.
	 */
	private void createNewLine()
	{
		Log.v(TAG, "IT'S A NEW LINE");
		DbRtmLine currLine = new DbRtmLine(Integer.parseInt(line_id));
		List<DbRtmLine> rtmLines = new ArrayList<DbRtmLine>();
		rtmLines.add(currLine);
		List<List<DbStopPoint>> tmpStopPoints = new ArrayList<List<DbStopPoint>>();
		List<DbStopPoint> stopPoints = new ArrayList<DbStopPoint>();
		tmpStopPoints.add(stopPoints);
		adapter = new LineAdapter(this, rtmLines, tmpStopPoints, iconContextMenu);
		expListView.setAdapter(adapter);
		cbDirection.setVisibility(View.GONE);
		callSyncProcess(SyncData.LOAD_STATION_FROM_SERVEUR);
	}
	
	/**
	 * Set the header date
	 */
	private void setHeader(boolean dateSelected)
	{
		SimpleDateFormat dfTmpHour = new SimpleDateFormat("HH:mm");
		if (departueLocked)
		{
			tvDate.setTextColor(Color.RED);
			tvHour.setTextColor(Color.RED);
		}
		else
		{
			tvDate.setTextColor(Color.BLACK);
			tvHour.setTextColor(Color.BLACK);
		}
		SimpleDateFormat dfTmpDATE;
		String message = "";
		// Opened from MarseilleTransportActivity, the header gets the my_lines prefix and no
		// starting suffix; from anywhere else it gets the suffix.
		if (path != null && path.equals(MarseilleTransportActivity.class.getName()))
		{
			message = getString(R.string.my_lines) + ". ";
			dfTmpDATE = new SimpleDateFormat("EEEEE d MMM");
		}
		else
		{
			dfTmpDATE = new SimpleDateFormat("EEEEE d MMM '" + getString(R.string.starting) + "'");
		}

		if (dateSelected)
		{
			tvDate.setText(Text.capitalize(message + (dfTmpDATE.format(departureDate.getTime()).toLowerCase())));
			tvHour.setText(dfTmpHour.format(departureDate.getTime()));
		}
		else
		{
			departureDate = Calendar.getInstance();
			tvDate.setText(Text.capitalize(message + (dfTmpDATE.format(departureDate.getTime()).toLowerCase())));
			tvHour.setText(dfTmpHour.format(departureDate.getTime()));
		}
	}

	private void showDialogHelp()
	{
		try
		{
			LayoutInflater factory = LayoutInflater.from(LineActivity.this);
			View dialogueHelp = factory.inflate(R.layout.dialog_help, null);
			AlertDialog.Builder adb = new AlertDialog.Builder(LineActivity.this);
			adb.setTitle("Help");
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setView(dialogueHelp);
			adb.show();
		}
		catch (Exception ex)
		{

		}
	}
	
	/**
	 * Shown when a line has no stops: the positive button syncs the stops, and the negative button
	 * opens the real-time map for the line.
	 */
	private void showFirstHelper()
	{
		try
		{
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case DialogInterface.BUTTON_POSITIVE:
						callSyncProcess(SyncData.SYNC_STATION_FROM_RTM);
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						goMapViewverActivity();
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(getString(R.string.what_do_you_want));
			builder.setMessage(getString(R.string.sync_or_view))
					.setPositiveButton(getString(R.string.synchronization), dialogClickListener)
					.setNegativeButton(getString(R.string.view), dialogClickListener).show();
		}
		catch (Exception e)
		{
			Log.v(TAG, e.getMessage());
		}
	}
	
	/**
	 * With no current line and exactly one group, that group is used; with none the call does
	 * nothing. onActivityResult has no case for it, but its common refresh still runs.
	 */
	private void goMapViewverActivity()
	{
		if (currLine == null && adapter != null && adapter.getGroupCount() == 1)
		{
			currLine = adapter.getGroup(0);
		}

		if (currLine != null)
		{
			Intent mapIntent = new Intent(LineActivity.this, RealTimeActivity.class);
			mapIntent.putExtra("lineShortName", currLine.getLine_short_name());
			mapIntent.putExtra("lineName", currLine.getLine_name());
			startActivityForResult(mapIntent, Constants.ANDROID_ACTIVITY);
		}
	}

	/**
	 * Helper to synchronize a line (stop points, schedules)
	 */
	private void syncLineHelper()
	{
		LayoutInflater factory = LayoutInflater.from(LineActivity.this);
		View dialogueSync = factory.inflate(R.layout.dialog_sync, null);

		AlertDialog.Builder adb = new AlertDialog.Builder(LineActivity.this);
		final CheckBox cbSyncStopPoints = (CheckBox) dialogueSync.findViewById(R.id.cbSyncSTopPoints);
		final CheckBox cbSyncSchedules = (CheckBox) dialogueSync.findViewById(R.id.cbSyncSchedules);
		final TextView tvSyncLine = (TextView) dialogueSync.findViewById(R.id.tvSyncLine);
		final TextView tvInfos = (TextView) dialogueSync.findViewById(R.id.tvInfos);

		cbSyncStopPoints.setChecked(true);
		cbSyncSchedules.setChecked(false);
		cbSyncStopPoints.setEnabled(false);
		cbSyncSchedules.setEnabled(false);

		// show the title
		if (currLine == null && adapter != null && adapter.getGroupCount() == 1)
		{
			currLine = adapter.getGroup(0);
		}
		else if (currLine != null)
		{
			tvSyncLine.setText(currLine.getLine_short_name() + " - " + currLine.getLine_name());
		}
		else
		{
			tvSyncLine.setText(getString(R.string.unknown).toUpperCase());
		}

		// Message de synchronisation
		tvInfos.setText(getResources().getString(R.string.synchronize_stoppoints_helper));
		cbSyncStopPoints.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					tvInfos.setText(getResources().getString(R.string.synchronize_stoppoints_helper));
				}
				else
				{
					tvInfos.setText("");
				}
			}
		});
		// Checking schedules also checks stops, because a schedule sync needs the stops loaded
		// first.
		cbSyncSchedules.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					cbSyncStopPoints.setChecked(true);
					tvInfos.setText(getResources().getString(R.string.synchronize_the_last_stoppoint_helper));
				}
				else
				{
					tvInfos.setText(getResources().getString(R.string.synchronize_stoppoints_helper));
				}
			}
		});

		adb.setView(dialogueSync);
		adb.setTitle(R.string.synchronization);
		adb.setIcon(android.R.drawable.stat_notify_sync_noanim);
		adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (cbSyncStopPoints.isChecked() && cbSyncSchedules.isChecked())
				{
					callSyncProcess(SyncData.LOAD_TIME_AND_STATION_FROM_RTM);
				}
				else if (cbSyncStopPoints.isChecked())
				{
					callSyncProcess(SyncData.SYNC_STATION_FROM_RTM);
				}
				else if (cbSyncSchedules.isChecked())
				{
					callSyncProcess(SyncData.LOAD_TIME_FROM_RTM);
				}
			}
		});
		adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		try
		{
			adb.show();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Shows dates picker
	 */
	private void showDatePicker()
	{
		LayoutInflater factory = LayoutInflater.from(LineActivity.this);
		View dialogueDatePicker = factory.inflate(R.layout.dialog_dates_picker, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(LineActivity.this);
		adb.setView(dialogueDatePicker);
		adb.setTitle(R.string.departure);
		adb.setIcon(R.drawable.clock);
		final TimePicker timePicker = (TimePicker) dialogueDatePicker.findViewById(R.id.timePicker);
		final DatePicker datePicker = (DatePicker) dialogueDatePicker.findViewById(R.id.datePicker);
		CheckBox cbDepartureDate = (CheckBox) dialogueDatePicker.findViewById(R.id.cbDepartureDate);
		CheckBox cbDepartureLocked = (CheckBox) dialogueDatePicker.findViewById(R.id.cbDepartureLocked);
		timePicker.setIs24HourView(true);
		if (departueLocked)
		{
			cbDepartureLocked.setChecked(true);
		}
		else
		{
			cbDepartureLocked.setChecked(false);
		}
		cbDepartureDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked)
			{
				if (isChecked)
				{
					datePicker.setVisibility(DatePicker.VISIBLE);
				}
				else
				{
					datePicker.setVisibility(DatePicker.GONE);
				}
			}
		});
		// The lock flag changes as soon as the box is toggled, so it takes effect even if the
		// dialog is then cancelled.
		cbDepartureLocked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked)
			{
				if (isChecked)
				{
					departueLocked = true;
				}
				else
				{
					departueLocked = false;
				}
			}
		});
		// Copies the chosen time and date into departureDate, redraws the header, then matches
		// times again from the local database.
		adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				departureDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
				departureDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());
				departureDate.set(Calendar.YEAR, datePicker.getYear());
				departureDate.set(Calendar.MONTH, datePicker.getMonth());
				departureDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
				setHeader(true);
				adapter.notifyDataSetChanged();
				callSyncProcess(SyncData.LOAD_STATION_BY_DIRECTION);
			}
		});
		adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		try
		{
			adb.show();
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Get list of stop points by directions for one line
	 * 
	 * @param direction
	 * @param line_id
	 * @param active
	 * @return int
	 */
	private int loadStopPoints(int direction, String line_id, boolean active)
	{
		int syncMessage = R.string.sync_stoppoints_end;
		List<DbRtmLine> rtmLines = new ArrayList<DbRtmLine>();
		DaoQuery dao = new DaoQuery(this, Dao.BASE_VERSION);
		if (line_id == null && syncStop == false)
		{
			List<DbRtmLine> list_rtmLines = dao.getFavoritesLines();
			rtmLines.addAll(list_rtmLines);
		}
		else
		{
			Log.v(TAG, "line_id LIKE " + line_id);
			DbRtmLine rtmLine = dao.getLine(Integer.parseInt(line_id));
			if (rtmLine == null || syncStop)
			{
				if (Connectivity.isNetworkConnected(this))
				{
					// new line > insert it
					Log.v(TAG, "LIGNE PAS EN LOCALE");
					List<Integer> id = new ArrayList<Integer>();
					id.add(Integer.parseInt(line_id));
					rtmLine = dao.saveStopPoints(id, active);
				}
				else
				{
					syncMessage = R.string.CONNECTIVITY_INTERRUPTED;
				}
			}
			// Empty line: keep a line without stop points
			if (rtmLine == null)
			{
				Log.v(TAG, "ici 3");
				rtmLine = new DbRtmLine(Integer.parseInt(line_id));
			}
			rtmLines.add(rtmLine);
		}
		// Get stops points from database
		List<List<DbStopPoint>> tmpStopPoints = new ArrayList<List<DbStopPoint>>();
		for (DbRtmLine currLine : rtmLines)
		{
			Log.v(TAG, "ici 5");
			List<DbStopPoint> tmpStops = new ArrayList<DbStopPoint>();
			// Schedules are blanked to " " and stored dates emptied, so times shown before belong
			// to no stop after a reload.
			List<DbStopPoint> stopPoints = dao.getStops("" + currLine.getLine_id(), "" + direction);
			for (DbStopPoint stop : stopPoints)
			{
				Log.v(TAG, "ici 5A " + stop.getStation_name());
				stop.setDates_stored("");
				stop.setSchedule(" ");
				tmpStops.add(stop);
			}
			tmpStopPoints.add(tmpStops);
		}

		// With no line to show, for example no favorite lines, the screen closes.
		if (rtmLines.isEmpty())
		{
			finish();
		}
		else
		{
			Log.v(TAG, "ici 6");
			if (adapter == null)
			{
				adapter = new LineAdapter(this, rtmLines, tmpStopPoints, iconContextMenu);
			}
			else
			{
				// Groups are matched by line id; each match receives list 0 of the loaded stops,
				// which is that line's list when a single line id was loaded.
				for (int i = 0; i < adapter.getRtmLines().size(); i++)
				{
					for (DbRtmLine rtmLine : rtmLines)
					{
						if (("" + rtmLine.getLine_id()).equals("" + adapter.getRtmLines().get(i).getLine_id()))
						{
							adapter.setRtmLine(rtmLine, i);
							adapter.setStopPoints(tmpStopPoints.get(0), i);
						}
					}
				}
			}
		}
		return syncMessage;
	}

	/**
	 * Load times by times by date selected and by station_id, from the local database
	 * 
	 * @param groupPosition
	 * @return int
	 */
	private Integer loadTimesFromDatabase(Integer groupPosition)
	{
		Log.v(TAG, "loadTimesFromDatabase");
		Integer syncMessage = R.string.NO_SHEDULE_FOUND;
		String nextSchedule = null;
		Calendar dateTmp = Calendar.getInstance();
		long dateSelected = departureDate.getTime().getTime();
		long dateSchedule = 0;
		boolean addNext = false;
		Integer firstStopPointID = null;
		Sync sync = null;
		boolean next = false;
		sync = new Sync(LineActivity.this, Constants.PROVIDER);

		if (groupPosition != null && adapter != null)
		{
			int countStopPoint = adapter.getChildrenCount(groupPosition);

			for (int i = 0; i < countStopPoint; i++)
			{

				// Scan phase: every scanned stop is marked "*", and the first stop with a next
				// time fixes where matching starts (i = j); after that the outer loop walks the
				// remaining stops in order.
				if (!next)
				{
					for (int j = 0; j < countStopPoint; j++)
					{
						DbStopPoint stopPoint = null;
						stopPoint = adapter.getChild(groupPosition, j);
						if (stopPoint != null)
						{
							stopPoint.setSchedule("*");
							// recherche
							nextSchedule = null;
							nextSchedule = sync.getNextSchedule(stopPoint, departureDate);
							if (nextSchedule != null && nextSchedule.length() > 3)
							{
								// With a starting position chosen from the menu, the start station
								// is currStopPoint, although the walk still begins at the first
								// stop that has a time.
								if (entryStartPosition)
								{
									firstStopPointID = currStopPoint.getStation_id();
								}
								else
								{
									firstStopPointID = stopPoint.getStation_id();
									currStopPoint = stopPoint;
								}
								i = j;
								next = true;
								break;
							}
						}
					}
				}
				if (next)
				{

					DbStopPoint stopPoint = adapter.getChild(groupPosition, i);
					DbSchedule schedules = sync.loadSchedules(stopPoint, departureDate);

					if (schedules != null)
					{
						// sync_data1 holds the times separated by ';', for example
						// "07:50;08:05;08:20".
						String[] times = schedules.getSync_data1().split(";");
						for (String schedule : times)
						{
							stopPoint.setSchedule("");
							adapter.setChildSchedule(groupPosition, i, "");
							// An empty or unfinished entry such as "08:" ends this stop's list;
							// the schedule is cleared first on each pass, so a stop with no
							// accepted time stays blank.
							if (schedule == null || schedule.equals("") || schedule.endsWith(":"))
							{
								stopPoint.setSchedule("");
								adapter.showProgressStation(stopPoint);
								break;
							}
							else
							{
								syncMessage = R.string.process_success;
								int H = Integer.parseInt(schedule.substring(0, schedule.indexOf(":")));
								int M = Integer.parseInt(schedule.substring(schedule.indexOf(":") + 1, schedule.length()));
								// Only the times from the selected hour
								if (H >= departureDate.getTime().getHours())
								{
									dateTmp.setTime(departureDate.getTime());
									dateTmp.set(Calendar.HOUR_OF_DAY, H);
									dateTmp.set(Calendar.MINUTE, M);
									dateSchedule = dateTmp.getTime().getTime();
									// The time of the starting station
									if (!addNext && stopPoint.getStation_id() == firstStopPointID)
									{
										// It must be after the selected date
										if (dateSelected <= dateSchedule)
										{
											// For the adapter display with object
											// for those stations after the
											// startingstation_id
											stopPoint.setSchedule(schedule);
											adapter.showProgressStation(stopPoint);
											adapter.setChildSchedule(groupPosition, i, schedule);
											dateSelected = dateSchedule;
											Log.v(TAG, "date TIME OK " + stopPoint.getStation_name() + " - " + schedule);
											addNext = true;
											break;
										}
									}
									// The time after the starting station
									else if (addNext && dateSelected <= dateSchedule && stopPoint.getStation_id() != firstStopPointID)
									{
										stopPoint.setSchedule(schedule);
										adapter.showProgressStation(stopPoint);
										adapter.setChildSchedule(groupPosition, i, schedule);
										dateSelected = dateSchedule;
										Log.v(TAG,
												"date TIME OK AFTER " + stopPoint.getStation_name() + " - "
														+ schedule);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return syncMessage;
	}

	/**
	 * Load times from server and set then into the adapter
	 * 
	 * @return int
	 */
	private Integer loadTimesFromRtm()
	{
		Integer syncMessage = R.string.process_success;

		// Metro lines read two pages and every other type reads one.
		int maxPaging = 1;
		if (currLine.getType().equals("bus") || currLine.getType().equals("fluobus") || currLine.getType().equals("tram"))
		{
			maxPaging = 1;
		}
		else if (currLine.getType().equals("metro"))
		{
			maxPaging = 2;
		}
		try
		{
			LineScheduleRequest lineSchedule = new LineScheduleRequest();
			List<RtmStopPoint> stopPointsSchedule = new ArrayList<RtmStopPoint>();
			int nextHourIndex = 0;
			// Call on server
			for (int i = 0; i < maxPaging; i++)
			{
				// The first request uses hour index 0; later requests pass the index the previous
				// response returned, and a repeated index ends the paging early.
				List<RtmStopPoint> tmpStopPoints = lineSchedule.getScheduleResponse(currStopPoint.getLine_id(),
						currStopPoint.getDirection_id(), departureDate.getTime(), nextHourIndex == 0 ? 0 : nextHourIndex);
				if (lineSchedule.getHourIndex() != null)
				{
					if (nextHourIndex == Integer.parseInt(lineSchedule.getHourIndex()))
					{
						break;
					}
					nextHourIndex = Integer.parseInt(lineSchedule.getHourIndex());
					Log.v(TAG, "nextHourIndex " + nextHourIndex);
				}
				int position = 0;
				for (RtmStopPoint spTmp : tmpStopPoints)
				{
					// Passage id and stored dates are rewritten as strings before the stop is
					// kept.
					String passages_id = "";
					String dates_stored = "";
					passages_id += spTmp.getPassage_id();
					dates_stored += spTmp.getDates_stored();

					spTmp.setPassage_id(passages_id);
					spTmp.setDates_stored(dates_stored);
					stopPointsSchedule.add(spTmp);
					Log.v(TAG, "position " + position);
					position++;
				}

			}
			Log.v(TAG, "stopPointsSchedule size >> " + stopPointsSchedule.size());
			Log.v(TAG, "countStopPoint > " + countStopPoint);

			Calendar dateTmp = Calendar.getInstance();
			List<RtmStopPoint> stopPointAdapter = new ArrayList<RtmStopPoint>();
			long dateSelected = departureDate.getTime().getTime();
			long dateSchedule = 0;
			int pointAdd = 0;
			boolean endOfLoop = false;
			boolean addNext = false;
			int firstStopPointID = 0;
			int positionSelected = 0;
			// Only the first local stop of the current direction matters: it is the start of the
			// line, and seeing it again after a match ends the walk. If there are no stops it
			// stays 0.
			List<DbStopPoint> stops = new DaoQuery(LineActivity.this, Dao.BASE_VERSION).getStops(currStopPoint.getLine_id(),
					cbDirection.isChecked() ? "2" : "1");
			// get the first station of the direction
			for (int i = 0; i < stops.size(); i++)
			{
				DbStopPoint db = stops.get(i);
				if (i == 0)
				{
					firstStopPointID = db.getStation_id();
				}
			}
			int position = 0;
			for (RtmStopPoint stopPoint : stopPointsSchedule)
			{

				Log.v(TAG, "stopPoint TIME " + stopPoint.getStation_name() + "- " + stopPoint.getDates_stored());
				List<HashMap<String, String>> hours = null;
				String times_db = stopPoint.getDates_stored();
				String timeTmp = "";
				if (!endOfLoop)
				{
					// extractHours yields maps with "hour" and "minute"; entries containing '#'
					// are not parsed, so the previous time values carry over into the checks
					// below.
					hours = lineSchedule.extractHours(times_db);
					for (HashMap<String, String> map : hours)
					{
						// init
						adapter.setChildSchedule(groupPosition, position, "*");
						if (!map.get("hour").contains("#") && !map.get("minute").contains("#"))
						{
							timeTmp = map.get("hour") + ":" + map.get("minute");
							int H = Integer.parseInt(map.get("hour"));
							int M = Integer.parseInt(map.get("minute"));
							dateTmp.setTime(departureDate.getTime());
							dateTmp.set(Calendar.HOUR_OF_DAY, H);
							dateTmp.set(Calendar.MINUTE, M);
							if (!addNext)
							{
								dateSelected = departureDate.getTime().getTime();
							}
							dateSchedule = dateTmp.getTime().getTime();
						}
						// times before the starting station
						if (addNext && stopPoint.getStation_id() == firstStopPointID)
						{
							int startPosition = Math.abs((positionSelected - countStopPoint + pointAdd));
							Log.v(TAG, "startPosition >> " + startPosition);
							for (int i = startPosition; i < positionSelected; i++)
							{
								if (stopPointsSchedule.get(i).getStation_id() == currStopPoint.getStation_id())
								{
									break;
								}
								Log.v(TAG,
										"date TIME OK BEFORE " + stopPointsSchedule.get(i).getStation_name() + "- "
												+ stopPointsSchedule.get(i).getDates_stored());
							}
							endOfLoop = true;
							break;
						}
						// add the earliest time
						else if (!addNext && stopPoint.getStation_id() == currStopPoint.getStation_id())
						{
							if (dateSelected <= dateSchedule)
							{
								RtmStopPoint pointAdapter = new RtmStopPoint();
								pointAdapter.setLine_id(stopPoint.getLine_id());
								pointAdapter.setStation_id(stopPoint.getStation_id());
								pointAdapter.setSchedule(timeTmp);
								stopPointAdapter.add(pointAdapter);
								dateSelected = dateSchedule;
								pointAdd++;
								positionSelected = position;

								Log.v(TAG, "date TIME OK " + stopPoint.getStation_name() + "- " + timeTmp);
								adapter.setChildSchedule(groupPosition, position, timeTmp);
								addNext = true;
								break;
							}
						}
						// add time after the starting station
						else if (addNext && dateSelected <= dateSchedule && stopPoint.getStation_id() != firstStopPointID)
						{
							RtmStopPoint pointAdapter = new RtmStopPoint();
							pointAdapter.setLine_id(stopPoint.getLine_id());
							pointAdapter.setStation_id(stopPoint.getStation_id());
							pointAdapter.setSchedule(timeTmp);
							stopPointAdapter.add(pointAdapter);
							dateSelected = dateSchedule;
							adapter.setChildSchedule(groupPosition, position, timeTmp);
							pointAdd++;
							Log.v(TAG,
									"date TIME OK AFTER " + stopPoint.getStation_name() + "- " + timeTmp);
							break;
						}
					}
				}
				else
				{
					if (endOfLoop)
						break;
				}
				position++;
			}

			// The collected points serve only to tell whether anything matched; they are cleared
			// afterwards.
			if (stopPointAdapter.isEmpty())
			{
				syncMessage = R.string.NO_SHEDULE_FOUND;
			}
			else
			{
				stopPointAdapter.clear();

			}

		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return syncMessage;
	}

	/**
	 * Sync logic
	 * 
	 * @return int
	 */
	private int syncSchedules()
	{
		int syncMessage = 0;
		if (Connectivity.isNetworkConnected(this))
		{
			// update all
			if (groupToSync != null && adapter != null)
			{
				Sync sync = new Sync(LineActivity.this, Constants.PROVIDER);
				if (groupToSync != null)
				{

					Integer pos2 = 2;
					Integer pos3 = null;
					Integer pos4 = null;
					Integer pos5 = null;
					Integer pos6 = null;
					int maxPosition = adapter.getChildrenCount(groupToSync) - 1;
					if (maxPosition > syncPositionStep)
					{
						pos2 = syncPositionStep;
					}
					if (pos2 != null && maxPosition > pos2)
					{
						pos3 = pos2 + syncPositionStep;
					}
					if (pos3 != null && maxPosition > pos3)
					{
						pos4 = pos3 + syncPositionStep;
					}
					if (pos4 != null && maxPosition > pos4)
					{
						pos5 = pos4 + syncPositionStep;
					}
					if (pos5 != null && maxPosition > pos5)
					{
						pos6 = pos5 + syncPositionStep;
					}
					int[] positionToSync = {0, pos2};

					if (pos3 != null)
						positionToSync = new int[]{0, pos2, pos3};
					if (pos4 != null)
						positionToSync = new int[]{0, pos2, pos3, pos4};
					if (pos5 != null)
						positionToSync = new int[]{0, pos2, pos3, pos4, pos5};
					if (pos6 != null)
						positionToSync = new int[]{0, pos2, pos3, pos4, pos5, pos6};

					// A null child sets -1 and stops syncing the remaining positions.
					for (int pos : positionToSync)
					{
						DbStopPoint stopPoint = adapter.getChild(groupToSync, pos);
						if (stopPoint != null)
						{
							sync.syncSchedules(stopPoint, departureDate);
						}
						else
						{
							syncMessage = -1;
							break;
						}
					}
				}
			}
			else
			{
				syncMessage = -1;
			}
		}
		else
		{
			syncMessage = R.string.CONNECTIVITY_INTERRUPTED;
		}
		return syncMessage;
	}

	/**
	 * Sync logic
	 * 
	 * @param positionToSync
	 * @return int
	 */
	private int syncSchedules(Integer[] positionToSync)
	{
		int syncMessage = 0;
		if (Connectivity.isNetworkConnected(this) && positionToSync != null)
		{
			// update all
			if (groupToSync != null && adapter != null)
			{
				Sync sync = new Sync(LineActivity.this, Constants.PROVIDER);
				if (groupToSync != null)
				{
					for (int pos : positionToSync)
					{
						DbStopPoint stopPoint = adapter.getChild(groupToSync, pos);
						if (stopPoint != null)
						{
							sync.syncSchedules(stopPoint, departureDate);
						}
						else
						{
							syncMessage = -1;
							break;
						}
					}
				}
			}
			else
			{
				syncMessage = -1;
			}
		}
		else
		{
			syncMessage = R.string.CONNECTIVITY_INTERRUPTED;
		}
		return syncMessage;
	}

	/**
	 * Contextual menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
		currLine = adapter.getGroup(groupPosition);
		countStopPoint = adapter.getChildrenCount(groupPosition);
		line_id = "" + currLine.getLine_id();
		Log.v(TAG, "type " + type);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
		{
			if (iconContextMenu == null)
			{
				iconContextMenu = new IconContextMenu(LineActivity.this, MCONTEXT_GROUP);
			}
			adapter.showOptionItem(currLine);
		}
		else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{
			currStopPoint = adapter.getChild(groupPosition, childPosition);

			// Set header and create local custom menu
			stopContextMenu = new IconContextMenu(LineActivity.this, MCONTEXT_CHILD);
			stopContextMenu.addItem(getResources(), getString(R.string.set_starting_position), R.drawable.man, ITEMCONTEXT_SET_STARTING_POSITION);
			stopContextMenu.addItem(getResources(), getString(R.string.set_ending_position), R.drawable.position_gps,
					ITEMCONTEXT_SET_ENDING_POSITION);
			// The favorite entry reads remove or add depending on whether the stop is already
			// active.
			stopContextMenu.addItem(getResources(), getString(currStopPoint.getActive() ? R.string.remove_favorite : R.string.add_favorite),
					android.R.drawable.btn_star, ITEMCONTEXT_UPDATE_FAVORITE_STOP);
			stopContextMenu.addItem(getResources(), getString(R.string.set_date), R.drawable.clock, ITEMCONTEXT_SET_DATE);
			stopContextMenu.addItem(getResources(), getString(R.string.sync_infos_users), R.drawable.info_max,
					ITEMCONTEXT_SYNC_INFOS_TRAFIC);
			stopContextMenu.addItem(getResources(), getString(R.string.set_alarm), R.drawable.alarm, ITEMCONTEXT_SET_ALARM);
			stopContextMenu.addItem(getResources(), getString(R.string.share_schedule), android.R.drawable.ic_menu_share, ITEMCONTEXT_SEND_SMS);
			stopContextMenu.setOnClickListener(LineActivity.this);
			currStopPoint = adapter.getChild(groupPosition, childPosition);
			Log.v(TAG, "type " + type + " groupPosition " + groupPosition + " childPos " + childPosition + " currStopPoint"
					+ currStopPoint.getStation_name());
			// The dialog is dropped so that showDialog builds it again from this stop's menu.
			removeDialog(MCONTEXT_CHILD);
			showDialog(MCONTEXT_CHILD);
		}
	}

	/**
	 * Returns false so the list still expands or collapses the group. A group with no stops opens
	 * the first helper; a collapsed group that is being opened picks as currStopPoint the first
	 * stop with stored schedules for the date, then matches times locally.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		Log.v(TAG, "onGroupClick " + groupPosition);
		// unlock direction
		cbDirection.setEnabled(true);
		currLine = adapter.getGroup(groupPosition);
		line_id = "" + currLine.getLine_id();

		this.groupPosition = groupPosition;
		childPosition = 0;
		if (!departueLocked)
			setHeader(false);
		if (adapter != null)
		{
			// The end marker from a previous match is cleared before a new line is loaded.
			adapter.clearPositionEnd();
			if (adapter.getChildrenCount(this.groupPosition) == 0)
			{
				showFirstHelper();
			}
			else if (!expListView.isGroupExpanded(groupPosition))
			{
				int sizeChildren = adapter.getChildrenCount(groupPosition);
				if (sizeChildren > 0)
				{
					Sync sync = new Sync(LineActivity.this, Constants.PROVIDER);
					for (int i = 0; i < sizeChildren; i++)
					{
						DbStopPoint stopPoint = adapter.getChild(groupPosition, i);

						DbSchedule schedules = sync.loadSchedules(stopPoint, departureDate);
						if (schedules != null && !schedules.equals("|") && !schedules.equals("") && !schedules.equals(" "))
						{
							currStopPoint = stopPoint;
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
				callSyncProcess(SyncData.LOAD_STATION_BY_DIRECTION);
			}
		}
		return false;
	}

	/**
	 * Opens the stop screen for a result, passing the lock flag, the departure time in
	 * milliseconds and the direction as a boolean (checked means direction 2).
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{

		Log.v(TAG, "onChildClick groupPosition " + groupPosition + " childPosition " + childPosition);
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		currStopPoint = adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent(LineActivity.this, StopPointActivity.class);
		intent.putExtra("stopPointId", currStopPoint.getStation_id());
		intent.putExtra("departueLocked", departueLocked);
		intent.putExtra("ligID", currStopPoint.getLine_id());
		intent.putExtra("date", departureDate.getTimeInMillis());
		intent.putExtra("direction", cbDirection.isChecked());
		startActivityForResult(intent, Constants.STOP_ACTIVITY);
		return false;
	}

	/**
	 * Runs the chosen context-menu item on the stop or line stored by onCreateContextMenu.
	 */
	@Override
	public void onClick(int menuId)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		switch (menuId)
		{
		case LineActivity.ITEMCONTEXT_SET_DATE:
			showDatePicker();
			break;
		case LineActivity.ITEMCONTEXT_SEND_SMS:
			// " " marks a stop whose times were never loaded and "|" one with no time; sharing
			// also needs at least one stop checked in the adapter.
			if (currStopPoint != null && currStopPoint.getSchedule() != null && !currStopPoint.getSchedule().equals(" "))
			{
				if (currStopPoint.getSchedule().equals("|") || adapter.getStopPointsChecked().size() <= 0)
				{
					Info.showToast(LineActivity.this, R.string.no_schudule, Toast.LENGTH_SHORT);
				}
				else
				{
					String timeStart = "";
					String timeEnd = "";
					String message = "";
					Calendar beginTime = Calendar.getInstance();
					Calendar endTime = Calendar.getInstance();
					beginTime.setTime(departureDate.getTime());
					endTime.setTime(departureDate.getTime());
					long eventId = 0;
					DbStopPoint startpoint = null;
					DbStopPoint endpoint = null;
					startpoint = adapter.getStopPoint(adapter.getStopPointsChecked().get(0), "" + currLine.getLine_id());
					eventId = Long.parseLong("" + currLine.getLine_id() + startpoint.getStation_id() + startpoint.getDirection_id());
					// With two checked stops the first is the departure and the second the
					// arrival, and "08:26" becomes "08H26".
					if (!adapter.getStopPointsChecked().isEmpty() && adapter.getStopPointsChecked().size() > 1)
					{
						int indexMax = 1;
						endpoint = adapter.getStopPoint(adapter.getStopPointsChecked().get(indexMax), "" + currLine.getLine_id());

						timeStart = startpoint.getSchedule().replace(":", "H");
						timeEnd = endpoint.getSchedule().replace(":", "H");
					}
					message = getString(R.string.line) + " [" + currLine.getLine_short_name() + "]";
					// A single-stop message is used unless the pressed stop is the arrival. The
					// destination is the part of the line name before the '-' when cbDirection is
					// checked and the part after it otherwise.
					if (startpoint == null || endpoint == null || currStopPoint.getStation_id() != endpoint.getStation_id())
					{
						String lineTMP = currLine.getLine_name();
						int iSeparation = lineTMP.indexOf("-");
						Log.v(TAG, "lineName " + lineTMP);
						String way = "";
						if (cbDirection.isChecked())
						{
							way = lineTMP.substring(0, iSeparation);
						}
						else
						{
							way = lineTMP.substring(iSeparation + 1);
						}
						timeStart = currStopPoint.getSchedule().replace(":", "H");
						String message2 = getString(R.string.to_breakpoint) + " " + currStopPoint.getStation_name() + " (Destination " + way
								+ ").";
						message += " - <big>" + message2 + "<br>" + getString(R.string.share_schedule_next) + ": " + "<big><b>"
								+ timeStart + "</b></big><br>" + getString(R.string.times_theoretical);
					}
					else
					{
						message += " - <big>" + getString(R.string.from_breakpoint) + " " + startpoint.getStation_name() + getString(R.string.at)
								+ " " + endpoint.getStation_name() + "." + "<br>" + getString(R.string.departure) + ": " + "<big><b>"
								+ timeStart + ".</b></big><br>" + getString(R.string.arrival) + ": " + "<big><b>" + timeEnd + "</b></big>";
						// Parses the arrival back from the "HH" + "H" + "MM" form; "08H26" gives
						// hour 8 and minute 26 for the calendar end time.
						int hour = Integer.parseInt(timeEnd.substring(0, timeEnd.indexOf("H")));
						int minute = Integer.parseInt(timeEnd.substring(timeEnd.indexOf("H") + 1));
						endTime.set(Calendar.HOUR_OF_DAY, hour);
						endTime.set(Calendar.MINUTE, minute);
						Log.v(TAG, "endTime " + endTime + " hour " + hour + " minute " + minute);

					}
					Log.v(TAG, "timeStart " + timeStart);
					// A departure shorter than 4 characters, for example "" or "*", means no time
					// was synced.
					if (timeStart == null || timeStart.equals("") || timeStart.length() <= 3)
					{
						Info.showToast(LineActivity.this, R.string.have_not_sync, Toast.LENGTH_SHORT);
					}
					else
					{
						message += "\n\n" + getString(R.string.download_app) + " " + getString(R.string.app_name) + " sur Google Play.\n"
								+ getString(R.string.share_explanation) + "\n" + getString(R.string.share_link);
						// Line-break tags become newlines, all other tags are removed, and
						// newlines become <br> again, so Html.fromHtml yields plain text with line
						// breaks.
						message = message.replace("<br>", "\n").trim();
						message = message.replace("<br />", "\n").trim();
						message = message.replace("<br/>", "\n").trim();
						message = message.replaceAll("<[^>]*>", "").trim();
						message = message.replace("\n", "<br>").trim();

						Intent intent = new Intent();

						// The start time is parsed the same way and set on the departure date; the
						// times are sent in the Europe/Paris zone under several extra names.
						int hour = Integer.parseInt(timeStart.substring(0, timeStart.indexOf("H")));
						int minute = Integer.parseInt(timeStart.substring(timeStart.indexOf("H") + 1));
						beginTime.set(Calendar.HOUR_OF_DAY, hour);
						beginTime.set(Calendar.MINUTE, minute);
						beginTime.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
						endTime.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
						intent.putExtra("eventId", eventId);
						intent.putExtra("event_id", eventId);

						intent.putExtra("beginTime", beginTime.getTimeInMillis());
						intent.putExtra("startTime", beginTime.getTimeInMillis());
						intent.putExtra("endTime", endTime.getTimeInMillis());

						intent.putExtra("timezone", "Europe/Paris");
						intent.putExtra("eventTimezone", "Europe/Paris");
						intent.putExtra("location", "Marseille");
						intent.putExtra("eventLocation", "Marseille");
						intent.putExtra("name", getString(R.string.app_name));
						intent.putExtra("title", getString(R.string.app_name));
						intent.putExtra("eventTitle", getString(R.string.app_name));
						intent.putExtra("description", Html.fromHtml(message).toString());
						Share.showShareDialog(LineActivity.this, Html.fromHtml(message).toString(), getString(R.string.arrival_times),
								R.string.share_schedule_title, intent);
					}
				}
			}
			else
			{
				Info.showToast(LineActivity.this, R.string.have_not_sync, Toast.LENGTH_SHORT);
			}
			break;
		case LineActivity.ITEMCONTEXT_SET_STARTING_POSITION:
			// The flag makes the server match start from this stop; onPostExecute clears it.
			entryStartPosition = true;
			adapter.notifyDataSetChanged();
			callSyncProcess(SyncData.LOAD_TIMES_BY_STATION_FROM_RTM);
			break;
		case LineActivity.ITEMCONTEXT_SET_ENDING_POSITION:
			// A stop with a time is only marked as the end; one without a time is marked and then
			// action 6 syncs it and matches again from the local database.
			if (currStopPoint != null && currStopPoint.getSchedule() != null && currStopPoint.getSchedule().length() > 3)
			{
				adapter.setMyPosition(1, currStopPoint.getStation_id());
			}
			else
			{
				adapter.setMyPosition(1, currStopPoint.getStation_id());
				callSyncProcess(6);
			}

			break;
		case LineActivity.ITEMCONTEXT_SYNC_INFOS_TRAFIC:
			AlertActivity.syncLineInfosHelper(this, currLine, currStopPoint, cbDirection.isChecked() ? 2 : 1);
			break;
		case LineActivity.ITEMCONTEXT_VIEW_MAP:
			goMapViewverActivity();
			break;
		case LineActivity.ITEMCONTEXT_SET_ALARM:
			// The alarm needs an "HH:MM" time on the child at the stored position.
			String alarmHour = adapter.getChild(groupPosition, childPosition).getSchedule();
			if (alarmHour != null && alarmHour.contains(":"))
			{
				Intent alarmIntent = new Intent(LineActivity.this, AlarmActivity.class);
				alarmIntent.putExtra("hour", alarmHour);
				alarmIntent.putExtra("line_name", currLine.getLine_name());
				alarmIntent.putExtra("line_short_name", currLine.getLine_short_name());
				alarmIntent.putExtra("stop_name", currStopPoint.getStation_name());
				alarmIntent.putExtra("direction", currStopPoint.getDirection_id());
				startActivityForResult(alarmIntent, Constants.ANDROID_ACTIVITY);
			}
			else
			{
				Info.showToast(LineActivity.this, R.string.have_not_sync, Toast.LENGTH_SHORT);
			}
			break;
		case LineActivity.ITEMCONTEXT_UPDATE_FAVORITE_STOP:
			if (currStopPoint != null)
			{
				int stateFav = -1;
				// Before adding a stop, cleanFavoriteStop runs, and a result of 1 makes the
				// adapter reload which stops are active.
				if (!currStopPoint.getActive())
				{
					// Check the actives favorite stops
					DaoQuery dao = new DaoQuery(LineActivity.this, Dao.BASE_VERSION);
					int res = dao.cleanFavoriteStop(currStopPoint.getStation_id(), Constants.MAX_STOPS_FAVORITES);
					if (res == 1)
					{
						adapter.updateStopsActives();
					}
				}
				// Update active favorite stop
				DaoQuery dao = new DaoQuery(LineActivity.this, Dao.BASE_VERSION);
				stateFav = dao.addFavoriteStop(currStopPoint.getStation_id());
				// addFavoriteStop results: 0 unmarks the stop, 1 marks it (with an extra notice
				// for lines whose short name starts with "M"), 2 shows stop_no_added, and anything
				// else shows an error.
				if (stateFav == 0)
				{
					adapter.setStopActive(currStopPoint.getStation_id(), false);
				}
				else if (stateFav == 1)
				{
					adapter.setStopActive(currStopPoint.getStation_id(), true);
					if (currLine.getLine_short_name().startsWith("M"))
					{
						Info.showToast(LineActivity.this, R.string.no_available_time, Toast.LENGTH_LONG);
					}
				}
				else if (stateFav == 2)
				{
					Info.showToast(LineActivity.this, R.string.stop_no_added, Toast.LENGTH_SHORT);
				}
				else if (stateFav == -1)
				{
					Info.showToast(LineActivity.this, "error favorite station", Toast.LENGTH_SHORT);
				}
				else
				{
					Info.showToast(LineActivity.this, "error favorite station", Toast.LENGTH_SHORT);
				}
				adapter.notifyDataSetChanged();
			}

			break;
		case LineActivity.ITEMCONTEXT_SYNC_HELPER:
			callSyncProcess(SyncData.SYNC_STATION_FROM_RTM);
			break;
		case LineActivity.ITEMCONTEXT_UPDATE_FAVORITE_LINE:
			// Check the actives favorite lines
			DaoQuery dao = new DaoQuery(LineActivity.this, Dao.BASE_VERSION);
			int res = dao.cleanFavoriteLine(currLine.getLine_id(), Constants.MAX_LINES_FAVORITES);
			if (res == 1)
			{
				Info.showToast(LineActivity.this, R.string.favorite_exceeded, Toast.LENGTH_SHORT);
			}
			// A result of 0 in the favorites view, on an active line, closes the screen and starts
			// it again with the same intent so the list is rebuilt; 1 confirms, 3 means the line
			// is not synced.
			int stateFav = dao.addFavoriteLine(currLine.getLine_id());
			if (stateFav == 0)
			{
				if (line_active && currLine.getActive())
				{
					if (adapter.getGroupCount() == 0)
					{
						finish();
					}
					else
					{
						finish();
						startActivity(getIntent());
					}
				}

			}
			else if (stateFav == 1)
			{
				Info.showToast(LineActivity.this, R.string.line_added, Toast.LENGTH_SHORT);
			}
			else if (stateFav == 3)
			{
				Info.showToast(LineActivity.this, R.string.have_not_sync, Toast.LENGTH_SHORT);
			}
			else
			{
				Info.showToast(LineActivity.this, "error favorite line", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Redraws on every scroll state change so rows show the adapter's current schedules and
		// progress.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult requestCode " + requestCode);
		System.out.println("onActivityResult resultCode " + resultCode);
		// Any returning screen refreshes the ad and the active stops before the request code is
		// checked.
		loadAdView();
		adapter.updateStopsActives();
		adapter.notifyDataSetChanged();
		switch (requestCode)
		{
		case Constants.STOP_ACTIVITY:
			// This is the stop screen: line_id comes back as a string extra and the stop as
			// an int extra; the current line and stop are loaded only if they are missing.
			if (!departueLocked)
				setHeader(true);
			if (data != null)
			{
				DaoQuery dao = new DaoQuery(LineActivity.this, Dao.BASE_VERSION);
				Sync sync = new Sync(LineActivity.this, Constants.PROVIDER);
				line_id = data.getStringExtra("line_id");
				int stopPointId = data.getIntExtra("stop_id", 0);
				try
				{
					if (currLine == null)
					{
						currLine = dao.getLine(Integer.parseInt(line_id));
					}
					if (currStopPoint == null)
					{
						currStopPoint = dao.getStop(stopPointId, line_id);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Log.v(TAG, "currLine " + currLine);
				String schedules = sync.getNextSchedule(currStopPoint, departureDate);
				// When the stop has a next time, the line's schedules and checked stops are
				// cleared and this stop becomes the position marked with its time.
				if (schedules != null && !schedules.equals("") && schedules.length() > 3)
				{
					adapter.setSchedulesVisible(false);
					adapter.clearSchedules(currStopPoint.getLine_id());
					adapter.getStopPointsChecked().clear();
					currStopPoint.setSchedule(schedules);
					adapter.setMyPosition(currStopPoint.getStation_id());
					childPosition = 0;
				}
			}
			break;
		case Constants.SEARCH_ACTIVITY:
			if (data != null && data.getBooleanExtra("finishActivity", false))
			{
				finish();
			}
			break;
		}
	}

	/**
	 * Reacts only while the toggle is enabled: callSyncProcess disables it before a task runs, so
	 * onPostExecute can set it to match the loaded direction without starting a reload.
	 */
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked)
	{

		if (cbDirection.isEnabled())
		{
			if (cbDirection.isChecked())
			{
				cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_up));
				loadStopPoints(2, line_id, line_active);
			}
			else
			{
				cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_down));
				loadStopPoints(1, line_id, line_active);
			}

			// A direction with no local stops opens the sync dialog; otherwise the adapter is
			// attached again, the first stop becomes current, and times are matched for the new
			// direction.
			if (adapter.getChildrenCount(groupPosition) == 0)
			{
				syncLineHelper();
			}
			else
			{
				expListView.setAdapter(adapter);
				childPosition = 0;
				currStopPoint = adapter.getChild(groupPosition, childPosition);
				expListView.setSelectedGroup(groupPosition);
				expListView.expandGroup(groupPosition);
				if (!departueLocked)
					setHeader(false);
				callSyncProcess(SyncData.LOAD_STATION_BY_DIRECTION);
			}
		}
	}

	/**
	 * Start the background task for the given action
	 */
	private void callSyncProcess(int execute_id)
	{
		loadAdView();
		SyncData syncData = new SyncData();
		if (adapter == null)
		{
			adapter = new LineAdapter(this, null, null, iconContextMenu);
		}
		if (adapter != null && execute_id > 0)
		{
			Log.v(TAG, "callSyncProcess " + execute_id);
			if (execute_id == SyncData.SYNC_STATION_FROM_RTM || execute_id == SyncData.LOAD_TIME_FROM_RTM
					|| execute_id == SyncData.LOAD_TIME_AND_STATION_FROM_RTM || execute_id == SyncData.LOAD_STATION_FROM_SERVEUR
					|| execute_id == SyncData.LOAD_STATIONS_FROM_SERVEUR || execute_id == SyncData.LOAD_STATIONS_FROM_LOCAL)
			{
				// The local load reads the stored stops, so it needs no network; loadStopPoints checks it
				// itself before fetching a line that is not stored.
				if (execute_id == SyncData.LOAD_STATIONS_FROM_LOCAL || (Connectivity.isNetworkConnected(this)))
				{
					Log.v(TAG, "syncStop " + syncStop + " syncSchedule " + syncSchedule + " SyncScheduleRunning "
							+ adapter.isSyncScheduleRunning());
					if (!adapter.isSyncLineRunning() && !adapter.isSyncScheduleRunning() && !syncStop && !syncSchedule)
					{
						adapter.showProgressLine(true, currLine != null ? "" + currLine.getLine_id() : line_id);
						adapter.setSchedulesVisible(true);
						cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_off));
						cbDirection.setEnabled(false);
						Log.e(TAG, "Schedules in databases are empty ");

						// Delete schedules
						new DaoQuery(LineActivity.this, Dao.BASE_VERSION).clearSchedules(currLine != null ? "" + currLine.getLine_id()
								: "Unknown");
						syncData.execute(execute_id);
					}
					else
					{
						Info.showToast(LineActivity.this, R.string.sync_running, Toast.LENGTH_SHORT);
					}
				}
				else
				{
					Info.showToast(LineActivity.this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
				}
			}
			else if (execute_id == SyncData.LOAD_STATION_BY_DIRECTION || execute_id == SyncData.LOAD_TIMES_BY_STATION_FROM_RTM
					|| execute_id == 6)
			{
				if (!adapter.isSyncLineRunning() && !adapter.isSyncScheduleRunning() && !syncSchedule && !scheduleLoading)
				{
					if (execute_id == SyncData.LOAD_STATION_BY_DIRECTION
							|| (Connectivity.isNetworkConnected(this) && execute_id == SyncData.LOAD_TIMES_BY_STATION_FROM_RTM)
							|| execute_id == 6)
					{
						adapter.setSchedulesVisible(true);
						adapter.showProgressStation(currStopPoint);
						cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_off));
						cbDirection.setEnabled(false);
						syncData.execute(execute_id);
					}
					else
					{
						Info.showToast(LineActivity.this, R.string.NO_CONNECTIVITY, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	/**
	 * Background task loading stop points and schedules
	 */
	private class SyncData extends AsyncTask<Integer, Integer, Integer>
	{

		/**
		 * Line being fetched by loadServerStations, read by onProgressUpdate to show that line's
		 * progress bar.
		 */
		private int lineId;
		/**
		 * Set by the stop and schedule sync actions; at the end of doInBackground it chooses
		 * between sending the local stops to the server with process_finish and returning
		 * sync_process_error.
		 */
		private boolean saveIntoServer = false;

		/**
		 * Sends the stops of both directions for line_id to the server on the background thread:
		 * each stop becomes a StationLine stamped with the direction's stop count and the current
		 * date, is inserted, then passed to clearStation.
		 */
		private void syncAndroidToMyServer()
		{
			saveIntoServer = false;
			int[] directions = {1, 2};
			for (int direction : directions)
			{
				System.out.println("DIRECTION = " + direction);
				List<DbStopPoint> stopPoints = new DaoQuery(LineActivity.this, Dao.BASE_VERSION).getStops(line_id, "" + direction);
				if (stopPoints != null && !stopPoints.isEmpty())
				{
					if (direction == 1)
					{
						publishProgress(R.string.sync_station_direction1);
					}
					else if (direction == 2)
					{
						publishProgress(R.string.sync_station_direction2);
					}
					Query query = new Query(Constants.PROVIDER);
					int stations_count = stopPoints.size();
					for (DbStopPoint stop : stopPoints)
					{
						StationLine station = new StationLine(stop);
						station.setStations_count(stations_count);
						station.setDate_updated(new Date());
						query.insertStationLine(station);
						if (station != null && stations_count > 0)
						{
							query.clearStation(station);
						}
					}
				}
			}
		}

		private static final int PROCESSUS_FINISH = 100;
		private static final int PROGRESS_BAR_VISIBLE = 101;
		public static final int SYNC_STATION_FROM_RTM = 1;
		public static final int LOAD_TIME_FROM_RTM = 2;
		public static final int LOAD_TIME_AND_STATION_FROM_RTM = 3;
		public static final int LOAD_STATION_BY_DIRECTION = 4;
		public static final int LOAD_TIMES_BY_STATION_FROM_RTM = 5;
		public static final int LOAD_STATION_FROM_SERVEUR = 7;
		public static final int LOAD_STATIONS_FROM_SERVEUR = 8;
		public static final int LOAD_STATIONS_FROM_LOCAL = 9;

		/**
		 * Fetches from the server only the lines that have no stops in the adapter, showing each
		 * one's progress bar, and merges any result into the adapter through loadStopPoints.
		 */
		private void loadServerStations(int[] linesIds)
		{
			List<DbStopPoint> stopPoints = null;
			for (int idLine : linesIds)
			{
				lineId = idLine;
				if (adapter.getStopsCount(lineId) == 0)
				{
					publishProgress(PROGRESS_BAR_VISIBLE);
					stopPoints = new Query(Constants.PROVIDER).saveStationLineFromServeur(LineActivity.this, lineId);
					if (stopPoints != null && !stopPoints.isEmpty())
					{
						loadStopPoints(1, "" + lineId, line_active);
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Integer... task)
		{
			int syncMessage = 0;
			Log.v(TAG, "doInBackground " + task[0]);
			// The group is fixed here because groupPosition can change while the task runs.
			groupToSync = groupPosition;
			if (task[0] == LOAD_STATIONS_FROM_SERVEUR)
			{
				Log.v(TAG, "LOAD_STATION_FROM_SERVEUR ");
				loadServerStations(lines_ids);
				publishProgress(LOAD_STATION_FROM_SERVEUR);
				return R.string.process_finish;
			}
			else if (task[0] == LOAD_STATION_FROM_SERVEUR)
			{
				Log.v(TAG, "LOAD_STATION_FROM_SERVEUR ");
				int[] idlines = {Integer.parseInt(line_id)};
				loadServerStations(idlines);
				publishProgress(LOAD_STATION_FROM_SERVEUR);
				return R.string.process_finish;

			}
			else if (task[0] == LOAD_STATIONS_FROM_LOCAL)
			{
				Log.v(TAG, "LOAD_STATIONS_FROM_LOCAL ");
				// The local load's message is returned directly, so no server upload follows.
				return loadStopPoints(1, line_id, line_active);
			}
			else if (task[0] == SYNC_STATION_FROM_RTM)
			{
				Log.v(TAG, "SYNC_STATION_FROM_RTM ");
				// Resyncs the stops of the shown direction; syncStop makes loadStopPoints save
				// them from the network even if the line already exists.
				isFirstEntry = false;
				syncStop = true;
				publishProgress(R.string.sync_stoppoints_start);
				// load stop points
				syncMessage = loadStopPoints(cbDirection.isChecked() ? 2 : 1, line_id, line_active);
				publishProgress(syncMessage);
				saveIntoServer = true;
			}
			else if (task[0] == LOAD_TIME_FROM_RTM)
			{
				Log.v(TAG, "LOAD_TIME_FROM_RTM ");
				syncStop = false;
				syncSchedule = true;
				// Loads and syncs direction 1, then direction 2, and finally matches times for the
				// date. The adapter then holds the direction-2 stops, and onPostExecute sets the
				// toggle from them.
				DbRtmLine currLine = adapter.getGroup(groupToSync);
				if (groupToSync != null)
				{
					if (currLine != null)
					{
						publishProgress(R.string.load_station_direction1);
						syncMessage = loadStopPoints(1, "" + currLine.getLine_id(), line_active); // direction down
						Log.v(TAG, "msg " + syncMessage);
						if (syncMessage == R.string.sync_process_error || syncMessage == R.string.NO_CONNECTIVITY
								|| syncMessage == R.string.CONNECTIVITY_INTERRUPTED || syncMessage == 0)
						{
							publishProgress(R.string.NO_CONNECTIVITY);
						}
						else
						{
							syncMessage = syncSchedules();
							publishProgress(syncMessage);
							publishProgress(R.string.load_station_direction1_finished);
							publishProgress(R.string.load_station_direction2);
							syncMessage = loadStopPoints(2, "" + currLine.getLine_id(), line_active); // direction up
							syncMessage = syncSchedules();
							publishProgress(syncMessage);
							publishProgress(R.string.load_station_direction2_finished);
							// load according date selected
							syncMessage = loadTimesFromDatabase(groupToSync);
						}
					}
				}
				saveIntoServer = true;
			}
			else if (task[0] == LOAD_STATION_BY_DIRECTION)
			{

				// Load the schedules of the line from the local database
				scheduleLoading = true;
				// Local matching runs only when a sync_day property exists for the departure
				// weekday, line and direction, and the line is flagged as having schedules for
				// that direction; every stop is first marked "*".
				boolean hasSchedulesDirection1 = adapter.getGroup(groupPosition).getHas_schedule_direction1();
				boolean hasSchedulesDirection2 = adapter.getGroup(groupPosition).getHas_schedule_direction2();
				DbStopPoint stop = adapter.getChild(groupPosition, 0);
				if (stop != null && stop.getDirection_id() != null)
				{
					int direction = stop.getDirection_id();
					Dao dao = new Dao(LineActivity.this, null, null, Dao.BASE_VERSION);
					SimpleDateFormat dfTmpDate = new SimpleDateFormat("EEEEE");
					final String today = dfTmpDate.format(departureDate.getTime());
					Cursor c = dao.getProperties(dao.getReadableDatabase(), Constants.SYNC_DAY, today, stop.getLine_id(), "" + stop.getDirection_id());
					if (c != null && c.moveToFirst() && adapter != null)
					{
						if (direction == 1 && hasSchedulesDirection1 || direction == 2 && hasSchedulesDirection2)
						{
							for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++)
							{
								adapter.setChildSchedule(groupPosition, j, "*");
							}
							syncMessage = loadTimesFromDatabase(groupPosition);
						}
					}
					c.close();
					dao.close();
				}
				return R.string.process_finish;
			}
			else if (task[0] == LOAD_TIMES_BY_STATION_FROM_RTM)
			{
				/** Load schedules from the server, and their stop_points **/
				scheduleLoading = true;
				for (int j = 0; j < adapter.getChildrenCount(groupPosition); j++)
				{
					adapter.setChildSchedule(groupPosition, j, "*");
				}
				syncMessage = loadTimesFromRtm();
				publishProgress(syncMessage);
				// -5 tells onPostExecute to keep the selection on the pressed stop.
				return -5;

			}
			else if (task[0] == LOAD_TIME_AND_STATION_FROM_RTM)
			{

				Log.v(TAG, "LOAD_TIME_AND_STATION_FROM_RTM ");
				isFirstEntry = false;
				syncStop = true;
				publishProgress(R.string.sync_stoppoints_start);
				// load stop points
				syncMessage = loadStopPoints(cbDirection.isChecked() ? 2 : 1, line_id, line_active);

				publishProgress(syncMessage);
				syncStop = false;
				syncSchedule = true;
				DbRtmLine currLine = adapter.getGroup(groupToSync);
				// A line without a database id is completed from the RtmLine data for line_id
				// before its schedules are synced.
				if (currLine != null && currLine.getId() == null)
				{
					// complete the line with the known line data
					RtmLine rtmLine = RtmLine.getRtmLine(Integer.parseInt(line_id));
					if (rtmLine != null && rtmLine.getLine_id() != null)
					{
						currLine.setLine_id(rtmLine.getLine_id());
						currLine.setLine_short_name(rtmLine.getLine_short_name());
						currLine.setLine_name(rtmLine.getLine_name());
						currLine.setType(rtmLine.getType());
					}
				}
				Log.v(TAG, "groupToSync " + groupToSync);
				Log.v(TAG, "groupToSync line.getId() " + currLine.getId());
				if (groupToSync != null)
				{
					if (currLine != null && currLine.getLine_id() != null)
					{
						Log.v(TAG, "msg >>> " + syncMessage + " R.string.sync_process_error " + R.string.sync_process_error);
						if (syncMessage == R.string.sync_process_error || syncMessage == R.string.NO_CONNECTIVITY
								|| syncMessage == R.string.CONNECTIVITY_INTERRUPTED || syncMessage == 0)
						{
							if (syncMessage == R.string.sync_process_error)
							{
								publishProgress(R.string.NO_CONNECTIVITY);
							}
						}
						else
						{
							publishProgress(R.string.load_station_direction1);
							syncMessage = loadStopPoints(1, "" + currLine.getLine_id(), line_active); // direction down
							syncMessage = syncSchedules();
							publishProgress(syncMessage);
							publishProgress(R.string.load_station_direction1_finished);
							publishProgress(R.string.load_station_direction2);
							syncMessage = loadStopPoints(2, "" + currLine.getLine_id(), line_active); // direction up
							syncMessage = syncSchedules();
							publishProgress(syncMessage);
							publishProgress(R.string.load_station_direction2_finished);
							// load according date selected
							syncMessage = loadTimesFromDatabase(groupToSync);
						}
					}
				}
				saveIntoServer = true;
			}

			else if (task[0] == 6)
			{
				// Sync the schedules of the selected stop, then load them from the local database
				scheduleLoading = true;
				syncSchedules(new Integer[]{childPosition});
				loadTimesFromDatabase(groupPosition);
				// -6 tells onPostExecute to skip the end marking, since
				// ITEMCONTEXT_SET_ENDING_POSITION already set it.
				return -6;
			}

			// For actions 1, 2 and 3 the result is always process_finish, so the matching message
			// computed above is replaced here.
			if (saveIntoServer)
			{
				publishProgress(PROCESSUS_FINISH);
				syncMessage = R.string.process_finish;
				syncAndroidToMyServer();
			}
			else
			{
				syncMessage = R.string.sync_process_error;
			}
			return syncMessage;
		}

		/**
		 * The system calls this in the UI thread with the values given to publishProgress()
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// String resource ids other than process_success are shown as toasts; the task's own
			// codes (LOAD_STATION_FROM_SERVEUR, PROCESSUS_FINISH and PROGRESS_BAR_VISIBLE, at most
			// 101) and 0 and -1 from syncSchedules are not.
			if (values[0] > PROGRESS_BAR_VISIBLE && values[0] != R.string.process_success)
			{
				Info.showToast(LineActivity.this, values[0], Toast.LENGTH_LONG);
			}
			if (values[0] == PROGRESS_BAR_VISIBLE)
			{
				if (adapter != null)
				{
					adapter.showProgressLine(lineId);
				}
			}
			// The toggle icon follows the direction being loaded during a two-direction sync.
			if (values[0] == R.string.load_station_direction1)
			{
				cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_down));
			}
			else if (values[0] == R.string.load_station_direction2)
			{
				cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_up));
			}
			// After a server load of a single line that still has no stops, the first helper
			// offers to sync or to view the map.
			if (values[0] == LOAD_STATION_FROM_SERVEUR)
			{
				// unique line
				if (adapter != null && adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 0)
				{
					showFirstHelper();
				}
			}
			else if (values[0] == PROCESSUS_FINISH)
			{
				setProcessusFinishing();
			}
		}

		/**
		 * The system passes the result of the doInBackground() computation to this step.
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			// -1 skips all list updates and only resets the state below. No-schedule results
			// reattach the adapter with schedules visible; -5 keeps the pressed stop selected;
			// other results mark from currStopPoint to the last stop after the first that has a
			// time.
			super.onPostExecute(result);
			if (result != -1)
			{
				Log.v(TAG, "onPostExecute " + result);
				if (result == R.string.NO_SHEDULE_SYNC || result == R.string.have_not_sync || result == R.string.NO_SHEDULE_FOUND)
				{
					Info.showToast(LineActivity.this, result, Toast.LENGTH_SHORT);
					expListView.setAdapter(adapter);
					adapter.setSchedulesVisible(true);
				}
				else
				{
					adapter.setSchedulesVisible(false);
				}
				if (result != -5)
					expListView.setSelectedGroup(groupPosition);
				if (groupToSync != null && result != -5)
				{
					expListView.expandGroup(groupToSync);
					expListView.setSelectedGroup(groupToSync);
				}
				// mark the starting stop and the last stop with a schedule
				int maxPosition = adapter.getChildrenCount(groupPosition) - 1;
				if (maxPosition > 0)
				{
					// The toggle is still disabled here, so setting it to the loaded direction
					// does not trigger onCheckedChanged.
					int direction = adapter.getChild(groupPosition, 0).getDirection_id();
					cbDirection.setChecked(direction == 1 ? false : true);

					if (result == -6)
					{

					}
					else if (result == -5)
					{
						DbStopPoint currentPosition = adapter.getChild(groupPosition, maxPosition);
						if (currentPosition != null && currentPosition.getSchedule() != null && currentPosition.getSchedule().length() > 3)
						{
							adapter.setMyPositions(currStopPoint.getStation_id(), currentPosition.getStation_id());
						}
						expListView.setSelectedChild(groupToSync, childPosition, true);
						Log.v(TAG, "childPosition xxx " + childPosition);
						expListView.setSelectedChild(groupPosition, childPosition, true);
					}
					else
					{
						// Example: if the children show "08:20", "08:26", "*", "08:41", "", the
						// end marker goes to the stop with "08:41", the last one with a time
						// longer than 3 characters.
						DbStopPoint currentPosition = adapter.getChild(groupPosition, maxPosition);
						for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++)
						{
							DbStopPoint stopPoint = adapter.getChild(groupPosition, i);
							if (i > 0 && stopPoint.getSchedule() != null && stopPoint.getSchedule().length() > 3)
							{
								currentPosition = stopPoint;
							}
						}
						if (currentPosition != null && currentPosition.getSchedule() != null && currentPosition.getSchedule().length() > 3)
						{
							adapter.setMyPositions(currStopPoint.getStation_id(), currentPosition.getStation_id());
						}
					}
				}

				setProcessusFinishing();
			}
			// Cleared whatever the result, so callSyncProcess accepts the next request.
			scheduleLoading = false;
			syncStop = false;
			syncSchedule = false;
			groupToSync = null;
			entryStartPosition = false;
			adapter.setSyncLineRunning(false);
			adapter.notifyDataSetChanged();
			// set date updated
			setDateUpdated();
		}

		/**
		 * Hides the progress indicators; when the current group has more than one stop, it shows,
		 * blinks and unlocks the direction toggle with the matching icon. Called from
		 * onPostExecute before groupToSync is cleared, so the synced group is still expanded and
		 * becomes the current line.
		 */
		private void setProcessusFinishing()
		{
			if (adapter != null)
			{
				adapter.showProgressLine(false, currLine != null ? "" + currLine.getLine_id() : line_id);
				adapter.showProgressStation(null);
				if (adapter.getStopPoints() != null && !adapter.getStopPoints().isEmpty()
						&& adapter.getStopPoints().get(groupPosition).size() > 1)
				{
					// show direction togleButon
					cbDirection.setVisibility(View.VISIBLE);
					Animation blink = AnimationUtils.loadAnimation(LineActivity.this, R.anim.blink);
					cbDirection.startAnimation(blink);

					if (cbDirection.isChecked())
					{
						cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_up));
					}
					else
					{
						cbDirection.setButtonDrawable(getResources().getDrawable(R.drawable.direction_down));
					}
					// unlock direction
					cbDirection.setEnabled(true);
					if (!isFirstEntry && adapter.getChildrenCount(groupPosition) != 0)
					{
						isFirstEntry = true;
					}
					if (groupToSync != null)
					{
						expListView.expandGroup(groupToSync);
						expListView.setSelectedGroup(groupToSync);
						currLine = adapter.getGroup(groupPosition);
						line_id = "" + currLine.getLine_id();
					}
				}
				showLinesToSync();
			}

		}
	}

	/**
	 * Stamps the current line's database row with the current date, preferring line_id and falling
	 * back to "0"; the database helper is closed in every case.
	 */
	private void setDateUpdated()
	{
		String id = "0";
		if (currLine != null || line_id != null)
		{
			if (line_id != null)
			{
				id = line_id;
			}
			else if ("" + currLine.getLine_id() != null)
			{
				id = "" + currLine.getLine_id();
			}
			Dao dao = new Dao(LineActivity.this, null, null, Dao.BASE_VERSION);
			try
			{
				DbRtmLine dbLine = (DbRtmLine) dao.loadOne(DbRtmLine.class, "line_id LIKE ?", new String[]{id});
				if (dbLine != null)
				{
					dbLine.setDate_updated(new Date());
					dao.update(dbLine);
					Log.i(TAG, "Line setDate_updated " + dbLine.getLine_short_name() + " date " + dbLine.getDate_updated());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				dao.close();
			}
		}
	}

	/**
	 * Adds every line with no stops to linesToRefresh and removes lines that have stops,
	 * refreshing correspondences and the list after each group.
	 */
	private void showLinesToSync()
	{
		if (adapter != null)
		{
			for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++)
			{
				int sizeChildren = adapter.getChildrenCount(groupPosition);
				String lineId = "" + adapter.getGroup(groupPosition).getLine_id();
				if (sizeChildren == 0)
				{
					adapter.linesToRefresh.add(lineId);
				}
				else if (sizeChildren > 0)
				{
					adapter.linesToRefresh.remove(lineId);
				}

				adapter.setCorrespondence();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the banner when the screen is destroyed.
		if (adView != null)
		{
			adView.destroy();
		}
	}

	@Override
	public void onDismissScreen(Ad ad)
	{
		Log.i(TAG, "onDismissScreen ");
		// Rebuilds the banner only if a failed load cleared it.
		loadAdView();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	{
		Log.i(TAG, "onFailedToReceiveAd ");
		// Dropping the view lets the next loadAdView call build a new banner.
		adView = null;
	}

	@Override
	public void onLeaveApplication(Ad ad)
	{
		Log.i(TAG, "onLeaveApplication ");
	}

	@Override
	public void onPresentScreen(Ad ad)
	{
		Log.i(TAG, "onPresentScreen ");
	}

	@Override
	public void onReceiveAd(Ad ad)
	{
		Log.i(TAG, "onReceiveAd ");
	}
}
