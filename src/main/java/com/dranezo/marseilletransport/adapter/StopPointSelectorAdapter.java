/*
 * Lists stop points for a selector, each row showing the stop name, the line direction and the
 * line short name on the line's color. setStops enriches every DbStopPoint in place from
 * RtmLine.getMapLine, writing the direction text to text2, the short name to its own field and the
 * color to text. getView only displays those fields. The constructor runs this once, and the
 * public setStops reruns it on a new list, which getCount, getItem and the id getters then read.
 */
package com.dranezo.marseilletransport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranezo.marseilletransport.R;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Text;

import java.util.HashMap;
import java.util.List;

public class StopPointSelectorAdapter extends ArrayAdapter<DbStopPoint> {
	private static final String TAG = LineSelectorAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private List<DbStopPoint> stops;

	public StopPointSelectorAdapter(Context context,int textViewResourceId,
			List<DbStopPoint> stops) {
		super(context, textViewResourceId, stops);
		this.stops = stops;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		setStops();
	}

	/**
	 * Stops whose line id has no map entry keep their fields; line ids must be numeric text,
	 * because parseInt throws otherwise.
	 */
	private void setStops() {
		if (stops != null && !stops.isEmpty()) {
			HashMap<Integer, RtmLine> map = RtmLine.getMapLine();
			for (DbStopPoint stop : stops) {
				RtmLine line = map.get(Integer.parseInt(stop.getLine_id()));
				if (line != null) {
					stop.setText2(Text.capitalize(context.getString(R.string.direction) + " "
					+ RtmLine.getDestination(
							stop.getDirection_id(),
							line.getLine_name().toLowerCase())));
					stop.setLine_short_name(line.getLine_short_name());
					// A null color leaves text unchanged, and getView then skips setting the
					// background.
					if (line.getColor() != null) {
					stop.setText(line.getColor());
					}
				}
			}
		}
		Log.v(TAG, "stops " + stops.size());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DbStopPoint currStop = stops.get(position);
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.lv_stop_selector, null);
			holder = new ViewHolder();
			holder.tvStopName = (TextView) v
					.findViewById(R.id.tvStopName);
			holder.tvLineDirection = (TextView) v
					.findViewById(R.id.tvLineDirection);
			holder.tvLineShortName = (TextView) v
					.findViewById(R.id.tvLineShortName);
			v.setTag(holder);
			
		} else {
			holder = (ViewHolder)v.getTag();
		}		
		holder.tvStopName.setText(Text.capitalize(currStop.getStation_name().toLowerCase()));
		holder.tvLineDirection.setText(currStop.getText2());
		holder.tvLineDirection.setTextColor(Color.GRAY);
		holder.tvLineShortName.setText(currStop.getLine_short_name());
		// Color.parseColor throws on text it cannot parse, so a non-blank text must hold a color
		// string.
		if (currStop.getText() != null && !currStop.getText().trim().equals("")) {
			holder.tvLineShortName.setBackgroundColor(Color.parseColor(currStop.getText()));
		}
		return v;
	}
	
	@Override
	public int getCount() {
	    return stops.size();
	}

	@Override
	public DbStopPoint getItem(int position) {
	    return stops.get(position);
	}

	
	/**
	 * Linear search that returns the first stop with that line id, or null; line_id must not be
	 * null, because equals is called on it.
	 */
	public DbStopPoint getStopPoint(String line_id) {
		for (DbStopPoint stop : stops) {
			Log.v(TAG, "line " + stop.getLine_short_name());
			if (line_id.equals(stop.getLine_id())) {
			 return  stop;
			}
		}
		return null;
	}
	
		
	@Override
	public long getItemId(int position) {		
	    // The row id is the stop point's own id, while getItemStationId gives its station id.
	    return stops.get(position).getId();
	}

	public long getItemStationId(int position) {		
	    return stops.get(position).getStation_id();
	}
	
	public List<DbStopPoint> getStops() {
		return stops;
	}

	/**
	 * Enriches the new list but does not call notifyDataSetChanged.
	 */
	public void setStops(List<DbStopPoint> stops) {
		this.stops = stops;
		setStops();
	}
	
	private class ViewHolder {
		public TextView tvStopName;
		public TextView tvLineDirection;
		public TextView tvLineShortName;
	}
	
	
}
