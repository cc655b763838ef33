/*
 * Holds app-wide constant values on top of the library's Constants class: a provider string, a
 * table name, ad and page settings, integer codes for screens, favourite limits and menu item ids;
 * LineSelector passes SEARCH_ACTIVITY and ANDROID_ACTIVITY as request codes to
 * startActivityForResult.
 */
package com.dranezo.marseilletransport;

public class Constants extends com.dranezo.marseilletransportlib.Constants{
	
	public static final String PROVIDER = "com.dranezo.marseilletransport";

	public static final String ANDROID_TABLE = "android_marseille_schedule";
	
	public static final String NOT_AVAILABLE = "com.dranezo.marseilletransport";
	
	public static final String PUBLISH_NAME = "PUBLISHER";
	
	public static final String LINK_FACEBOOK = "http://www.facebook.com/ExamplePage";
	
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
		
	/**
	 * Screen codes run from 1 to 13 with no repeats, so a new code must take an unused value to
	 * keep results from different screens apart.
	 */
	public  static final int LINE_ACTIVITY = 1;
	public static final int LINESELECTOR_ACTIVITY = 2;
	public static final int STOP_ACTIVITY = 3;
	public static final int PLAN_ACTIVITY = 4;
	public static final int HELPER_ACTIVITY = 5;
	public static final int RTMSCHEDULE_ACTIVITY = 6;
	public static final int ANDROID_ACTIVITY = 7;
	public static final int ALERT_ACTIVITY = 8;
	public static final int PREFERENCES_ACTIVITY = 9;
	public static final int SEARCH_ACTIVITY = 10;
	public static final int STATION_ACTIVITY = 11;
	public static final int FAVORITE_LINE_ACTIVITY = 12;
	public static final int FAVORITE_STATION_ACTIVITY = 13;
	
	
	public static final int MAX_LINES_FAVORITES = 3;
	public static final int MAX_STOPS_FAVORITES = 1;
	
	/**
	 * Menu ids start at 1000, which keeps them clear of the screen codes 1 to 13.
	 */
	public static final int MENU_HELP = 1000;
	public static final int MENU_SET_DATE = 1001;
	public static final int MENU_ABOUT = 1002;
	public static final int MENU_PREFERENCES = 1003;
	public static final int MENU_INFOS_TRAFIC = 1004;
	public static final int MENU_INFOS_USERS = 1005;
	public static final int MENU_SHARE_SCHEDULE = 1006;
	public static final int MENU_SET_ALARM = 1007;
	public static final int MENU_REFRESH = 1008;
	public static final int MENU_NOTE = 1009;
	public static final int MENU_SEARCH = 1010;

}
