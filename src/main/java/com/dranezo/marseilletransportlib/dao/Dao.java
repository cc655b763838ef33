/*
 * Stores a transit schedule library's data in one on-device SQLite file and maps rows to and from
 * DaoInterface objects by reflection. Dao opens the file, creates the tables on first run and
 * migrates older files step by step in onUpgrade. The property helpers read and write the
 * name/value/data1/data2 rows of dbproperty directly through a caller's database handle. The
 * generic load, save, update and delete methods take their table name from the entity's lowercased
 * simple class name and their columns from getFields(). Several of these methods reopen and close
 * the shared maBaseDonnees handle, so a handle got earlier may be closed by a later call.
 */
package com.dranezo.marseilletransportlib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dao extends SQLiteOpenHelper {

	/**
	 * Reported to SQLiteOpenHelper as the schema version; a stored file with a lower number runs
	 * through onUpgrade.
	 */
	public static final int BASE_VERSION = 32;
	private static final String TAG = Dao.class.getSimpleName();
	private static final String BASE_NOM = "rmtschedule.db";

	/**
	 * Table names equal the lowercased simple class names of the entities, because the generic
	 * load and save derive the table from the class name.
	 */
	public static final String TABLE_LINE = "dbrtmline";
	public static final String TABLE_STOPPOINT = "dbstoppoint";
	public static final String TABLE_SCHEDULE = "dbschedule";
	public static final String TABLE_CORRESPONDENCE = "dbcorrespondence";
	public static final String TABLE_PROPERTY = "dbproperty";
	public static final String TABLE_INFO = "dbinfo";
	public static final String TABLE_LOCATION = "dblocation";
	public static final String TABLE_SERVER_VERSION = "dbversion";

	/**
	 * Created without IF NOT EXISTS, unlike most tables below; onUpgrade drops dbstoppoint before
	 * running its statement again.
	 */
	private static final String CREATION_TABLE_RTMLINE = "CREATE TABLE dbrtmline (id INTEGER primary key autoincrement, line_id INTEGER NOT NULL, line_name TEXT, line_short_name TEXT, type TEXT, version INTEGER, active INTEGER, has_schedule_direction1 INTEGER, has_schedule_direction2 INTEGER, has_updated INTEGER, date_updated NUMERIC);";
	private static final String CREATION_TABLE_STOPPOINT = "CREATE TABLE dbstoppoint (id INTEGER primary key autoincrement, station_id INTEGER NOT NULL, direction_id INTEGER, line_id INTEGER NOT NULL, station_order INTEGER NOT NULL, station_name TEXT, correspondence TEXT, dates_stored TEXT, schedule TEXT, h_index INTEGER, active INTEGER, has_updated INTEGER, date_updated NUMERIC, object_id INTEGER, object_version INTEGER, creation_time TEXT, longitude NUMERIC, latitude NUMERIC, loglat_type TEXT);";
	private static final String CREATION_TABLE_SCHEDULE = "CREATE TABLE IF NOT EXISTS dbschedule(id INTEGER primary key autoincrement, station_id INTEGER, line_id TEXT, direction_id INTEGER, sync_day TEXT, sync_date NUMERIC NOT NULL, sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT);";
	private static final String CREATION_TABLE_CORRESPONDENCE = "CREATE TABLE IF NOT EXISTS dbcorrespondence (id INTEGER PRIMARY KEY AUTOINCREMENT, stoppoint_id TEXT, line_id TEXT);";
	private static final String CREATION_TABLE_PROPERTY = "CREATE TABLE IF NOT EXISTS dbproperty (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, data1 TEXT, data2 TEXT);";
	private static final String CREATION_TABLE_INFOS = "CREATE TABLE IF NOT EXISTS dbinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, object_id INTEGER, user_name TEXT, user_mail TEXT, label TEXT, content TEXT, sync_id INTEGER, date_id INTEGER, date NUMERIC, message TEXT, sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, updated INTEGER);";
	private static final String CREATION_TABLE_LOCATION = "CREATE TABLE IF NOT EXISTS dblocation (id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id TEXT, raison_social TEXT, type TEXT, sous_type TEXT, classement TEXT, description TEXT, ligne_adresse_1 TEXT, numero TEXT, complement_numero TEXT, type_de_voie TEXT, voie TEXT, ligne_adresse_3 TEXT, boite_postale TEXT, code_postale TEXT, ville TEXT, bureau_distributeur TEXT, indicateur_cree TEXT, cedex TEXT, phone TEXT, mail TEXT, adresse_web TEXT, longitude NUMERIC, latitude NUMERIC);";
	private static final String CREATION_TABLE_SERVER_VERSION = "CREATE TABLE IF NOT EXISTS dbversion (id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER, name TEXT, label TEXT, description TEXT, date NUMERIC);";

	/**
	 * Handle shared by getDbWriteable, load, save, update and delete; each of these reassigns it,
	 * and close() shuts it.
	 */
	private SQLiteDatabase maBaseDonnees;

	/**
	 * The name and version arguments are not used; the helper always opens BASE_NOM at
	 * BASE_VERSION.
	 */
	public Dao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, BASE_NOM, factory, BASE_VERSION);
	}

	/**
	 * Any previously held handle is released first: an open transaction is ended without being
	 * marked successful, which rolls it back in Android, and then the handle is closed before a
	 * fresh writable one is returned.
	 */
	public SQLiteDatabase getDbWriteable() {
		if (maBaseDonnees != null && maBaseDonnees.isOpen()) {
			if (maBaseDonnees.inTransaction()) {
				maBaseDonnees.endTransaction();
			}
			maBaseDonnees.close();
		}
		maBaseDonnees = getWritableDatabase();
		return maBaseDonnees;
	}

	/**
	 * super.close() releases the helper's own database; the held handle is then closed too if it
	 * is still open.
	 */
	public synchronized void close() {
		super.close();
		if (maBaseDonnees != null && maBaseDonnees.isOpen()) {
			maBaseDonnees.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate");
		// Tables are created in turn; execSQL logs and swallows any failure, so one failed
		// statement does not stop the rest.
		execSQL(CREATION_TABLE_RTMLINE, db, TABLE_LINE);
		execSQL(CREATION_TABLE_STOPPOINT, db, TABLE_STOPPOINT);
		execSQL(CREATION_TABLE_SCHEDULE, db, TABLE_SCHEDULE);
		execSQL(CREATION_TABLE_CORRESPONDENCE, db, TABLE_CORRESPONDENCE);
		execSQL(CREATION_TABLE_PROPERTY, db, TABLE_PROPERTY);
		execSQL(CREATION_TABLE_INFOS, db, TABLE_INFO);
		execSQL(CREATION_TABLE_LOCATION, db, TABLE_LOCATION);
		execSQL(CREATION_TABLE_SERVER_VERSION, db, TABLE_SERVER_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade oldVersion " + oldVersion + " newVersion " + newVersion);

		// The steps are cumulative: a file at version 12, for example, clears dbinfo (>= 10), adds
		// date_updated (<= 13), rebuilds dbstoppoint (< 26), adds the coordinate columns (< 30)
		// and runs the final block (< 33).
		if (oldVersion < 6) {
			execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE, db, TABLE_SCHEDULE);
			execSQL("DROP TABLE IF EXISTS " + TABLE_CORRESPONDENCE, db, TABLE_CORRESPONDENCE);
			execSQL("DELETE FROM " + TABLE_STOPPOINT, db, TABLE_STOPPOINT);
		}

		if (oldVersion == 10) {
			// Only a file stored exactly at version 10 gets the updated column here.
			execSQL("ALTER TABLE " + TABLE_INFO + " ADD COLUMN updated INTEGER AFTER sync_data4", db, TABLE_INFO);
		}

		if (oldVersion >= 10) {
			execSQL("DELETE FROM " + TABLE_INFO, db, " delete all information");
		}

		// Tests the target version, not the stored one, so it runs only when upgrading to 13.
		if (newVersion == 13) {
			execSQL("UPDATE " + TABLE_STOPPOINT + " SET active = 0 WHERE active = 1", db, " delete all favorites breakpoints");
		}

		// A failing ALTER, for instance on a column that already exists, is reported by execSQL as
		// "ALREADY OK" and the upgrade carries on.
		if (oldVersion <= 13) {
			execSQL("ALTER TABLE " + TABLE_LINE + " ADD COLUMN date_updated NUMERIC AFTER has_updated", db, TABLE_LINE);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN date_updated NUMERIC AFTER has_updated", db, TABLE_STOPPOINT);
		}

		if (oldVersion < 26) {
			// The ALTER on dbstoppoint is followed by a drop and rebuild from
			// CREATION_TABLE_STOPPOINT, so stop points come back empty with the full current
			// column set; dbschedule is dropped and recreated in the < 33 block.
			execSQL("ALTER TABLE " + TABLE_LINE + " ADD COLUMN version INTEGER AFTER type", db, TABLE_LINE);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN station_order INTEGER AFTER line_id", db, TABLE_STOPPOINT);
			execSQL("DROP TABLE IF EXISTS " + TABLE_STOPPOINT, db, TABLE_STOPPOINT);
			execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE, db, TABLE_SCHEDULE);
			execSQL(CREATION_TABLE_STOPPOINT, db, TABLE_STOPPOINT);
		}

		if (oldVersion < 30) {

			execSQL("ALTER TABLE " + TABLE_INFO + " ADD COLUMN object_id INTEGER AFTER id", db, TABLE_INFO);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN object_id INTEGER AFTER date_updated", db, TABLE_STOPPOINT);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN object_version INTEGER AFTER object_id", db, TABLE_STOPPOINT);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN creation_time TEXT AFTER object_version", db, TABLE_STOPPOINT);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN longitude NUMERIC AFTER creation_time", db, TABLE_STOPPOINT);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN latitude NUMERIC AFTER longitude", db, TABLE_STOPPOINT);
			execSQL("ALTER TABLE " + TABLE_STOPPOINT + " ADD COLUMN loglat_type TEXT AFTER latitude", db, TABLE_STOPPOINT);
		}

		// BASE_VERSION is 32, so every upgrade reaches this block; the IF NOT EXISTS creations
		// leave existing tables as they are, while dblocation is always dropped and rebuilt empty.
		if (oldVersion < 33) {
			execSQL("ALTER TABLE " + TABLE_LINE + " ADD COLUMN has_schedule_direction1 INTEGER AFTER active", db, TABLE_LINE);
			execSQL("ALTER TABLE " + TABLE_LINE + " ADD COLUMN has_schedule_direction2 INTEGER AFTER has_schedule_direction1",
					db, TABLE_LINE);

			execSQL(CREATION_TABLE_CORRESPONDENCE, db, TABLE_CORRESPONDENCE);
			execSQL(CREATION_TABLE_SCHEDULE, db, TABLE_SCHEDULE);
			execSQL(CREATION_TABLE_PROPERTY, db, TABLE_PROPERTY);
			execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION, db, TABLE_LOCATION);
			execSQL(CREATION_TABLE_LOCATION, db, TABLE_LOCATION);
			execSQL(CREATION_TABLE_SERVER_VERSION, db, TABLE_SERVER_VERSION);

		}
		// Always delete this
		execSQL("DELETE FROM " + TABLE_INFO, db, " delete all information");

	}

	/**
	 * Returns true only when the statement ran without throwing; the comment argument is used only
	 * in the log lines.
	 */
	public boolean execSQL(String sqlLine, SQLiteDatabase db, String comment) {
		Log.i(TAG, "execSQL " + sqlLine + " >> " + comment);
		boolean ok;
		try {
			db.execSQL(sqlLine);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
			Log.v(TAG, "DATABASE " + comment + " ALREADY OK");
		}
		return ok;
	}

	/**
	 * The dbproperty cleanup runs only if the dbschedule delete succeeded, and true is returned
	 * only when both statements ran.
	 */
	public boolean clearSchedules(SQLiteDatabase db,String line_id) {
		Log.i(TAG, "clearSchedules");
		boolean ok = false;
		// Quotes are doubled so the id stays inside the SQL literal
		String escapedLineId = String.valueOf(line_id).replace("'", "''");
		if (execSQL("DELETE FROM " + TABLE_SCHEDULE + " WHERE line_id LIKE '" + escapedLineId + "'", db, TABLE_SCHEDULE)) {
			Log.i(TAG, "For line_id "+line_id+" " + TABLE_SCHEDULE.toLowerCase() + " datas were removed");
			// Removes the sync_day marker rows whose data1 holds this line id, the shape
			// savePropertiesSync_day writes.
			if (execSQL("DELETE FROM " + TABLE_PROPERTY + " WHERE name LIKE 'sync_day' AND data1 LIKE '" + escapedLineId + "'", db, TABLE_PROPERTY)) {
				Log.i(TAG, "For line_id "+line_id+" " + TABLE_PROPERTY.toLowerCase() + " datas were removed");
				ok = true;
			}
		}

		return ok;
	}

	/**
	 * Returns the value column of every property whose name matches the LIKE pattern, sorted by
	 * value; the empty column array selects all columns.
	 */
	public List<String> getProperties(SQLiteDatabase db ,String name) {
		Log.v(TAG, "getProperties");
		List<String> values = new ArrayList<String>();
		String wheres = "name LIKE ?";
		Cursor c = db.query(TABLE_PROPERTY, new String[0], wheres, new String[] { name }, null, null, "value");
		if (c != null && c.moveToFirst()) {
			do {
				Log.v(TAG, "get id " + c.getInt(c.getColumnIndex("id")));
				Log.v(TAG, "get name " + c.getString(c.getColumnIndex("name")));
				Log.v(TAG, "get value " + c.getString(c.getColumnIndex("value")));
				values.add(c.getString(c.getColumnIndex("value")));
			} while (c.moveToNext());
		}
		return values;
	}
	
	/**
	 * Each argument is a LIKE pattern, so % and _ act as wildcards; the caller owns and must close
	 * the returned cursor.
	 */
	public Cursor getProperties(SQLiteDatabase db,String name, String value, String data1, String data2) {
		Cursor c = db.query(TABLE_PROPERTY, new String[0], "name LIKE ? AND value LIKE ? AND data1"
				+ " LIKE ? AND data2 LIKE ?", new String[] { name, value, data1, data2 }, null, null, null);
		return c;
	}

	/**
	 * Looks for rows equal on all four fields: every match is rewritten with the same values,
	 * otherwise one row is inserted. The net effect is an insert only when no identical row
	 * exists.
	 */
	public void savePropertiesSync_day(SQLiteDatabase db , ContentValues values) {
		Cursor c = db.query(TABLE_PROPERTY, new String[0], "name LIKE ? AND value LIKE ? AND data1"
				+ " LIKE ? AND data2 LIKE ?", new String[] { values.getAsString("name"), values.getAsString("value"),
				values.getAsString("data1"), values.getAsString("data2") }, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				Log.v(TAG, "update " + values.getAsString("name"));
				Log.v(TAG, "update " + values.getAsString("value"));
				Log.v(TAG, "update " + values.getAsString("data1"));
				db.update(TABLE_PROPERTY, values, "id = ?", new String[] { c.getInt(c.getColumnIndex("id")) + "" });
			} while (c.moveToNext());
		} else {
			Log.v(TAG, "insert " + values.getAsString("name"));
			Log.v(TAG, "insert " + values.getAsString("value"));
			Log.v(TAG, "insert " + values.getAsString("data1"));
			db.insert(TABLE_PROPERTY, null, values);
		}
		c.close();
	}

	/**
	 * Keyed on name plus value: every matching row gets the new data1/data2, otherwise a new row
	 * is inserted.
	 */
	public void savePropertiesDatas(SQLiteDatabase db ,ContentValues values) {
		Log.v(TAG, "savePropertiesDatas SQLiteDatabase db");
		Cursor c = db.query(TABLE_PROPERTY, new String[0], "name LIKE ? AND value LIKE ?", new String[] {
				values.getAsString("name"), values.getAsString("value") }, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				Log.v(TAG, "update id " + c.getInt(c.getColumnIndex("id")));
				Log.v(TAG, "update name " + c.getString(c.getColumnIndex("name")));
				Log.v(TAG, "update value " + c.getString(c.getColumnIndex("value")));
				Log.v(TAG, "update data1 " + c.getString(c.getColumnIndex("data1")));
				db.update(TABLE_PROPERTY, values, "id = ?", new String[] { c.getInt(c.getColumnIndex("id")) + "" });
			} while (c.moveToNext());
		} else {
			Log.v(TAG, "insert " + values.getAsString("name"));
			Log.v(TAG, "insert " + values.getAsString("value"));
			Log.v(TAG, "insert " + values.getAsString("data1"));
			db.insert(TABLE_PROPERTY, null, values);
		}
		c.close();
	}

	/**
	 * Keyed on name alone, so every row with that name is overwritten with the given value and
	 * data, which keeps one value per name once a row exists.
	 */
	public void savePropertyName(SQLiteDatabase db ,ContentValues values) {
		Log.v(TAG, "savePropertiesDatas SQLiteDatabase db");
		Cursor c = db.query(TABLE_PROPERTY, new String[0], "name LIKE ?", new String[] { values.getAsString("name") }, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			do {
				Log.v(TAG, "update id " + c.getInt(c.getColumnIndex("id")));
				Log.v(TAG, "update name " + c.getString(c.getColumnIndex("name")));
				Log.v(TAG, "update value " + c.getString(c.getColumnIndex("value")));
				Log.v(TAG, "update data1 " + c.getString(c.getColumnIndex("data1")));
				db.update(TABLE_PROPERTY, values, "id = ?", new String[] { c.getInt(c.getColumnIndex("id")) + "" });
			} while (c.moveToNext());
		} else {
			Log.v(TAG, "insert " + values.getAsString("name"));
			Log.v(TAG, "insert " + values.getAsString("value"));
			Log.v(TAG, "insert " + values.getAsString("data1"));
			db.insert(TABLE_PROPERTY, null, values);
		}
		c.close();
	}

	/**
	 * Fails when any field lacks a public getter, and fills in a field whose declared type is null
	 * with that getter's return type; load relies on these types to choose cursor reads.
	 */
	public void checkGetters(DaoInterface o) throws Exception {
		Map<String, Class> mFields = o.getFields();
		Set<String> mKeys = mFields.keySet();
		Class<? extends DaoInterface> c = o.getClass();
		Method[] ms = c.getMethods();
		List<Method> lMethods = Arrays.asList(ms);
		Map<String, Method> mMethods = new HashMap<String, Method>();
		// Methods are indexed by name only, so overloads collapse to whichever comes last in
		// getMethods().
		for (Method method : lMethods) {
			mMethods.put(method.getName(), method);
		}
		for (String m : mKeys) {
			String getterName = "get";
			// Capitalises the first letter: field id gives getId, a one-letter field x gives getX.
			getterName += m.length() == 1 ? m.toUpperCase() : m.substring(0, 1).toUpperCase() + m.substring(1);
			if (!mMethods.containsKey(getterName)) {
				throw new Exception(c.getName() + " not contains getter for " + getterName);
			} else {
				if (mFields.get(m) == null) {
					o.setField(m, mMethods.get(getterName).getReturnType());
				}
			}
		}
	}

	/**
	 * Only checks that a setter name exists; parameter types are not compared.
	 */
	public void checkSetters(DaoInterface o) throws Exception {
		Map<String, Class> mFields = o.getFields();
		Set<String> mKeys = mFields.keySet();
		Class<? extends DaoInterface> c = o.getClass();
		Method[] ms = c.getMethods();
		List<Method> lMethods = Arrays.asList(ms);
		Map<String, Method> mMethods = new HashMap<String, Method>();
		for (Method method : lMethods) {
			mMethods.put(method.getName(), method);
		}
		for (String m : mKeys) {
			String setterName = "set";
			setterName += m.length() == 1 ? m.toUpperCase() : m.substring(0, 1).toUpperCase() + m.substring(1);
			if (!mMethods.containsKey(setterName)) {
				throw new Exception(c.getName() + " not contains setter for " + setterName);
			}
		}
	}

	/**
	 * Copies each map entry into the object through o.set; keys not in the map are left untouched.
	 */
	public DaoInterface load(DaoInterface o, Map<String, Object> mObjects) throws Exception {
		Set<String> mKeys = mObjects.keySet();
		for (String m : mKeys) {
			o.set(m, mObjects.get(m));
		}
		return o;
	}

	/**
	 * Returns the first matching row or null; close() runs only when something was found.
	 */
	public DaoInterface loadOne(Class<? extends DaoInterface> c, String args, String[] parms) throws Exception {
		DaoInterface di = null;
		List<DaoInterface> result = load(c, args, parms, null, null);
		if (result != null && result.size() != 0) {
			close();
			di = result.get(0);
		}
		return di;
	}

	public DaoInterface loadOne(Class<? extends DaoInterface> c, String args, String[] parms, String order, String limit) throws Exception {
		DaoInterface di = null;
		List<DaoInterface> result = load(c, args, parms, order, limit);
		if (result != null && result.size() != 0) {
			close();
			di = result.get(0);
		}
		return di;
	}

	/**
	 * The id is bound as text, so 5 becomes "5.0"; SQLite's numeric affinity on an INTEGER key
	 * column still makes it equal 5.
	 */
	public DaoInterface load(Class<? extends DaoInterface> c, double id) throws Exception {

		DaoInterface o = c.newInstance();
		DaoInterface di = null;
		String keyName = o.getKeyName();

		List<DaoInterface> all = load(c, "" + keyName + " = ? ", new String[] {id + ""});

		// More than one row for the key throws; exactly one row gets onLoad() before it is
		// returned, and none gives null.
		if (all != null && all.size() > 1) {
			throw new Exception("the TABLE " + c.getName().substring(c.getName().lastIndexOf(".") + 1).toLowerCase() + " contains more results");
		} else {
			if (all != null && all.size() == 1) {
				all.get(0).onLoad();
				di = all.get(0);
			}
		}

		return di;
	}

	/**
	 * Binds an empty string as the key value, so it finds only a row whose key equals that text;
	 * unlike the id form it does not call onLoad().
	 */
	public DaoInterface load(Class<? extends DaoInterface> c) throws Exception {

		DaoInterface o = c.newInstance();
		String keyName = o.getKeyName();

		List<DaoInterface> all = load(c, "" + keyName + " = ? ", new String[] { "" });

		if (all != null && all.size() > 1) {
			throw new Exception("the TABLE " + c.getName().substring(c.getName().lastIndexOf(".") + 1).toLowerCase() + " contains more results");
		} else {
			if (all != null && all.size() == 1) {
				return all.get(0);
			} else {
				return null;
			}
		}

	}

	public List<DaoInterface> load(Class<? extends DaoInterface> c, String args, String[] parms) throws Exception {
		return load(c, args, parms, null, null);
	}

	/**
	 * Builds the query from the entity's field names and converts every row into a fresh instance
	 * filled through load(o1, map) and linked back to this Dao. It returns null when the cursor is
	 * null and an empty list when nothing matches.
	 */
	public List<DaoInterface> load(Class<? extends DaoInterface> c, String args, String[] parms, String order, String limit) throws Exception {
		DaoInterface o = c.newInstance();
		// Also completes missing field types from the getters before they are read below.
		checkGetters(o);
		checkSetters(o);

		// com.x.Dbrtmline, for example, queries table dbrtmline.
		String tblName = c.getName().substring(c.getName().lastIndexOf(".") + 1).toLowerCase();
		Set<String> sCols = o.getFields().keySet();
		String[] cols = new String[sCols.size()];
		int cpt = 0;
		// The same cols array is the projection and the index source below, so cursor column i
		// always holds field cols[i].
		for (String string : sCols) {
			cols[cpt] = string;
			cpt++;
		}

		List<DaoInterface> lReturn = new ArrayList<DaoInterface>();

		maBaseDonnees = this.getReadableDatabase();

		Cursor cursor = maBaseDonnees.query(tblName, cols, args, parms, null, null, order, limit);
		DaoInterface o1;
		if (cursor == null) {
			lReturn = null;
		} else {
			if (cursor.moveToFirst()) {
				do {

					o1 = c.newInstance();
					checkGetters(o1);
					Map<String, Object> cursorRes = new HashMap<String, Object>();
					for (int i = 0; i < cols.length; i++) {
						Class<?> cl = o.getFields().get(cols[i]);
						// The type name chooses the read, tried in this order: Integer as int, any
						// name containing long as long, Double, String, Boolean from a nonzero
						// int, Date from epoch milliseconds; other types throw.
						if (cl.getName().contains("Integer")) {
							cursorRes.put(cols[i], cursor.getInt(i));
						} else if (cl.getName().toLowerCase().contains("long")) {
							try {
								cursorRes.put(cols[i], cursor.getLong(i));
							} catch (Exception e) {
								// If getLong throws, the text is parsed instead, with a null cell
								// read as 0.
								cursorRes.put(cols[i],Long.parseLong(cursor.getString(i)!=null? cursor.getString(i):"0"));
							}
						} else if (cl.getName().contains("Double")) {
							// A stored 0 or a null cell yields null rather than 0.0; Date below
							// treats 0 the same way.
							cursorRes.put(cols[i], cursor.getDouble(i) != 0 ? new Double(cursor.getDouble(i)) : null);
						} else if (cl.getName().contains("String")) {
							cursorRes.put(cols[i], cursor.getString(i));
						} else if (cl.getName().contains("Boolean")) {
							cursorRes.put(cols[i], cursor.getInt(i) != 0 ? true : false);
						} else if (cl.getName().contains("Date")) {
							cursorRes.put(cols[i], cursor.getLong(i) != 0 ? new Date(cursor.getLong(i)) : null);
						} else {
							throw new Exception("" + cl.getName() + " is not valid");
						}
					}
					load(o1, cursorRes);
					o1.setDao(this);
					lReturn.add(o1);
				} while (cursor.moveToNext());

				cursor.close();

				// The handle is closed only after rows were read; with no rows just the cursor is
				// closed.
				maBaseDonnees.close();
			} else {
				cursor.close();
			}
		}
		return lReturn;
	}

	/**
	 * Inserts the non-null fields, then returns a freshly loaded copy, or null when the insert
	 * fails.
	 */
	public DaoInterface save(DaoInterface object) throws Exception {
		DaoInterface objRes = null;

		maBaseDonnees = this.getWritableDatabase();

		Class<? extends DaoInterface> c = object.getClass();
		String tblName = c.getName().substring(c.getName().lastIndexOf(".") + 1).toLowerCase();
		ContentValues valeurs = new ContentValues();

		Set<String> sCols = object.getFields().keySet();
		for (String col : sCols) {
			// Null fields are left out so the column keeps its default, which lets an INTEGER
			// PRIMARY KEY id be assigned by SQLite.
			if (object.get(col) != null) {
				// Dates are stored as epoch milliseconds and booleans as 1/0, the forms load
				// converts back.
				if (object.get(col) instanceof Date) {
					Date maDate = (Date) object.get(col);
					valeurs.put(col, maDate.getTime() + "");
				} else if (object.get(col) instanceof Boolean) {
					Boolean monBool = (Boolean) object.get(col);
					valeurs.put(col, monBool ? "1" : "0");
				} else {
					valeurs.put(col, object.get(col) + "");
				}
			}
		}

		// insert returns -1 on error; otherwise the new rowid is used as the key value for the
		// reload.
		double newId = maBaseDonnees.insert(tblName, null, valeurs);
		// Closes the write handle before load reopens the file for reading.
		close();
		if (newId < 0) {
			// Insertion error
		} else {
			objRes = load(object.getClass(), newId);
			objRes.onSave();
		}

		return objRes;
	}

	/**
	 * Writes all non-null fields, the key included, to the row whose key matches, then returns a
	 * reloaded copy after onUpdate().
	 */
	public DaoInterface update(DaoInterface object) throws Exception {

		maBaseDonnees = this.getWritableDatabase();

		Class<? extends DaoInterface> c = object.getClass();
		// The class name is not lowercased here; SQLite table names are case-insensitive, so
		// Dbrtmline still reaches dbrtmline.
		String tblName = c.getName().substring(c.getName().lastIndexOf(".") + 1);
		String KeyName = object.getKeyName();
		ContentValues valeurs = new ContentValues();

		Set<String> sCols = object.getFields().keySet();
		for (String col : sCols) {
			if (object.get(col) != null) {
				if (object.get(col) instanceof Date) {
					Date maDate = (Date) object.get(col);
					valeurs.put(col, (maDate.getTime()) + "");
				} else if (object.get(col) instanceof Boolean) {
					Boolean monBool = (Boolean) object.get(col);
					valeurs.put(col, monBool ? "1" : "0");
				} else {
					valeurs.put(col, object.get(col) + "");
				}
			}
		}

		// The key goes through a double, so 42 is bound as "42.0"; a null key makes parseDouble
		// throw.
		double idObject = Double.parseDouble("" + object.get(KeyName));
		int nbUpdate = maBaseDonnees.update(tblName, valeurs, KeyName + " =  ?", new String[] { idObject + "" });

		close();

		// Anything but exactly one changed row throws, which saveorupdate treats as a signal to
		// insert.
		if (nbUpdate == 1) {
			DaoInterface objRes = load(object.getClass(), idObject);
			objRes.onUpdate();
			return objRes;
		} else {
			throw new Exception("Erreur update " + c.getName() + " " + KeyName + " => " + idObject);
		}

	}

	/**
	 * Any failure in update, such as a null key or no matching row, falls back to save; an object
	 * whose key is null is therefore inserted.
	 */
	public DaoInterface saveorupdate(DaoInterface object) throws Exception {
		DaoInterface di;
		try {
			di = update(object);
		} catch (Exception e) {
			di = save(object);
		}
		return di;
	}

	/**
	 * Deletes the row matching the object's key, bound as a double string like update.
	 */
	public boolean delete(DaoInterface object) throws Exception {

		maBaseDonnees = this.getWritableDatabase();

		Class<? extends DaoInterface> c = object.getClass();
		String tblName = c.getName().substring(c.getName().lastIndexOf(".") + 1);
		String KeyName = object.getKeyName();
		ContentValues valeurs = new ContentValues();

		Set<String> sCols = object.getFields().keySet();
		for (String col : sCols) {
			if (object.get(col) != null) {
				valeurs.put(col, object.get(col) + "");
			}
		}

		double idObject = Double.parseDouble("" + object.get(KeyName));

		int nbDelete = maBaseDonnees.delete(tblName, KeyName + " =  ?", new String[] { idObject + "" });

		close();

		// onDelete() runs whether or not a row was removed; the return value tells the caller if
		// at least one was.
		object.onDelete();

		return nbDelete > 0;

	}

}
