/*
 * Stamps stops in the local database with the current time and builds share texts and alarm
 * intents for a stop and line. Each setDateUpdated overload opens its own DaoQuery and closes it
 * in a finally block. The list overload inserts unknown stations as new inactive stops and passes
 * known ones to the single-stop overload, which tries several lookups in turn before stamping. The
 * sendSms variants and startActivity build a multi-line message, clean it through Html.fromHtml,
 * and hand it to either a messaging app or Share.showShareDialog. setAlarm passes a SpotiStation's
 * details to AlarmActivity.
 */
package com.dranezo.marseilletransportlib.bll;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.dranezo.alarmclock.AlarmActivity;
import com.dranezo.marseilletransportlib.R;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoInterface;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.simpleobject.SpotiStation;
import com.dranezo.marseilletransportlib.simpleobject.StationLine;
import com.dranezo.marseilletransportlib.tools.Share;

import java.util.Calendar;
import java.util.List;

public class BllStation  {
    
    /**
     * Context used to open each DaoQuery, read string resources and start activities.
     */
    private Context c;
    private static final String TAG = BllStation.class.getSimpleName();
    
    public BllStation(Context c){
        this.c = c;
    }
    
    /**
     * Each station is looked up by station id alone: an unknown one is inserted as a new inactive
     * stop stamped now, and a known one is restamped through the two-int overload using the stored
     * stop's line id.
     */
    public void setDateUpdated(List<StationLine> stations){
        Log.i(TAG, "setDate_updated "+stations.size());
        DaoQuery dao = new DaoQuery(c, Dao.BASE_VERSION);
        // One try wraps the whole loop, so an exception on any station, such as a line id that
        // Integer.parseInt rejects, is printed and ends the loop, and later stations are skipped.
        try{
            for(StationLine station : stations){
                DbStopPoint stop = dao.getStop(station.getStation_id());
                if(stop==null){
                    stop= new DbStopPoint(station);
                    stop.setDate_updated(Calendar.getInstance().getTime());
                    stop.setActive(false);
                    dao.save(stop);
                }else {
                    // This opens a second DaoQuery while the outer one is still open; each is
                    // closed by its own finally block.
                    setDateUpdated(stop.getStation_id(), Integer.parseInt(stop.getLine_id()));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            dao.close();
        }
    }
    
    /**
     * Finds at most one stop through three lookups in order and stamps it with the current time;
     * if none matches, nothing is written.
     */
    public void setDateUpdated(int stopId, int lineId){
        Log.i(TAG, "setDate_updated "+stopId+" "+lineId);
        DaoQuery dao = new DaoQuery(c, Dao.BASE_VERSION);
        try{
            DbStopPoint stop=null;
            try {
                // A lineId of 0 takes any stop with this station id; if that finds nothing, the
                // lookup below still runs, with line id "0".
                if(lineId == 0){
                    stop = dao.getRandomStop(stopId);
                }
                if(stop == null){
                    stop = dao.getStop(stopId, ""+lineId);
                }
                if(stop == null){
                    // fall back to the most recently updated stop with this station id
                    List<DaoInterface> lDao = dao.load(DbStopPoint.class, 
                            "station_id = ? AND date_updated != ?", 
                            new String[]{""+stopId, ""},"date_updated DESC", "1");
                    // The query asks for "1" row ordered by date_updated DESC, so this loop
                    // assigns at most once and keeps that newest row.
                    if(lDao != null){
                        for(DaoInterface daoInterface : lDao){
                            stop =  (DbStopPoint) daoInterface;
                        }
                    }
                    
                }
                if(stop!=null){
                    stop.setDate_updated(Calendar.getInstance().getTime());
                    dao.update(stop);
                    Log.i(TAG, "Stop setDate_updated "+stop.getStation_name()+" date "+stop.getDate_updated());
                }
    
            } catch (Exception e) {
                e.printStackTrace();
            }
        }finally{
            dao.close();
        }
    }
    
    
    /* BY SMS with simpleObject */
    public void sendSms(SpotiStation station, String app_name){
        // Only the line and stop names default to empty; a null destination or real time is
        // concatenated as the text "null".
        String line_name = station.getLine_name()!=null?station.getLine_name():"";
        String stop_name = station.getStation_name()!=null?station.getStation_name():"";
        String destination = station.getDestination();
        String hour = station.getReal_time();
        String txt1 = c.getString(R.string.destination)+" "+destination+"\n";
        String txt2 = c.getString(R.string.at_stop)+" : "+stop_name+"\n";
        String txt3 = c.getString(R.string.next_time)+" "+c.getString(R.string.in_line)+" ["+line_name+"] "+txt2+" à :\n";
        
        String txt6 = txt3 +hour+"\n"+txt1+"*"+c.getString(R.string.times_actual);
        // Order matters here: the three <br> spellings become newlines, every remaining tag is
        // removed, and only then are newlines turned back into <br>, so the regex cannot erase
        // them; Html.fromHtml then renders each <br> as a line break.
        String body = Html.fromHtml((txt6+"\n\n"
                + c.getString(R.string.donwload_app)+" "+app_name+" sur Google Play."+"\n"
                +c.getString(R.string.share_explanation)+"\n"+c.getString(R.string.share_link)
                +"").replace("<br>", "\n").trim().replace("<br />", "\n").trim().replace("<br/>", "\n").trim().replaceAll("<[^>]*>", "").trim().replace("\n", "<br>").trim()).toString()
                ;
        body = body.trim();
        try {
            // An ACTION_VIEW intent typed vnd.android-dir/mms-sms with an sms_body extra opens a
            // messaging draft holding this text; nothing is sent here.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
    
            sendIntent.putExtra("sms_body", body);
            sendIntent.setType("vnd.android-dir/mms-sms");
            c.startActivity(sendIntent);
            
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
            throw new ActivityNotFoundException("Application no found");
        }
    }
    /**
     * Despite its name, this forwards to startActivity, which opens the share dialog rather than a
     * messaging draft.
     */
    public void sendSms(DbStopPoint stop, DbRtmLine line, String hour, String app_name){
        startActivity(stop, line, hour, app_name);
    }
    
    /**
     * Loads the stop by station and line id and the line by id; if either is missing,
     * startActivity does nothing.
     */
    public void sendSms(int stopId, int lineId, String hour, String app_name){
        DaoQuery dao = new DaoQuery(c, Dao.BASE_VERSION);
        DbStopPoint stop = dao.getStop(stopId, ""+lineId);
        DbRtmLine line = dao.getLine(lineId);
        startActivity(stop, line, hour, app_name);
        
    }
    
    public void startActivity(DbStopPoint stop, DbRtmLine line, String hour, String app_name) 
            throws ActivityNotFoundException{
        // Stop, line and a non-blank hour are all required; otherwise the method returns without
        // showing anything.
        if(stop!=null && line!=null && hour.trim().length()>0){
            String line_name = line.getLine_name()!=null?line.getLine_name():"";
            String stop_name = stop.getStation_name()!=null?stop.getStation_name():"";
            // A missing direction counts as 1.
            int direction = stop.getDirection_id()!=null?stop.getDirection_id():1;
            
            int iSeparation = line_name.indexOf("-");
            // The destination is one side of the line name split at its first '-': for "A-B",
            // direction 2 gives "A" and any other direction gives "B".
            String destination = direction==2?line_name.substring(0, iSeparation):line_name.substring(iSeparation+1);
            String txt1 = c.getString(R.string.destination)+" "+destination+"\n";
            String txt2 = c.getString(R.string.at_stop)+" : "+stop_name+"\n";
            String txt3 = c.getString(R.string.next_time)+" "+c.getString(R.string.in_line)+" ["+line.getLine_short_name()+"] "+txt2+" à :\n";
            
            // Unlike the SpotiStation message, this one ends with the theoretical-times note and
            // uses share_explanation where that one has the download line.
            String txt6 = txt3 +hour+"\n"+txt1+"*"+c.getString(R.string.times_theoretical);
            // Same tag clean-up as in the SpotiStation sendSms, in the same order.
            String body = Html.fromHtml((txt6+"\n\n"
                    +c.getString(R.string.share_explanation)+" "+app_name+" sur Google Play."+"\n"
                    +c.getString(R.string.share_link)
                    +"").replace("<br>", "\n").trim().replace("<br />", "\n").trim().replace("<br/>", "\n").trim().replaceAll("<[^>]*>", "").trim().replace("\n", "<br>").trim()).toString()
                    ;
            body = body.trim();
            
            
            try {
                Share.showShareDialog(c, body, R.string.share_subject, R.string.share_title);
    
            } catch(ActivityNotFoundException e) {
                e.printStackTrace();
                throw new ActivityNotFoundException("Application no found");
            }
        }
    }

    /**
     * A null station is ignored. line_name comes from RtmLine.getRtmLine on the station's line
     * name and falls back to the destination when that gives null, while line_short_name carries
     * the raw line name.
     */
    public void setAlarm(SpotiStation station){
        if(station!=null) {
            Intent alarmIntent = new Intent(c, AlarmActivity.class);
            RtmLine line = RtmLine.getRtmLine(station.getLine_name());
            alarmIntent.putExtra("hour", station.getReal_time());
            alarmIntent.putExtra("line_name", line != null ? line.getLine_name() : station.getDestination());
            alarmIntent.putExtra("line_short_name", station.getLine_name());
            alarmIntent.putExtra("stop_name", station.getStation_name());
            alarmIntent.putExtra("destination", station.getDestination());
            c.startActivity(alarmIntent);
        }
    }

}
