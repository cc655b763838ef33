/*
 * Shows each timetable hour as one centered TextView built in code, holding the hour and its
 * minutes as HTML. getView reuses convertView as that TextView and reads the "hIndex" and
 * "minutes" entries of the row map. The schedulesVisible flag blanks the text when true. Every row
 * reports itself enabled.
 */
package com.dranezo.marseilletransport.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class StopPointAdapter extends ArrayAdapter<HashMap<String, String>> {
	public static final String TAG = StopPointAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private boolean next = false;
	private boolean schedulesVisible = false;

	
	private List<HashMap<String, String>> schedules;

	public StopPointAdapter(Context context,  int resource,
			int textViewResourceId, List<HashMap<String, String>> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		schedules = objects;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Reads the schedules field, which setSchedules can replace without refreshing the list.
		HashMap<String, String> currSchedule = schedules.get(position);
		TextView label = (TextView) v;
		if (v == null) {
			v = new TextView(context);
			label = ((TextView) v);
			label.setGravity(Gravity.CENTER);
		}

		// The text is drawn only when the flag is false.
		if (schedulesVisible) {
			label.setText("");
		}else {
				// Example: hIndex "8" and minutes "05;20" give markup in which, after every ";"
				// becomes "<br>", the hour, each minute and a final empty line each sit on their
				// own line.
				String schedules = "<big><b><font color=\"#000000\"><span style=\"background-color: #a2cdef\">"
							+ currSchedule.get("hIndex") + "</span></font></b>;<font color=\"#7f7f7f\">" + currSchedule.get("minutes") + "</font></big>;";
				String formatSchedules = schedules.trim().replace(";", "<br>");
					label.setText(Html.fromHtml(formatSchedules));

		}
		return v;
	}

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}

	public List<HashMap<String, String>> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<HashMap<String, String>> schedules) {
		this.schedules = schedules;
	}

	public boolean isSchedulesVisible() {
		return schedulesVisible;
	}

	public void setSchedulesVisible(boolean schedulesVisible) {
		this.schedulesVisible = schedulesVisible;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	
}
