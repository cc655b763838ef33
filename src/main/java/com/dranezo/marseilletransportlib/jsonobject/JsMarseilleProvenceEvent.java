/*
 * Turns one event record, given as a JSON object whose keys carry "cdt:" and "jcr:" prefixes, into
 * flat String and boolean fields, picking localized text by an int language code. The constructor
 * stores the object and the code, then runs getInformationsGenerales, which walks the nested
 * sections and hands sub-objects to setTypes, setThemes, setLieuxEvenements and
 * setDatesDefinitions. The walker and these helpers use getType and getDescription to pick one
 * language out of a map keyed by language. Parsing happens once, at construction, so setters and
 * setLanguage called later change stored values only and never re-read the JSON. getRrule stands
 * apart: it builds a recurrence-rule string from a list of maps and reads no field.
 */
package com.dranezo.marseilletransportlib.jsonobject;

import android.util.Log;

import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from dateEnd and language, every field starts at its Java default. A field keeps that
 * default when its key is absent, has an unexpected shape, or parsing ended early on an exception,
 * so callers must expect null strings and false flags.
 */
public class JsMarseilleProvenceEvent {


    /**
     * The raw record passed to the constructor. Parsing reads it once, so replacing it later
     * through setJson does not refresh the parsed fields.
     */
    private JSONObject json;

    /**
     * Log tag for every Log call here; getTag exposes it.
     */
    private static final String TAG = JsMarseilleProvenceEvent.class.getSimpleName();
    /**
     * Declared final and set to null, so getUrl always returns null.
     */
    public static final URL URL = null;
    /**
     * Set to the current time when the object is built. The parser neither reads nor writes it, so
     * it holds the creation time until setDateEnd replaces it.
     */
    private Calendar dateEnd = Calendar.getInstance();
    /**
     * Taken from the top-level "jcr:uuid" key, read before the cdt:InformationGenerales check, so
     * it is set even for a record lacking that section.
     */
    private String uuid;
    private String name;
    /**
     * Localized title from cdt:InformationGenerales.cdt:NomAnnonce. Its presence gates nearly all
     * other parsing, as described on getInformationsGenerales.
     */
    private String nomAnnonce;

    /**
     * Three levels of event type, filled by setTypes from cdt:Type_niv1 to cdt:Type_niv3. Only the
     * single-object form of cdt:EvenementType reaches them.
     */
    private String type;
    private String type2;
    private String type3;

    /**
     * Three levels of theme, filled by setThemes. With an array of themes, each level keeps the
     * value of the last element that carried it.
     */
    private String theme;
    private String theme2;
    private String theme3;

    /**
     * Contact and address fields filled by setLieuxEvenements from cdt:LieuEvenement. With an
     * array of places, each element overwrites only the fields it has, so each field ends with the
     * last element that provided it.
     */
    private String uuidAnnonce;
    private String telephone;
    private String fax;
    private String mail;
    private String adresseWeb;

    private String ligneAdresse1;
    private String numero;
    private String typeVoie;
    private String nomVoie;
    private String ligneAdresse3;
    private String codePostale;
    /**
     * uuiVille, ville, latitude and longitude come together from the nested city object and are
     * read in that order, so a failure partway leaves the later ones unset.
     */
    private String uuiVille;
    private String ville;
    private String latitude;
    private String longitude;

    /**
     * A plain string; the three type fields below are localized labels picked by getType.
     */
    private String siteInternet;
    private String typePeriodicite;
    /**
     * One localized label. When cdt:Cible is an array, it holds every label followed by "; ", e.g.
     * "A; B; ".
     */
    private String typeCible;
    private String typePortee;
    /**
     * dateEnClair is localized from cdt:PeriodesEtDates.cdt:DateEnClair; dateDescription comes
     * from the definition's cdt:Description.
     */
    private String dateEnClair;
    private String dateDescription;
    /**
     * Raw strings of one definition. For an array of definitions, each value is followed by "; ",
     * and definitions lacking the key add nothing.
     */
    private String debut;
    private String fin;

    /**
     * Localized text of cdt:ProgrammeDescriptif.cdt:DescriptifValorisant, picked by
     * getDescription.
     */
    private String description;

    /**
     * Weekday flags from cdt:JoursNommes of the first or only definition. They are read in
     * Monday-to-Sunday order, and a missing flag stops the reading of the rest.
     */
    private boolean lundi;
    private boolean mardi;
    private boolean mercredi;
    private boolean jeudi;
    private boolean vendredi;
    private boolean samedi;
    private boolean dimanche;

    /**
     * Start times per weekday, read only when that day's flag is true.
     */
    private String lundiDebut;
    private String mardiDebut;
    private String mercrediDebut;
    private String jeudiDebut;
    private String vendrediDebut;
    private String samediDebut;
    private String dimancheDebut;

    /**
     * End times per weekday, under the same rule as the start times.
     */
    private String lundiFin;
    private String mardiFin;
    private String mercrediFin;
    private String jeudiFin;
    private String vendrediFin;
    private String samediFin;
    private String dimancheFin;

    /**
     * gratuit defaults to false when cdt:Gratuit is absent. Prices and typeTarif stay null when
     * cdt:Tarifs is an array, since that form is only logged.
     */
    private boolean gratuit;
    private String prixMax;
    private String prixMin;
    private String typeTarif;

    /**
     * Defaults to false. dateReservation is read only when this is true, and telephoneReservation
     * and mailReservation may be "; "-joined from an array.
     */
    private boolean reservationObligatoire;
    private String dateReservation;
    private String telephoneReservation;
    private String mailReservation;

    /**
     * The parking name and infrastructure type are localized labels; the coordinates are raw
     * strings from cdt:SituationGeographique.
     */
    private String parkingNom;
    private String parkingInfrastructure;
    private String parkingLatitude;
    private String parkingLongitude;


    /**
     * Builds a recurrence-rule string from a list of maps. Only the first map picks the prefix,
     * and among its keys the last match in the order freq, monthday, month, day, interval, count,
     * poslist wins, so a first map holding both freq and count gives "COUNT=". Every map, the
     * first included, then appends the value of each key it holds plus a comma, and the final
     * trailing comma is cut. Example: [{day=MO},{day=TU}] gives "BYDAY=MO,TU,", trimmed to
     * "BYDAY=MO,TU".
     */
    public String getRrule(List<HashMap<String, String>>myRules){
        // Starts empty, so an empty list returns "". A first map with none of the known keys gives
        // no prefix, and the values of later maps are then joined without any "KEY=".
        String rrule = "";
        int i = 0;
        for(HashMap<String, String> hashMap:myRules){
            // The prefix assignment replaces rrule rather than appending; nothing is lost because
            // rrule is still empty on the first pass.
            if(i==0){  // j'écris FREQ= ou INTERVAL= ou ... etc. une seule fois
                if(hashMap.containsKey("freq")){rrule = "FREQ=";}
                if(hashMap.containsKey("monthday")){rrule = "BYMONTHDAY=";}
                if(hashMap.containsKey("month")){rrule = "BYMONTH=";}
                if(hashMap.containsKey("day")){rrule = "BYDAY=";}
                if(hashMap.containsKey("interval")){rrule = "INTERVAL=";}
                if(hashMap.containsKey("count")){rrule = "COUNT=";}
                if(hashMap.containsKey("poslist")){rrule = "BYSETPOS=";}
            }

            String separator = ",";
            // Three-letter codes map to full frequency names. An unrecognised code leaves
            // yearValue empty, so only the comma is added: {freq=XYZ} alone gives "FREQ=,",
            // trimmed to "FREQ=". A null value under freq throws NullPointerException at the
            // equals call.
            if(hashMap.containsKey("freq")) {
                String yearValue = "";
                if(hashMap.get("freq").equals("YEA")){yearValue = "YEARLY";}
                else    if(hashMap.get("freq").equals("MON")){yearValue = "MONTHLY";}
                else    if(hashMap.get("freq").equals("DAI")){yearValue = "DAILY";}
                else    if(hashMap.get("freq").equals("WEE")){yearValue = "WEEKLY";}

                // Every value is followed by the separator, so values from several maps end up
                // comma-joined under the single prefix. Example: [{freq=WEE},{interval=2}] gives
                // "FREQ=WEEKLY,2," and then "FREQ=WEEKLY,2".
                rrule += yearValue + separator;
            }
            if(hashMap.containsKey("monthday")){rrule += hashMap.get("monthday") + separator;}
            if(hashMap.containsKey("month")){rrule += hashMap.get("month") + separator;}
            if(hashMap.containsKey("day")){rrule += hashMap.get("day") + separator;}
            if(hashMap.containsKey("interval")){rrule +=  hashMap.get("interval") + separator;}
            if(hashMap.containsKey("count")){rrule += hashMap.get("count") + separator;}
            if(hashMap.containsKey("poslist")){rrule += hashMap.get("poslist") + separator;}

            i++;
        }
        // The emptiness check keeps charAt from reading index -1. Only one trailing comma is
        // removed, which is all the loop leaves.
        if(!rrule.equals("")){
            // String.subSequence returns a String, so the cast holds.
            if(rrule.charAt(rrule.length()-1) == ','){rrule = (String) rrule.subSequence(0, rrule.length() - 1);}
        }
        // Writes to standard output, not to the Android log used elsewhere.
        System.out.println("this Rrule = "+rrule);
        return rrule;
    }

    /**
     * Stores the JSON and the language, then parses everything at once. A JSONException thrown
     * while parsing is caught and printed, so the object is still built: fields read before the
     * failure are set and the rest keep their defaults. Other exception types, such as a
     * ClassCastException from an array element that is not an object, are not caught here and
     * escape the constructor.
     */
    public JsMarseilleProvenceEvent(JSONObject json, int language) {

        this.json = json;
        // Must be set before getInformationsGenerales runs, because every localized lookup reads
        // it. The field initializer LANGUAGE_FR has already run at this point and is overwritten
        // here.
        this.language = language;
        Log.v(TAG, "test pour JsMarseilleProvenceEvent");
        // dateEnd already holds its Calendar here, because field initializers run before the
        // constructor body.
        Log.v(TAG, "JSONObject sync dateEnd "+dateEnd);

        try {
            Log.v(TAG, "test pour JsMarseilleProvenceEvent");
            getInformationsGenerales();

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the record top-down. Only uuid and name are read unconditionally. Every other section,
     * including top-level ones such as cdt:PeriodesEtDates, cdt:Tarification, cdt:Reservation and
     * cdt:ParkingAccesLocalisation, is read only when cdt:InformationGenerales and its
     * cdt:NomAnnonce are both present. Sections without their own try block let a JSONException
     * end the whole walk, leaving later sections unread.
     */
    private void getInformationsGenerales() throws JSONException{

        Log.v(TAG, "getInformationsGenerales => " + json);

        if(json.has("jcr:uuid")){
            uuid = json.getString("jcr:uuid");
            Log.v(TAG, "uuid > " + uuid);
        }

        if(json.has("name")){
            name = json.getString("name");
            Log.v(TAG, "name > " + name);
        }

        if(json.has("name")){
            name = json.getString("name");
            Log.v(TAG, "name > " + name);
        }

        JSONObject objectInformationGenerales;
        if(json.has("cdt:InformationGenerales")){
            // getJSONObject throws JSONException rather than returning null when the value is not
            // an object. A non-object cdt:InformationGenerales therefore ends parsing through the
            // constructor's handler.
            if(json.getJSONObject("cdt:InformationGenerales")!=null) {
                objectInformationGenerales = json.getJSONObject("cdt:InformationGenerales");

                if(objectInformationGenerales.has("cdt:NomAnnonce")){
                    if(objectInformationGenerales.getJSONObject("cdt:NomAnnonce")!=null) {

                        JSONObject objectNomAnnonce = objectInformationGenerales.getJSONObject("cdt:NomAnnonce");
                        // French falls back to English. The other codes read only their own key,
                        // so a title missing that language throws JSONException here, outside any
                        // local try, and stops all later parsing. Unknown codes read "fr" with no
                        // fallback.
                        switch (language) {
                            case LANGUAGE_FR:
                                if (objectNomAnnonce.has("fr")) {
                                    nomAnnonce = objectNomAnnonce.getString("fr");
                                } else {
                                    nomAnnonce = objectNomAnnonce.getString("en");
                                }
                                break;
                            case LANGUAGE_EN:
                                nomAnnonce = objectNomAnnonce.getString("en");
                                break;
                            case LANGUAGE_ES:
                                nomAnnonce = objectNomAnnonce.getString("es");
                                break;
                            case LANGUAGE_DE:
                                nomAnnonce = objectNomAnnonce.getString("de");
                                break;
                            case LANGUAGE_IT:
                                nomAnnonce = objectNomAnnonce.getString("it");
                                break;
                            case LANGUAGE_NL:
                                nomAnnonce = objectNomAnnonce.getString("nl");
                                break;
                            default:
                                nomAnnonce = objectNomAnnonce.getString("fr");
                                break;
                        }

                        Log.v(TAG, "nomAnnonce > " + nomAnnonce);

                        // These entries may hold a single object or an array of objects:
                        // the object form is tried first, the array form in the catch block.
                        JSONObject jsonType;
                        try{
                            // When cdt:EvenementType holds an array, getJSONObject throws here and
                            // the catch below only logs, so type, type2 and type3 stay null.
                            if(objectInformationGenerales.has("cdt:EvenementType") && objectInformationGenerales.getJSONObject("cdt:EvenementType")!=null) {
                                jsonType = objectInformationGenerales.getJSONObject("cdt:EvenementType");
                                setTypes(jsonType);
                            }
                            else{
                                Log.v(TAG, "pas de cdt:EvenementType");
                                for(int i = 0; i < objectInformationGenerales.getJSONArray("cdt:EvenementType").length(); i++){
                                    jsonType = (JSONObject) objectInformationGenerales.getJSONArray("cdt:EvenementType").get(i);
                                    setThemes(jsonType);
                                }
                            }

                        }catch(Exception e) {
                            // Catches every exception from the block above, including a malformed
                            // level inside setTypes, and only logs it. The walk goes on with the
                            // theme section.
                            Log.d(TAG, "cdt:EvenementType CONTAINTS AN ARRAY");
                        }

                        JSONObject jsonTheme;
                        try{
                            // The object form goes straight to setThemes. An array makes
                            // getJSONObject throw, and the catch handles that form.
                            if(objectInformationGenerales.has("cdt:ThemeEvenement") && objectInformationGenerales.getJSONObject("cdt:ThemeEvenement")!=null) {
                                jsonTheme = objectInformationGenerales.getJSONObject("cdt:ThemeEvenement");
                                setThemes(jsonTheme);
                            }
                            else
                                Log.v(TAG, "pas de cdt:ThemeEvenement");

                        }catch(Exception e) {
                            // Array form: each element goes to setThemes in order, so for each
                            // level the last element carrying it wins. An empty array makes get(0)
                            // throw JSONException, which no try guards here, so the walk ends
                            // through the constructor's handler.
                            if(objectInformationGenerales.has("cdt:ThemeEvenement")){
                                if(objectInformationGenerales.getJSONArray("cdt:ThemeEvenement").get(0)!=null) {

                                    Log.d(TAG, "cdt:ThemeEvenement CONTAINTS AN ARRAY");
                                    for (int i = 0; i < objectInformationGenerales.getJSONArray("cdt:ThemeEvenement").length(); i++) {
                                        jsonTheme = (JSONObject) objectInformationGenerales.getJSONArray("cdt:ThemeEvenement").get(i);
                                        setThemes(jsonTheme);
                                    }
                                }
                                else
                                    Log.v(TAG, "pas de cdt:ThemeEvenement");
                            }
                        }

                        JSONObject objectLieuEvenement;
                        try{
                            // Object form: one place goes to setLieuxEvenements.
                            if(objectInformationGenerales.has("cdt:LieuEvenement") && objectInformationGenerales.getJSONObject("cdt:LieuEvenement")!=null) {
                                objectLieuEvenement = objectInformationGenerales.getJSONObject("cdt:LieuEvenement");
                                setLieuxEvenements(objectLieuEvenement);
                            }
                            else
                                Log.v(TAG, "pas de cdt:LieuEvenement");
                        }catch(Exception e) {
                            // optJSONArray returns null instead of throwing when the value is not
                            // an array. A place object that failed inside setLieuxEvenements, for
                            // example a city lacking cdt:Latitude, is therefore dropped here, and
                            // the fields already filled are kept.
                            if(objectInformationGenerales.optJSONArray("cdt:LieuEvenement") != null){
                                if(objectInformationGenerales.getJSONArray("cdt:LieuEvenement").get(0)!=null) {
                                    Log.d(TAG, "cdt:LieuEvenement CONTAINTS AN ARRAY");
                                    // Each element overwrites the location fields it carries, in
                                    // array order.
                                    for (int i = 0; i < objectInformationGenerales.getJSONArray("cdt:LieuEvenement").length(); i++) {
                                        objectLieuEvenement = (JSONObject) objectInformationGenerales.getJSONArray("cdt:LieuEvenement").get(i);
                                        setLieuxEvenements(objectLieuEvenement);
                                    }
                                }
                                else
                                    Log.v(TAG, "pas de cdt:ThemeEvenement");
                            }
                        }



                        // Read as a plain string, not localized.
                        if(objectInformationGenerales.has("cdt:SiteInternet")){
                            siteInternet = objectInformationGenerales.getString("cdt:SiteInternet");
                            Log.v(TAG, "siteInternet > " + siteInternet);
                        }

                        JSONObject objectType;
                        // getType reads a nested key of the same name, so the expected shape is
                        // cdt:TypePeriodicite holding cdt:TypePeriodicite holding the language
                        // map. There is no try here, so a non-object value throws and ends the
                        // walk.
                        if(objectInformationGenerales.has("cdt:TypePeriodicite")){
                            if(objectInformationGenerales.getJSONObject("cdt:TypePeriodicite")!=null){
                                objectType = objectInformationGenerales.getJSONObject("cdt:TypePeriodicite");
                                typePeriodicite = getType(objectType, "cdt:TypePeriodicite");

                                Log.v(TAG, "typePeriodicite > " + typePeriodicite);
                            }
                        }

                        JSONObject objectCible;
                        try{
                            if(objectInformationGenerales.has("cdt:Cible")){
                                if(objectInformationGenerales.getJSONObject("cdt:Cible")!=null) {
                                    objectCible = objectInformationGenerales.getJSONObject("cdt:Cible");
                                    // getJSONObject also throws when cdt:Cible lacks
                                    // cdt:TypeCible, which leads to the catch. There optJSONArray
                                    // is null for an object, so typeCible stays unset.
                                    objectType = objectCible.getJSONObject("cdt:TypeCible");
                                    typeCible = getType(objectType, "cdt:TypeCible");

                                    Log.v(TAG, "typeCible > " + typeCible);
                                }
                            }

                        }catch(Exception e) {
                            // Array form: labels are joined, each followed by "; ", and a null
                            // from getType is appended as the text "null". Labels A and B give "A;
                            // B; ".
                            if(objectInformationGenerales.optJSONArray("cdt:Cible") != null){
                                if(objectInformationGenerales.getJSONArray("cdt:Cible").get(0)!=null) {
                                    Log.d(TAG, "cdt:Cible CONTAINTS AN ARRAY");
                                    // Reset to empty so that += starts from "" rather than turning
                                    // an unset null into the text "null".
                                    typeCible = "";
                                    for (int i = 0; i < objectInformationGenerales.getJSONArray("cdt:Cible").length(); i++) {
                                        objectCible = (JSONObject) objectInformationGenerales.getJSONArray("cdt:Cible").get(i);
                                        objectType = objectCible.getJSONObject("cdt:TypeCible");
                                        typeCible += getType(objectType, "cdt:TypeCible") + "; ";
                                    }
                                }
                                else
                                    Log.v(TAG, "pas de cdt:Cible");

                            }
                        }

                        // Same nested-name shape as cdt:TypePeriodicite. With no try here, a
                        // non-object value ends the walk.
                        if(objectInformationGenerales.has("cdt:TypePortee")){
                            if(objectInformationGenerales.getJSONObject("cdt:TypePortee")!=null) {
                                objectType = objectInformationGenerales.getJSONObject("cdt:TypePortee");
                                typePortee = getType(objectType, "cdt:TypePortee");
                                Log.v(TAG, "typePortee > " + typePortee);
                            }
                        }

                        JSONObject objectProgrammeDescriptif;
                        JSONObject objectDecriptionValorisant;
                        // Read from the top-level record, not from cdt:InformationGenerales, yet
                        // reached only once that section and its title exist.
                        if(json.has("cdt:ProgrammeDescriptif")){
                            if(json.getJSONObject("cdt:ProgrammeDescriptif")!=null) {
                                objectProgrammeDescriptif = json.getJSONObject("cdt:ProgrammeDescriptif");

                                if(objectProgrammeDescriptif.has("cdt:DescriptifValorisant")){
                                    if(objectProgrammeDescriptif.getJSONObject("cdt:DescriptifValorisant")!=null){
                                        objectDecriptionValorisant = objectProgrammeDescriptif.getJSONObject("cdt:DescriptifValorisant");
                                        description = getDescription(objectDecriptionValorisant);

                                        Log.v(TAG, "description > " + description);
                                    }
                                }
                            }

                        }else
                            Log.v(TAG, "pas de cdt:ProgrammeDescriptif");

                        JSONObject objectPeriodesEtDates;
                        if(json.has("cdt:PeriodesEtDates")){
                            if(json.getJSONObject("cdt:PeriodesEtDates")!=null) {
                                objectPeriodesEtDates = json.getJSONObject("cdt:PeriodesEtDates");
                                // Unlike the other getType calls, the key here names a language
                                // map held directly inside cdt:PeriodesEtDates.
                                dateEnClair = getType(objectPeriodesEtDates, "cdt:DateEnClair");

                                Log.v(TAG, "dateEnClair > "+dateEnClair);

                                JSONObject objectDefinition;

                                // Object form: debut and fin are read as raw strings, each null
                                // when absent, and the same object supplies the weekdays and
                                // hours.
                                try{
                                    if(objectPeriodesEtDates.has("cdt:Definitions")){
                                        if(objectPeriodesEtDates.getJSONObject("cdt:Definitions")!=null) {
                                            objectDefinition = objectPeriodesEtDates.getJSONObject("cdt:Definitions");
                                            debut = objectDefinition.has("cdt:Debut") ? objectDefinition.getString("cdt:Debut") : null;
                                            fin = objectDefinition.has("cdt:Fin") ? objectDefinition.getString("cdt:Fin") : null;

                                            Log.v(TAG, "debut > "+debut);
                                            Log.v(TAG, "fin > "+fin);

                                            // setDatesDefinitions catches its own JSONException,
                                            // so a bad cdt:JoursNommes does not reach the catch
                                            // below.
                                            setDatesDefinitions(objectDefinition);
                                        }
                                    }

                                }catch(Exception e) {
                                    // Array form: debut and fin collect each definition's value
                                    // followed by "; ", so starts D1 and D2 give "D1; D2; ". An
                                    // empty array makes get(0) throw JSONException, which escapes
                                    // this block and ends the walk.
                                    if(objectPeriodesEtDates.has("cdt:Definitions")){
                                        if(objectPeriodesEtDates.getJSONArray("cdt:Definitions").get(0)!=null) {
                                            Log.d(TAG, "cdt:Cible CONTAINTS AN ARRAY");
                                            // Reset to empty so that the joins do not start from
                                            // null.
                                            debut = "";
                                            fin = "";
                                            for (int i = 0; i < objectPeriodesEtDates.getJSONArray("cdt:Definitions").length(); i++) {
                                                objectDefinition = (JSONObject) objectPeriodesEtDates.getJSONArray("cdt:Definitions").get(i);
                                                debut += objectDefinition.has("cdt:Debut") ? objectDefinition.getString("cdt:Debut") + "; " : "";
                                                fin += objectDefinition.has("cdt:Fin") ? objectDefinition.getString("cdt:Fin") + "; " : "";

                                                // Only the first definition feeds
                                                // setDatesDefinitions, so the weekday flags, hours
                                                // and dateDescription describe that definition
                                                // alone, and later definitions never overwrite them.
                                                if(i == 0)
                                                    setDatesDefinitions(objectDefinition);
                                            }
                                        }
                                        else
                                            Log.v(TAG, "pas de cdt:Definitions");
                                    }
                                }
                            }
                        }else
                            Log.v(TAG, "pas de cdt:PeriodesEtDates");






                        JSONObject objectTarification;
                        JSONObject objectTarif;
                        // A top-level section, read only inside the title gate.
                        if(json.has("cdt:Tarification")) {
                            if (json.getJSONObject("cdt:Tarification") != null) {
                                objectTarification = json.getJSONObject("cdt:Tarification");
                                // Absent means free is false. A value that getBoolean cannot read
                                // as a boolean throws outside any try and ends the walk.
                                gratuit = objectTarification.has("cdt:Gratuit") ? objectTarification.getBoolean("cdt:Gratuit") : false;

                                Log.v(TAG, "gratuit > " + gratuit);

                                // Only the object form of cdt:Tarifs is parsed. An array leads to
                                // the catch, which logs and leaves the prices and typeTarif null.
                                try {
                                    if(objectTarification.has("cdt:Tarifs")) {
                                        if (objectTarification.getJSONObject("cdt:Tarifs") != null) {
                                            objectTarif = objectTarification.getJSONObject("cdt:Tarifs");
                                            prixMin = objectTarif.has("cdt:PrixMin") ? objectTarif.getString("cdt:PrixMin") : null;
                                            prixMax = objectTarif.has("cdt:PrixMax") ? objectTarif.getString("cdt:PrixMax") : null;
                                            // The localized label under cdt:Type inside the tariff
                                            // object.
                                            typeTarif = getType(objectTarif, "cdt:Type");

                                            Log.v(TAG, "prixMax > " + prixMax);
                                            Log.v(TAG, "prixMin > " + prixMin);
                                            Log.v(TAG, "typeTarif > " + typeTarif);
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.d(TAG, "cdt:Tarifs CONTAINTS AN ARRAY NO MORE TRAINTEMENT");
                                }
                            }
                        }else
                            Log.v(TAG, "pas de cdt:Tarification");






                        JSONObject objectReservation;
                        JSONObject objectInfosReservation;
                        if(json.has("cdt:Reservation")) {
                            if (json.getJSONObject("cdt:Reservation") != null) {
                                objectReservation = json.getJSONObject("cdt:Reservation");

                                // Absent means false, so dateReservation is read only for a record
                                // that explicitly requires booking.
                                reservationObligatoire = objectReservation.has("cdt:ReservationObligatoire") ? objectReservation.getBoolean("cdt:ReservationObligatoire") :false;
                                Log.v(TAG, "reservationObligatoire > " + reservationObligatoire);

                                if(reservationObligatoire){
                                    // getString with no has check: a booking-required record
                                    // lacking cdt:DateReservation throws outside any try. That
                                    // stops the walk before the reservation contacts and the
                                    // parking section.
                                    dateReservation = objectReservation.getString("cdt:DateReservation");
                                    Log.v(TAG, "dateReservation > " + dateReservation);
                                }
                                try {
                                    // Object form: phone and mail are raw strings, each null when
                                    // absent.
                                    if(objectReservation.has("cdt:InformationsReservation")) {
                                        if (objectReservation.getJSONObject("cdt:InformationsReservation") != null) {
                                            objectInfosReservation = objectReservation.getJSONObject("cdt:InformationsReservation");
                                            telephoneReservation = objectInfosReservation.has("cdt:Telephone") ? objectInfosReservation.getString("cdt:Telephone") : null;
                                            mailReservation = objectInfosReservation.has("cdt:Mail") ? objectInfosReservation.getString("cdt:Mail") : null;
                                            Log.v(TAG, "telephoneReservation > " + telephoneReservation);
                                            Log.v(TAG, "mailReservation > " + mailReservation);
                                        }
                                    }

                                } catch (Exception e) {
                                    // Array form: phones and mails are each joined with "; " after
                                    // every value, and elements lacking the key are skipped.
                                    // Phones P1 and P2 give "P1; P2; ".
                                    if(objectReservation.has("cdt:InformationsReservation")){
                                        if(objectReservation.getJSONArray("cdt:InformationsReservation").get(0)!=null) {
                                            Log.d(TAG, "cdt:Cible CONTAINTS AN ARRAY");
                                            // Reset to empty so that the joins do not start from
                                            // null.
                                            telephoneReservation = "";
                                            mailReservation = "";
                                            for (int i = 0; i < objectReservation.getJSONArray("cdt:InformationsReservation").length(); i++) {
                                                objectInfosReservation = (JSONObject) objectReservation.getJSONArray("cdt:InformationsReservation").get(i);
                                                telephoneReservation += objectInfosReservation.has("cdt:Telephone") ? objectInfosReservation.getString("cdt:Telephone") + "; " : "";
                                                mailReservation += objectInfosReservation.has("cdt:Mail") ? objectInfosReservation.getString("cdt:Mail") + "; " : "";
                                            }
                                        }
                                        else
                                            Log.v(TAG, "pas de cdt:Cible");

                                    }
                                }

                            }
                        }else
                            Log.v(TAG, "pas de cdt:Reservation");


                        JSONObject objectParkingAccesLocalisation ;
                        JSONObject objectInfrastructure;
                        JSONObject objectInfrastructure2;
                        if(json.has("cdt:ParkingAccesLocalisation")) {
                            if (json.getJSONObject("cdt:ParkingAccesLocalisation") != null) {
                                objectParkingAccesLocalisation = json.getJSONObject("cdt:ParkingAccesLocalisation");

                                // The parking section has no try. cdt:Infrastructures in array
                                // form throws here and ends the walk, so the coordinates below are
                                // then never read.
                                if(objectParkingAccesLocalisation.has("cdt:Infrastructures")) {
                                    if (objectParkingAccesLocalisation.getJSONObject("cdt:Infrastructures") != null) {
                                        objectInfrastructure = objectParkingAccesLocalisation.getJSONObject("cdt:Infrastructures");
                                        // The localized label under cdt:Nom of the outer
                                        // infrastructure object.
                                        parkingNom = getType(objectInfrastructure, "cdt:Nom");
                                        Log.v(TAG, "parkingNom > " + parkingNom);

                                        // The infrastructure type sits one level deeper, under a
                                        // nested key of the same name.
                                        if (objectInfrastructure.has("cdt:Infrastructures")){
                                            if (objectInfrastructure.getJSONObject("cdt:Infrastructures") != null) {
                                                objectInfrastructure2 = objectInfrastructure.getJSONObject("cdt:Infrastructures");
                                                parkingInfrastructure = getType(objectInfrastructure2, "cdt:TypeInfrastructure");
                                                Log.v(TAG, "parkingInfrastructure > " + parkingInfrastructure);
                                            }
                                        }
                                    }
                                }else
                                    Log.v(TAG, "pas de cdt:Infrastructures");

                                JSONObject objectSituationGeographique;
                                // Coordinates are read as raw strings, each null when absent.
                                if (objectParkingAccesLocalisation.has("cdt:SituationGeographique")) {
                                    if (objectParkingAccesLocalisation.getJSONObject("cdt:SituationGeographique") != null) {
                                        objectSituationGeographique = objectParkingAccesLocalisation.getJSONObject("cdt:SituationGeographique");
                                        parkingLatitude = objectSituationGeographique.has("cdt:Latitude") ? objectSituationGeographique.getString("cdt:Latitude") : null;
                                        parkingLongitude = objectSituationGeographique.has("cdt:Longitude") ? objectSituationGeographique.getString("cdt:Longitude") : null;
                                        Log.v(TAG, "parkingLatitude > " + parkingLatitude);
                                        Log.v(TAG, "parkingLongitude > " + parkingLongitude);
                                    }
                                }else
                                    Log.v(TAG, "pas de cdt:SituationGeographique");
                            }
                        }else
                            Log.v(TAG, "pas de cdt:ParkingAccesLocalisation");
                    }
                }
            }
        }

    }

    /**
     * Each of the three levels is optional and read on its own, so a record may set type3 without
     * type. A level that is present but not an object throws JSONException to the caller, and any
     * later level stays unread.
     */
    private void setTypes(JSONObject jsonType) throws JSONException {
        JSONObject objectType;
        if(jsonType.has("cdt:Type_niv1")){
            if(jsonType.getJSONObject("cdt:Type_niv1")!=null) {
                objectType = jsonType.getJSONObject("cdt:Type_niv1");
                // getType reads the language map under cdt:Type and returns null when that map or
                // the wanted language is missing.
                type = getType(objectType, "cdt:Type");
                Log.v(TAG, "type > " + type);
            }
        }

        if(jsonType.has("cdt:Type_niv2")){
            if(jsonType.getJSONObject("cdt:Type_niv2")!=null) {
                objectType = jsonType.getJSONObject("cdt:Type_niv2");
                type2 = getType(objectType, "cdt:Type");
                Log.v(TAG, "type2 > " + type2);
            }
        }

        if(jsonType.has("cdt:Type_niv3")){
            if(jsonType.getJSONObject("cdt:Type_niv3")!=null) {
                objectType = jsonType.getJSONObject("cdt:Type_niv3");
                type3 = getType(objectType, "cdt:Type");
                Log.v(TAG, "type3 > " + type3);
            }
        }
    }

    /**
     * Same shape as setTypes, with cdt:Theme_niv1 to cdt:Theme_niv3 each holding a localized
     * cdt:Theme. For array themes it runs once per element and assigns only the levels present, so
     * earlier values survive for levels that a later element lacks.
     */
    private void setThemes(JSONObject jsonTheme) throws JSONException {
        JSONObject objectTheme;
        if(jsonTheme.has("cdt:Theme_niv1")){
            if(jsonTheme.getJSONObject("cdt:Theme_niv1")!=null) {
                objectTheme = jsonTheme.getJSONObject("cdt:Theme_niv1");
                theme = getType(objectTheme, "cdt:Theme");
                Log.v(TAG, "theme > " + theme);
            }
        }

        if(jsonTheme.has("cdt:Theme_niv2")){
            if(jsonTheme.getJSONObject("cdt:Theme_niv2")!=null) {
                objectTheme = jsonTheme.getJSONObject("cdt:Theme_niv2");
                theme2 = getType(objectTheme, "cdt:Theme");
                Log.v(TAG, "theme2 > " + theme2);
            }
        }

        if(jsonTheme.has("cdt:Theme_niv3")){
            if(jsonTheme.getJSONObject("cdt:Theme_niv3")!=null) {
                objectTheme = jsonTheme.getJSONObject("cdt:Theme_niv3");
                theme3 = getType(objectTheme, "cdt:Theme");
                Log.v(TAG, "theme3 > " + theme3);
            }
        }


    }

    /**
     * Returns the text at objectType[keyObject][language key]. French and unknown codes try "fr",
     * then "en"; the other codes read only their own key. Every JSONException is caught and
     * printed, so the method never throws it and returns null when the key is absent, not an
     * object, or lacks the wanted language. Example: {"cdt:Type":{"en":"Concert"}} with key
     * "cdt:Type" gives "Concert" for LANGUAGE_FR but null for LANGUAGE_ES.
     */
    private String getType(JSONObject objectType, String keyObject){
        // Stays null unless a lookup succeeds, which makes null the result on every failure path.
        String type = null;
        JSONObject objectType_ = null;
        try {
            if (objectType.has(keyObject)) {
                if (objectType.getJSONObject(keyObject) != null) {
                    objectType_ = objectType.getJSONObject(keyObject);
                    switch (language) {
                        case LANGUAGE_FR:
                            if (objectType_.has("fr")) {
                                type = objectType_.getString("fr");
                            } else if (objectType_.has("en")) {
                                type = objectType_.getString("en");
                            }
                            break;
                        case LANGUAGE_EN:
                            type = objectType_.getString("en");
                            break;
                        case LANGUAGE_ES:
                            type = objectType_.getString("es");
                            break;
                        case LANGUAGE_DE:
                            type = objectType_.getString("de");
                            break;
                        case LANGUAGE_IT:
                            type = objectType_.getString("it");
                            break;
                        case LANGUAGE_NL:
                            type = objectType_.getString("nl");
                            break;
                        default:
                            if (objectType_.has("fr")) {
                                type = objectType_.getString("fr");
                            } else if (objectType_.has("en")) {
                                type = objectType_.getString("en");
                            }
                            break;
                    }

                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }

        return type;
    }


    /**
     * Follows the same language rules as getType, but on the given object itself, so the caller
     * passes the language map directly. It returns null when no usable language is found and
     * prints rather than throws a JSONException.
     */
    private String getDescription(JSONObject objectType){
        String type = null;
        try {
            switch (language) {
                case LANGUAGE_FR:
                    if (objectType.has("fr")) {
                        type = objectType.getString("fr");
                    } else if (objectType.has("en")) {
                        type = objectType.getString("en");
                    }
                    break;
                case LANGUAGE_EN:
                    type = objectType.getString("en");
                    break;
                case LANGUAGE_ES:
                    type = objectType.getString("es");
                    break;
                case LANGUAGE_DE:
                    type = objectType.getString("de");
                    break;
                case LANGUAGE_IT:
                    type = objectType.getString("it");
                    break;
                case LANGUAGE_NL:
                    type = objectType.getString("nl");
                    break;
                default:
                    if (objectType.has("fr")) {
                        type = objectType.getString("fr");
                    } else if (objectType.has("en")) {
                        type = objectType.getString("en");
                    }
                    break;
            }

        } catch(JSONException e){
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Fills the location fields from cdt:LieuAnnonce, each only when its key exists, so a second
     * call keeps the values that a later place lacks. A JSONException from a non-object section or
     * a missing city key escapes to the caller; fields written before that point stay set.
     */
    private void setLieuxEvenements(JSONObject objectLieuEvenement) throws JSONException{
        JSONObject objectLieuAnnonce;

        if(objectLieuEvenement.has("cdt:LieuAnnonce")){
            if(objectLieuEvenement.getJSONObject("cdt:LieuAnnonce")!=null) {
                objectLieuAnnonce = objectLieuEvenement.getJSONObject("cdt:LieuAnnonce");
                if(objectLieuAnnonce.has("jcr:uuid")) {
                    uuidAnnonce = objectLieuAnnonce.getString("jcr:uuid");
                    Log.v(TAG, "uuidAnnonce > " + uuidAnnonce);
                }

                JSONObject objectInfoGenrales;
                // Contact details are raw strings, each assigned only when its key exists.
                if(objectLieuAnnonce.has("cdt:InformationsGenerales")){
                    if(objectLieuAnnonce.getJSONObject("cdt:InformationsGenerales")!=null) {
                        objectInfoGenrales = objectLieuAnnonce.getJSONObject("cdt:InformationsGenerales");
                        if(objectInfoGenrales.has("cdt:Telephone")) {
                            telephone = objectInfoGenrales.getString("cdt:Telephone");
                            Log.v(TAG, "telephone > " + telephone);
                        }

                        if(objectInfoGenrales.has("cdt:Fax")) {
                            fax = objectInfoGenrales.getString("cdt:Fax");
                            Log.v(TAG, "fax > " + fax);
                        }

                        if(objectInfoGenrales.has("cdt:Mail")) {
                            mail = objectInfoGenrales.getString("cdt:Mail");
                            Log.v(TAG, "mail > " + mail);
                        }

                        if(objectInfoGenrales.has("cdt:AdresseWeb")) {
                            adresseWeb = objectInfoGenrales.getString("cdt:AdresseWeb");
                            Log.v(TAG, "adresseWeb > " + adresseWeb);
                        }

                        JSONObject objectLieuAdresse;
                        // The address lines, number, street name and postal code are raw strings;
                        // only the street type is localized, through getType.
                        if(objectInfoGenrales.has("cdt:Adresse")){
                            if(objectInfoGenrales.getJSONObject("cdt:Adresse")!=null) {
                                objectLieuAdresse = objectInfoGenrales.getJSONObject("cdt:Adresse");
                                if(objectLieuAdresse.has("cdt:LigneAdresse1")) {
                                    ligneAdresse1 = objectLieuAdresse.getString("cdt:LigneAdresse1");
                                    Log.v(TAG, "ligneAdresse1 > " + ligneAdresse1);
                                }

                                if(objectLieuAdresse.has("cdt:Numero")) {
                                    numero = objectLieuAdresse.getString("cdt:Numero");
                                    Log.v(TAG, "numero > " + numero);
                                }

                                if(objectLieuAdresse.has("cdt:LigneAdresse3")) {
                                    ligneAdresse3 = objectLieuAdresse.getString("cdt:LigneAdresse3");
                                    Log.v(TAG, "ligneAdresse3 > "+ligneAdresse3);
                                }
                                if(objectLieuAdresse.has("cdt:NomVoie")) {
                                    nomVoie = objectLieuAdresse.getString("cdt:NomVoie");
                                    Log.v(TAG, "nomVoie > "+nomVoie);
                                }

                                JSONObject objectVoie;
                                // The street type is a localized label under
                                // cdt:Voie.cdt:TypeVoie.
                                if(objectLieuAdresse.has("cdt:Voie")){
                                    if(objectLieuAdresse.getJSONObject("cdt:Voie")!=null) {
                                        objectVoie = objectLieuAdresse.getJSONObject("cdt:Voie");
                                        typeVoie = getType(objectVoie, "cdt:TypeVoie");
                                        Log.v(TAG, "typeVoie > "+typeVoie);
                                    }
                                }

                                if(objectLieuAdresse.has("cdt:CodePostale")) {
                                    codePostale = objectLieuAdresse.getString("cdt:CodePostale");
                                    Log.v(TAG, "codePostale > "+codePostale);
                                }

                                JSONObject objectVille;
                                JSONObject objectVille_;
                                // The city sits under a nested key of the same name, cdt:Ville
                                // inside cdt:Ville.
                                if(objectLieuAdresse.has("cdt:Ville")){
                                    if(objectLieuAdresse.getJSONObject("cdt:Ville")!=null){
                                        objectVille = objectLieuAdresse.getJSONObject("cdt:Ville");
                                        if(objectVille.has("cdt:Ville")){
                                            if(objectVille.getJSONObject("cdt:Ville")!=null){
                                                objectVille_ = objectVille.getJSONObject("cdt:Ville");

                                                // These four keys are read with getString and no has
                                                // check. A city object lacking one of them throws,
                                                // leaving that field and those after it unset and
                                                // skipping the street-type read below.
                                                uuiVille = objectVille_.getString("jcr:uuid");
                                                ville = objectVille_.getString("cdt:NomVille");
                                                latitude = objectVille_.getString("cdt:Latitude");
                                                longitude = objectVille_.getString("cdt:Longitude");
                                                Log.v(TAG, "uuiVille > "+uuiVille);
                                                Log.v(TAG, "ville > "+ville);
                                                Log.v(TAG, "latitude > "+latitude);
                                                Log.v(TAG, "longitude > "+longitude);
                                            }
                                        }
                                    }
                                }

                                if(objectLieuAdresse.has("cdt:Voie")){
                                    if(objectLieuAdresse.getJSONObject("cdt:Voie")!=null) {
                                        objectVoie = objectLieuAdresse.getJSONObject("cdt:Voie");
                                        typeVoie = getType(objectVoie, "cdt:TypeVoie");
                                        Log.v(TAG, "typeVoie > "+typeVoie);
                                    }
                                }
                            }
                        }

                    }

                }

            }
        }
    }

    /**
     * Reads the date description and weekday schedule of one definition. Every JSONException ends
     * in the single catch at the bottom, so a failure silently skips the remaining steps, apart
     * from the printed stack trace, and keeps the earlier assignments.
     */
    private void setDatesDefinitions(JSONObject objectDefinition){


        JSONObject objectDescription;
        try {
            // Localized through getDescription, which itself never throws JSONException.
            if(objectDefinition.has("cdt:Description")){
                if(objectDefinition.getJSONObject("cdt:Description")!=null) {
                    objectDescription = objectDefinition.getJSONObject("cdt:Description");
                    dateDescription = getDescription(objectDescription);
                    Log.v(TAG, "dateDescription > " + dateDescription);
                }
            }

            JSONObject objectJoursNommes;
            JSONObject objectJour;
            if(objectDefinition.has("cdt:JoursNommes")){
                if(objectDefinition.getJSONObject("cdt:JoursNommes")!=null) {
                    objectJoursNommes = objectDefinition.getJSONObject("cdt:JoursNommes");

                    // All seven flags use getBoolean with no has check. If one is missing or
                    // unreadable, that flag and those after it keep their previous values and no
                    // hours are read. Example: with cdt:SelectionMercredi absent, lundi and mardi
                    // are set, while the rest and all hours are not.
                    lundi = objectJoursNommes.getBoolean("cdt:SelectionLundi");
                    mardi = objectJoursNommes.getBoolean("cdt:SelectionMardi");
                    mercredi = objectJoursNommes.getBoolean("cdt:SelectionMercredi");
                    jeudi = objectJoursNommes.getBoolean("cdt:SelectionJeudi");
                    vendredi = objectJoursNommes.getBoolean("cdt:SelectionVendredi");
                    samedi = objectJoursNommes.getBoolean("cdt:SelectionSamedi");
                    dimanche = objectJoursNommes.getBoolean("cdt:SelectionDimanche");

                    Log.v(TAG, "lundi > "+lundi);
                    Log.v(TAG, "mardi > "+mardi);
                    Log.v(TAG, "mercredi > "+mercredi);
                    Log.v(TAG, "jeudi > "+jeudi);
                    Log.v(TAG, "vendredi > "+vendredi);
                    Log.v(TAG, "samedi > "+samedi);
                    Log.v(TAG, "dimanche > "+dimanche);

                    // Hours are read only for days flagged true, so an unselected day's start and
                    // end stay untouched even when the record lists hours for it.
                    if(lundi == true){
                        if(objectJoursNommes.has("cdt:HeuresLundi")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresLundi")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresLundi");
                                // Debut and Fin are read independently, and either one is null
                                // when absent.
                                lundiDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                lundiFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "lundiDebut > " + lundiDebut);
                                Log.v(TAG, "lundiFin > " + lundiFin);

                            }
                        }
                    }
                    if(mardi == true){
                        if(objectJoursNommes.has("cdt:HeuresMardi")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresMardi")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresMardi");
                                mardiDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                mardiFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "mardiDebut > " + mardiDebut);
                                Log.v(TAG, "mardiFin > " + mardiFin);
                            }
                        }
                    }
                    if(mercredi == true){
                        if(objectJoursNommes.has("cdt:HeuresMercredi")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresMercredi")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresMercredi");
                                mercrediDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                mercrediFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "mercrediDebut > "+mercrediDebut);
                                Log.v(TAG, "mercrediFin > "+mercrediFin);
                            }
                        }
                    }
                    if(jeudi == true){
                        if(objectJoursNommes.has("cdt:HeuresJeudi")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresJeudi")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresJeudi");
                                jeudiDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                jeudiFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "jeudiDebut > "+jeudiDebut);
                                Log.v(TAG, "jeudiFin > "+jeudiFin);
                            }
                        }
                    }
                    if(vendredi == true){
                        if(objectJoursNommes.has("cdt:HeuresVendredi")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresVendredi")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresVendredi");
                                vendrediDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                vendrediFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "vendrediDebut > "+vendrediDebut);
                                Log.v(TAG, "vendrediFin > "+vendrediFin);
                            }
                        }
                    }
                    if(samedi == true){
                        if(objectJoursNommes.has("cdt:HeuresSamedi")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresSamedi")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresSamedi");
                                samediDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                samediFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "samediDebut > "+samediDebut);
                                Log.v(TAG, "samediFin > "+samediFin);
                            }
                        }
                    }
                    if(dimanche == true){
                        if(objectJoursNommes.has("cdt:HeuresDimanche")){
                            if(objectJoursNommes.getJSONObject("cdt:HeuresDimanche")!=null) {
                                objectJour = objectJoursNommes.getJSONObject("cdt:HeuresDimanche");
                                dimancheDebut = objectJour.has("cdt:Debut") ? objectJour.getString("cdt:Debut") : null;
                                dimancheFin = objectJour.has("cdt:Fin") ? objectJour.getString("cdt:Fin") : null;
                                Log.v(TAG, "dimancheDebut > "+dimancheDebut);
                                Log.v(TAG, "dimancheFin > "+dimancheFin);
                            }
                        }
                    }
                }
            }

        }catch (JSONException e) {
            // Only JSONException is caught and the method then returns normally, so callers cannot
            // tell a partial read from a full one.
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored object itself; changes made to it through this reference do not re-run
     * parsing.
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * Replaces the stored object without re-parsing, so every parsed field still reflects the JSON
     * given to the constructor.
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }


    /**
     * Returns the held Calendar instance itself, which is the creation time unless setDateEnd
     * replaced it.
     */
    public Calendar getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Calendar dateEnd) {
        this.dateEnd = dateEnd;
    }

    // this is for language
    private int language = LANGUAGE_FR;
    /**
     * The string form of the French code; the parsing methods switch on the int codes below
     * instead.
     */
    public final static String defaultLanuage = "fr";
    /**
     * The codes accepted by the language switches. Any other int takes the default branch and
     * reads French: getType and getDescription then fall back to English, while the title lookup
     * does not.
     */
    public final static int LANGUAGE_FR= 1, LANGUAGE_EN = 2, LANGUAGE_ES = 3,
            LANGUAGE_DE= 4, LANGUAGE_IT = 5, LANGUAGE_NL= 6;


    // <editor-fold defaultstate="collapsed" desc="GETTER & SETTER">

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The value of the top-level "name" key, read before the title gate.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNomAnnonce() {
        return nomAnnonce;
    }

    public void setNomAnnonce(String nomAnnonce) {
        this.nomAnnonce = nomAnnonce;
    }

    /**
     * This public no-argument overload returns the stored level-one type; the private
     * getType(JSONObject, String) is the localized lookup.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getType3() {
        return type3;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme2() {
        return theme2;
    }

    public void setTheme2(String theme2) {
        this.theme2 = theme2;
    }

    public String getTheme3() {
        return theme3;
    }

    public void setTheme3(String theme3) {
        this.theme3 = theme3;
    }

    public String getUuidAnnonce() {
        return uuidAnnonce;
    }

    public void setUuidAnnonce(String uuidAnnonce) {
        this.uuidAnnonce = uuidAnnonce;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getAdresseWeb() {
        return adresseWeb;
    }

    public void setAdresseWeb(String adresseWeb) {
        this.adresseWeb = adresseWeb;
    }

    public String getLigneAdresse1() {
        return ligneAdresse1;
    }

    public void setLigneAdresse1(String ligneAdresse1) {
        this.ligneAdresse1 = ligneAdresse1;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTypeVoie() {
        return typeVoie;
    }

    public void setTypeVoie(String typeVoie) {
        this.typeVoie = typeVoie;
    }

    public String getNomVoie() {
        return nomVoie;
    }

    public void setNomVoie(String nomVoie) {
        this.nomVoie = nomVoie;
    }

    public String getLigneAdresse3() {
        return ligneAdresse3;
    }

    public void setLigneAdresse3(String ligneAdresse3) {
        this.ligneAdresse3 = ligneAdresse3;
    }

    public String getCodePostale() {
        return codePostale;
    }

    public void setCodePostale(String codePostale) {
        this.codePostale = codePostale;
    }

    public String getUuiVille() {
        return uuiVille;
    }

    public void setUuiVille(String uuiVille) {
        this.uuiVille = uuiVille;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    /**
     * The city's latitude as a raw string, separate from the parking coordinates.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSiteInternet() {
        return siteInternet;
    }

    public void setSiteInternet(String siteInternet) {
        this.siteInternet = siteInternet;
    }

    public String getTypePeriodicite() {
        return typePeriodicite;
    }

    public void setTypePeriodicite(String typePeriodicite) {
        this.typePeriodicite = typePeriodicite;
    }

    /**
     * May end with "; " when cdt:Cible was an array.
     */
    public String getTypeCible() {
        return typeCible;
    }

    public void setTypeCible(String typeCible) {
        this.typeCible = typeCible;
    }

    public String getTypePortee() {
        return typePortee;
    }

    public void setTypePortee(String typePortee) {
        this.typePortee = typePortee;
    }

    public String getDateEnClair() {
        return dateEnClair;
    }

    public void setDateEnClair(String dateEnClair) {
        this.dateEnClair = dateEnClair;
    }

    public String getDateDescription() {
        return dateDescription;
    }

    public void setDateDescription(String dateDescription) {
        this.dateDescription = dateDescription;
    }

    /**
     * The raw start of the single definition, or all starts joined with "; " for an array of
     * definitions.
     */
    public String getDebut() {
        return debut;
    }

    public void setDebut(String debut) {
        this.debut = debut;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    /**
     * Returns the stored text; the private getDescription(JSONObject) overload picks a language
     * from a map.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The int form of the flag, 1 for true and 0 for false, alongside the boolean form in
     * getLundi; the other weekdays follow the same pair pattern.
     */
    public int isLundi() {
        return lundi ? 1 : 0;
    }
    public boolean getLundi() {
        return lundi;
    }

    public void setLundi(boolean lundi) {
        this.lundi = lundi;
    }

    public int isMardi() {
        return mardi ? 1 : 0;
    }
    public boolean getMardi() {
        return mardi;
    }

    public void setMardi(boolean mardi) {
        this.mardi = mardi;
    }

    public int isMercredi() {
        return mercredi ? 1 : 0;
    }
    public boolean getMercredi() {
        return mercredi;
    }
    public void setMercredi(boolean mercredi) {
        this.mercredi = mercredi;
    }

    public int isJeudi() {
        return jeudi ? 1 : 0;
    }
    public boolean getJeudi() {
        return jeudi;
    }

    public void setJeudi(boolean jeudi) {
        this.jeudi = jeudi;
    }

    public int isVendredi() {
        return vendredi ? 1 : 0;
    }
    public boolean getVendredi() {
        return vendredi;
    }

    public void setVendredi(boolean vendredi) {
        this.vendredi = vendredi;
    }

    public int isSamedi() {
        return samedi ? 1 : 0;
    }
    public boolean getSamedi() {
        return samedi;
    }

    public void setSamedi(boolean samedi) {
        this.samedi = samedi;
    }

    public int isDimanche() {
        return dimanche ? 1 : 0;
    }
    public boolean getDimanche() {
        return dimanche;
    }

    public void setDimanche(boolean dimanche) {
        this.dimanche = dimanche;
    }

    public String getLundiDebut() {
        return lundiDebut;
    }

    public void setLundiDebut(String lundiDebut) {
        this.lundiDebut = lundiDebut;
    }

    public String getMardiDebut() {
        return mardiDebut;
    }

    public void setMardiDebut(String mardiDebut) {
        this.mardiDebut = mardiDebut;
    }

    public String getMercrediDebut() {
        return mercrediDebut;
    }

    public void setMercrediDebut(String mercrediDebut) {
        this.mercrediDebut = mercrediDebut;
    }

    public String getJeudiDebut() {
        return jeudiDebut;
    }

    public void setJeudiDebut(String jeudiDebut) {
        this.jeudiDebut = jeudiDebut;
    }

    public String getVendrediDebut() {
        return vendrediDebut;
    }

    public void setVendrediDebut(String vendrediDebut) {
        this.vendrediDebut = vendrediDebut;
    }

    public String getSamediDebut() {
        return samediDebut;
    }

    public void setSamediDebut(String samediDebut) {
        this.samediDebut = samediDebut;
    }

    public String getDimancheDebut() {
        return dimancheDebut;
    }

    public void setDimancheDebut(String dimancheDebut) {
        this.dimancheDebut = dimancheDebut;
    }

    public String getLundiFin() {
        return lundiFin;
    }

    public void setLundiFin(String lundiFin) {
        this.lundiFin = lundiFin;
    }

    public String getMardiFin() {
        return mardiFin;
    }

    public void setMardiFin(String mardiFin) {
        this.mardiFin = mardiFin;
    }

    public String getMercrediFin() {
        return mercrediFin;
    }

    public void setMercrediFin(String mercrediFin) {
        this.mercrediFin = mercrediFin;
    }

    public String getJeudiFin() {
        return jeudiFin;
    }

    public void setJeudiFin(String jeudiFin) {
        this.jeudiFin = jeudiFin;
    }

    public String getVendrediFin() {
        return vendrediFin;
    }

    public void setVendrediFin(String vendrediFin) {
        this.vendrediFin = vendrediFin;
    }

    public String getSamediFin() {
        return samediFin;
    }

    public void setSamediFin(String samediFin) {
        this.samediFin = samediFin;
    }

    public String getDimancheFin() {
        return dimancheFin;
    }

    public void setDimancheFin(String dimancheFin) {
        this.dimancheFin = dimancheFin;
    }

    /**
     * 1 when cdt:Gratuit was true; 0 when it was false, absent, or its section went unread.
     */
    public int isGratuit() {
        return gratuit ? 1 : 0;
    }
    public boolean getGratuit() {
        return gratuit;
    }

    public void setGratuit(boolean gratuit) {
        this.gratuit = gratuit;
    }

    public String getPrixMax() {
        return prixMax;
    }

    public void setPrixMax(String prixMax) {
        this.prixMax = prixMax;
    }

    public String getPrixMin() {
        return prixMin;
    }

    public void setPrixMin(String prixMin) {
        this.prixMin = prixMin;
    }

    public String getTypeTarif() {
        return typeTarif;
    }

    public void setTypeTarif(String typeTarif) {
        this.typeTarif = typeTarif;
    }

    /**
     * 1 only when cdt:ReservationObligatoire was true; 0 also covers an absent key or an unread
     * section.
     */
    public int isReservationObligatoire() {
        return reservationObligatoire ? 1 : 0;
    }

    public boolean getReservationObligatoire() {
        return reservationObligatoire;
    }

    public void setReservationObligatoire(boolean reservationObligatoire) {
        this.reservationObligatoire = reservationObligatoire;
    }

    /**
     * Null unless booking was required and the date was read.
     */
    public String getDateReservation() {
        return dateReservation;
    }

    public void setDateReservation(String dateReservation) {
        this.dateReservation = dateReservation;
    }

    /**
     * A single number, or every number followed by "; " when the contacts came as an array.
     */
    public String getTelephoneReservation() {
        return telephoneReservation;
    }

    public void setTelephoneReservation(String telephoneReservation) {
        this.telephoneReservation = telephoneReservation;
    }

    public String getMailReservation() {
        return mailReservation;
    }

    public void setMailReservation(String mailReservation) {
        this.mailReservation = mailReservation;
    }

    public String getParkingNom() {
        return parkingNom;
    }

    public void setParkingNom(String parkingNom) {
        this.parkingNom = parkingNom;
    }

    public String getParkingInfrastructure() {
        return parkingInfrastructure;
    }

    public void setParkingInfrastructure(String parkingInfrastructure) {
        this.parkingInfrastructure = parkingInfrastructure;
    }

    /**
     * The parking latitude as a raw string, separate from the city latitude.
     */
    public String getParkingLatitude() {
        return parkingLatitude;
    }

    public void setParkingLatitude(String parkingLatitude) {
        this.parkingLatitude = parkingLatitude;
    }

    public String getParkingLongitude() {
        return parkingLongitude;
    }

    public void setParkingLongitude(String parkingLongitude) {
        this.parkingLongitude = parkingLongitude;
    }

    /**
     * The code used during construction, unless setLanguage changed it afterwards.
     */
    public int getLanguage() {
        return language;
    }

    /**
     * Changes no stored field, because the localized lookups run only during construction; reading
     * another language needs a new object.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Always returns null, since URL is final and null.
     */
    public static URL getUrl() {
        return URL;
    }

    /**
     * Returns "fr", the string counterpart of LANGUAGE_FR.
     */
    public static String getDefaultlanuage() {
        return defaultLanuage;
    }

    /**
     * These static accessors return the same values as the public language constants.
     */
    public static int getLanguageFr() {
        return LANGUAGE_FR;
    }

    public static int getLanguageEn() {
        return LANGUAGE_EN;
    }

    public static int getLanguageEs() {
        return LANGUAGE_ES;
    }

    public static int getLanguageDe() {
        return LANGUAGE_DE;
    }

    public static int getLanguageIt() {
        return LANGUAGE_IT;
    }

    public static int getLanguageNl() {
        return LANGUAGE_NL;
    }

    //</editor-fold>


}
