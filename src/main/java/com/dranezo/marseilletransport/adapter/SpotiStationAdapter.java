/*
 * Flattens station results into one list row per departure and draws the rows as collapsible
 * groups under a station header. The constructor expands each SpotiStation's index-aligned lists
 * of line names, destinations, times, live flags and header flags into separate SpotiStation rows.
 * Repeated station names get the line name as a superscript, and favorite lines are loaded from
 * DaoQuery for highlighting. In getView, rows flagged as headers show a header; tapping it toggles
 * the station id in stationExpanded and redraws, which shows or hides that station's departure
 * rows. Rows matching lineShortName are bolded; favorite lines are otherwise bolded and colored.
 */
package com.dranezo.marseilletransport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranezo.marseilletransport.R;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.simpleobject.SpotiStation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpotiStationAdapter extends ArrayAdapter<SpotiStation>{
	private Context context;
	private LayoutInflater inflater;
	private boolean itemsVisible = true;
	/**
	 * Formats the current time as HH:mm so it can be compared as text with each row's real time.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
	/**
	 * Returned by isEmpty instead of checking the row list; only the constructor and setEmpty
	 * change it, so it stays true when stations is null.
	 */
	private boolean empty = true;
	/**
	 * Station ids whose departure rows are shown; it starts empty, so every station starts
	 * collapsed.
	 */
	private List<Integer> stationExpanded;
	private List<SpotiStation> stations;
	/**
	 * Held lower-cased and trimmed, because getView normalizes each row's line name the same way
	 * before looking it up.
	 */
	private List<String> favoritesLines;

	/**
	 * Compared with the lower-cased, trimmed row line name, so it matches only when given in that
	 * form.
	 */
	private String lineShortName;
	
	public SpotiStationAdapter(Context context,  int resource, List<SpotiStation> stations){
		super(context, resource, stations);
		// Favorites are read once here, so later changes to them are seen only by a newly built
		// adapter.
		DaoQuery dao = new DaoQuery(context, Dao.BASE_VERSION);
		List<DbRtmLine > lines = dao.getFavoritesLines();
		favoritesLines = new ArrayList<String>();
		for (DbRtmLine line : lines) {
			favoritesLines.add(line.getLine_short_name().toLowerCase().trim());
		}
		this.stations = new ArrayList<SpotiStation>();
		this.stationExpanded = new ArrayList<Integer>();
		 this.context = context;
		 inflater =  LayoutInflater.from(this.context);
		// Trimmed names already emitted: the first row built for a name keeps the bare name, and
		// later rows with that name get a superscript line name.
		List<String> namesStations = new ArrayList<String>();
		 if (stations != null) {
			
			 
			 for (SpotiStation station : stations) {
				 // Stays false once an earlier station has yielded a row, and is set false after
				 // any row is added, so it ends false once any station yields a row.
				 empty = this.stations.isEmpty();
				 // i runs from 0 to getSize() inclusive, so each non-empty list is read at
				 // getSize()+1 indices and must be that long; a null station adds no rows.
				 for (int i=0;station != null && i<= station.getSize();i++) {
					 
					 SpotiStation myStation = new SpotiStation();
					 myStation.setStation_id(station.getStation_id());
					 String newStationName = station.getStation_name();
					// The name is recorded only after this test, so even in the first station with
					// that name, rows after index 0 take the superscript form. Example: station A
					// with lines M1 and M2 and getSize() 1 gives "A", then "A
					// <SMALL><SUP>M2</SUP></SMALL>".
					if (namesStations.contains(station.getStation_name().trim())) {
						if (station.getLines_names() != null && station.getLines_names().size() == 1) {
							if (station.getLines_names() != null && !station.getLines_names().isEmpty()) {
								newStationName = station.getLines_names().get(0);
							} else {
								newStationName = "*";
							}
							newStationName = station.getStation_name() + " <SMALL><SUP>" +newStationName+ "</SUP></SMALL>";
							
							// With a single line only the first row is kept for this repeated station.
							if (i > 0) break;
						} else {
							if (station.getLines_names() != null && !station.getLines_names().isEmpty()) {
								newStationName = station.getLines_names().get(i);
							} else {
								newStationName = "*";
							}
							newStationName = station.getStation_name() + " <SMALL><SUP>" +newStationName+ "</SUP></SMALL>";
						}
					}
					 if (!namesStations.contains(station.getStation_name().trim())) {
						 	namesStations.add(station.getStation_name().trim());
						}
					 
					 myStation.setStation_name(newStationName);
					 String noHours = "**:**";
					 String noLines = "**";
					 String noDatas = "*******";
					 // Each list falls back to a placeholder when null or empty; with no header
					 // list, every row becomes a header.
					 myStation.setDestination((station.getDestinations() != null && !station.getDestinations().isEmpty()) ? station.getDestinations().get(i) : noDatas);
					 myStation.setLine_name((station.getLines_names() != null && !station.getLines_names().isEmpty()) ? station.getLines_names().get(i) : noLines);
					 myStation.setReal_time((station.getReal_times() != null && !station.getReal_times().isEmpty()) ? station.getReal_times().get(i) : noHours);
					 myStation.setActual_time((station.getActual_times() != null && !station.getActual_times().isEmpty()) ? station.getActual_times().get(i) : false);
					 myStation.setHeader((station.getHeaders() != null && !station.getHeaders().isEmpty()) ? station.getHeaders().get(i) : true);
					 this.stations.add(myStation);
					 empty = false;
				 }	 
			}
		 }
	}
	
	@Override
	public SpotiStation getItem(int position) {
		return stations.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		// Rows split from one station share that station's id.
		return stations.get(position).getStation_id().intValue();
	}
	
	@Override
	public int getCount() {
		return stations.size();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpotiStation currStation = stations.get(position);	
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.lv_station, null);
			holder = new ViewHolder();
			holder.tvLineName = (TextView) v
					.findViewById(R.id.tvLineName);
			holder.tvDestination = (TextView) v
					.findViewById(R.id.tvDestination);
			holder.tvHour = (TextView) v
					.findViewById(R.id.tvHour);
			holder.tvSeparator = (TextView) v
					.findViewById(R.id.tvSeparator);
			holder.llSeparator = (LinearLayout) v
					.findViewById(R.id.llSeparator);
			holder.llSeparator2 = (LinearLayout) v
					.findViewById(R.id.llSeparator2);
			v.setTag(holder);
			holder.tvSeparator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Declared as Integer so that remove takes the Object overload and removes the
					// id value, not the element at that index.
					Integer id_obj = Integer.parseInt(v.getContentDescription()+"");
					
					if (!stationExpanded.contains(id_obj) ) {				
						stationExpanded.add(id_obj);
					}else if (stationExpanded.contains(id_obj)) {							
						stationExpanded.remove(id_obj);
					}
					// Redraws so that every row of that station rebinds against the changed set.
					notifyDataSetChanged();
					System.out.println("after CLIK " + stationExpanded);
				}
			});
		} else {
			holder = (ViewHolder)v.getTag();
		}
			// The header carries the station id, not the row position, so a tap toggles the whole
			// station.
			holder.tvSeparator.setContentDescription(""+currStation.getStation_id());
			if (currStation.getHeader()) {
				holder.llSeparator.setVisibility(View.VISIBLE);
				holder.llSeparator2.setVisibility(View.VISIBLE);
				holder.tvSeparator.setVisibility(View.VISIBLE);
				holder.tvSeparator.setText(Html.fromHtml(currStation.getStation_name()));
			} else {
				holder.llSeparator.setVisibility(View.GONE);
				holder.llSeparator2.setVisibility(View.GONE);
				holder.tvSeparator.setVisibility(View.GONE);
				
			}
				
			if (itemsVisible) {
				holder.tvLineName.setTextColor(Color.BLACK);
				holder.tvDestination.setTextColor(Color.BLACK);
				holder.tvHour.setTextColor(Color.BLACK);
				holder.tvLineName.setContentDescription(currStation.getLine_name());
				holder.tvLineName.setText(currStation.getLine_name());
				holder.tvDestination.setText(currStation.getDestination());
				holder.tvHour.setText(currStation.getReal_time());
				Calendar calendar = Calendar.getInstance();
				// A row whose HH:mm time equals the current minute shows as approaching in blue;
				// otherwise one color marks a live time and another any other time, with a null
				// flag counted as not live.
				if (formatter.format(calendar.getTime()).equals(currStation.getReal_time())) {
					holder.tvHour.setTextColor(Color.BLUE);
					holder.tvHour.setText(Html.fromHtml("<SMAL>En approche</SMALL>"));
					
				} else {
					if (currStation.getActual_time() != null && currStation.getActual_time()) {
						holder.tvHour.setTextColor(Color.parseColor("#008000"));
					} else {
						holder.tvHour.setTextColor(Color.parseColor("#a80000"));
					}
				}
			} else {
				// Hidden mode shows the same placeholders that the constructor uses for missing
				// data.
				holder.tvLineName.setText("**");
				holder.tvDestination.setText("*******");
				holder.tvHour.setText("**:**");
				holder.tvLineName.setTextColor(Color.GRAY);
				holder.tvDestination.setTextColor(Color.GRAY);
				holder.tvHour.setTextColor(Color.GRAY);
			}
			
			if (stationExpanded.contains(currStation.getStation_id())) {
				holder.tvLineName.setVisibility(View.VISIBLE);
				holder.tvDestination.setVisibility(View.VISIBLE);
				holder.tvHour.setVisibility(View.VISIBLE);
			}else {
				// Collapsed rows also hide the second separator, even on header rows, leaving the
				// header text and the first separator.
				holder.llSeparator2.setVisibility(View.GONE);
				holder.tvLineName.setVisibility(View.GONE);
				holder.tvDestination.setVisibility(View.GONE);
				holder.tvHour.setVisibility(View.GONE);
			}
			// Bold for the selected line, highlight favorite lines
			holder.tvLineName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			// Typefaces are reset on each bind because a recycled view keeps the bold of an
			// earlier row.
			holder.tvDestination.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			holder.tvHour.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			// The selected line takes precedence over favorites; a favorite only bolds and
			// recolors the line name, overriding the black or gray set above.
			if (lineShortName != null && lineShortName.equals(currStation.getLine_name().toLowerCase().trim())) {
				holder.tvLineName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				holder.tvDestination.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				holder.tvHour.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			} else if (favoritesLines.contains(currStation.getLine_name().toLowerCase().trim())) {
				holder.tvLineName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				holder.tvLineName.setTextColor(Color.parseColor("#4a7ebc"));
			}
		return v;
	}
	
	private class ViewHolder {
		public TextView tvLineName;
		public TextView tvDestination;
		public TextView tvHour;
		public TextView tvSeparator ;
		public LinearLayout  llSeparator;
		public LinearLayout  llSeparator2;
	}

	public boolean isItemsVisible() {
		return itemsVisible;
	}

	/**
	 * Redraws at once, unlike the other setters.
	 */
	public void setItemsVisible(boolean visible) {
		this.itemsVisible = visible;
		notifyDataSetChanged();
	}

	public List<SpotiStation> getStations() {
		return stations;
	}

	public void setStations(List<SpotiStation> stations) {
		// Replaces the rows directly, with no flattening, no redraw and no change to the empty
		// flag.
		this.stations = stations;
	}

	public List<Integer> getStationExpanded() {
		return stationExpanded;
	}

	public void setStationExpanded(List<Integer> stationExpanded) {
		this.stationExpanded = stationExpanded;
	}

	@Override
	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public String getLineShortName() {
		return lineShortName;
	}

	public void setLineShortName(String lineShortName) {
		this.lineShortName = lineShortName;
	}
	
	
}
