/*
 * Backs an Android expandable list in which each group is a transit line (DbRtmLine) and each
 * child is one of its stops (DbStopPoint). The two lists are indexed in parallel by group
 * position. Group rows show the line's name or direction, a refresh control that opens an icon
 * context menu, and a progress bar for the line being synced. Child rows show correspondence icons
 * and text, the stop's schedule, start and end markers, and the travel time between them. The
 * chosen start and end station ids live in stopPointsChecked, and binding child rows writes
 * stopStart, stopEnd and the bold range, so the displayed result depends on rows being bound after
 * each notifyDataSetChanged. Correspondences appear only after setCorrespondence has filled the
 * station-to-lines map.
 */
package com.dranezo.marseilletransport.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranezo.marseilletransport.LineActivity;
import com.dranezo.marseilletransport.R;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbCorrespondence;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.simpleobject.RtmStopPoint;
import com.dranezo.marseilletransportlib.tools.DateDiff;
import com.dranezo.marseilletransportlib.tools.IconContextMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds both the data and the per-row UI state; most setters call notifyDataSetChanged so the list
 * rebinds, but a few change state silently and take effect on the next redraw.
 */
public class LineAdapter extends BaseExpandableListAdapter {

    private final String TAG = LineAdapter.class.getSimpleName();
    /**
     * Joins line names in the displayed correspondence text; the stored data uses ';', which is
     * replaced by this character.
     */
    private final char separatorCorrespondance = '-';
    /**
     * Group data; rtmLines.get(i) is the line whose stops are stopPoints.get(i).
     */
    private List<DbRtmLine> rtmLines;
    /**
     * One list of stops per group, kept in the same order as rtmLines.
     */
    private List<List<DbStopPoint>> stopPoints;
    /**
     * Station ids of the chosen stops: index 0 is the start and index 1 the end. The methods here
     * that add to it keep it to at most two entries.
     */
    private List<Integer> stopPointsChecked;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Keys are station ids as strings; values are that station's lines joined by ';', filled by
     * setCorrespondence.
     */
    private HashMap<String, String> correspondances;
    public List<String> linesToRefresh;
    private IconContextMenu iconContextMenu = null;
    /**
     * Set after the first showOptionItem call so the menu items are added only once.
     */
    private boolean menuCreated = false;
    /**
     * Child positions of the start and end rows, written while those rows are bound and used to
     * bold the schedules between them.
     */
    private int positionStyleBoldStart = 0;
    private int positionStyleBoldEnd = 0;
    /**
     * While true, the group whose id equals line_id_selected shows its progress bar instead of the
     * refresh control.
     */
    private boolean progressLineVisible = false;
    private String line_id_selected;
    /**
     * Today's date with hours and minutes taken from the start and end stops' schedules, written
     * during child binding.
     */
    private Date stopStart = null;
    private Date stopEnd = null;
    /**
     * Both flags are recomputed from progress bar visibility on every row bind, so each reflects
     * the last row of its kind that was drawn.
     */
    private boolean syncLineRunning = false;
    private boolean syncScheduleRunning = false;
    /**
     * Stop whose row shows the schedule progress bar in place of its checkbox.
     */
    private DbStopPoint stopSelected;
    /**
     * When true, child rows show an empty schedule text; when false, schedules, the bold range and
     * the travel time are drawn.
     */
    private boolean schedulesVisible = false;

    /**
     * Cached child views stored as the row's tag so recycled rows skip findViewById; group rows
     * fill only the group fields and child rows only the child ones.
     */
    public static class ViewHolder {
        public TextView groupName;
        public TextView shortName;
        public TextView tvLabel;
        public TextView tvSchedule;
        public CheckBox cbRefresh;
        public ImageView ivLine;
        public ProgressBar pbLoad;
        public ProgressBar pbLoadChil;
        public ProgressBar pbLoadSchedule;
        public CheckBox cbHere;
        public LinearLayout llCorespondance;
    }


    /**
     * setData must run first, since it creates the checked list, the correspondence map and the
     * inflater that the rest of the adapter relies on.
     */
    public LineAdapter(Context context,List<DbRtmLine> rtmLines,List<List<DbStopPoint>> stopPoints,IconContextMenu iconContextMenu) {
        super();
        this.setData(context, rtmLines,stopPoints);
        this.iconContextMenu = iconContextMenu;
    }


    /**
     * Sums the sizes of all stop lists; returns 0 when stopPoints is null and also when every
     * group is empty.
     */
    public int totalChildrenCount() {
        int count = 0;
        if(stopPoints != null){
            for (List<DbStopPoint> tmp: stopPoints) {
                for(DbStopPoint p: tmp){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Starts with an empty selection, an empty refresh list and an empty correspondence map, so a
     * new adapter never inherits earlier choices.
     */
    private void setData(Context context, List<DbRtmLine> rtmLines, List<List<DbStopPoint>> stopPoints) {
        this.rtmLines = rtmLines;
        this.stopPoints = stopPoints;
        this.stopPointsChecked = new ArrayList<Integer>();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.linesToRefresh = new ArrayList<String>();
        correspondances = new HashMap<String, String>();
    }

    /**
     * Works in two passes: it first maps every station id to its lines string, then, for each stop
     * that has no stored correspondence, removes the stop's own line from that string and saves
     * the result through the DAO.
     */
    public void setCorrespondence() {
        final String delimiter = ";";
        String stopPointsStr;
        String linesStr ;
        String[] lstStopPointsGroupe;
        // Each entry holds station ids joined by ';' at index 0 and the lines string at index 1; a
        // station id listed in a later entry overwrites the value from an earlier one.
        for(String[] currHash: DbCorrespondence.getListCorrespondances()){
            stopPointsStr = currHash[0];
            linesStr = currHash[1];
            lstStopPointsGroupe = stopPointsStr.split(delimiter);
            for(String stopPoint : lstStopPointsGroupe){
                correspondances.put(stopPoint,linesStr);
            }
        }

        // One DAO serves every update and is closed in finally; any exception is printed and ends
        // the remaining pass.
        DaoQuery dao = new DaoQuery(context, Dao.BASE_VERSION);
        try{
            String correspondence;
            DbRtmLine currLine;
            for(List<DbStopPoint> list: stopPoints){
                for(DbStopPoint currStop: list){
                    // Only stops whose correspondence is still null are processed, so a value
                    // already stored is never recomputed here.
                    if(currStop.getCorrespondence() == null && correspondances.get("" + currStop.getStation_id()) != null){
                        if(!correspondances.get(""+currStop.getStation_id()).equals("")){
                            correspondence = correspondances.get("" + currStop.getStation_id()).replace(delimiter,"" + separatorCorrespondance);
                            // The short name comes from a DbRtmLine built from the stop's line id;
                            // a non-numeric line id makes parseInt throw, which ends the pass
                            // through the catch below.
                            currLine = new DbRtmLine(Integer.parseInt(currStop.getLine_id()));

                            String lineName = currLine.getLine_short_name();

                            // drop the stop's own line from its correspondences
                            if(correspondence.contains(lineName + separatorCorrespondance)){
                                // Example: the data "12;M1;T2" becomes "12-M1-T2". For line "12",
                                // "12-" is found and removed, giving "M1-T2"; for line "T2", which
                                // has no trailing separator, the second branch removes "T2",
                                // giving "12-M1-".
                                correspondence = correspondence.replace(lineName + separatorCorrespondance, "");
                            }else if(correspondence.contains(lineName)){
                                correspondence = correspondence.replace(lineName, "");
                            }

                            correspondence = correspondence.replace(delimiter,"" + separatorCorrespondance);
                            if(!correspondence.equals(currStop.getCorrespondence())){
                                currStop.setCorrespondence(correspondence);
                                dao.update(currStop);
                            }
                        }
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
        finally{dao.close();}
    }


    /**
     * Inflates and wires a row only when there is no recycled view; otherwise it reuses the cached
     * holder and rebinds every field for the current group.
     */
    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {
        final ViewHolder holder;
        final DbRtmLine currLine =  rtmLines.get(groupPosition);
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.group_row, parent, false);
            holder = new ViewHolder();
            holder.groupName  = (TextView)convertView.findViewById(R.id.groupName);
            holder.shortName  = (TextView)convertView.findViewById(R.id.groupShortName);
            holder.pbLoad = (ProgressBar)convertView.findViewById(R.id.pbLoad);
            holder.cbRefresh = (CheckBox)convertView.findViewById(R.id.cbRefresh);

            // The listener is attached once per inflated view and may later serve another group,
            // so it reads the line id from the content description set during each bind rather
            // than capturing currLine.
            holder.cbRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer id = Integer.parseInt((view.getContentDescription().toString()));
                    // Reloads the line from the database so the menu sees its current state, such
                    // as the active flag that chooses the favourite label.
                    DaoQuery dao = new DaoQuery(context, Dao.BASE_VERSION);
                    DbRtmLine thisLine = dao.getLine(id);
                    showOptionItem(thisLine);
                }
            });

            convertView.setTag(holder);
            convertView.setFocusable(false);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.shortName.setText(currLine.getLine_short_name());
        // The title is the direction text built from the group's first stop when the group has
        // stops; otherwise it falls back to the plain line name.
        if(stopPoints != null && !stopPoints.isEmpty()){
            if(stopPoints.get(groupPosition) != null && !stopPoints.get(groupPosition).isEmpty()){
                DbStopPoint currStopPoint = stopPoints.get(groupPosition).get(0);
                holder.groupName.setText(RtmLine.getDirectionLine(currStopPoint.getDirection_id(), currLine.getLine_name(),"-"));
            }else{
                holder.groupName.setText(currLine.getLine_name());
            }
        }else{
            holder.groupName.setText(currLine.getLine_name());
        }

        // Ids are compared as strings because line_id_selected is stored as text; syncLineRunning
        // is overwritten on every group bind.
        if(progressLineVisible && currLine.getLine_id().toString().equals(line_id_selected)){
            holder.pbLoad.setVisibility(View.VISIBLE);
            setSyncLineRunning(true);
        }else{
            holder.pbLoad.setVisibility(View.GONE);
            setSyncLineRunning(false);
        }

        // The refresh control is hidden while the progress bar shows and is visible otherwise.
        if(holder.pbLoad.getVisibility() == View.VISIBLE ){
            holder.cbRefresh.setVisibility(View.GONE);
        }else if(!progressLineVisible){
            holder.cbRefresh.setVisibility(View.VISIBLE);
        }else{
            holder.cbRefresh.setVisibility(View.VISIBLE);
            holder.pbLoad.setVisibility(View.GONE);
        }

        holder.cbRefresh.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.refresh));
        // The line id stored here is what the refresh listener parses when clicked.
        holder.cbRefresh.setContentDescription(""+currLine.getLine_id());


        return convertView;
    }

    /**
     * Does nothing for a null line. The context must be an Activity that implements
     * IconContextMenuOnClickListener, since it is cast to both.
     */
    public void showOptionItem(DbRtmLine currLine) {
        if (currLine != null) {
            // Items are added only on the first call, so the favourite item's label reflects the
            // active flag of the line passed on that first call.
            if (menuCreated == false) {
                iconContextMenu.addItem(context.getResources(), context.getString(R.string.sync_infos_users),
                        R.drawable.info_min, LineActivity.ITEMCONTEXT_SYNC_INFOS_TRAFIC);
                iconContextMenu.addItem(context.getResources(), context.getString(R.string.synchronization),
                        android.R.drawable.stat_notify_sync_noanim, LineActivity.ITEMCONTEXT_SYNC_HELPER);
                iconContextMenu.addItem(context.getResources(), Boolean.TRUE.equals(currLine.getActive()) ? context.getString(R.string.remove_favorite) : context.getString(R.string.add_favorite),
                        android.R.drawable.btn_star, LineActivity.ITEMCONTEXT_UPDATE_FAVORITE_LINE);
                iconContextMenu.addItem(context.getResources(), context.getString(R.string.map_line),
                        android.R.drawable.ic_menu_mylocation, LineActivity.ITEMCONTEXT_VIEW_MAP);
                iconContextMenu.setOnClickListener((IconContextMenu.IconContextMenuOnClickListener) context);
            }
            // Each call retitles the menu with the chosen line's name before showing the group
            // dialog.
            iconContextMenu.createMenu(currLine.getLine_name());
            ((Activity)context).showDialog(LineActivity.MCONTEXT_GROUP);
            menuCreated = true;
        }
    }

    /**
     * Like getGroupView, wires listeners only on inflation and rebinds every field on each call,
     * resetting state a recycled row may carry from another stop.
     */
    @Override
    public View getChildView(final int groupPosition, int position, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        DbStopPoint currStopPoint = stopPoints.get(groupPosition).get(position);

        ViewHolder holder;

        String estimatedTime = "";

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.child_row, null);
            holder = new ViewHolder();
            holder.ivLine = (ImageView)convertView.findViewById(R.id.ivLine);
            holder.tvLabel = (TextView)convertView.findViewById(R.id.label);
            holder.cbHere = (CheckBox)convertView.findViewById(R.id.cbHere);
            holder.tvSchedule = (TextView)convertView.findViewById(R.id.tvSchedule);
            holder.pbLoadSchedule = (ProgressBar)convertView.findViewById(R.id.pbLoadSchedule);
            holder.llCorespondance = (LinearLayout)convertView.findViewById(R.id.llCorespondance);
            holder.pbLoadSchedule.setVisibility(View.GONE);

            convertView.setTag(holder);

            holder.ivLine.setImageDrawable(context.getResources().getDrawable(R.drawable.road_blue));

            // Only checked transitions are handled; unchecking a row changes nothing in the
            // selection.
            holder.cbHere.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Example: with [] checking station 5 gives [5] and makes it the start;
                    // checking 9 gives [5, 9]; checking 12 replaces the end, giving [5, 12]. An id
                    // already in the list is ignored.
                    int stopId = new Integer((String) compoundButton.getContentDescription());
                    if(checked){
                        if(!stopPointsChecked.contains(stopId)){
                            if(stopPointsChecked.size() == 0){
                                stopPointsChecked.add(stopId);
                                holder.cbHere.setButtonDrawable(R.drawable.man);
                            }else if(stopPointsChecked.size() == 1){
                                stopPointsChecked.add(stopId);
                                holder.cbHere.setButtonDrawable(R.drawable.position_gps);
                                Log.v(TAG,"stopPointsChecked added size()==1 " + stopPointsChecked);
                            }else if(stopPointsChecked.size() == 2){
                                stopPointsChecked.set(1,stopId);
                                holder.cbHere.setButtonDrawable(R.drawable.position_gps);
                                Log.v(TAG,"stopPointsChecked added size()==2 " + stopPointsChecked);
                            }
                        }
                        // The rebind redraws every row's icon from the list, since the icon set
                        // above stays only on the row that was tapped.
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A blank station name shows the to_sync placeholder text instead.
        holder.tvLabel.setText(currStopPoint.getStation_name().trim().length() > 0 ? currStopPoint.getStation_name() : context.getString(R.string.to_sync));
        // Resets the marker icon, which is restored below only for the start or end stop.
        holder.cbHere.setButtonDrawable(R.drawable.transparent);
        // The station id stored here is what the checkbox listener parses.
        holder.cbHere.setContentDescription(""+currStopPoint.getStation_id());
        holder.ivLine.setContentDescription(""+currStopPoint.getStation_id());
        // A recycled row still holds the previous stop's icons, so they are cleared before new
        // ones are added.
        holder.llCorespondance.removeAllViews();

        // The stop's own line is stripped as in setCorrespondence, then each keyword that matches
        // adds an icon and is removed from the text, so only plain line names remain to be shown.
        if(correspondances.get("" + currStopPoint.getStation_id()) != null  && !correspondances.get("" + currStopPoint.getStation_id()).equals("")){
            String cor = correspondances.get("" + currStopPoint.getStation_id()).replace(";",""+separatorCorrespondance);
            DbRtmLine currLine = this.getGroup(groupPosition);
            String lineName = currLine.getLine_short_name();

            if(cor.contains(lineName + separatorCorrespondance)){
                cor = cor.replace(lineName + separatorCorrespondance, "");
            }else if(cor.contains(lineName)){
                cor = cor.replace(lineName, "");
            }
            cor = cor.replace(";",""+separatorCorrespondance);


            // Metro, tram, shopping and stadium icons are added as soon as they match; the other
            // icons are kept and added after the text view, so they appear to its right.
            ImageView ivM1 = new ImageView(context);
            ImageView ivM2 = new ImageView(context);
            ImageView ivT1 = new ImageView(context);
            ImageView ivT2 = new ImageView(context);
            ImageView ivStade = new ImageView(context);
            ImageView ivHospital = new ImageView(context);
            ImageView ivPRtm = new ImageView(context);
            ImageView ivSNCF = new ImageView(context);
            ImageView ivCar = new ImageView(context);
            ImageView ivAirport = new ImageView(context);
            ImageView ivNavMaritime = new ImageView(context);
            ImageView ivBeach = new ImageView(context);
            ImageView ivShopping = new ImageView(context);

            if(cor.contains("M1")){
                ivM1.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_metro_un));
                ivM1.setPadding(5,3,0,5) ;
                holder.llCorespondance.addView(ivM1);
                cor = cor.replace("M1","");
            }

            if(cor.contains("M2")){
                ivM2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_metro_deux));
                ivM2.setPadding(5,3,0,5) ;
                holder.llCorespondance.addView(ivM2);
                cor = cor.replace("M2","");
            }

            if(cor.contains("T1")){
                ivT1.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tramway_un));
                ivT1.setPadding(5,3,0,5) ;
                holder.llCorespondance.addView(ivT1);
                cor = cor.replace("T1","");
            }

            if(cor.contains("T2")){
                ivT2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tramway_deux));
                ivT2.setPadding(5,3,0,5) ;
                holder.llCorespondance.addView(ivT2);
                cor = cor.replace("T2","");
            }

            if(cor.contains("CENTRE_COMMERCIAL")){
                ivShopping.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_shopping));
                ivShopping.setPadding(5,0,0,5) ;
                holder.llCorespondance.addView(ivShopping);
                cor = cor.replace("CENTRE_COMMERCIAL","");
            }

            if(cor.contains("STADE")){
                ivStade.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_stadium));
                ivStade.setPadding(5,0,0,5) ;
                holder.llCorespondance.addView(ivStade);
                cor = cor.replace("STADE","");
            }
            // This checks a single letter, so any 'H' still left in the text matches it, and every
            // 'H' is then removed.
            if(cor.contains("H")){
                ivHospital.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hospital));
                ivHospital.setPadding(5,0,0,5) ;
                cor = cor.replace("H","");
            }

            if(cor.contains("PARKING")){
                ivPRtm.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_parc_rtm));
                ivPRtm.setPadding(5,0,0,5) ;
                cor = cor.replace("PARKING","");
            }

            if(cor.contains("SNCF")){
                ivSNCF.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_sncf));
                ivSNCF.setPadding(5,0,0,5) ;
                cor = cor.replace("SNCF","");
            }

            if(cor.contains("CAR")){
                ivCar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_car));
                ivCar.setPadding(5,0,0,5) ;
                cor = cor.replace("CAR","");
            }

            if(cor.contains("NAVMARITIME")){
                ivNavMaritime.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nav_maritime));
                ivNavMaritime.setPadding(5,0,0,5) ;
                cor = cor.replace("NAVMARITIME","");
            }

            if(cor.contains("AIRLINE")){
                ivAirport.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_air_plane));
                ivAirport.setPadding(5,0,0,5) ;
                cor = cor.replace("AIRLINE","");
            }

            if(cor.contains("SUMMER")){
                ivBeach.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_beach));
                ivBeach.setPadding(5,0,0,5) ;
                cor = cor.replace("SUMMER","");
            }

            // strip leftover separators
            for(int i=0;i< cor.length();i++){
                // Example: "--12" becomes "-12" and then "12"; the loop bound shrinks as
                // characters are removed.
                if(cor.startsWith("-")){
                    cor = cor.substring(1,cor.length()).trim();
                }
            }
            if(cor.endsWith("-")){
                cor = cor.substring(0, cor.length() - 1 ).trim();
            }
            // Collapses a pair of separators left where a name was removed, e.g. "12--B2" becomes
            // "12-B2".
            if(cor.contains("--")){
                cor = cor.replace("--", "-");
            }
            // The remaining line names are shown as text for every line type except "fluobus".
            if(!currLine.getType().equals("fluobus")){
                TextView tvCorrespondance = new TextView (context);
                int color1 = Color.parseColor("#4a7ebb");
                tvCorrespondance.setTextColor(color1);
                tvCorrespondance.setPadding(5,0,0,0);
                tvCorrespondance.setText(cor );
                holder.llCorespondance.addView(tvCorrespondance);
            }
            // A non-null drawable means that keyword matched above.
            if(ivHospital.getDrawable() != null)
                holder.llCorespondance.addView(ivHospital);
            if(ivPRtm.getDrawable() != null)
                holder.llCorespondance.addView(ivPRtm);
            if(ivSNCF.getDrawable() != null)
                holder.llCorespondance.addView(ivSNCF);
            if(ivCar.getDrawable() != null)
                holder.llCorespondance.addView(ivCar);
            if(ivNavMaritime.getDrawable() != null)
                holder.llCorespondance.addView(ivNavMaritime);
            if(ivAirport.getDrawable() != null)
                holder.llCorespondance.addView(ivAirport);
            if(ivBeach.getDrawable() != null)
                holder.llCorespondance.addView(ivBeach);

        }else{
            // Without a correspondence entry, hospital, stadium and beach icons come only from
            // keywords found in the station name.
            String stationName = currStopPoint.getStation_name();
            if(stationName.contains("HOPITAL")){
                ImageView ivHospital = new ImageView(context);
                ivHospital.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hospital));
                ivHospital.setPadding(5,0,0,5) ;
                holder.llCorespondance.addView(ivHospital);
            }
            if(stationName.contains("STADE")){
                ImageView ivStade = new ImageView(context);
                ivStade.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_stadium));
                ivStade.setPadding(5,0,0,5) ;
                holder.llCorespondance.addView(ivStade);
            }
            if(stationName.contains("SUMMER")){
                ImageView ivBeach = new ImageView(context);
                ivBeach.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_beach));
                ivBeach.setPadding(5,0,0,5) ;
                holder.llCorespondance.addView(ivBeach);
            }
        }

        if(stopPointsChecked != null){
            // "*", "|", "" and " " are schedules without a time, so those rows never become the
            // start or end for timing; real schedules must be "H:MM", e.g. "14:05" gives hours 14
            // and minutes 5 on today's date.
            if(!currStopPoint.getSchedule().equals("*") && !currStopPoint.getSchedule().equals("|") &&
                    !currStopPoint.getSchedule().equals("") && !currStopPoint.getSchedule().equals(" ")){
                String sDate = currStopPoint.getSchedule();
                if(stopPointsChecked.size() > 0){
                    // Matching by station id means the start is found wherever that row sits; its
                    // position is recorded for the bold range.
                    if(stopPointsChecked.get(0).intValue() == currStopPoint.getStation_id().intValue()){
                        positionStyleBoldStart = position;
                        holder.cbHere.setButtonDrawable(R.drawable.man);
                        int hours = Integer.parseInt(sDate.substring(0, sDate.indexOf(":")));
                        int minutes = Integer.parseInt(sDate.substring(sDate.indexOf(":")+1));
                        Date date = new Date();
                        date.setHours(hours);
                        date.setMinutes(minutes);
                        stopStart = date;
                    }
                }

                if(stopPointsChecked.size() > 1){
                    if(stopPointsChecked.get(1).intValue() == currStopPoint.getStation_id().intValue()){
                        positionStyleBoldEnd = position;
                        holder.cbHere.setButtonDrawable(R.drawable.position_gps);
                        int hours = Integer.parseInt(sDate.substring(0, sDate.indexOf(":")));
                        int minutes = Integer.parseInt(sDate.substring(sDate.indexOf(":")+1));
                        Date date = new Date();
                        date.setHours(hours);
                        date.setMinutes(minutes);
                        stopEnd = date;
                        // The travel time is computed only when the start row was bound earlier in
                        // this pass, since stopStart is set when that row is drawn and cleared when
                        // the start changes.
                        if(stopStart != null && stopEnd != null){
                            // Text is set only on the end row, so the travel time line appears
                            // once, under the end stop's schedule.
                            estimatedTime = DateDiff.getCountMinutes(stopStart,stopEnd) + "";
                        }
                    }
                }
            }
        }

        holder.pbLoadSchedule.setVisibility(View.GONE);
        // Checked only on the end row when both start and end are set.
        holder.cbHere.setChecked((stopPointsChecked != null && stopPointsChecked.size()==2 && stopPointsChecked.get(1).intValue() == currStopPoint.getStation_id().intValue()) ? true : false );
        // The schedule progress bar replaces the checkbox on the selected stop, but only while no
        // group is showing line progress as last recorded by getGroupView.
        if(syncLineRunning == false && stopSelected != null && stopSelected.getStation_id().intValue() == currStopPoint.getStation_id().intValue()){
            holder.pbLoadSchedule.setVisibility(View.VISIBLE);
            holder.cbHere.setVisibility(View.GONE);
        }else{
            holder.cbHere.setVisibility(View.VISIBLE);
        }

        // Recomputed on each child bind, so the flag reflects the last child row drawn.
        if(holder.pbLoadSchedule.getVisibility() == View.VISIBLE){
            syncScheduleRunning = true;
        }else if(View.GONE == holder.pbLoadSchedule.getVisibility()){
            syncScheduleRunning = false;
        }

        if(schedulesVisible){
            holder.tvSchedule.setText("");
        }else{
            holder.tvSchedule.setTextColor(Color.GRAY);
            holder.tvSchedule.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);

            // The start row is always shown bold and black, even before an end is chosen.
            if(!stopPointsChecked.isEmpty() && stopPointsChecked.get(0) != null){
               if(currStopPoint.getStation_id().intValue() == this.stopPointsChecked.get(0).intValue()){
                holder.tvSchedule.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.tvSchedule.setTextColor(Color.BLACK);
               }
            }

            // Both bounds start at 0 and are updated only while rows are drawn, so rows from start
            // to end are bold once both have been bound, and only while an end is chosen.
            if(stopPointsChecked.size() > 1 && position >= positionStyleBoldStart && position <= positionStyleBoldEnd){
                holder.tvSchedule.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.tvSchedule.setTextColor(Color.BLACK);
            }

            // "*" (set by clearSchedules) shows nothing; an empty schedule is turned into "|" on
            // the stop itself, which below selects the inactive road image and hides the text.
            if(currStopPoint.getSchedule().equals("*")){
                holder.tvSchedule.setText("");
            }else if(currStopPoint.getSchedule().equals("")){
                currStopPoint.setSchedule("|");
                holder.tvSchedule.setText(currStopPoint.getSchedule());
            }else{
                holder.tvSchedule.setText(currStopPoint.getSchedule());
            }

            // Replaces the plain schedule with the bold time and a blue "~N min" line under it.
            if(!estimatedTime.equals("")){
                holder.tvSchedule.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.tvSchedule.setText(Html.fromHtml("<b>"+currStopPoint.getSchedule() + "</b><font color=\"blue\"><br>~"+estimatedTime+"min</font>"));
            }
        }

        // Active stops and the last stop take precedence; among the rest, "|" marks a stop without
        // a schedule, which gets road_off and an invisible schedule.
        if(isLastChild && currStopPoint.getActive()){
            holder.ivLine.setImageDrawable(context.getResources().getDrawable(R.drawable.road_station_end));
            holder.tvSchedule.setVisibility(View.VISIBLE);
        }else if( currStopPoint.getActive()){
            holder.ivLine.setImageDrawable(context.getResources().getDrawable(R.drawable.road_station));
            holder.tvSchedule.setVisibility(View.VISIBLE);
        }else if(isLastChild){
            holder.ivLine.setImageDrawable(context.getResources().getDrawable(R.drawable.road_end));
            holder.tvSchedule.setVisibility(View.VISIBLE);
        }else if(currStopPoint.getSchedule().equals("|") == false){
            holder.ivLine.setImageDrawable(context.getResources().getDrawable(R.drawable.road_blue));
            holder.tvSchedule.setVisibility(View.VISIBLE);
        }
        else{
            holder.ivLine.setImageDrawable(context.getResources().getDrawable(R.drawable.road_off));
            holder.tvSchedule.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the id as text because getGroupView compares against the line id's string form.
     */
    public void showProgressLine(int lineId) {
        this.progressLineVisible = true;
        this.line_id_selected = String.valueOf(lineId);
        this.notifyDataSetChanged();
    }

    /**
     * Passing false hides the progress bar on every group at the next rebind.
     */
    public void showProgressLine(boolean isProgressLineVisible,String lineId) {
        this.progressLineVisible = isProgressLineVisible;
        this.line_id_selected = lineId;
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify, so the progress bar appears only when the list is next rebound.
     */
    public void showProgressStation(DbStopPoint stopSelected) {
        this.stopSelected = stopSelected;
    }

    /**
     * Clears stopStart so no travel time is computed against the old start before the new start
     * row has been bound; an existing end is kept.
     */
    public void setMyPosition(int stopId) {
        stopStart = null;
        if(stopPointsChecked.isEmpty()){
            stopPointsChecked.add(stopId);
        }else if(!stopPointsChecked.isEmpty()){
            stopPointsChecked.set(0,stopId);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection; equal ids keep only the start, leaving no end.
     */
    public void setMyPositions(int stopIdStart,int stopIdEnd) {
        if(stopPointsChecked == null) stopPointsChecked = new ArrayList<Integer>();
        if(!stopPointsChecked.isEmpty()){
            stopPointsChecked.clear();
        }
        stopStart = null;
        stopPointsChecked.add(stopIdStart);
        if(stopIdStart != stopIdEnd){
            stopPointsChecked.add(stopIdEnd);
        }
        this.notifyDataSetChanged();
    }

    /**
     * position is 0 for the start and 1 for the end. If the list is as long as position, the id is
     * appended in that slot. Otherwise the last entry is dropped and the call repeats. Example: list
     * [5, 9] with position 1 and id 12 drops 9, then appends 12, giving [5, 12]; with position 0 it
     * drops 9 and 5, giving [12].
     */
    public void setMyPosition(int position,int stopId) {
        // With an empty list and position 1, neither branch applies and the call does nothing;
        // this method leaves stopStart untouched.
        if(stopPointsChecked.size() == position){
            // placeholder slot, replaced right away
            stopPointsChecked.add(-111);
            stopPointsChecked.set(position,stopId);
            this.notifyDataSetChanged();
        }else if(!stopPointsChecked.isEmpty()){
            // The last entry is the end when size is 2, and the start when size is 1.
            stopPointsChecked.remove(stopPointsChecked.size() - 1);
            setMyPosition(position,stopId);
        }

    }

    /**
     * Returns null when the child position is out of range; an index error from a bad group
     * position is printed and null is returned too.
     */
    @Override
    public DbStopPoint getChild(int groupPosition, int childPosition) {
        DbStopPoint currStopPoint = null;

        try{
            if(childPosition < this.getChildrenCount(groupPosition)) {
                currStopPoint = stopPoints.get(groupPosition).get(childPosition);
            }
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        return currStopPoint;
    }

    /**
     * Out-of-range children are ignored, and nothing is redrawn until the next notify.
     */
    public void setChildSchedule(int groupPosition,int childPosition, String schedules) {
        Log.v(TAG, "setChildSchedule ° " + childPosition);
        if(childPosition < this.getChildrenCount(groupPosition)) {
            stopPoints.get(groupPosition).get(childPosition).setSchedule(schedules);
        }
    }

    /**
     * Updates every stop with that station id in every group, since one station can belong to
     * several lines; no rebind is triggered.
     */
    public void setStopActive(int stop_id,boolean active) {
        Log.v(TAG, "setStopActive groupPosition " + stop_id + "active " + active);
        DbStopPoint dbStopPoint;
        for (int groupPosition = 0; groupPosition < this.getGroupCount(); groupPosition++) {
            for (int childPosition = 0; childPosition < this.getChildrenCount(groupPosition); childPosition++) {
                dbStopPoint = stopPoints.get(groupPosition).get(childPosition);
                if(stop_id == dbStopPoint.getStation_id()){
                    stopPoints.get(groupPosition).get(childPosition).setActive(active);
                }
            }
        }
    }

    /**
     * A stop becomes active exactly when its station id is among the favourite stops; all groups
     * are updated, but nothing is redrawn here.
     */
    public void updateStopsActives() {
        Log.v(TAG, "updateStopsActives ");
        DaoQuery dao= new DaoQuery(context, Dao.BASE_VERSION);
        List<Integer> stopsActives = new ArrayList<Integer>();
        List<DbStopPoint> stops = dao.getFavoritesStops();
        for(DbStopPoint stop: stops){
            if(!stopsActives.contains(stop.getStation_id())){
                stopsActives.add(stop.getStation_id());
            }
        }
        DbStopPoint dbStopPoint;
        for (int groupPosition = 0; groupPosition < this.getGroupCount(); groupPosition++) {
            for (int childPosition = 0; childPosition < this.getChildrenCount(groupPosition); childPosition++) {
                dbStopPoint = stopPoints.get(groupPosition).get(childPosition);
                if(stopsActives.contains(dbStopPoint.getStation_id())){
                    stopPoints.get(groupPosition).get(childPosition).setActive(true);
                }else{
                    stopPoints.get(groupPosition).get(childPosition).setActive(false);
                }
            }
        }

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The station id is converted to long through its string form, so two children with the
        // same station share an id.
        return Long.parseLong(stopPoints.get(groupPosition).get(childPosition).getStation_id()+"");
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when no stop lists are loaded; otherwise the group index must be valid.
        return stopPoints.isEmpty() ? 0 : stopPoints.get(groupPosition).size();
    }


    /**
     * Finds the group by line id; when no line matches, groupPosition ends at rtmLines.size(),
     * past the last group.
     */
    public int getStopsCount(int lineId) {
        int groupPosition = 0;
        for(DbRtmLine line : rtmLines){
            if( lineId ==  line.getLine_id() ){
                break;
            }
            groupPosition++;
        }
        return stopPoints.isEmpty() ? 0 : stopPoints.get(groupPosition).size();
    }

    @Override
    public DbRtmLine getGroup(int position) {
        return rtmLines.get(position);
    }

    @Override
    public int getGroupCount() {
        return (rtmLines.size());
    }

    @Override
    public long getGroupId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the live list, so changes made by the caller alter the next rendering.
     */
    public List<Integer> getStopPointsChecked() {
        return stopPointsChecked;
    }

    /**
     * Replaces the list object; later selection calls modify the new one.
     */
    public void setStopPointsChecked(List<Integer> stopPointsChecked) {
        this.stopPointsChecked = stopPointsChecked;
    }

    public List<List<DbStopPoint>> getStopPoints() {
        return stopPoints;
    }

    /**
     * Each group's loop stops at the first stop from another line, so it relies on every group
     * holding stops of a single line.
     */
    public void clearSchedules(String line_id_selected) {
        for(List<DbStopPoint> stopList: this.stopPoints){
            for(DbStopPoint dbStopPoint :stopList){
                if(dbStopPoint.getLine_id().equals(line_id_selected))
                    dbStopPoint.setSchedule("*");
                else
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the end and resets its bold bound without redrawing.
     */
    public void clearPositionEnd(){
        if(stopPointsChecked != null && stopPointsChecked.size() > 1)
            stopPointsChecked.remove(1);

        positionStyleBoldEnd = 0;
    }

    /**
     * Returns the first stop matching both line and station, or null.
     */
    public DbStopPoint getStopPoint(int stop_id, String line_id) {

        for(List<DbStopPoint> stopList: this.stopPoints){
            for(DbStopPoint dbStopPoint : stopList){
                if(dbStopPoint.getLine_id().equals(line_id) && dbStopPoint.getStation_id() == stop_id){
                    return dbStopPoint;
                }
            }
        }
        return null;
    }

    /**
     * Compares line ids as strings; returns null when none match.
     */
    public DbRtmLine getLine(String line_id) {
        for(DbRtmLine line :this.rtmLines){
            if((""+line.getLine_id()).equals(line_id)){
                return line;
            }
        }
        return null;
    }


    /**
     * Groups are matched by the line id of the first incoming stop. Each stop of a matching group
     * is cleared to "" and then given the schedule of the incoming stop with the same station id;
     * stops with no match stay "", which getChildView turns into "|". Empty input or no loaded
     * groups leaves everything unchanged.
     */
    public void setStopPoints(List<RtmStopPoint> stopsList) {

        if(!stopsList.isEmpty() && !this.stopPoints.isEmpty()){
            for(List<DbStopPoint> dbStopList: this.stopPoints){
                for(DbStopPoint dbStopPoint : dbStopList){
                    if(dbStopList.get(0).getLine_id().equals(stopsList.get(0).getLine_id())){
                        dbStopPoint.setSchedule("");
                        for(RtmStopPoint stop : stopsList){
                            if(stop.getStation_id() == dbStopPoint.getStation_id()){
                                dbStopPoint.setSchedule(stop.getSchedule());
                            }
                        }
                    }else{
                        break;
                    }
                }
            }
            this.notifyDataSetChanged();
        }
    }

    public boolean isLoadGroup(){
        return this.progressLineVisible;
    }

    public List<DbRtmLine> getRtmLines() {
        return rtmLines;
    }

    public void setRtmLines(List<DbRtmLine> rtmLines) {
        // Does not touch stopPoints or redraw, so the caller must keep both lists aligned.
        this.rtmLines = rtmLines;
    }

    public void setRtmLine(DbRtmLine dbRtmLine, int index) {
        this.rtmLines.set(index, dbRtmLine);
    }

    /**
     * When no groups are loaded, the list is appended whatever groupePosition is given.
     */
    public void setStopPoints(List<DbStopPoint> stops, int groupePosition) {
        if(!this.stopPoints.isEmpty()){
            this.stopPoints.set(groupePosition,stops);
        }else{
            this.stopPoints.add(stops);
        }

    }

    /**
     * Value as last written by getGroupView or the setter.
     */
    public boolean isSyncLineRunning() {
        return syncLineRunning;
    }

    public void setSyncLineRunning(boolean syncLineRunning) {
        this.syncLineRunning = syncLineRunning;
    }

    /**
     * Value as last written by getChildView or the setter.
     */
    public boolean isSyncScheduleRunning() {
        return syncScheduleRunning;
    }

    public void setSyncScheduleRunning(boolean syncScheduleRunning) {
        this.syncScheduleRunning = syncScheduleRunning;
    }

    public boolean isSchedulesVisible() {
        return schedulesVisible;
    }

    public void setSchedulesVisible(boolean schedulesVisible) {
        // Takes effect only on the next rebind.
        this.schedulesVisible = schedulesVisible;
    }
}
