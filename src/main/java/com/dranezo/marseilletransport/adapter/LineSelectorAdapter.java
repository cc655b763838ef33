/*
 * Lists transit lines as rows showing the short name on the line colour, the name split at
 * hyphens, and a favourite checkbox. linesChecked holds the ids of active favourites read from the
 * DAO by setLines, at construction and after setRtmLines. getView draws the star and checked state
 * from linesChecked. A checkbox change calls saveFavorite only when the new state differs from
 * membership. saveFavorite flips membership, writes the active flag to the database and refreshes
 * the list.
 */
package com.dranezo.marseilletransport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dranezo.marseilletransport.Constants;
import com.dranezo.marseilletransport.R;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Text;

import java.util.ArrayList;
import java.util.List;

public class LineSelectorAdapter extends ArrayAdapter<RtmLine> {

	private static final String TAG = LineSelectorAdapter.class.getSimpleName();
	private List<RtmLine> rtmLines;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Boxed ids; removal passes Integer.valueOf so List.remove deletes the value rather than an
	 * index.
	 */
	private List<Integer> linesChecked;

	public LineSelectorAdapter(Context context, int textViewResourceId,
			List<RtmLine> rtmLines) {
		super(context, textViewResourceId, rtmLines);

		this.rtmLines = rtmLines;
		this.context = context;
	
		
		this.inflater = LayoutInflater.from(this.context);
		linesChecked = new ArrayList<Integer>();


		

		setLines();

	}

	private class ViewHolder {
		public TextView tvLineShortName;
		public TextView tvLineName;
		public CheckBox cbLineSelector;
	}

	/**
	 * Only adds ids and never clears, so ids loaded earlier stay after setRtmLines.
	 */
	private void setLines() {

		if (this.rtmLines != null && !this.rtmLines.isEmpty()) {
			DaoQuery dao = new DaoQuery(this.context, Dao.BASE_VERSION);
			List<DbRtmLine> list = dao.getFavoritesLines();

			for (DbRtmLine dbRtmLine : list) {
				if (dbRtmLine.getActive()) {
					if (!linesChecked.contains(dbRtmLine.getLine_id()))
						linesChecked.add(dbRtmLine.getLine_id());
				}
			}
		}
		System.out.println("rtmLines " + this.rtmLines.size());
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

	
		final RtmLine currRtmLine = rtmLines.get(position);

		ViewHolder holder = null;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.lv_line_selector, null);
			holder = new ViewHolder();
			holder.tvLineShortName = (TextView) v.findViewById(R.id.tvLineShortName);
			holder.tvLineName = (TextView) v.findViewById(R.id.tvLineName);
			holder.cbLineSelector = (CheckBox) v.findViewById(R.id.cbLineSelector);
			v.setTag(holder);


			holder.cbLineSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// The content description holds the line id
					Integer id_obj = Integer.parseInt(""+buttonView.getContentDescription() );
					
					Log.v(TAG, "Before size" + linesChecked.size());
					// Binding sets the box to match linesChecked, so a change fired by setChecked
					// in getView equals membership and saves nothing. Only a user toggle reaches
					// saveFavorite.
					if (isChecked && !linesChecked.contains(id_obj) ) {
						saveFavorite(id_obj);
					}else if (!isChecked && linesChecked.contains(id_obj) ){
						saveFavorite(id_obj);
					}
					Log.v(TAG, "After size" + linesChecked.size());
				}
			});	

			
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.tvLineShortName.setText(currRtmLine.getLine_short_name());
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
		holder.tvLineShortName.setBackgroundColor(Color.parseColor(currRtmLine.getColor()));
		
		
		String lineName = Text.capitalize(currRtmLine.getLine_name()
				.toLowerCase());
		// Each hyphen becomes a line break, so a two-part name shows on two lines.
		if (lineName.contains("-"))
			lineName = lineName.replace("-", "\n");
		holder.tvLineName.setText(lineName);

		// Must precede setChecked below, so that a change fired there parses this row's new line
		// id and not the one the recycled row showed before.
		holder.cbLineSelector.setContentDescription(""+currRtmLine.getLine_id());	
		// Reset first because a recycled row may still carry favorite_on.
		holder.cbLineSelector.setButtonDrawable(R.drawable.favorite_off);
		
		
		
		if (linesChecked.contains(currRtmLine.getLine_id()))
			holder.cbLineSelector.setButtonDrawable(R.drawable.favorite_on);
		
		holder.cbLineSelector.setChecked(linesChecked.contains(currRtmLine.getLine_id()));

		
		return v;

	}
	
	/**
	 * Toggles lineId. When absent it is added and saved as active, and when present it is removed
	 * and saved inactive; a DbRtmLine is created if the DAO has none. Both paths then call
	 * cleanFavoriteLine with MAX_LINES_FAVORITES. linesChecked changes before the database write,
	 * so an exception there is printed and the in-memory change stays. The DAO is closed in
	 * finally, and the list refreshes either way.
	 */
	public void saveFavorite(int lineId){
		
		DaoQuery dao = new DaoQuery(this.context, Dao.BASE_VERSION);
		
	try {
		
			if (!linesChecked.contains(lineId)) {
				
				Log.v(TAG, "add id => " + lineId);
				linesChecked.add(lineId);

				DbRtmLine rtmLine = dao.getLine(lineId);

				if (rtmLine == null) {
					rtmLine = new DbRtmLine(lineId);
					rtmLine.setActive(true);
					dao.save(rtmLine);
					System.out.println("save line " + rtmLine.getLine_name());

				} else {
					rtmLine.setActive(true);
					dao.update(rtmLine);
					System.out.println("update line " + rtmLine.getLine_name());

				}
				dao.cleanFavoriteLine(lineId, Constants.MAX_LINES_FAVORITES);
			} else if (linesChecked.contains(lineId)) {
				
				Log.v(TAG, "remove id => " + lineId);
				linesChecked.remove(Integer.valueOf(lineId));
				DbRtmLine rtmLine = dao.getLine(lineId);

				if (rtmLine == null) {
					rtmLine = new DbRtmLine(lineId);
					rtmLine.setActive(false);
					dao.save(rtmLine);
					System.out.println("save line " + rtmLine.getLine_name());

				} else {
					rtmLine.setActive(false);
					dao.update(rtmLine);
					System.out.println("update line " + rtmLine.getLine_name());

				}

				dao.cleanFavoriteLine(lineId, Constants.MAX_LINES_FAVORITES);

			}

	} catch (Exception e) {
		e.printStackTrace();
	}finally{
		dao.close();
	}
	this.notifyDataSetChanged();
	}
	

	public int getCount() {
		return rtmLines.size();
	}

	public RtmLine getItem(int position) {
		return rtmLines.get(position);
	}
	
	/**
	 * Compares string forms, so "12" matches line id 12. Returns null when nothing matches and
	 * throws on a null line_id.
	 */
	public RtmLine getRtmLine( String line_id) {
		
		for (RtmLine currLine : rtmLines) {
			System.out.println("line "+currLine.getLine_short_name());
			if (line_id.equals(String.valueOf(currLine.getLine_id())))
				return currLine;
		}
		return null;
	}

	/**
	 * Uses the line id as the row id.
	 */
	public long getItemId(int position) {
		return rtmLines.get(position).getLine_id();
	}

	public List<Integer> getLinesChecked() {
		return linesChecked;
	}


	public List<RtmLine> getRtmLines() {
		return rtmLines;
	}

	public void setRtmLines(List<RtmLine> rtmLines) {
		this.rtmLines = rtmLines;
		setLines();
	}

}
