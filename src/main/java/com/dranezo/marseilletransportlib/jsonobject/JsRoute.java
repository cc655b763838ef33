/*
 * Turns one route object from a directions-style JSON response into a list of legs, each holding
 * its ordered steps, and renders those legs as HTML text fragments. The constructor stores the
 * JSON and parses it at once, so legs is filled before any getter runs, and the two HTML methods
 * only read legs. Leg and Step are plain holders with public fields that parsing writes directly.
 * Later changes made through setJson or setLegs are not reparsed or cross-checked: the HTML
 * methods always reflect whatever list legs currently points to.
 */
package com.dranezo.marseilletransportlib.jsonobject;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsRoute {

    public static final String           TAG              = JsRoute.class
                                                                  .getSimpleName();

    /**
     * Key under which a response holds its array of routes; parsing here starts one level lower,
     * at a single route's legs key, and does not read this constant.
     */
    public static final String           TAG_ROUTES       = "routes";
    public static final String           DRIVING_MODE     = "driving";
    public static final String           WALKING_MODE     = "walking";

    // Response statuses:
    public static final String           TAG_STATUS       = "status";
    /** Response is ok */
    public static final String           OK               = "OK";
    /** Response with no result for the specified request */
    public static final String           ZERO_RESULTS     = "ZERO_RESULTS";
    /** Response with a location that could not be found */
    public static final String           NOT_FOUND        = "NOT_FOUND";
    /** Response with query quota exhausted */
    public static final String           OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
    /** Response with denied request */
    public static final String           REQUEST_DENIED   = "REQUEST_DENIED";
    /** Response with missing input */
    public static final String           INVALID_REQUEST  = "INVALID_REQUEST";
    /** Response with too many waypoints */
    public static final String           MAX_WAYPOINTS_EXCEEDED   = "MAX_WAYPOINTS_EXCEEDED";
    /** Server error */
    public static final String           UNKNOWN_ERROR    = "UNKNOWN_ERROR";

    /**
     * Source object as given to the constructor; parseJSon reads it once, and setJson later swaps
     * it without touching legs.
     */
    private JSONObject                   json;
    /**
     * Not written by parsing; it holds only what setStatus stored, and null until then.
     */
    private String                       status;
    /**
     * Parsed legs in the order of the JSON legs array; an empty list when the input has no legs
     * key.
     */
    private List<Leg>                    legs;

    /**
     * Throws JSONException when a present field has the wrong shape, for example a distance object
     * without text or a leg without a steps array, and the half-built object is then never
     * returned to the caller.
     */
    public JsRoute(JSONObject json) throws JSONException {
        this.json = json;
        // Created before parseJSon because parsing appends to it; swapping these two steps would
        // fail with a NullPointerException on the first leg.
        this.legs = new ArrayList<Leg>();

        // parse json
        this.parseJSon();
    }

    /**
     * Builds one line per leg as distance, space, tilde, duration and <BR>; legs with "12.3
     * km"/"15 mins" and "2 km"/"5 mins" give "12.3 km ~15 mins<BR>2 km ~5 mins<BR>". A leg whose
     * JSON had no distance or duration shows null in its place, and no legs gives an empty string.
     */
    public String getHtmlLabel() {
        String txt = "";
        for (Leg leg : this.legs) {
            txt += leg.distanceText + " ~" + leg.durationText + "<BR>";
        }

        return txt;
    }

    /**
     * Flattens every step of every leg, in order, into instruction, a space, the step distance and
     * <BR>; the instruction text is copied unchanged, so any HTML tags it carries stay in the
     * result.
     */
    public String getHtmlDescription() {
        String description = "";
        for (Leg leg : this.legs) {
            for (Step step : leg.steps) {
                description += step.htmlInstruction + " "
                        + step.distanceText + "<BR>";
            }
        }
        return description;
    }

    /**
     * Called only from the constructor. Optional keys (addresses, distance, duration,
     * start_location) are skipped when absent, leaving null strings or 0.0 coordinates, but once
     * such a key is present its inner fields are required and a missing one throws JSONException.
     */
    private void parseJSon() throws JSONException {
        Log.v(TAG, "start to parse JSon");
        // Without a legs key nothing is parsed and both HTML methods return an empty string; a
        // legs value that is not an array makes getJSONArray throw JSONException.
        if (this.json.has("legs")) {
            if (this.json.getJSONArray("legs") != null) {
                JSONArray jLegs = this.json.getJSONArray("legs");
                for (int i = 0; i < jLegs.length(); i++) {
                    JSONObject jLeg = jLegs.getJSONObject(i);
                    Log.v(TAG,
                            "jLeg "
                                    + i
                                    + " >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    Leg leg = new Leg();
                    // address
                    if (jLeg.has("start_address")) {
                        leg.startAddress = jLeg.getString("start_address");
                        Log.v(TAG, "startAddress > " + leg.startAddress);
                    }
                    if (jLeg.has("end_address")) {
                        leg.endAddress = jLeg.getString("end_address");
                        Log.v(TAG, "endAddress > " + leg.endAddress);
                    }
                    // distance
                    if (jLeg.has("distance")) {
                        JSONObject jData = jLeg.getJSONObject("distance");
                        // getString converts a numeric JSON value to its text, so distanceValue
                        // and durationValue hold numbers as strings such as "12345" rather than
                        // parsed numbers.
                        leg.distanceText = jData.getString("text");
                        leg.distanceValue = jData.getString("value");

                        Log.v(TAG, "distanceText > " + leg.distanceText);
                        Log.v(TAG, "distanceValue > " + leg.distanceValue);
                    }
                    // duration
                    if (jLeg.has("duration")) {
                        JSONObject jData = jLeg.getJSONObject("duration");
                        leg.durationText = jData.getString("text");
                        leg.durationValue = jData.getString("value");

                        Log.v(TAG, "durationText > " + leg.durationText);
                        Log.v(TAG, "durationValue > " + leg.durationValue);
                    }
                    // position
                    if (jLeg.has("start_location")) {
                        JSONObject jData = jLeg.getJSONObject("start_location");

                        // Coordinates are read as text and then parsed, so a numeric lat of 43.29
                        // becomes "43.29" and then 43.29; a non-numeric value throws
                        // NumberFormatException, which the constructor does not declare.
                        leg.startLat = Double.parseDouble(jData.getString("lat"));
                        leg.startLong = Double
                                .parseDouble(jData.getString("lng"));
                        Log.v(TAG, "startLat > " + leg.startLat);
                        Log.v(TAG, "startLong > " + leg.startLong);
                    }

                    // steps
                    JSONArray jSteps = jLeg.getJSONArray("steps");
                    // Unlike the other leg fields, steps is read without a has check, so a leg
                    // object lacking it makes the whole constructor throw.
                    for (int j = 0; j < jSteps.length(); j++) {
                        JSONObject jStep = jSteps.getJSONObject(j);
                        Log.v(TAG, "  --> jStep " + j + " >>>>>>>>>>>>>>>>>>>>>>>");
                        Step step = new Step();
                        // msg
                        if (jStep.has("html_instructions")) {
                            step.htmlInstruction = jStep
                                    .getString("html_instructions");
                            Log.v(TAG,
                                    "htmlInstruction > " + step.htmlInstruction);
                        }
                        // travel mode
                        if (jStep.has("travel_mode")) {
                            step.travelMode = jStep.getString("travel_mode");
                            Log.v(TAG, "travelMode > " + step.travelMode);
                        }
                        // distance
                        if (jStep.has("distance")) {
                            JSONObject jData = jStep.getJSONObject("distance");
                            step.distanceText = jData.getString("text");
                            step.distanceValue = jData.getString("value");

                            Log.v(TAG, "distanceText > " + step.distanceText);
                            Log.v(TAG, "distanceValue > " + step.distanceValue);
                        }
                        // duration
                        if (jStep.has("duration")) {
                            JSONObject jData = jStep.getJSONObject("duration");
                            step.durationText = jData.getString("text");
                            step.durationValue = jData.getString("value");

                            Log.v(TAG, "durationText > " + step.durationText);
                            Log.v(TAG, "durationValue > " + step.durationValue);
                        }
                        // position
                        if (jStep.has("start_location")) {
                            JSONObject jData = jStep
                                    .getJSONObject("start_location");
                            step.startLat = Double.parseDouble(jData
                                    .getString("lat"));
                            step.startLong = Double.parseDouble(jData
                                    .getString("lng"));
                            Log.v(TAG, "startLat > " + step.startLat);
                            Log.v(TAG, "startLong > " + step.startLong);
                        }
                        // Steps are appended in JSON array order, and getHtmlDescription prints
                        // them in that same order.
                        leg.steps.add(step);
                    }
                    // The leg is added only after all its steps have parsed, so legs never holds a
                    // partly filled leg.
                    this.legs.add(leg);
                    Log.v(TAG, "legs > " + this.legs.size());
                    Log.v(TAG, "leg.steps > " + leg.steps.size());
                }
            }
        }
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the live list, not a copy, so additions or removals by the caller change what both
     * HTML methods produce.
     */
    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    /**
     * Inner, non-static class, so every instance needs an enclosing JsRoute; parseJSon creates
     * them through the current route.
     */
    public class Leg {
        public String     startAddress;
        public String     endAddress;
        public String     distanceText;
        public String     distanceValue;
        public String     durationText;
        public String     durationValue;
        public double     startLat;
        public double     startLong;
        public double     endLat;
        public double     endLong;
        public List<Step> steps;

        /**
         * steps is created here so parsing can append to it without a null check.
         */
        public Leg() {
            this.steps = new ArrayList<JsRoute.Step>();
        }

    }

    public class Step {
        public String htmlInstruction;
        public String travelMode;
        public String distanceText;
        public String distanceValue;
        public String durationText;
        public String durationValue;
        public double startLat;
        public double startLong;
        public double endLat;
        public double endLong;
    }

}
