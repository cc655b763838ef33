/*
 * Downloads a JSON export over HTTP and turns each entry of its object array into a
 * JsMarseilleProvenceEvent built with the French language constant. syncMarseilleProvence performs
 * the whole fetch, read, parse and build sequence in one call and holds the connection only for
 * that call; nothing is stored on the instance between calls. sqlInsertEvents takes such a list
 * and, per event, writes the text of a SQL INSERT statement to the debug log rather than running
 * it against a database.
 */
package com.dranezo.marseilletransportlib.request;

import android.util.Log;

import com.dranezo.marseilletransportlib.jsonobject.JsMarseilleProvenceEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMp2013Request {
    private static final String TAG = JsonMp2013Request.class.getSimpleName();

    /**
     * Performs network I/O synchronously on the calling thread. Returns null when the body lacks
     * cdt:export or that object lacks object, an empty list when the array is empty, and otherwise
     * one event per array element in array order.
     */
    public List<JsMarseilleProvenceEvent> syncMarseilleProvence(URL url) throws SocketException,
            IOException, JSONException {
        Log.v(TAG, "syncMarseilleProvence");
        HttpURLConnection connection = null;
        try {
            // The connection is disconnected in the finally block, which also releases the stream
            // when an exception is thrown while reading.
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            // The body is decoded as UTF-8, the encoding of JSON text. The 64 is a buffer size in
            // characters, not a line limit.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 64);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Counts lines containing a question mark and prints the running count to standard
            // output; the count does not influence parsing or the returned list.
            int appostrophe = 0;
            while ((line = reader.readLine()) != null) {
                if (line.contains("?")) {
                    appostrophe++;
                    System.out.println("----------> appostrophe " + appostrophe);
                }
                // readLine drops line terminators, so each line gets a newline back; JSON accepts
                // this whitespace between tokens, and the body keeps its line structure.
                sb.append(line + "\n");
            }
            is.close();

            // The whole body must be a single JSON object; an array or malformed text throws
            // JSONException, which the catch below prints and rethrows.
            JSONObject obj = new JSONObject(sb.toString());

            // Stays null unless both cdt:export and its object key are present, so callers need to
            // tell null (missing structure) apart from an empty list (no entries).
            List<JsMarseilleProvenceEvent> eventsMP2013 = null;
            if (!obj.has("cdt:export")) {
                Log.v(TAG, "Pas de cdt:export");
            } else {
                JSONObject export = obj.optJSONObject("cdt:export");

                if (!export.has("object")) {
                    Log.v(TAG, "Pas de object");
                } else {
                    eventsMP2013 = new ArrayList<JsMarseilleProvenceEvent>();
                    // getJSONArray throws JSONException when object exists but is not an array.
                    for (int i = 0; i < export.getJSONArray("object").length(); i++) {
                        // Each array element must be a JSON object for this cast to succeed.
                        JSONObject jSon = (JSONObject) export.getJSONArray(
                                "object").get(i);
                        // Every event is built with LANGUAGE_FR; how that choice shapes the
                        // event's fields is decided inside JsMarseilleProvenceEvent.
                        JsMarseilleProvenceEvent jsMP2013 = new JsMarseilleProvenceEvent(
                                jSon, JsMarseilleProvenceEvent.LANGUAGE_FR);
                        eventsMP2013.add(jsMP2013);
                    }
                    Log.v(TAG, "eventsMP2013 size " + eventsMP2013.size());
                }
            }
            return eventsMP2013;
        } catch (JSONException e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            throw e;
        } catch (SocketException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Does nothing for a null list; otherwise logs one statement per event at debug level under
     * TAG. Because VALUES is positional, the order of the values below decides which mp_2013
     * column each one fills, so a getter can only be moved together with its matching column.
     */
    private void sqlInsertEvents(List<JsMarseilleProvenceEvent> eventsMP2013) {
        // sql code
        if (eventsMP2013 != null) {
            for (JsMarseilleProvenceEvent event : eventsMP2013) {
                // The statement holds 67 quoted values separated by comma and space: an empty
                // first value, 33 descriptive and address fields, seven open-day flags, seven
                // opening and seven closing times, then four price, four reservation and four
                // parking fields. Each value is joined as text, so a boolean becomes true or false
                // and a null reference becomes null inside the quotes; the last value ends with a
                // quote, a parenthesis and a semicolon.
                Log.d(TAG,
                        "INSERT INTO mp_2013 VALUES(" + "\"\", " + "\""
                                + event.getUuid() + "\", "
                                + "\""
                                + event.getName() + "\", "
                                + "\""
                                + event.getNomAnnonce() + "\", "
                                + "\""
                                + event.getType() + "\", "
                                + "\""
                                + event.getType2() + "\", "
                                + "\""
                                + event.getType3() + "\", "
                                + "\""
                                + event.getTheme() + "\", "
                                + "\""
                                + event.getTheme2() + "\", "
                                + "\""
                                + event.getTheme3() + "\", "
                                + "\""
                                + event.getUuidAnnonce() + "\", "
                                + "\""
                                + event.getTelephone() + "\", "
                                + "\""
                                + event.getFax() + "\", "
                                + "\""
                                + event.getMail() + "\", "
                                + "\""
                                + event.getAdresseWeb() + "\", "
                                + "\""
                                + event.getLigneAdresse1() + "\", "
                                + "\""
                                + event.getNumero() + "\", "
                                + "\""
                                + event.getTypeVoie() + "\", "
                                + "\""
                                + event.getNomVoie() + "\", "
                                + "\""
                                + event.getLigneAdresse3() + "\", "
                                + "\""
                                + event.getCodePostale() + "\", "
                                + "\""
                                + event.getUuiVille() + "\", "
                                + "\""
                                + event.getVille() + "\", "
                                + "\""
                                + event.getLatitude() + "\", "
                                + "\""
                                + event.getLongitude() + "\", "
                                + "\""
                                + event.getSiteInternet() + "\", "
                                + "\""
                                + event.getTypePeriodicite() + "\", "
                                + "\""
                                + event.getTypeCible() + "\", "
                                + "\""
                                + event.getTypePortee() + "\", "
                                + "\""
                                + event.getDateEnClair() + "\", "
                                + "\""
                                + event.getDateDescription() + "\", "
                                + "\""
                                + event.getDebut() + "\", "
                                + "\""
                                + event.getFin() + "\", "
                                + "\""
                                + event.getDescription() + "\", "

                                // status ouverture/fermeture
                                + "\""
                                + event.isLundi() + "\", "
                                + "\""
                                + event.isMardi() + "\", "
                                + "\""
                                + event.isMercredi() + "\", "
                                + "\""
                                + event.isJeudi() + "\", "
                                + "\""
                                + event.isVendredi() + "\", "
                                + "\""
                                + event.isSamedi() + "\", "
                                + "\""
                                + event.isDimanche() + "\", "

                                // horaire ouverture
                                + "\""
                                + event.getLundiDebut() + "\", "
                                + "\""
                                + event.getMardiDebut() + "\", "
                                + "\""
                                + event.getMercrediDebut() + "\", "
                                + "\""
                                + event.getJeudiDebut() + "\", "
                                + "\""
                                + event.getVendrediDebut() + "\", "
                                + "\""
                                + event.getSamediDebut() + "\", "
                                + "\""
                                + event.getDimancheDebut() + "\", "
                                // horaire fermeture
                                + "\""
                                + event.getLundiFin() + "\", "
                                + "\""
                                + event.getMardiFin() + "\", "
                                + "\""
                                + event.getMercrediFin() + "\", "
                                + "\""
                                + event.getJeudiFin() + "\", "
                                + "\""
                                + event.getVendrediFin() + "\", "
                                + "\""
                                + event.getSamediFin() + "\", "
                                + "\""
                                + event.getDimancheFin() + "\", "

                                // prix
                                + "\""
                                + event.isGratuit() + "\", "
                                + "\""
                                + event.getPrixMax() + "\", "
                                + "\""
                                + event.getPrixMin() + "\", "
                                + "\""
                                + event.getTypeTarif() + "\", "

                                // réservation
                                + "\""
                                + event.isReservationObligatoire() + "\", "
                                + "\""
                                + event.getDateReservation() + "\", "
                                + "\""
                                + event.getTelephoneReservation() + "\", "
                                + "\""
                                + event.getMailReservation() + "\", "

                                // parking
                                + "\""
                                + event.getParkingNom() + "\", "
                                + "\""
                                + event.getParkingInfrastructure() + "\", "
                                + "\""
                                + event.getParkingLatitude() + "\", "
                                + "\""
                                + event.getParkingLongitude() + "\"); ");
            }
        }
    }
}
