package com.dranezo.marseilletransportlib.tools;

/**
 * Great-circle distance between two points given in decimal degrees.
 */
public class GeoUtil {
	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Haversine distance, in kilometres for unit 1 and in metres for any other unit.
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2, int unit) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return unit == 1 ? km : km * 1000;
	}
}
