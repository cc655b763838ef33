/*
 * Renders one list row per hour of a stop's timetable, where each row map holds the hour under
 * "hIndex" and semicolon-separated minutes under "minutes". getView inflates a row once, caches
 * its views in a ViewHolder and wires touch and click listeners to it. Those listeners find their
 * row through the position stored in each view's content description, because a recycled view
 * keeps the listeners it got for an earlier row. Tapping an hour or its minutes shades the row and
 * passes that hour's times to sendSMS, which formats them and hands them to BllStation. The hour
 * taken from the calendar decides which row is highlighted.
 */
package com.dranezo.marseilletransport.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranezo.marseilletransport.R;
import com.dranezo.marseilletransportlib.bll.BllStation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RowSchedulesAdapter extends ArrayAdapter<HashMap<String, String>> {
	private static final String TAG = RowSchedulesAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * When false, getView blanks the hour and minutes text but still applies the current-hour
	 * colors.
	 */
	private boolean schedulesVisible = true;
	private List<HashMap<String, String>> schedules; 
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Captured when the adapter is built; only setCalendar changes it, and getView compares each
	 * row's hour text against it.
	 */
	private int currHour = calendar.get(Calendar.HOUR_OF_DAY);
	/**
	 * Passed unchanged, with stopId, to BllStation.sendSms along with the formatted times.
	 */
	private int lineId;
	private int stopId;

	public RowSchedulesAdapter (Context context,  int stopId,  int lineId, List<HashMap<String, String>> schedules) {
		super(context, stopId, stopId, schedules);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.lineId = lineId;
		this.stopId = stopId;
		this.schedules = schedules;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> currSchedule = schedules.get(position);
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {

			v = inflater.inflate(R.layout.row_schedules, null);
			holder = new ViewHolder();
			holder.tvHH = (TextView) v
					.findViewById(R.id.tvHH);
			holder.tvH = (TextView) v
					.findViewById(R.id.tvH);
			holder.tvMM = (TextView) v
					.findViewById(R.id.tvMM);
			holder.llMinutesTop = (LinearLayout) v
					.findViewById(R.id.llMinutesTop);
			holder.hsvMinutes = (HorizontalScrollView) v
					.findViewById(R.id.hsvMinutes);
			// Returning false lets the scroll view still handle the gesture; downX from
			// ACTION_DOWN lets ACTION_UP tell a tap from a horizontal scroll.
			holder.hsvMinutes.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					System.out.println("event.getAction( " +event.getAction());
					if (event.getAction( ) == MotionEvent.ACTION_DOWN) {
						// The grey shade set here stays until getView rebinds this view, which
						// resets both backgrounds.
						setHintBackground(holder);
						holder.downX = event.getX();
			            
			        }else if (event.getAction( ) == MotionEvent.ACTION_UP) {
			        	holder.tvHH.setTextColor(Color.parseColor("#285d9c"));
						holder.tvH.setTextColor(Color.parseColor("#285d9c"));
						holder.tvMM.setTextColor(Color.parseColor("#285d9c"));
						// The listener belongs to whichever row first used this view, so the row
						// is read from the content description that getView sets on every bind.
						int position = Integer.parseInt((String) v.getContentDescription());
						// A finger that moved past the touch slop scrolled the minutes: no send.
						if (Math.abs(event.getX() - holder.downX) < ViewConfiguration.get(context).getScaledTouchSlop())
							sendSMS(position);
			        }
					return false;
				}
			});
			// There is no slop check here, so any lift on the minutes text sends, even after the
			// finger moved.
			holder.tvMM.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction( ) == MotionEvent.ACTION_DOWN) {
						setHintBackground(holder);
			            
			        }else if (event.getAction( ) == MotionEvent.ACTION_UP) {
			        	holder.tvHH.setTextColor(Color.parseColor("#285d9c"));
						holder.tvH.setTextColor(Color.parseColor("#285d9c"));
						holder.tvMM.setTextColor(Color.parseColor("#285d9c"));
						int position = Integer.parseInt((String) v.getContentDescription());
						sendSMS(position);
			        }
					return false;
				}
			});
			// The hour labels use click listeners, so the platform's own tap detection decides
			// when to send.
			holder.tvHH.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setHintBackground(holder);
							int position = Integer.parseInt((String) v.getContentDescription());
							sendSMS(position);
						}
					});
					
			holder.tvH.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setHintBackground(holder);
							int position = Integer
									.parseInt((String) v.getContentDescription());
							sendSMS(position);
						}
					});
			v.setTag(holder);
		
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Reset first because a recycled view may still carry the grey shade from a touch on
		// another row.
		holder.tvMM.setBackgroundColor(Color.WHITE);
		holder.hsvMinutes.setBackgroundColor(Color.WHITE);
		// Only the first row shows the strip above the minutes.
		if (position == 0) {
			holder.llMinutesTop.setVisibility(View.VISIBLE);
		} else{
			holder.llMinutesTop.setVisibility(View.GONE); 
		}

		 String HH = currSchedule.get("hIndex");
		 String MM = currSchedule.get("minutes");
		
		if (!schedulesVisible) {
			holder.tvHH.setText("");
			holder.tvMM.setText("");
		} else {
			holder.tvHH.setText(HH);
			// Example: minutes "05;20;" become "05|20|" and then "05|20"; the i > 0 test leaves an
			// empty or one-character string as it is.
			String txt = MM.replace(";", "|");
			// Drop a trailing separator
			int i = txt.length() - 1;
			if (i > 0) { 
				if (txt.charAt(i) == '|') {
					txt = txt.substring(0, i);
				}
			}
			holder.tvMM.setText(txt);
		}
		// The hour is compared as unpadded text: hIndex "8" matches when currHour is 8, while "08"
		// never matches.
		if (HH.equals(("" + currHour))) {
			holder.tvHH.setTextColor(Color.parseColor("#285d9c"));
			holder.tvH.setTextColor(Color.parseColor("#285d9c"));
			holder.tvMM.setTextColor(Color.parseColor("#285d9c"));
			holder.tvMM.setBackgroundColor(Color.parseColor("#e5e5e5"));
			holder.hsvMinutes.setBackgroundColor(Color.parseColor("#e5e5e5"));
		} else {
			holder.tvHH.setTextColor(Color.BLACK);
			holder.tvH.setTextColor(Color.BLACK);
			holder.tvMM.setTextColor(Color.BLACK);
			holder.tvMM.setBackgroundColor(Color.WHITE);
			holder.hsvMinutes.setBackgroundColor(Color.WHITE);
		}
		// The listeners parse these values, so every view with a listener gets its position on
		// each bind.
		holder.tvHH.setContentDescription("" + position);
		holder.tvH.setContentDescription("" + position);
		holder.tvMM.setContentDescription("" + position);
		holder.hsvMinutes.setContentDescription("" + position);
		return v;
	}

	private void setHintBackground(final ViewHolder holder) {
		holder.tvMM.setBackgroundColor(Color.parseColor("#e5e5e5"));
		holder.hsvMinutes.setBackgroundColor(Color.parseColor("#e5e5e5"));
	}
	
	/**
	 * Builds one line per minute, e.g. hIndex "8" and minutes "05;20" give "&#149; 8H05\n&#149;
	 * 8H20\n".
	 */
	private void sendSMS(int position) {
		Log.v(TAG, "" +position);
		HashMap<String, String> thisSchedule = schedules.get(position);
		String separator = "&#149; ";
		String HH = thisSchedule.get("hIndex");
		String MM = thisSchedule.get("minutes");
		// String.split drops trailing empty parts, so "05;20;" still gives two lines.
		String[] mins = MM.split(";");
		String hour = "";
		for (String minute : mins) {
			hour = hour + separator + HH + "H" + minute + "\n";
		}
		
		// A new BllStation is built for each send; only ActivityNotFoundException is caught and
		// shown as a centered toast, and any other exception propagates out of the listener.
		try {
			BllStation bllStation = new BllStation(context);
			bllStation.sendSms(stopId, lineId, hour, context.getString(R.string.app_name));
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(context, e.getMessage(),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById; downX holds the X of the last
	 * ACTION_DOWN on the scroll view.
	 */
	private class ViewHolder {
		private HorizontalScrollView hsvMinutes;
		private float downX;
		public TextView tvHH;
		public TextView tvH;
		public TextView tvMM;
		public LinearLayout llMinutesTop;
	}

	public boolean isSchedulesVisible() {
		return schedulesVisible;
	}

	public void setSchedulesVisible(boolean schedulesVisible) {
		this.schedulesVisible = schedulesVisible;
	}

	/**
	 * Also recomputes currHour; rows already on screen keep their colors until the list redraws
	 * them.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		currHour = calendar.get(Calendar.HOUR_OF_DAY);
	}
}
