/*
 * Runs data-access queries against the app's local tables of transit lines, stop points,
 * schedules, info entries, locations and app versions, using the inherited load, loadOne, save,
 * update and execSQL helpers. Most public methods run one query in a try block, cast the generic
 * DaoInterface rows to their concrete type, print any exception and call close() in finally,
 * returning null, 0 or an empty list when something fails. Favorites are stored as an active flag
 * on line and stop rows. The add methods toggle that flag, the clean methods trim the active rows
 * to a maximum, and updateAllFavoriteStop copies a stop's flag to every row sharing its station
 * id. saveStopPoints fills the stop table from network schedule requests, and getStops and the
 * paging methods later read those rows.
 */
package com.dranezo.marseilletransportlib.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.daoobject.DbLocation;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;
import com.dranezo.marseilletransportlib.daoobject.DbSchedule;
import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;
import com.dranezo.marseilletransportlib.daoobject.DbVersion;
import com.dranezo.marseilletransportlib.request.LineScheduleRequest;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.simpleobject.RtmStopPoint;
import com.dranezo.marseilletransportlib.tools.Text;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Query layer over Dao. The favorite methods report their result as plain ints instead of
 * exceptions: 0 means discarded or nothing to do, 1 means added or trimmed, 2 means failure, and
 * addFavoriteLine uses 3 for an unknown line while addFavoriteStop uses -1 for an exception.
 */
public class DaoQuery extends Dao {

    /**
     * Log tag shared by every Log call in the class; its value is the simple class name,
     * "DaoQuery".
     */
    public static final String TAG = DaoQuery.class.getSimpleName( );

    /**
     * Forwards only the context and the schema version to Dao and passes null for the two middle
     * arguments, so the base class decides what those null values mean.
     */
    public DaoQuery( Context context, int version )
    {
        super( context, null, null, version );
    }

    /**
     * Narrows the generic rows returned by load to DbRtmLine, keeping their order. A row of
     * another type throws ClassCastException, which the calling method catches and turns into an
     * empty list.
     */
    private List<DbRtmLine> addLines( List<DaoInterface> datas )
    {
        System.out.println( " addLines " + datas.size( ) );
        List<DbRtmLine> lines = new ArrayList<DbRtmLine>( );
        for ( DaoInterface daoInterface : datas )
        {
            lines.add( ( DbRtmLine ) daoInterface );
        }
        Log.v( TAG, "return Lines " + lines.size( ) );

        return lines;

    }

    /**
     * Stop-point counterpart of addLines: it narrows each DaoInterface to DbStopPoint in order,
     * and a wrongly typed row throws, so the caller falls back to its empty list.
     */
    private List<DbStopPoint> addStops( List<DaoInterface> datas )
    {
        System.out.println( " addStops " + datas.size( ) );
        List<DbStopPoint> stops = new ArrayList<DbStopPoint>( );
        for ( DaoInterface daoInterface : datas )
        {
            stops.add( ( DbStopPoint ) daoInterface );
        }
        Log.v( TAG, "return Stops " + stops.size( ) );
        return stops;
    }

    /**
     * Fetch a line model by its id
     * 
     * @param lineId line id
     * @return the matching line or null
     */
    public DbRtmLine getLine( int lineId )
    {
        try
        {
            // Matches the line_id column, not the row id. The int becomes text with no wildcard,
            // so LIKE compares the whole value, ignoring ASCII case as SQLite's LIKE does. loadOne
            // yields one row, or null when none match, and any exception also ends in null after
            // close().
            return ( DbRtmLine ) loadOne( DbRtmLine.class, "line_id LIKE ?", new String[] { lineId + "" } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Fetch a line model by its id
     * 
     * @param id line id
     * @return the matching line or null
     */
    public DbRtmLine getLineById( int id )
    {
        try
        {
            // Looks up by the table's own id column. getLineById(5) returns the row whose id is 5,
            // which need not be the row whose line_id is 5; getLine(int) is the method that
            // searches line_id.
            return ( DbRtmLine ) loadOne( DbRtmLine.class, "id LIKE ?", new String[] { id + "" } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Fetch the recently requested lines
     * 
     * @param countStation maximum caount line to return
     * @return List of recent lines
     */
    public List<DbRtmLine> getRecentLines( int countStation )
    {
        try
        {
            // The filter keeps rows touched at or before the current time in milliseconds, sorts
            // them newest first and passes countStation as the limit argument. With countStation 3
            // and five such lines, the three with the highest date_updated come back.
            List<DaoInterface> listDatas = load(
                DbRtmLine.class,
                "date_updated <= ?",
                new String[] { new Date( ).getTime( ) + "" }, "date_updated DESC", countStation + "" );

            // addLines preserves the date_updated DESC order from the query, so the caller
            // receives the most recent line first.
            return addLines( listDatas );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return new ArrayList<DbRtmLine>( );
    }

    /**
     * Fetch the recently requested stations
     * 
     * @param countStation maximum count station to return
     * @return List of recent stations
     */
    public List<DbStopPoint> getRecentStations( int countStation )
    {
        try
        {
            // Same recency query as getRecentLines but on stop points: date_updated no later than
            // now, newest first, with countStation passed as the limit.
            List<DaoInterface> listDatas = load(
                DbStopPoint.class,
                "date_updated <= ?",
                new String[] { new Date( ).getTime( ) + "" }, "date_updated DESC", countStation + "" );

            return addStops( listDatas );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return new ArrayList<DbStopPoint>( );
    }

    /**
     * Fetch the id of the favorite lines
     * 
     * @return List of favorite lines
     */
    public List<DbRtmLine> getFavoritesLines( )
    {
        try
        {
            // Favorite lines are the rows whose active flag is 1. They are sorted by
            // line_short_name as text, and the null limit argument is passed so that no row cap is
            // applied.
            List<DaoInterface> listDatas = load(
                DbRtmLine.class,
                "active = ?",
                new String[] { "1" }, "line_short_name", null );
            return addLines( listDatas );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return new ArrayList<DbRtmLine>( );
    }

    /**
     * @param stationId station id
     * @return station
     */
    public DbStopPoint getStop( int stationId )
    {
        try
        {
            // Matches on station_id alone. When the station is stored for several lines or
            // directions, loadOne returns just one of those rows, so use the overloads when the
            // line or direction matters.
            return ( DbStopPoint ) loadOne( DbStopPoint.class,
                "station_id = ? ",
                new String[] { stationId + "" } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * @param stationId station id
     * @param lineId line id
     * @return station
     */
    public DbStopPoint getStop( int stationId, String lineId )
    {
        try
        {
            // Narrows the station to one line. lineId is bound as a LIKE pattern, so it must be
            // the exact stored id unless the caller adds wildcards on purpose.
            return ( DbStopPoint ) loadOne( DbStopPoint.class,
                "station_id = ? AND line_id LIKE ? ",
                new String[] { stationId + "", lineId } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * @param stationId station id
     * @param lineId line id
     * @param directionId Direction id
     * @return station
     */
    public DbStopPoint getStop( int stationId, String lineId, int directionId )
    {
        try
        {
            // Fully qualified lookup: station, line and direction together, which is the same key
            // saveStopPoints uses when it decides between an insert and an update.
            return ( DbStopPoint ) loadOne( DbStopPoint.class,
                "station_id = ? AND line_id LIKE ?  AND direction_id = ?",
                new String[] { stationId + "", lineId, directionId + "" } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Fetch all favorite lines
     * 
     * @param active true or false... line active or not.
     * @return the matching favorites lines
     */
    public List<DbRtmLine> getFavoritesLines( boolean active )
    {
        List<DbRtmLine> listLines = new ArrayList<DbRtmLine>( );
        try
        {
            // The boolean maps to the stored text "1" or "0", so passing false lists the lines
            // that are not favorites. Unlike the no-argument overload, no sort order is requested.
            List<DaoInterface> listDatas = load(
                DbRtmLine.class,
                "active = ?",
                new String[] { ( active ) ? "1" : "0" } );
            for ( DaoInterface daoInterface : listDatas )
            {
                listLines.add( ( DbRtmLine ) daoInterface );
            }
            return listLines;

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return listLines;
    }

    public List<DbStopPoint> getLocationsStops( )
    {
        try
        {
            // Only stops with a non-empty name and positive longitude and latitude count as
            // located. The limit is fixed at "150" with no sort order, so which 150 rows are
            // returned is left to the database.
            List<DaoInterface> listDatas = load(
                DbStopPoint.class,
                "station_name NOT LIKE '' AND longitude>0 AND latitude>0",
                null, null, "150" );
            return addStops( listDatas );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }

        return new ArrayList<DbStopPoint>( );
    }

    public List<DbStopPoint> getLocationsStops( long offset, long limit )
    {
        System.out.println( "getLocationsStops offset " + offset + " limit " + limit );
        try
        {
            // Keyset paging: offset is a row id, not a row count. Rows with a larger id come back
            // in ascending id order, up to limit of them. To fetch the next page, pass the id of
            // the last row received; lastStopId gives the highest id, which marks the end.
            List<DaoInterface> listDatas = load(
                DbStopPoint.class,
                "station_name NOT LIKE '' AND longitude>0 AND latitude>0 AND id > ?",
                new String[] { String.valueOf( offset ) }, "id ASC",
                String.valueOf( limit ) );
            return addStops( listDatas );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }

        return new ArrayList<DbStopPoint>( );
    }

    public int getCountLocationStop( )
    {
        // Counts by pulling every matching row into a cursor rather than COUNT(*).
        Cursor dataCount = getDbWriteable( ).rawQuery(
            "SELECT * FROM dbstoppoint WHERE station_name NOT LIKE '' AND longitude>0 AND latitude>0", null );
        int count = dataCount.getCount( );
        dataCount.close( );
        // There is no try block here, so an exception from rawQuery reaches the caller directly.
        // On success the cursor is closed before close() runs.
        close( );
        return count;
    }

    public int lastStopId( )
    {
        try
        {
            // Applies the same located-stop filter as the paging query, sorted by id descending,
            // so loadOne yields the largest id. It returns 0 when no stop qualifies, and on an
            // exception after printing it.
            DbStopPoint obj =
                ( DbStopPoint ) loadOne( DbStopPoint.class,
                    "station_name NOT LIKE '' AND longitude>0 AND latitude>0", null, "id DESC", null );
            if ( obj == null ) return 0;
            return obj.getId( );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return 0;
    }

    /**
     * Fetch all matching stops for a line
     * 
     * @param lineId line id
     * @return all matching stops for a line
     */
    public List<DbStopPoint> getStops( String lineId )
    {
        try
        {
            // Returns every stop row for the line across both directions, with no ordering. Use
            // the two-argument overload to get one direction in station_order.
            List<DaoInterface> listDatas = load(
                DbStopPoint.class,
                "line_id LIKE ?",
                new String[] { lineId } );
            return addStops( listDatas );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return new ArrayList<DbStopPoint>( );
    }

    /**
     * @param stopId
     * @return DbStopPoint
     */
    public DbStopPoint getRandomStop( int stopId )
    {
        try
        {
            // Loads every row for the station and keeps the first, so the chosen line or direction
            // is whichever row load returns first. An empty or null result yields null.
            List<DaoInterface> listDatas = load(
                DbStopPoint.class,
                "station_id = ?",
                new String[] { stopId + "" } );

            if ( listDatas == null || listDatas.isEmpty( ) ) return null;
            return ( DbStopPoint ) listDatas.get( 0 );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Fetch all matching stops for a line and direction
     * 
     * @param lineId line id
     * @param directionId Direction Id
     * @return all matching stops for a line and direction
     */
    public List<DbStopPoint> getStops( String lineId, String directionId )
    {
        try
        {
            // station_order is the position saveStopPoints assigned, counting from 0 in the order
            // the schedule response listed the stops, so this returns the stops of one direction
            // in travel order.
            List<DaoInterface> listDatas = load(
                DbStopPoint.class,
                "line_id LIKE ? AND direction_id = ?",
                new String[] { lineId, directionId }, "station_order", null );
            return addStops( listDatas );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return new ArrayList<DbStopPoint>( );
    }

    /**
     * Fetch schedule for a stationn, a line and a direction
     * 
     * @param stationId station id
     * @param lineId line id
     * @param directionId the direction
     * @param syncDay the sync day
     * @return the matching schedule
     */
    public DbSchedule getScheduleIncludeDay( int stationId, String lineId, int directionId, String syncDay )
    {
        try
        {
            // Picks the schedule for the exact stop, line and direction whose sync_day matches
            // syncDay. A null syncDay would be bound as-is, which LIKE cannot match.
            return ( DbSchedule ) loadOne(
                DbSchedule.class,
                "station_id = ? AND line_id LIKE ? AND direction_id = ? AND sync_day LIKE ?",
                new String[] { stationId + "", lineId, directionId + "", syncDay } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Fetch schedule for a stationn, a line and a direction
     * 
     * @param stationId station id
     * @param lineId line id
     * @param directionId the direction
     * @param saturday the first sync day to exclude
     * @param sunday the second sync day to exclude
     * @return the matching schedule
     */
    public DbSchedule getScheduleExcludeDay( int stationId, String lineId, int directionId, String saturday,
        String sunday )
    {
        try
        {
            // Keeps rows whose sync_day is neither given value, so passing the two weekend days
            // leaves only the other days. String.valueOf turns a null argument into the text
            // "null", which only excludes rows literally holding that text.
            return ( DbSchedule ) loadOne(
                DbSchedule.class,
                "station_id = ? AND line_id LIKE ? AND direction_id = ? AND sync_day NOT LIKE ? AND  sync_day NOT LIKE ?",
                new String[] { stationId + "", lineId, directionId + "", String.valueOf( saturday ),
                    String.valueOf( sunday ) } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Mark inactive all favorites lines
     * 
     * @param maxFavorite the maximum count favorites to save
     * @return int status of the operation
     */
    public int cleanFavoriteLine( Integer maxFavorite )
    {
        Log.v( TAG, "cleanFavoriteLine maxFavorite " + maxFavorite );

        int state = 0;
        try
        {

            // Loads every active line with no sort order, so which favorites survive the trim
            // depends on the order load returns them in.
            List<DaoInterface> lDao = load(
                DbRtmLine.class,
                "active = ?",
                new String[] { "1" }, null, null );
            int size = lDao.size( );
            // Trimming runs only when maxFavorite is set and at least that many lines are active.
            // With maxFavorite 3 and five active lines, the first three are counted and the fourth
            // and fifth are set inactive and updated. With exactly three, none change.
            if ( maxFavorite != null && size >= maxFavorite )
            {
                // 1: remplace 2: state warning 0: state successfull
                // remove the unmatched favorites
                int lines_actives = 0;
                for ( DaoInterface daoInterface : lDao )
                {
                    DbRtmLine l = ( DbRtmLine ) daoInterface;
                    if ( lines_actives >= maxFavorite )
                    {
                        l.setActive( false );
                        update( l );
                    } else
                    {
                        lines_actives++;
                    }

                }
                // State 1 reports that some lines were dropped, and state 0 means the count was
                // exactly at the limit. When the if block is skipped, including when maxFavorite
                // is null, state stays 0.
                if ( size > maxFavorite )
                {
                    state = 1;
                } else
                {
                    state = 0;
                }
            }
        } catch ( Exception e )
        {
            // A failed query or update gives state 2. Any rows already deactivated before the
            // failure keep their new state.
            Log.e( TAG, "state cleanFavoriteLine maxFavorite" );
            state = 2;
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        Log.v( TAG, "state " + state );
        return state;
    }

    /**
     * Mark inactive all favorites lines
     * 
     * @param maxFavorite the maximum count favorites to save
     * @param line_id the id of the favorite that will have the last change
     * @return int status of the operation
     */
    public int cleanFavoriteLine( int line_id, Integer maxFavorite )
    {
        Log.v( TAG, "cleanFavoriteLine " + line_id + " maxFavorite " + maxFavorite );
        int state = 0;
        try
        {
            // Same load of active lines as the one-argument overload. Here line_id is the favorite
            // being changed, which is to be spared from the trim.
            List<DaoInterface> lDao = load(
                DbRtmLine.class,
                "active = ?",
                new String[] { "1" }, null, null );
            if ( maxFavorite != null && lDao.size( ) >= maxFavorite )
            {
                // 1: remplace 2: state warning 0: state successfull
                // remove the unmatched favorites
                int lines_actives = 0;
                for ( DaoInterface daoInterface : lDao )
                {
                    DbRtmLine l = ( DbRtmLine ) daoInterface;
                    // Once the limit is reached, each further line is deactivated unless
                    // getLine_id().equals(line_id) holds; a kept row only increments the counter.
                    // With maxFavorite 2 and active lines A, B and the target, A and B are counted
                    // and the target stays active.
                    if ( lines_actives >= maxFavorite && !l.getLine_id( ).equals( line_id ) )
                    {
                        l.setActive( false );
                        update( l );
                    } else
                    {
                        lines_actives++;
                    }

                }
                // Unlike the one-argument overload, state is 1 whenever the trim block runs, even
                // when no row was deactivated.
                state = 1;
            }
        } catch ( Exception e )
        {
            Log.e( TAG, "state cleanFavoriteLine " + line_id );
            state = 2;
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        Log.v( TAG, "state " + state );
        return state;
    }

    /**
     * Mark/Unmark favorite line
     * 
     * @param line_id the id of the line
     * @return int status of the operation
     */
    public int addFavoriteLine( Integer line_id )
    {
        Log.v( TAG, "addFavoriteLine " + line_id );
        int state = 0;
        try
        {
            // Finds the line by its line_id text. If the line is missing, 3 is returned at once,
            // and the finally block still calls close().
            DbRtmLine l =
                ( DbRtmLine ) loadOne( DbRtmLine.class, "line_id LIKE ?", new String[] { "" + line_id } );
            if ( l == null ) return 3;
            // Toggles the flag: an active line becomes inactive with state 0, and an inactive line
            // becomes active with state 1. The change is written with update below.
            if ( l.getActive( ) )
            {
                l.setActive( false );
                state = 0; // discard
                Log.v( TAG, "update line false " + l.getLine_name( ) );
            } else
            {
                l.setActive( true );
                state = 1; // add
                Log.v( TAG, "update line true " + l.getLine_name( ) );
            }
            update( l );
            // Runs after the line update to spread each active stop's flag to all rows of its
            // station.
            updateAllFavoriteStop( );
        } catch ( Exception e )
        {
            Log.e( TAG, "state addFavoriteLine " + line_id );
            // State 2 covers a failure in the lookup, the update or the stop propagation. The
            // toggle may already be stored if the failure came late.
            state = 2;
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        Log.i( TAG, "state " + state );
        return state;
    }

    /**
     * Fetch all favorites id stop
     * 
     * @return all favorites id stop
     */
    public List<DbStopPoint> getFavoritesStops( )
    {
        Log.i( TAG, "favoritesStops" );
        List<DbStopPoint> list = new ArrayList<DbStopPoint>( );

        try
        {
            // Active stop rows are the favorites. The same station can appear once per line and
            // direction, so the list may hold several rows for one station.
            List<DaoInterface> lDao = load(
                DbStopPoint.class,
                "active = ?",
                new String[] { "1" }, null, null );
            // The null check lets a null result from load fall through to the empty list at the
            // end instead of throwing.
            if ( lDao != null )
            {
                list = new ArrayList<DbStopPoint>( );
                for ( DaoInterface daoInterface : lDao )
                {
                    DbStopPoint l = ( DbStopPoint ) daoInterface;
                    list.add( l );
                }
                Log.i( TAG, "favoritesStops " + list.size( ) );
                return list;
            }
        } catch ( Exception e )
        {
            Log.e( TAG, "favoritesStops" );
            e.printStackTrace( );
        } finally
        {
            close( );
        }

        list = new ArrayList<DbStopPoint>( );
        return list;

    }

    /**
     * Get the favorite parameter of all Stops to false
     * 
     * @param maxFavorite the maximum count favorites to save
     * @return the status of cleaning favorite stops
     */
    public int cleanFavoriteStop( Integer maxFavorite )
    {

        Log.v( TAG, "cleanFavoriteStop maxFavorite " + maxFavorite );
        int state = 0;
        try
        {

            // Same trimming as cleanFavoriteLine, applied to stop rows, with the same unordered
            // load deciding which rows survive.
            List<DaoInterface> lDao = load(
                DbStopPoint.class,
                "active = ?",
                new String[] { "1" }, null, null );
            int size = lDao.size( );
            // With maxFavorite 4 and six active rows, the first four are counted and the last two
            // are set inactive. Counting is per row, so a station stored for two lines uses two
            // slots.
            if ( maxFavorite != null && size >= maxFavorite )
            {
                // remove the unmatched favorites

                int stops_actives = 0;
                for ( DaoInterface daoInterface : lDao )
                {
                    DbStopPoint l = ( DbStopPoint ) daoInterface;
                    if ( stops_actives >= maxFavorite )
                    {
                        l.setActive( false );
                        update( l );
                    } else
                    {
                        stops_actives++;
                    }
                }
                // 1 means rows were removed and 0 means the count was exactly at the limit. A
                // skipped block, including a null maxFavorite, also leaves 0.
                if ( size > maxFavorite )
                {
                    state = 1; // 1: remplace 2: state warning 0: state successfull;
                } else
                {
                    state = 0; // 1: remplace 2: state warning 0: state successfull;
                }
            }
        } catch ( Exception e )
        {
            Log.e( TAG, "state cleanFavoriteStop maxFavorite" );
            state = 2;
            e.printStackTrace( );
        } finally
        {
            close( );
        }

        Log.v( TAG, "state " + state );
        return state;
    }

    /**
     * Mark inactive all favorites stops
     * 
     * @param maxFavorite the maximum count favorites to save
     * @param stop_id the id of the favorite that will have the last change
     * @return int status of the operation
     */
    public int cleanFavoriteStop( int stop_id, Integer maxFavorite )
    {
        Log.v( TAG, "cleanFavoriteStop " + stop_id + " maxFavorite " + maxFavorite );
        int state = 0;
        try
        {

            // Loads the active stop rows so that room can be made for stop_id before it is marked.
            List<DaoInterface> lDao = load(
                DbStopPoint.class,
                "active = ?",
                new String[] { "1" }, null, null );
            // With maxFavorite 3, four active rows and none for stop_id, the first two are counted
            // and the last two are deactivated, which leaves space for the new favorite. Rows for
            // stop_id never count against the limit.
            if ( maxFavorite != null && lDao.size( ) >= maxFavorite )
            {
                // remove the unmatched favorites
                int stops_actives = 0;
                for ( DaoInterface daoInterface : lDao )
                {
                    DbStopPoint l = ( DbStopPoint ) daoInterface;
                    // The rows of stop_id stay active and the others leave room for it, and when
                    // stop_id is 0 no row is ever deactivated because of the stop_id != 0 check.
                    if ( stops_actives >= maxFavorite - 1 && stop_id != 0 && !l.getStation_id( ).equals( stop_id ) )
                    {
                        l.setActive( false );
                        update( l );
                    } else
                    {
                        stops_actives++;
                    }
                }
                // Reports 1 whenever the trim block ran, whether or not any row changed.
                state = 1; // 1: remplace 2: state warning 0: state successfull;
            }
        } catch ( Exception e )
        {
            Log.e( TAG, "state cleanFavoriteStop " + stop_id );
            state = 2;
            e.printStackTrace( );
        } finally
        {
            close( );
        }

        Log.v( TAG, "state " + state );
        return state;
    }

    /**
     * Remove the stored schedules and sync day properties of a line
     * 
     * @param line_id id of the line
     * @return true when both deletions succeeded
     */
    public boolean clearSchedules( String line_id )
    {
        boolean removed = false;
        Log.i( TAG, "clearSchedules" );
        // Doubles each single quote so the id stays inside the quoted SQL literal. A null id
        // becomes the text "null".
        String safeLineId = String.valueOf( line_id ).replace( "'", "''" );
        // Removes the line's schedule rows first. The sync_day property rows are deleted only if
        // this delete reports success, so a failure here leaves both tables untouched.
        if ( execSQL( "DELETE FROM dbschedule WHERE line_id LIKE '" + safeLineId + "'", getDbWriteable( ),
            "dbschedule" ) )
        {
            Log.i( TAG, "For line_id " + line_id + " dbschedule datas were removed" );
            // sync_day properties are keyed by the line id in data1. Removing them together with
            // the schedules lets a later sync start from nothing for this line.
            if ( execSQL( "DELETE FROM dbproperty WHERE name LIKE 'sync_day' AND data1 LIKE '" + safeLineId + "'",
                getDbWriteable( ), "dbproperty" ) )
            {
                Log.i( TAG, "For line_id " + line_id + " dbproperty datas were removed" );
                // The database and the helper are closed only on full success. If either delete
                // fails, the method returns false without calling close().
                getDbWriteable( ).close( );
                close( );
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Add an id stop in the favorite database
     * 
     * @param stop_id id stop
     * @return int status of the operation
     */
    public int addFavoriteStop( int stop_id )
    {
        Log.v( TAG, "addFavoriteStop " + stop_id );
        int state = 0;
        try
        {
            // The stop is found by station id alone, so its line is whichever row loadOne returns.
            // A missing stop returns 2 with no change made.
            DbStopPoint s =
                ( DbStopPoint ) loadOne( DbStopPoint.class, "station_id LIKE ?", new String[] { stop_id + "" } );
            if ( s == null ) return 2; // 2: failed remplace
            // The stored line id is text and is parsed as an int to look up the line, so a
            // non-numeric line id throws and leads to the -1 result.
            RtmLine line = RtmLine.getRtmLine( Integer.parseInt( s.getLine_id( ) ) );
            // Stops on lines whose short name starts with "M" cannot be favorites; the method
            // returns 2 without toggling anything.
            if ( line != null && line.getLine_short_name( ).startsWith( "M" ) ) return 2;// failed remplace
            if ( s.getActive( ) )
            {
                s.setActive( false );
                state = 0; // 0: discard successfull
                Log.v( TAG, "update stop false " + s.getStation_name( ) );
            } else
            {
                s.setActive( true );
                state = 1; // 1 add successfull
                Log.v( TAG, "update stop true " + s.getStation_name( ) );
            }

            update( s );
            // The toggle applies to one row, so this statement copies the new flag to every row
            // with the same station id. The station is then a favorite across all its lines and
            // directions, or across none. stop_id is an int, so only digits enter the SQL text.
            execSQL(
                "UPDATE dbstoppoint SET active = "
                    + ( s.getActive( ) ? "1" : "0" ) + " WHERE station_id LIKE '" + stop_id + "'",
                getWritableDatabase( ), " update all stop " );

            // Then re-applies the active flag for every favorite station, so all rows of other
            // favorite stations are also marked active.
            updateAllFavoriteStop( );

        } catch ( Exception e )
        {
            Log.e( TAG, "state addFavoriteStop " + stop_id );
            // -1 is used only for exceptions. 2 means the stop is missing or its line is excluded,
            // and 0 or 1 means the flag was toggled.
            state = -1; // exception
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        Log.v( TAG, "state " + state );
        return state;
    }

    /**
     * Mark active every stop row sharing the station id of a favorite stop
     */
    private void updateAllFavoriteStop( )
    {
        Log.i( TAG, "updateAllFavoriteStop " );

        // Reads the active stop rows through getFavoritesStops, which calls close() itself before
        // the updates below run.
        List<DbStopPoint> stops = getFavoritesStops( );

        List<Integer> stops_ids = new ArrayList<Integer>( );

        for ( DbStopPoint dbStopPoint : stops )
        {
            // Each station id gets one UPDATE, setting active to 1 on all its rows, because later
            // rows with an id already in stops_ids are skipped. Three favorite rows spread over
            // two stations produce two statements.
            if ( !stops_ids.contains( dbStopPoint.getStation_id( ) ) && dbStopPoint.getActive( ) ) execSQL(
                "UPDATE dbstoppoint SET active = "
                    + ( dbStopPoint.getActive( ) ? "1" : "0" ) + " WHERE station_id LIKE '"
                    + dbStopPoint.getStation_id( ) + "'",
                getWritableDatabase( ),
                " update all stop " );

            // The id is recorded on every pass, even when the update was skipped, so stops_ids may
            // hold duplicates; contains still gives the right answer.
            stops_ids.add( dbStopPoint.getStation_id( ) );
        }

    }

    /**
     * Fetch all synchronized stops of a line
     * 
     * @param line_id id of the line
     * @return all synchronized stops of a line
     */
    public List<DbStopPoint> getStopsSynchronized( String line_id )
    {
        Log.i( TAG, "getStopsSynchronized " + line_id );
        List<DbStopPoint> list = new ArrayList<DbStopPoint>( );
        try
        {
            // A stop is counted as synchronized when sync_data1 is not the empty string. Rows with
            // NULL there drop out as well, because NOT LIKE on NULL is never true in SQL.
            List<DaoInterface> lDao = load(
                DbStopPoint.class,
                "line_id LIKE ? AND sync_data1 NOT LIKE ?",
                new String[] { line_id, "" }, null, null );
            // As in getFavoritesStops, a null result from load falls through to the empty list
            // below.
            if ( lDao != null )
            {
                list = new ArrayList<DbStopPoint>( );
                for ( DaoInterface daoInterface : lDao )
                {
                    DbStopPoint l = ( DbStopPoint ) daoInterface;
                    list.add( l );
                }
                Log.i( TAG, "getStopsSynchronized " + list.size( ) );
                return list;
            }
        } catch ( Exception e )
        {
            Log.e( TAG, "getStopsSynchronized" );
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        list = new ArrayList<DbStopPoint>( );
        return list;
    }

    /**
     * Save a line in the favorite database
     * 
     * @param line_id id of the line
     * @param active true or false... line active or not.
     * @return the matching line
     */
    private DbRtmLine saveRtmLine( Integer line_id, boolean active )
    {
        DbRtmLine dbRtmLine;
        try
        {
            Log.v( TAG, "linesChecked " + line_id );
            // Upsert for one line: it reuses the stored row when one has this line_id, otherwise
            // it builds a new one.
            dbRtmLine =
                ( DbRtmLine ) loadOne( DbRtmLine.class, "line_id LIKE ?", new String[] { "" + line_id } );

            // The static catalog lookup runs even when the row already exists. Its result is used
            // only for a new row, and a missing catalog entry makes the field copies throw, which
            // returns null.
            RtmLine lineSelected = RtmLine.getRtmLine( line_id.intValue( ) );
            if ( dbRtmLine == null )
            {
                dbRtmLine = new DbRtmLine( );
                dbRtmLine.setLine_id( line_id );
                dbRtmLine.setLine_short_name( lineSelected.getLine_short_name( ) );
                // The catalog name is lowercased before Text.capitalize, so a name stored all in
                // capitals is saved with only the casing Text.capitalize applies.
                dbRtmLine.setLine_name( Text.capitalize( lineSelected.getLine_name( ).toLowerCase( ) ) );
                dbRtmLine.setType( lineSelected.getType( ) );
            }
            // Every row saved here, new or existing, gets has_updated set to true and takes the
            // requested active value.
            dbRtmLine.setHas_updated( true );
            dbRtmLine.setActive( active );
            // A null id means the row was never stored, so it is inserted. Otherwise the existing
            // row is updated in place.
            if ( dbRtmLine.getId( ) == null )
            {
                save( dbRtmLine );
                Log.v( TAG, "fillAdapter save " + dbRtmLine.getLine_name( ) );
            } else
            {
                update( dbRtmLine );
                Log.v( TAG, "fillAdapter update " + dbRtmLine.getLine_name( ) );
            }
        } catch ( Exception e )
        {
            e.printStackTrace( );
            // On an exception null is returned, and saveStopPoints then fails as soon as it reads
            // the line id.
            return null;
        } finally
        {
            close( );
        }
        return dbRtmLine;
    }

    /**
     * Fetch the stops of the selected line
     * 
     * @param lines_id the id of the line
     * @param active true or false... line active or not.
     * @return the matching line
     */
    public DbRtmLine saveStopPoints( List<Integer> lines_id, boolean active )
    {

        Log.v( TAG, "saveStopPoints" );
        // One request object serves every schedule call in this run.
        LineScheduleRequest request = new LineScheduleRequest( );
        try
        {
            DbRtmLine dbRtmLine = null;

            List<RtmStopPoint> stopPoints = null;
            // Stops are fetched separately for direction 1 and direction 2 of each line.
            int[] directions ={ 1, 2 };

            // paging stays 0, so each schedule request asks for the same first page.
            int paging = 0;
            Log.v( TAG, "linesChecked " + lines_id );

            // Lines are processed in list order. The returned DbRtmLine is the one saved for the
            // last id, and an earlier empty result returns null with the earlier lines already
            // written.
            for ( Integer line_id : lines_id )
            {
                dbRtmLine = saveRtmLine( line_id, active );

                for ( int sens : directions )
                {
                    Log.v( TAG, "save on sense " + sens );
                    Log.v( TAG, "save on paging " + paging );
                    // Empties the list from the previous direction before new requests are made.
                    // stopPoints is then reassigned by each request.
                    if ( stopPoints != null ) stopPoints.clear( );
                    // Up to three weekdays of the current week are tried, Monday, Wednesday and
                    // Friday at 17:00, stopping at the first date with a non-empty stop list.
                    // Where the week falls depends on the Calendar's locale.
                    for ( int i = 0; i < 3; i++ )
                    {
                        Calendar calendar = Calendar.getInstance( );
                        calendar.setTime( new Date( ) );
                        // Sets MONTH to the month the Calendar already holds, since Date.getMonth
                        // and Calendar.MONTH both count from 0.
                        calendar.set( Calendar.MONTH, new Date( ).getMonth( ) );

                        if ( i == 0 )
                        {
                            calendar.set( Calendar.DAY_OF_WEEK, Calendar.MONDAY );
                        } else if ( i == 1 )
                        {
                            calendar.set( Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY );
                        } else if ( i == 2 )
                        {
                            calendar.set( Calendar.DAY_OF_WEEK, Calendar.FRIDAY );
                        }

                        // The time is fixed at 17:00:00 so the request always targets the same
                        // time of day. The milliseconds keep their current value.
                        calendar.set( Calendar.HOUR_OF_DAY, 17 );
                        calendar.set( Calendar.MINUTE, 0 );
                        calendar.set( Calendar.SECOND, 0 );

                        Date dateSelected = calendar.getTime( );
                        Log.v( TAG, ">> saveStopPoints dateSelected " + dateSelected );
                        stopPoints = request.getScheduleResponse( dbRtmLine.getLine_id( ) + "", sens, dateSelected, paging );
                        // A null or empty result means another weekday is tried. A non-empty one
                        // stops the search.
                        if ( !( stopPoints == null || stopPoints.isEmpty( ) ) ) break;
                    }

                    // If all three dates gave an empty list, the whole method returns null. Lines
                    // and directions already processed stay saved.
                    if ( stopPoints.isEmpty( ) ) return null;

                    DbStopPoint dbStopPoint;
                    int order = 0;

                    for ( RtmStopPoint stopPoint : stopPoints )
                    {
                        // Existing rows are matched on station, line and direction, the same key
                        // getStop(int, String, int) uses, so a re-run updates rows in place
                        // instead of duplicating them.
                        dbStopPoint =
                            ( DbStopPoint ) loadOne( DbStopPoint.class,
                                "station_id = ? AND line_id = ? AND direction_id = ?", new String[] {
                                stopPoint.getStation_id( ) + "", stopPoint.getLine_id( ), sens + "" } );

                        if ( dbStopPoint == null )
                        {
                            dbStopPoint = new DbStopPoint( );
                        }

                        dbStopPoint.setLine_id( stopPoint.getLine_id( ) );
                        dbStopPoint.setDirection_id( sens );
                        dbStopPoint.setStation_id( stopPoint.getStation_id( ) );
                        dbStopPoint.setStation_name( stopPoint.getStation_name( ) );
                        // order follows the response sequence and restarts at 0 for each
                        // direction. getStops(lineId, directionId) sorts by this value.
                        dbStopPoint.setStation_order( order );
                        dbStopPoint.setHas_updated( true );

                        // New stops are inserted and known ones updated. Either way their name,
                        // order and has_updated flag are refreshed.
                        if ( dbStopPoint.getId( ) == null )
                        {
                            save( dbStopPoint );
                            Log.v( TAG, "save dbStopPoint " + dbStopPoint.getStation_name( ) );

                        } else
                        {
                            update( dbStopPoint );
                            Log.v( TAG, "update dbStopPoint " + dbStopPoint.getStation_name( ) );
                        }

                        order++;

                    }
                }

            }
            // This line throws when lines_id is empty because dbRtmLine is still null, and the
            // catch below then returns null.
            Log.v( TAG, "linesChecked " + dbRtmLine.getLine_id( ) );

            return dbRtmLine;
        } catch ( UnknownHostException e )
        {
            // An unresolved host leads to null, the same as the generic catch below. Both print
            // the stack trace.
            e.printStackTrace( );
            return null;
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * @param label String
     * @return List of DbInfo
     */
    public List<DbInfo> findInfos( String label )
    {
        Log.v( TAG, "findInfos label " + label );
        List<DbInfo> list = new ArrayList<DbInfo>( );
        try
        {
            // label is bound as a LIKE pattern, so the caller can pass % wildcards. An exact label
            // also matches, ignoring ASCII case.
            List<DaoInterface> lDao =
                load( DbInfo.class, "label LIKE ?", new String[] { label }, null, null );

            for ( DaoInterface dataInfo : lDao )
            {
                DbInfo data = ( DbInfo ) dataInfo;
                list.add( data );
            }

            return list;
        } catch ( Exception e )
        {
            e.printStackTrace( );
            return list;
        } finally
        {
            close( );
        }
    }

    /**
     * @param date milliseconds
     * @return List of DbInfo
     */
    public List<DbInfo> findInfos( long date )
    {
        Log.v( TAG, "findInfos label " + date );
        List<DbInfo> list = new ArrayList<DbInfo>( );
        try
        {
            // The millisecond value is compared as text with no wildcard, so only rows whose date
            // column equals exactly that number match.
            List<DaoInterface> lDao =
                load( DbInfo.class, "date LIKE ?", new String[] { date + "" }, null,
                    null );

            for ( DaoInterface dataInfo : lDao )
            {
                DbInfo data = ( DbInfo ) dataInfo;
                list.add( data );
            }

            return list;
        } catch ( Exception e )
        {
            e.printStackTrace( );
            return list;
        } finally
        {
            close( );
        }
    }

    /**
     * @param label String
     * @param content String
     * @return List of DbInfo
     */
    public List<DbInfo> findInfos( String label, String content )
    {
        Log.v( TAG, "findInfos label " + label + " content " + content );
        List<DbInfo> list = new ArrayList<DbInfo>( );
        try
        {
            // Both label and content must match their patterns. Results keep load's order, and an
            // exception returns whatever was collected before it.
            List<DaoInterface> lDao =
                load( DbInfo.class, "label LIKE ? AND content LIKE ?", new String[] { label, content }, null, null );

            for ( DaoInterface dataInfo : lDao )
            {
                DbInfo data = ( DbInfo ) dataInfo;
                list.add( data );
            }

            return list;
        } catch ( Exception e )
        {
            e.printStackTrace( );
            return list;
        } finally
        {
            close( );
        }
    }

    /**
     * Fetch a line model by its id
     * 
     * @param line_id line id
     * @return the matching line or null
     */
    public DbRtmLine getLine( String line_id )
    {
        try
        {
            // Text version of getLine(int). Here the caller's string is the LIKE pattern itself,
            // so a value with % matches several lines and loadOne keeps one of them.
            return ( DbRtmLine ) loadOne( DbRtmLine.class, "line_id LIKE ?", new String[] { line_id } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * Count all stored stops
     * 
     * @return number of stops
     */
    public int getCountStop( )
    {
        // Counts every stop row, located or not. Unlike getCountLocationStop, it closes only the
        // cursor and does not call close().
        Cursor dataCount =
            getDbWriteable( ).rawQuery( "SELECT * FROM dbstoppoint", null );
        int count = dataCount.getCount( );
        dataCount.close( );
        return count;
    }

    /**
     * with the given object_id (should be unique) we search if it exists
     */
    public DbInfo getInfoByObjectId( int objectId )
    {

        try
        {
            // If several rows share the object_id, loadOne still returns just one of them. null
            // means none exists or the lookup failed.
            return ( DbInfo ) loadOne(
                DbInfo.class,
                "object_id = ?",
                new String[] { objectId + "" } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }

        return null;
    }

    /**
     * @param entityId
     * @return DbLocation
     */
    public DbLocation getLocation( String entityId )
    {
        try
        {
            // entity_id is a LIKE pattern, so the exact value matches ignoring ASCII case, and %
            // in the argument widens the match.
            return ( DbLocation ) loadOne( DbLocation.class, "entity_id LIKE ?", new String[] { entityId } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     *
     * @param type of location entity
     * @return int id of last location entity
     */
    public int lastLocationId( String type )
    {
        Log.v( TAG, "lastLocationId " + type );
        try
        {
            // type is wrapped in % on both sides, so it matches as a substring of the stored type.
            // The largest id among located rows of that type is the end marker for getLocations
            // paging, and 0 means none.
            DbLocation obj =
                ( DbLocation ) loadOne( DbLocation.class, "longitude>0 AND latitude>0 AND type LIKE ?",
                    new String[] { "%" + type + "%" }, "id DESC", null );
            if ( obj == null ) return 0;
            return obj.getId( );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return 0;
    }

    /**
     *
     * @param limit
     * @return List of DbLocation with limited entity
     */
    public List<DbLocation> getLocations( String type, long offset, long limit )
    {
        Log.v( TAG, "getLocations " + type + " offset " + offset + " limit " + limit );

        List<DbLocation> list;
        try
        {
            // Keyset paging like getLocationsStops: offset is the last id already received, rows
            // come back in ascending id order, and at most limit of them are returned. type is
            // matched as a substring.
            List<DaoInterface> listDatas = load(
                DbLocation.class,
                "longitude>0 AND latitude>0 AND type LIKE ? AND id > ?",
                new String[] { "%" + type + "%", String.valueOf( offset ) }, "id ASC",
                String.valueOf( limit ) );

            list = new ArrayList<DbLocation>( );
            for ( DaoInterface daoInterface : listDatas )
            {
                list.add( ( DbLocation ) daoInterface );
            }
            Log.v( TAG, "getLocations " + list.size( ) );
            return list;
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        list = new ArrayList<DbLocation>( );
        return list;
    }

    /**
     * @param codeVersion
     * @return DbVersion of matched column
     */
    public DbVersion getAppVersion( int codeVersion )
    {
        try
        {
            // The version code is bound as text against the code column. null is returned when no
            // row has that code or the lookup fails.
            return ( DbVersion ) loadOne( DbVersion.class, "code = ?", new String[] { String.valueOf( codeVersion ) } );
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        return null;
    }

    /**
     * @return List of DbVersion
     */
    public List<DbVersion> getAllVersion( )
    {
        List<DbVersion> list;
        try
        {
            // Passing null for the selection and its arguments loads every version row, sorted by
            // id descending, so the most recently inserted row comes first.
            List<DaoInterface> listDatas = load( DbVersion.class, null, null, "id DESC", null );
            list = new ArrayList<DbVersion>( );
            for ( DaoInterface daoInterface : listDatas )
            {
                list.add( ( DbVersion ) daoInterface );
            }
            return list;
        } catch ( Exception e )
        {
            e.printStackTrace( );
        } finally
        {
            close( );
        }
        list = new ArrayList<DbVersion>( );
        return list;
    }

    /**
     * @return List of code Version (android version code (integers))
     */
    public List<Integer> getAllCodeVersion( )
    {
        List<Integer> ids = new ArrayList<Integer>( );
        // Keeps getAllVersion's newest-first order, so the first code belongs to the last row
        // saved. A failed load gives an empty list.
        for ( DbVersion vers : getAllVersion( ) )
        {
            ids.add( vers.getCode( ) );
        }
        return ids;
    }

    /**
     * @return int version code of the last version saved
     */
    public int getLastCodeVersion( )
    {
        // The list is ordered by id descending, so the first element is the last one saved; 0 when
        // the table is empty.
        List<DbVersion> list = getAllVersion( );
        try
        {
            // get(0) is reached only when the list is non-empty. The try block catches only what
            // getCode might throw.
            if ( list.size( ) > 0 ) return list.get( 0 ).getCode( );

        } catch ( Exception e )
        {
            e.printStackTrace( );
        }

        return 0;
    }

}
