/*
 * Holds constants shared across the library: two date formats, line-type and link identifier
 * strings, place labels, a request code, and a table of hour values. It also has two builders that
 * assemble the same help text from string resources, one as plain text and one as coloured HTML.
 */
package com.dranezo.marseilletransportlib;

import android.content.Context;

import java.text.SimpleDateFormat;

public class Constants
{
	public static final String ACCESS = "com.dranezo.marseilletransportpro"; 
	
	/**
	 * Uses the default locale's date-only style and is built once when the class loads;
	 * FORMAT_HEURE below adds the time part.
	 */
	public static final SimpleDateFormat FORMAT = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
	public static final SimpleDateFormat FORMAT_HEURE = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();

	public static final String LINETYPE_BUS = "bus";
	public static final String LINETYPE_BUS_BIS = "bus_reserved";
	public static final String LINETYPE_FLUOBUS = "fluobus";
	public static final String LINETYPE_TRAM = "tram";
	public static final String LINETYPE_METRO = "metro";
	/**
	 * Same string as LINK_NAV_MARITIME, so a comparison against either constant also matches the
	 * other.
	 */
	public static final String LINETYPE_NAVETTE_MARITIME = "NAVMARITIME";

	public static final String LINK_T1 = "T1";
	public static final String LINK_T2 = "T2";
	public static final String LINK_STADE = "STADE";
	public static final String LINK_HOSPITAL = "H";
	public static final String LINK_SHOPPING = "CENTRE_COMMERCIAL";
	public static final String LINK_P_RTM = "PARKING";
	public static final String LINK_M1 = "M1";
	public static final String LINK_M2 = "M2";
	public static final String LINK_AIRPORT = "AIRLINE";
	public static final String LINK_BEACH = "SUMMER";
	public static final String LINK_NAV_MARITIME = "NAVMARITIME";
	public static final String LINK_CAR = "CAR";
	public static final String LINK_SNCF = "SNCF";
	
	public static final String PLACE_HOSPITAL = "HOPITAL";
	public static final String PLACE_CHU = "C.H.U";

	public final static String SYNC_DAY = "sync_day"; 
	
	/**
	 * Twenty-four decimal strings: the first is 1, then the values rise by 60 from 60 to 1380.
	 */
	public static final String[] HOURS = { "1",
		"60",
		"120",
		"180",
		"240",
		"300",
		"360",
		"420",
		"480",
		"540",
		"600",
		"660",
		"720",
		"780",
		"840",
		"900",
		"960",
		"1020",
		"1080",
		"1140",
		"1200",
		"1260",
		"1320",
		"1380",
	};
	

	/**
	 * Request code that Preferences passes to startActivityForResult when it opens the add-account
	 * screen, and matches again in onActivityResult.
	 */
	public static final int NEW_ACCOUNT_ACTIVITY = 1;

	/**
	 * Joins the help strings in a fixed order with newlines, a blank line after the title and no
	 * newline after the last entry.
	 */
	public static String getHelpMessage(Context c) 
	{
		String msg = "";
		msg += c.getString(R.string.help_spoti_title)+"\n\n";
		msg += c.getString(R.string.help_spoti_near)+"\n";
		msg += c.getString(R.string.help_spoti_real)+"\n";
		msg += c.getString(R.string.help_spoti_teo)+"\n";
		msg += c.getString(R.string.help_spoti_saved)+"\n";
		msg += c.getString(R.string.help_spoti_no_result);
		return msg;

	}

	/**
	 * Uses the same strings and order as getHelpMessage, but with <br> breaks, the four middle
	 * entries each wrapped in its own font colour, and two breaks after the last entry; keep both
	 * methods in step when an entry is added.
	 */
	public static String getHtmlHelpMessage(Context c) 
	{
		String msg = "";
		msg += c.getString(R.string.help_spoti_title)+"<br><br>";
		msg += "<Font color=\"#1080ff\">"+c.getString(R.string.help_spoti_near)+"</FONT><br>";
		msg += "<Font color=\"#009300\">"+c.getString(R.string.help_spoti_real)+"</FONT><br>";
		msg += "<Font color=\"#c00020\">"+c.getString(R.string.help_spoti_teo)+"</FONT><br>";
		msg += "<Font color=\"#85888a\">"+c.getString(R.string.help_spoti_saved)+"</FONT><br>";
		msg += c.getString(R.string.help_spoti_no_result)+"<br><br>";

		return msg;

	}

}
