/*
 * Holds a fixed, hard-coded catalogue of transport lines and turns it into RtmLine objects. It
 * also offers a few string helpers that split a line name at its first hyphen. The catalogue is
 * written twice: getRtmLines builds a list of string maps, and getMapLine builds RtmLine objects
 * keyed by line ID. The two share only the colour constants, and both rebuild everything from
 * scratch on every call. getRtmLine(int), the two short-name filters and getLines() read the list
 * form, while getRtmLine(String) and getLines(List) read the map form. Nothing is cached between
 * calls, so callers may change what they receive without affecting later lookups.
 */
package com.dranezo.marseilletransportlib.simpleobject;

import com.dranezo.marseilletransportlib.tools.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is a plain value holder for one line. The static factories below fill it through
 * its setters, and its getters return a default for any string field left null, so display code
 * never receives a null name, short name, type or colour. line_id is the key used by getMapLine
 * and by getLines(List). No equals or hashCode is declared in this class, so two instances
 * describing the same line are only linked through that ID, never through object equality.
 */
public class RtmLine {

    /**
     * Hex colour strings shared by several lines, used by both getRtmLines and getMapLine.
     */
    private static final String COLOR_M1 = "#5380af";
    private static final String COLOR_M2 = "#f36650";
    private static final String COLOR_T1 = "#8dc63f";
    private static final String COLOR_T2 = "#e9c700";
    private static final String COLOR_CASTELLANE = "#e73f98";
    private static final String COLOR_ESTAQUE = "#818284";
    private static final String COLOR_PHARO = "#a7ce39";
    private static final String COLOR_LA_ROSE = "#00adee";
    private static final String COLOR_5AVENUE = "#feb811";
    private static final String COLOR_CAILLOS = "#1fa35f";
    private static final String COLOR_TIMONE = "#0083ca";
    private static final String COLOR_ST_MARGUERITE = "#c0252d";
    private static final String COLOR_PREFECTURE = "#68217a";
    private static final String COLOR_CANEBIERE = "#9c7e0f";
    private static final String COLOR_BOUGAINVILLE = "#ef3f35";
    private static final String COLOR_REFORMES = "#01b9b5";
    /**
     * Referred to only by the entries with short names 121 and 122, once in each table.
     */
    private static final String COLOR_HOPITAL_NORD = "#dc59ff";

    /**
     * Separate from line_id. No factory in this class sets it, so it stays at the int default of 0
     * on every instance built here unless a caller uses setId.
     */
    private int id;
    /**
     * ID of the line
     */
    private Integer line_id;
    /**
     * Full line name
     */
    private String line_name;
    /**
     * Short name of the line (M1, 12, 4...)
     */
    private String line_short_name;
    /**
     * Type of the line (metro, tram, bus...)
     */
    private String type;
    /**
     * Color associated with the line
     */
    private String color;

    /**
     * Scans the list from getRtmLines in order and builds a new RtmLine from the first entry whose
     * lineID string equals the decimal text of the argument. For 491, line_id + "" is "491", which
     * matches the M1 entry. The whole list is rebuilt on each call, so every lookup pays for
     * building the catalogue plus a linear search. Returns null when nothing matches, for example
     * for 0 or any negative ID. Note that this searches by ID, not by short name: getRtmLine(509)
     * returns the line whose short name is "21S", because that entry holds ID 509.
     */
    public static RtmLine getRtmLine(int line_id) {
        for (HashMap<String, String> line : getRtmLines()) {
            // Compares text rather than numbers, so no entry is parsed unless it matches. The int
            // argument becomes plain decimal text with no padding or sign for positive values, so
            // "491" matches while a stored ID written with a leading zero or surrounding spaces
            // would never match.
            if (!line.get("lineID").equals(line_id + "")) {
                continue;
            }

            RtmLine rtmLine = new RtmLine();
            // Parsing cannot fail here, because the string was just shown to equal the decimal
            // text of an int. The full name is copied as stored, without the Text.capitalize step
            // that getLines() applies. The same line can therefore carry differently formatted
            // names depending on which method produced the object.
            rtmLine.setLine_id(Integer.parseInt(line.get("lineID")));
            rtmLine.setLine_name(line.get("lineName"));
            rtmLine.setLine_short_name(line.get("lineShortName"));
            rtmLine.setType(line.get("type"));
            rtmLine.setColor(line.get("color"));
            return rtmLine;
        }
        // Reached only after every entry has been checked without a match; callers must test for
        // null before using the result.
        return null;
    }

    /**
     * Looks a line up by its short name among the values of getMapLine, using an exact,
     * case-sensitive match. "City" matches, but "city" or " City" do not. The values are walked in
     * HashMap order, which is unspecified, so if two entries ever shared a short name, which one
     * is returned would not be predictable. The whole map is rebuilt for each call, and its size
     * is printed to standard output along the way.
     */
    public static RtmLine getRtmLine(String line_short_name) {
        for (RtmLine rtmLine : RtmLine.getMapLine().values()) {
            // getLine_short_name falls back to "?" instead of returning null, so this call cannot
            // throw a NullPointerException even for an instance whose short name was never set. A
            // null argument simply makes equals return false for every entry, and the method ends
            // with null.
            if (rtmLine.getLine_short_name().equals(line_short_name)) {
                return rtmLine;
            }
        }
        // null means no short name matched. For example, "41" returns null because only the
        // variants "41N" and "41S" exist.
        return null;
    }

    /**
     * Helper used to have nicer destination. Extracts the one you're looking for with the direction filter.
     *
     * @param direction Equals 1 for first, 2 for second
     * @return Destination part of the line name
     */
    public static String getDestination(int direction, String lineName) {
        // Only the first hyphen counts, because indexOf returns the earliest position: for "LA
        // ROSE-LA FOURRAGÈRE", destSeparator is 7. A hyphen inside a stop name moves the split
        // point. In "MÉTRO ROND-POINT DU PRADO-LES BAUMETTES" the cut falls inside "ROND-POINT",
        // giving "MÉTRO ROND" and "POINT DU PRADO-LES BAUMETTES". Spaces around the hyphen are
        // kept, so "VIEUX PORT - L'ESTAQUE" splits into "VIEUX PORT " and " L'ESTAQUE".
        String LINE_NAME_SEPARATOR = "-";
        int destSeparator = lineName.indexOf(LINE_NAME_SEPARATOR);
        // Direction 2 yields the text before the hyphen, "LA ROSE" in the example above. If the
        // name has no hyphen at all, destSeparator is -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        if (direction == 2) {
            lineName = lineName.substring(0, destSeparator);
        } else if (direction == 1) {
            lineName = lineName.substring(destSeparator + 1);
        }
        // Any direction other than 1 or 2, including 0 or 3, returns the name exactly as given. A
        // null lineName throws NullPointerException at indexOf, before the direction is ever
        // checked.
        return lineName;
    }

    /**
     * Method to get the line's direction from its name
     *
     * @param direction Equals 1 for first, 2 for second
     * @return Line direction
     */
    public static String getDirectionLine(int direction, String lineName) {
        String LINE_NAME_SEPARATOR = "-";
        // Both halves are cut before the direction is tested. A name without a hyphen therefore
        // throws StringIndexOutOfBoundsException at partA for every direction, even ones that
        // would otherwise return the name unchanged. This differs from getDestination, where
        // direction 1 tolerates a missing hyphen. As there, only the first hyphen splits the name,
        // so hyphens inside stop names end up in one of the two parts.
        int destSeparator = lineName.indexOf(LINE_NAME_SEPARATOR);
        String partA = lineName.substring(0, destSeparator);
        String partB = lineName.substring(destSeparator + 1);

        // Direction 1 keeps the stored order and direction 2 swaps it. "NOAILLES-LES CAILLOLS"
        // becomes "NOAILLES / LES CAILLOLS" for 1 and "LES CAILLOLS / NOAILLES" for 2. The joiner
        // is always space, slash, space, which the three-argument overload relies on when it swaps
        // the slash. Any other direction value returns the original name, hyphen included.
        if (direction == 1) {
            lineName = partA + " / " + partB;
        } else if (direction == 2) {
            lineName = partB + " / " + partA;
        }

        return lineName;
    }

    /**
     * Method to get the line's direction from its name
     *
     * @param direction Equals 1 for first, 2 for second
     * @return Line direction with a different slash
     */
    public static String getDirectionLine(int direction, String lineName, String slash) {
        // String.replace works on literal text, not a regular expression, and replaces every slash
        // in the result, including slashes already inside stop names. For T2, direction 1 with "|"
        // turns "EUROMÉDITERRANÉE/ARENC / BLANCARDE/FOCH" into "EUROMÉDITERRANÉE|ARENC |
        // BLANCARDE|FOCH". The spaces around the joiner stay. A null slash throws
        // NullPointerException, and a name without a hyphen throws before the replacement runs,
        // just as in the two-argument form.
        return getDirectionLine(direction, lineName).replace("/", slash);
    }


    /**
     * Collects the IDs of lines whose short name starts with filter and is at most one character
     * longer, in getRtmLines order. For "21" it keeps "21", "21B" and "21S" (IDs 440, 505 and 509)
     * but drops "21JET" as too long. For "M" it returns 491 and 544. The length cap still admits
     * three-digit numbers: "12" yields "12", "12B", "12S", "12T", "121" and "122". An empty filter
     * keeps only one-character short names, and a null filter throws NullPointerException.
     */
    public static List<Integer> getLinesNameStartsWith(String filter) {
        List<Integer> list = new ArrayList<>();
        for (HashMap<String, String> line : getRtmLines()) {
            // The bound filter.length() + 1 allows exactly zero or one character after the prefix,
            // such as a variant letter. Both calls to get read the same map, so the short name is
            // looked up twice per entry without any change between the two reads.
            if (line.get("lineShortName").startsWith(filter) && line.get("lineShortName").length() <= filter.length() + 1) {
                // Parsing cannot fail for the stored entries, because every lineID in getRtmLines
                // is a run of digits. An entry added with a non-numeric ID would make this throw
                // NumberFormatException and abort the whole filter.
                list.add(Integer.parseInt(line.get("lineID")));
            }
        }
        // Empty, never null, when nothing matches. The IDs can be passed straight to
        // getLines(List) to obtain RtmLine objects.
        return list;
    }

    /**
     * Applies the same rule mirrored to the end of the short name: it must end with filter and be
     * at most one character longer. For "B", only two-character names ending in B qualify, giving
     * IDs 520 ("4B") and then 517 ("7B") in list order. "12B" is dropped because its length of 3
     * exceeds 1 + 1. For "1", the result includes "M1", "T1", "N1" and "1", as well as two-digit
     * names such as "11", "21" and "91". A null filter throws NullPointerException.
     */
    public static List<Integer> getLinesNameEndsWith(String filter) {
        List<Integer> list = new ArrayList<>();
        for (HashMap<String, String> line : getRtmLines()) {
            if (line.get("lineShortName").endsWith(filter) && line.get("lineShortName").length() <= filter.length() + 1) {
                list.add(Integer.parseInt(line.get("lineID")));
            }
        }
        return list;
    }

    /**
     * @return Full map of the line with short name used, full name, the matching color and type
     */
    public static List<HashMap<String, String>> getRtmLines() {
        // Builds the catalogue afresh on each call. Every entry is a new HashMap with the five
        // keys lineID, lineShortName, lineName, type and color, all held as strings, and the list
        // keeps the order in which entries are added below. That order is the order the filters
        // and getLines() return. Every lookup, filter and getLines() call in this class pays for a
        // full rebuild, but in return no caller can alter what another caller receives later.
        HashMap<String, String> rtmLine = new HashMap<>();
        List<HashMap<String, String>> rtmLines = new ArrayList<>();
        // IDs are stored as decimal strings because every value in these maps is a String.
        // getRtmLine(int) compares them as text, while the filters and getLines() turn them back
        // into ints with Integer.parseInt.
        rtmLine.put("lineID", "491");
        rtmLine.put("lineShortName", "M1");
        // Each full name follows the pattern first terminus, hyphen, second terminus.
        // getDestination and getDirectionLine split on that hyphen, and the type string is free
        // text that getType returns unchanged.
        rtmLine.put("lineName", "LA ROSE-LA FOURRAGÈRE");
        rtmLine.put("type", "metro");
        // Entries refer to the shared constants rather than repeating the hex text, so a colour
        // edited in one place reaches both this table and getMapLine.
        rtmLine.put("color", COLOR_M1);
        rtmLines.add(rtmLine);
        // A new map must be created before each entry. Reusing the previous one would overwrite
        // its keys, and the list would end up holding the same map object many times over, all
        // showing the last line's values.
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "544");
        rtmLine.put("lineShortName", "M2");
        rtmLine.put("lineName", "BOUGAINVILLE-STE MARGUERITE DROMEL");
        rtmLine.put("type", "metro");
        rtmLine.put("color", COLOR_M2);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "430");
        rtmLine.put("lineShortName", "T1");
        // Tram entries carry the type "tram", while the two metro entries above carry "metro". The
        // type is the only field that tells these modes apart, as short names such as "T1" follow
        // no rule the code checks.
        rtmLine.put("lineName", "NOAILLES-LES CAILLOLS");
        rtmLine.put("type", "tram");
        rtmLine.put("color", COLOR_T1);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "443");
        rtmLine.put("lineShortName", "T2");
        // This name contains slashes inside its stop names as well as the hyphen between them.
        // getDirectionLine with a custom slash replaces those inner slashes along with the joiner,
        // and only the single hyphen decides the split.
        rtmLine.put("lineName", "EUROMÉDITERRANÉE/ARENC-BLANCARDE/FOCH");
        rtmLine.put("type", "tram");
        rtmLine.put("color", COLOR_T2);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        // The two entries below are typed "NAVMARITIME", in upper case, unlike the lower-case
        // types of every other entry, and getType returns the text exactly as stored. Their
        // seven-digit IDs still fit in an int, so Integer.parseInt handles them and
        // getRtmLine(int) finds them by text.
        rtmLine.put("lineID", "999001");
        rtmLine.put("lineShortName", "N1");
        rtmLine.put("lineName", "VIEUX PORT-POINTE ROUGE");
        rtmLine.put("type", "NAVMARITIME");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "999002");
        rtmLine.put("lineShortName", "N2");
        // Unlike most names, this one has spaces around its hyphen. getDestination returns "VIEUX
        // PORT " with a trailing space for direction 2 and " L'ESTAQUE" with a leading space for
        // direction 1. getDirectionLine gives "VIEUX PORT  /  L'ESTAQUE" with doubled spaces.
        rtmLine.put("lineName", "VIEUX PORT - L'ESTAQUE");
        rtmLine.put("type", "NAVMARITIME");
        rtmLine.put("color", COLOR_ESTAQUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "1017");
        // "City" is four characters long, so getLinesNameStartsWith("C") skips it (4 is more than
        // 1 + 1). It is only reachable by its full short name or by ID 1017.
        rtmLine.put("lineShortName", "City");
        rtmLine.put("lineName", "CITY FORT ST JEAN-LE PHARO");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PHARO);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "543");
        rtmLine.put("lineShortName", "1");
        // Both halves of this name are identical. getDirectionLine gives "MÉTRO LA ROSE / MÉTRO LA
        // ROSE" for either direction, and getDestination gives the same text for directions 1 and
        // 2.
        rtmLine.put("lineName", "MÉTRO LA ROSE-MÉTRO LA ROSE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "555");
        rtmLine.put("lineShortName", "2");
        rtmLine.put("lineName", "MÉTRO LA ROSE-CITÉ LA MARIE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "439");
        rtmLine.put("lineShortName", "3");
        rtmLine.put("lineName", "MÉTRO LA ROSE-FACULTÉ ST JÉRÔME");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "449");
        rtmLine.put("lineShortName", "4");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA VALENTINE CENTRE COMMERCIAL");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "520");
        rtmLine.put("lineShortName", "4B");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LES 3 LUCS");
        // "bus_reserved" is a type string distinct from "bus". Code that compares types sees these
        // entries as a separate group, even though their short names share the numeric prefix of a
        // plain bus line.
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "528");
        rtmLine.put("lineShortName", "4S");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LES VAUDRANS");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "458");
        rtmLine.put("lineShortName", "5");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA PARADE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "513");
        rtmLine.put("lineShortName", "5T");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA PARADE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "469");
        rtmLine.put("lineShortName", "6");
        rtmLine.put("lineName", "FOCH 5 AVENUES-BOIS LEMAITRE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_5AVENUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "476");
        rtmLine.put("lineShortName", "7");
        rtmLine.put("lineName", "FOCH 5 AVENUES-LES 3 LUCS ENCO DE BOTTE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_5AVENUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "517");
        rtmLine.put("lineShortName", "7B");
        rtmLine.put("lineName", "FOCH 5 AVENUES-BOIS LEMAITRE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_5AVENUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "524");
        rtmLine.put("lineShortName", "7T");
        rtmLine.put("lineName", "LES 3 LUCS ENCO DE BOTTE-ALLAUCH BARBARAOU");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_5AVENUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "484");
        rtmLine.put("lineShortName", "9");
        rtmLine.put("lineName", "LES CAILLOLS CENTRE URBAIN-ST JULIEN");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CAILLOS);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "465");
        // Two-character numeric short names such as this one are what getLinesNameStartsWith("1")
        // collects alongside "1" itself. In list order that call returns the lines "1", "10",
        // "11", "12", "15", "16", "17", "18" and "19", since each is at most two characters long
        // and starts with 1.
        rtmLine.put("lineShortName", "10");
        rtmLine.put("lineName", "MÉTRO LA FOURRAGÈRE-LES CAILLOLS HÔPITAL");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CAILLOS);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "475");
        rtmLine.put("lineShortName", "11");
        rtmLine.put("lineName", "LA ROSE MÉTRO-PLATEAU DE LA CROIX ROUGE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "483");
        rtmLine.put("lineShortName", "12");
        rtmLine.put("lineName", "MÉTRO LA TIMONE-EOURES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "442");
        rtmLine.put("lineShortName", "12B");
        rtmLine.put("lineName", "MÉTRO LA TIMONE-LES CAMOINS");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "454");
        rtmLine.put("lineShortName", "12S");
        rtmLine.put("lineName", "MÉTRO LA TIMONE-LA TREILLE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "464");
        rtmLine.put("lineShortName", "12T");
        rtmLine.put("lineName", "LES CAILLOLS CENTRE URBAIN-LES CAMOINS");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CAILLOS);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "490");
        rtmLine.put("lineShortName", "15");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-LES ESCOURTINES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "542");
        rtmLine.put("lineShortName", "15S");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-LA VALENTELLE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "496");
        rtmLine.put("lineShortName", "16");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-ST LOUP OCTROI");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "556");
        rtmLine.put("lineShortName", "16S");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-LYCÉE JEAN PERRIN");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "499");
        rtmLine.put("lineShortName", "17");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-PARC DES BRUYERES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "501");
        rtmLine.put("lineShortName", "18");
        rtmLine.put("lineName", "PRÉFECTURE-LE BOSQUET");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PREFECTURE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "441");
        rtmLine.put("lineShortName", "18B");
        rtmLine.put("lineName", "MÉTRO CASTELLANE-LE BOSQUET");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "541");
        rtmLine.put("lineShortName", "19");
        rtmLine.put("lineName", "MÉTRO CASTELLANE-MADRAGUE DE MONTREDON");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "500");
        rtmLine.put("lineShortName", "19B");
        rtmLine.put("lineName", "MÉTRO ROND POINT DU PRADO-POINTE ROUGE PASTRE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "502");
        rtmLine.put("lineShortName", "19T");
        rtmLine.put("lineName", "MÉTRO CASTELLANE-MADRAGUE DE MONTREDON");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "554");
        rtmLine.put("lineShortName", "20");
        rtmLine.put("lineName", "MADRAGUE DE MONTREDON-CALLELONGUE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "440");
        rtmLine.put("lineShortName", "21");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LUMINY");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "505");
        rtmLine.put("lineShortName", "21B");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-VALMANTE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "509");
        rtmLine.put("lineShortName", "21S");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LUMINY");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "474");
        // At five characters this is the longest short name in the list. No prefix filter on "21"
        // or suffix filter on "JET" returns it, because both checks allow only one extra
        // character; it can be reached by its exact short name or by ID 474.
        rtmLine.put("lineShortName", "21JET");
        rtmLine.put("lineName", "MÉTRO ROND POINT DU PRADO-LUMINY");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "451");
        rtmLine.put("lineShortName", "22");
        // Here the first hyphen sits inside "ROND-POINT". getDestination returns "MÉTRO ROND" for
        // direction 2 and "POINT DU PRADO-LES BAUMETTES" for direction 1, and getDirectionLine
        // swaps those two pieces.
        rtmLine.put("lineName", "MÉTRO ROND-POINT DU PRADO-LES BAUMETTES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "514");
        rtmLine.put("lineShortName", "22S");
        rtmLine.put("lineName", "MÉTRO ROND-POINT DU PRADO-LA SEIGNEURIE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "462");
        rtmLine.put("lineShortName", "23");
        rtmLine.put("lineName", "MÉTRO RD PT DU PRADO-BEAUVALLON");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "473");
        rtmLine.put("lineShortName", "24");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-LUMINY");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "521");
        rtmLine.put("lineShortName", "24B");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-LE REDON LACHAMP");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "530");
        rtmLine.put("lineShortName", "24T");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-VAUFRÈGES");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "482");
        rtmLine.put("lineShortName", "25");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-ST ANTOINE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "489");
        rtmLine.put("lineShortName", "26");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-VALLON DES TUVES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "495");
        rtmLine.put("lineShortName", "27");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LYCÉE SAINT-EXUPÉRY");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "498");
        rtmLine.put("lineShortName", "28");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-LES AYGALADES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "529");
        rtmLine.put("lineShortName", "30");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-LA SAVINE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "540");
        rtmLine.put("lineShortName", "31");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LES AYGALADES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "553");
        rtmLine.put("lineShortName", "32");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LA BATARELLE BOISERIE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "539");
        rtmLine.put("lineShortName", "32B");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-NIEMEN GERANIUMS");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "438");
        rtmLine.put("lineShortName", "33");
        rtmLine.put("lineName", "RÉFORMÉS CANEBIÈRE-FACULTÉ ST JÉRÔME");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_REFORMES);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "552");
        rtmLine.put("lineShortName", "33S");
        rtmLine.put("lineName", "RÉFORMÉS CANEBIÈRE-LE MERLAN");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_REFORMES);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "450");
        rtmLine.put("lineShortName", "34");
        rtmLine.put("lineName", "RÉFORMÉS CANEBIÈRE-LE MERLAN");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_REFORMES);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "461");
        rtmLine.put("lineShortName", "35");
        rtmLine.put("lineName", "MÉTRO JOLIETTE-ESTAQUE RIAUX");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "437");
        rtmLine.put("lineShortName", "35S");
        rtmLine.put("lineName", "MÉTRO JOLIETTE-PLAGES DE CORBIERES");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "472");
        rtmLine.put("lineShortName", "36");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-LA NERTHE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "538");
        rtmLine.put("lineShortName", "36B");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-ESTAQUE GARE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "481");
        rtmLine.put("lineShortName", "37");
        rtmLine.put("lineName", "MÉTRO MALPASSÉ-LA BATARELLE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PREFECTURE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "488");
        rtmLine.put("lineShortName", "38");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-MÉTRO MALPASSÉ");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "494");
        rtmLine.put("lineShortName", "39");
        rtmLine.put("lineName", "MÉTRO MALPASSÉ-RÉSIDENCE FONDACLE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "537");
        rtmLine.put("lineShortName", "40");
        rtmLine.put("lineName", "MÉTRO LA TIMONE-LA SOLITUDE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "550");
        // There is no plain "41" entry, only the variants 41N and 41S.
        // getLinesNameStartsWith("41") returns IDs 550 and 436, while getRtmLine("41") finds
        // nothing and returns null.
        rtmLine.put("lineShortName", "41N");
        rtmLine.put("lineName", "MÉTRO 5 AVENUES-DÉPÔT LA ROSE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_5AVENUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "436");
        rtmLine.put("lineShortName", "41S");
        rtmLine.put("lineName", "MÉTRO ROND POINT DU PRADO-CANEBIÈRE BOURSE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "435");
        rtmLine.put("lineShortName", "44");
        rtmLine.put("lineName", "MÉTRO RD PT DU PRADO-COLLEGE ROY D'ESPAGNE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "448");
        rtmLine.put("lineShortName", "45");
        rtmLine.put("lineName", "MÉTRO RD PT DU PRADO-MARSEILLEVEYRE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "460");
        rtmLine.put("lineShortName", "46");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-VALMANTE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "447");
        rtmLine.put("lineShortName", "46S");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-LA PANOUSE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "471");
        rtmLine.put("lineShortName", "47");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-VIEILLE CHAPELLE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "480");
        rtmLine.put("lineShortName", "48");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-CLAIRVAL VALLON DU REDON");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "459");
        rtmLine.put("lineShortName", "48T");
        rtmLine.put("lineName", "MÉTRO STE MARGUERITE DROMEL-CLAIRVAL VALLON DU REDON");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "487");
        rtmLine.put("lineShortName", "49");
        rtmLine.put("lineName", "MÉTRO VIEUX PORT-RÉFORMÉS CANEBIÈRE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "519");
        rtmLine.put("lineShortName", "50");
        rtmLine.put("lineName", "MÉTRO CASTELLANE-LES ESCOURTINES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "527");
        rtmLine.put("lineShortName", "51");
        rtmLine.put("lineName", "LA VALENTELLE-LA REYNARDE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PHARO);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "536");
        rtmLine.put("lineShortName", "52");
        rtmLine.put("lineName", "BELLE DE MAI LA FRICHE-MÉTRO LA TIMONE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "549");
        rtmLine.put("lineShortName", "53");
        rtmLine.put("lineName", "MÉTRO ST JUST-LA BUSSERINE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "434");
        rtmLine.put("lineShortName", "54");
        rtmLine.put("lineName", "DESSEMOND CATALANS-MÉTRO LA TIMONE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "445");
        rtmLine.put("lineShortName", "55");
        rtmLine.put("lineName", "JOLIETTE-ROUCAS BLANC");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "457");
        rtmLine.put("lineShortName", "57");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-VAUBAN LA POSTE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "468");
        rtmLine.put("lineShortName", "60");
        rtmLine.put("lineName", "VIEUX PORT-NOTRE DAME DE LA GARDE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "478");
        rtmLine.put("lineShortName", "61");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-BOMPARD");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "508");
        rtmLine.put("lineShortName", "66");
        rtmLine.put("lineName", "LOMBARD BEZOMBES-CAILLOLS GASQUY");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CAILLOS);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "512");
        rtmLine.put("lineShortName", "67");
        rtmLine.put("lineName", "MÉTRO CHARTREUX-MÉTRO BLANCARDE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "534");
        rtmLine.put("lineShortName", "70");
        // The parentheses have no effect on splitting; only the first hyphen, after "(BOURSE)",
        // does. getDestination(1) therefore returns "LYCÉE SAINT-EXUPÉRY" with its inner hyphen
        // intact, since only the first hyphen is used as the separator.
        rtmLine.put("lineName", "CANEBIÈRE (BOURSE)-LYCÉE SAINT-EXUPÉRY");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "518");
        rtmLine.put("lineShortName", "70S");
        rtmLine.put("lineName", "CANEBIÈRE (BOURSE)-LYCÉE SAINT-EXUPÉRY");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "547");
        rtmLine.put("lineShortName", "72");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-MÉTRO STE MARGUERITE DROMEL");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "432");
        rtmLine.put("lineShortName", "73");
        rtmLine.put("lineName", "VALLON DE L'ORIOL-MÉTRO STE MARGUERITE DROMEL");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "525");
        rtmLine.put("lineShortName", "73B");
        rtmLine.put("lineName", "VALLON DE L'ORIOL-MÉTRO STE MARGUERITE DROMEL");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "444");
        rtmLine.put("lineShortName", "74");
        rtmLine.put("lineName", "THIERS RÉFORMÉS-VALLON MONTEBELLO");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_REFORMES);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "455");
        rtmLine.put("lineShortName", "80");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-ÉGLISE D'ENDOUME");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "466");
        rtmLine.put("lineShortName", "81");
        rtmLine.put("lineName", "LE PHARO-MÉTRO ST JUST");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PHARO);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "1014");
        rtmLine.put("lineShortName", "82");
        rtmLine.put("lineName", "PHARO CATALANS-EUROMED ARENC");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PHARO);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "1016");
        rtmLine.put("lineShortName", "82S");
        rtmLine.put("lineName", "PHARO CATALANS-GARE ST CHARLES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PHARO);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "504");
        rtmLine.put("lineShortName", "83");
        rtmLine.put("lineName", "CANEBIÈRE VIEUX PORT-MÉTRO ROND POINT DU PRADO");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "533");
        rtmLine.put("lineShortName", "83B");
        rtmLine.put("lineName", "MÉTRO VIEUX PORT-MÉTRO ROND POINT DU PRADO");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "546");
        rtmLine.put("lineShortName", "83T");
        rtmLine.put("lineName", "MÉTRO VIEUX PORT-MÉTRO ROND POINT DU PRADO");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "507");
        rtmLine.put("lineShortName", "88");
        rtmLine.put("lineName", "MÉTRO NATIONAL-PLACE CADENAT");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PHARO);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "511");
        rtmLine.put("lineShortName", "89");
        rtmLine.put("lineName", "CANEBIÈRE (BOURSE)-LE CANET JEAN JAURÈS");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "516");
        rtmLine.put("lineShortName", "91");
        rtmLine.put("lineName", "MÉTRO LA TIMONE-LES CAILLOLS HÔPITAL");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "523");
        rtmLine.put("lineShortName", "95");
        rtmLine.put("lineName", "ESTAQUE GARE-ROCHERS DE L'ESTAQUE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ESTAQUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "1079");
        rtmLine.put("lineShortName", "95S");
        rtmLine.put("lineName", "ESPACE MISTRAL-ROCHERS DE L'ESTAQUE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ESTAQUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "532");
        rtmLine.put("lineShortName", "96");
        rtmLine.put("lineName", "HÔPITAL NORD-ESTAQUE GARE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ESTAQUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "431");
        rtmLine.put("lineShortName", "96S");
        rtmLine.put("lineName", "COLLEGE VALLON DES PINS-ESTAQUE GARE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_ESTAQUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "545");
        rtmLine.put("lineShortName", "97");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-HÔPITAL NORD");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "503");
        rtmLine.put("lineShortName", "121");
        // This name uses "<>" between stops and contains hyphens inside "Septème-les-Vallons".
        // getDestination(2) therefore returns "HÔPITAL NORD<> Septème", and direction 1 returns
        // "les-Vallons <>HÔPITAL NORD 1". The text also mixes upper- and lower-case letters,
        // unlike most entries.
        rtmLine.put("lineName", "HÔPITAL NORD<> Septème-les-Vallons <>HÔPITAL NORD 1");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_HOPITAL_NORD);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "506");
        rtmLine.put("lineShortName", "122");
        rtmLine.put("lineName", "HÔPITAL NORD<> Septème-les-Vallons <>HÔPITAL NORD 2");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_HOPITAL_NORD);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "510");
        rtmLine.put("lineShortName", "142");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA FEVE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "453");
        rtmLine.put("lineShortName", "142B");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA BOURDONNIERE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "463");
        rtmLine.put("lineShortName", "142S");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA FEVE");
        rtmLine.put("type", "bus_reserved");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "515");
        rtmLine.put("lineShortName", "143");
        rtmLine.put("lineName", "MÉTRO LA ROSE-LA MONTADE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "522");
        rtmLine.put("lineShortName", "144");
        rtmLine.put("lineName", "MÉTRO LA ROSE-ALLAUCH");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "531");
        rtmLine.put("lineShortName", "145");
        // The first hyphen is inside "Plan-de-Cuques". getDestination(2) gives "MÉTRO LA ROSE <>
        // Plan", and getDirectionLine(1) gives "MÉTRO LA ROSE <> Plan / de-Cuques <> Allauch <>
        // MÉTRO LA ROSE".
        rtmLine.put("lineName", "MÉTRO LA ROSE <> Plan-de-Cuques <> Allauch <> MÉTRO LA ROSE");
        // "fluobus" is a further distinct type string, alongside "bus" and "bus_reserved". getType
        // returns it unchanged, and nothing in this class maps it to another value.
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_LA_ROSE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "1009");
        rtmLine.put("lineShortName", "221");
        rtmLine.put("lineName", "CANEBIERE BOURSE-ROME CASTELLANE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "470");
        // Short names and IDs overlap as numbers: this entry has short name "509" but ID 470,
        // while ID 509 belongs to "21S". getRtmLine("509") and getRtmLine(509) therefore return
        // different lines, and passing a short name where an ID is expected silently picks another
        // line.
        rtmLine.put("lineShortName", "509");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LES CAILLOLS (CENTRE URBAIN)");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "479");
        rtmLine.put("lineShortName", "518");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-ALLEE DES PINS");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "486");
        rtmLine.put("lineShortName", "519");
        rtmLine.put("lineName", "MÉTRO ROND POINT DU PRADO-VIEILLE CHAPELLE");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CASTELLANE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "493");
        rtmLine.put("lineShortName", "521");
        rtmLine.put("lineName", "GARE SAINT CHARLES-LUMINY");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "497");
        rtmLine.put("lineShortName", "526");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-HÔPITAL NORD");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "526");
        rtmLine.put("lineShortName", "530");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LA SAVINE");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "535");
        rtmLine.put("lineShortName", "533");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-FACULTÉ ST JÉRÔME");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_REFORMES);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "548");
        rtmLine.put("lineShortName", "535");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-ESTAQUE RIAUX");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "433");
        rtmLine.put("lineShortName", "540");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-LA SOLITUDE");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_TIMONE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "446");
        rtmLine.put("lineShortName", "541");
        rtmLine.put("lineName", "CANEBIÈRE (BOURSE)-MÉTRO LA ROSE");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "1015");
        rtmLine.put("lineShortName", "582");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-FOCH 5 AVENUES");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_5AVENUE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "456");
        rtmLine.put("lineShortName", "583");
        rtmLine.put("lineName", "CANEBIÈRE BOURSE-MADRAGUE DE MONTREDON");
        rtmLine.put("type", "fluobus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "467");
        rtmLine.put("lineShortName", "621");
        rtmLine.put("lineName", "MÉTRO ROND POINT DU PRADO-LUMINY");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_ST_MARGUERITE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "477");
        rtmLine.put("lineShortName", "631");
        rtmLine.put("lineName", "RÉFORMÉS CANEBIÈRE-LES AYGALADES");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_CANEBIERE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "485");
        rtmLine.put("lineShortName", "680");
        rtmLine.put("lineName", "PRÉFECTURE-ÉGLISE D'ENDOUME");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_PREFECTURE);
        rtmLines.add(rtmLine);
        rtmLine = new HashMap<>();
        rtmLine.put("lineID", "492");
        rtmLine.put("lineShortName", "689");
        rtmLine.put("lineName", "MÉTRO BOUGAINVILLE-LE CANET JEAN JAURÈS");
        rtmLine.put("type", "bus");
        rtmLine.put("color", COLOR_BOUGAINVILLE);
        rtmLines.add(rtmLine);
        System.out.println("size map old " + rtmLine.size());
        // The caller receives the only reference to this list, since nothing in the class keeps
        // it. Sorting or editing it has no effect on later calls.
        return rtmLines;
    }

    /**
     * Map containing the different lines in order to retrieve them easier
     *
     * @return The mapped lines if needed
     */
    public static HashMap<Integer, RtmLine> getMapLine() {
        // Builds RtmLine objects directly instead of converting getRtmLines, so the entries below
        // form a second copy of the catalogue. An added or edited line must be written in both
        // methods. Otherwise lookups by short name and getLines(List), which read this map, will
        // disagree with getRtmLine(int), the filters and getLines(), which read the list. The map
        // is keyed by getLine_id(), so an entry with a repeated ID would replace the earlier one
        // through put.
        HashMap<Integer, RtmLine> map = new HashMap<>();
        // Each block creates a new instance before setting its fields. Reusing the previous
        // instance would change the object already stored in the map under its ID, leaving several
        // keys pointing at one line.
        RtmLine rtmLine = new RtmLine();
        rtmLine.setLine_id(491);
        rtmLine.setLine_short_name("M1");
        rtmLine.setLine_name("LA ROSE-LA FOURRAGÈRE");
        rtmLine.setType("metro");
        rtmLine.setColor(COLOR_M1);
        // The key is read back from the object rather than typed again, so within one entry the
        // key and line_id always agree. The int passed to setLine_id is autoboxed to Integer for
        // both the field and the key.
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(544);
        rtmLine.setLine_short_name("M2");
        rtmLine.setLine_name("BOUGAINVILLE-STE MARGUERITE DROMEL");
        rtmLine.setType("metro");
        rtmLine.setColor(COLOR_M2);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(430);
        rtmLine.setLine_short_name("T1");
        rtmLine.setLine_name("NOAILLES-LES CAILLOLS");
        rtmLine.setType("tram");
        rtmLine.setColor(COLOR_T1);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(443);
        rtmLine.setLine_short_name("T2");
        // getRtmLine("T2") returns this object, whose name keeps the slashes inside its stop
        // names. Nothing in this method passes the name through Text.capitalize, so it stays in
        // the stored letter case.
        rtmLine.setLine_name("EUROMÉDITERRANÉE/ARENC-BLANCARDE/FOCH");
        rtmLine.setType("tram");
        rtmLine.setColor(COLOR_T2);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        // The map key here is the seven-digit ID. getLines(List) finds this entry only when the
        // caller asks for that exact Integer value.
        rtmLine.setLine_id(999001);
        rtmLine.setLine_short_name("N1");
        rtmLine.setLine_name("VIEUX PORT-POINTE ROUGE");
        rtmLine.setType("NAVMARITIME");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(999002);
        rtmLine.setLine_short_name("N2");
        rtmLine.setLine_name("VIEUX PORT-L'ESTAQUE");
        rtmLine.setType("NAVMARITIME");
        rtmLine.setColor(COLOR_ESTAQUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(1017);
        rtmLine.setLine_short_name("City");
        // The short name "City" must be given with exactly this capitalisation for
        // getRtmLine(String) to return this object.
        rtmLine.setLine_name("CITY FORT ST JEAN-LE PHARO");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PHARO);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(543);
        rtmLine.setLine_short_name("1");
        rtmLine.setLine_name("MÉTRO LA ROSE-MÉTRO LA ROSE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(555);
        rtmLine.setLine_short_name("2");
        rtmLine.setLine_name("MÉTRO LA ROSE-CITÉ LA MARIE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(439);
        rtmLine.setLine_short_name("3");
        rtmLine.setLine_name("MÉTRO LA ROSE-FACULTÉ ST JÉRÔME");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(449);
        rtmLine.setLine_short_name("4");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA VALENTINE CENTRE COMMERCIAL");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(520);
        rtmLine.setLine_short_name("4B");
        rtmLine.setLine_name("MÉTRO LA ROSE-LES 3 LUCS");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(528);
        rtmLine.setLine_short_name("4S");
        rtmLine.setLine_name("MÉTRO LA ROSE-LES VAUDRANS");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(458);
        rtmLine.setLine_short_name("5");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA PARADE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(513);
        rtmLine.setLine_short_name("5T");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA PARADE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(469);
        rtmLine.setLine_short_name("6");
        rtmLine.setLine_name("FOCH 5 AVENUES-BOIS LEMAITRE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_5AVENUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(476);
        rtmLine.setLine_short_name("7");
        rtmLine.setLine_name("FOCH 5 AVENUES-LES 3 LUCS ENCO DE BOTTE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_5AVENUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(517);
        rtmLine.setLine_short_name("7B");
        rtmLine.setLine_name("FOCH 5 AVENUES-BOIS LEMAITRE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_5AVENUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(524);
        rtmLine.setLine_short_name("7T");
        rtmLine.setLine_name("LES 3 LUCS ENCO DE BOTTE-ALLAUCH BARBARAOU");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_5AVENUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(484);
        rtmLine.setLine_short_name("9");
        rtmLine.setLine_name("LES CAILLOLS CENTRE URBAIN-ST JULIEN");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CAILLOS);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(465);
        rtmLine.setLine_short_name("10");
        rtmLine.setLine_name("MÉTRO LA FOURRAGÈRE-LES CAILLOLS HÔPITAL");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CAILLOS);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(475);
        rtmLine.setLine_short_name("11");
        rtmLine.setLine_name("LA ROSE MÉTRO-PLATEAU DE LA CROIX ROUGE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(483);
        rtmLine.setLine_short_name("12");
        rtmLine.setLine_name("MÉTRO LA TIMONE-EOURES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(442);
        rtmLine.setLine_short_name("12B");
        rtmLine.setLine_name("MÉTRO LA TIMONE-LES CAMOINS");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(454);
        rtmLine.setLine_short_name("12S");
        rtmLine.setLine_name("MÉTRO LA TIMONE-LA TREILLE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(464);
        rtmLine.setLine_short_name("12T");
        rtmLine.setLine_name("LES CAILLOLS CENTRE URBAIN-LES CAMOINS");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CAILLOS);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(490);
        rtmLine.setLine_short_name("15");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-LES ESCOURTINES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(542);
        rtmLine.setLine_short_name("15S");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-LA VALENTELLE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(496);
        rtmLine.setLine_short_name("16");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-ST LOUP OCTROI");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(556);
        rtmLine.setLine_short_name("16S");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-LYCÉE JEAN PERRIN");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(499);
        rtmLine.setLine_short_name("17");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-PARC DES BRUYERES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(501);
        rtmLine.setLine_short_name("18");
        rtmLine.setLine_name("PRÉFECTURE-LE BOSQUET");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PREFECTURE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(441);
        rtmLine.setLine_short_name("18B");
        rtmLine.setLine_name("MÉTRO CASTELLANE-LE BOSQUET");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(541);
        rtmLine.setLine_short_name("19");
        rtmLine.setLine_name("MÉTRO CASTELLANE-MADRAGUE DE MONTREDON");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(500);
        rtmLine.setLine_short_name("19B");
        rtmLine.setLine_name("MÉTRO ROND POINT DU PRADO-POINTE ROUGE PASTRE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(502);
        rtmLine.setLine_short_name("19T");
        rtmLine.setLine_name("MÉTRO CASTELLANE-MADRAGUE DE MONTREDON");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(554);
        rtmLine.setLine_short_name("20");
        rtmLine.setLine_name("MADRAGUE DE MONTREDON-CALLELONGUE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(440);
        rtmLine.setLine_short_name("21");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LUMINY");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(505);
        rtmLine.setLine_short_name("21B");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-VALMANTE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(509);
        rtmLine.setLine_short_name("21S");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LUMINY");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(474);
        // getRtmLine(String) can reach this variant only through the exact text "21JET". The
        // length limit in the prefix filters does not apply to that lookup.
        rtmLine.setLine_short_name("21JET");
        rtmLine.setLine_name("MÉTRO ROND POINT DU PRADO-LUMINY");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(451);
        rtmLine.setLine_short_name("22");
        // This object keeps the hyphen inside "ROND-POINT", so the direction helpers split it at
        // that point when given its name.
        rtmLine.setLine_name("MÉTRO ROND-POINT DU PRADO-LES BAUMETTES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(514);
        rtmLine.setLine_short_name("22S");
        rtmLine.setLine_name("MÉTRO ROND-POINT DU PRADO-LA SEIGNEURIE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(462);
        rtmLine.setLine_short_name("23");
        rtmLine.setLine_name("MÉTRO RD PT DU PRADO-BEAUVALLON");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(473);
        rtmLine.setLine_short_name("24");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-LUMINY");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(521);
        rtmLine.setLine_short_name("24B");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-LE REDON LACHAMP");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(530);
        rtmLine.setLine_short_name("24T");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-VAUFRÈGES");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(482);
        rtmLine.setLine_short_name("25");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-ST ANTOINE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(489);
        rtmLine.setLine_short_name("26");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-VALLON DES TUVES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(495);
        rtmLine.setLine_short_name("27");
        rtmLine.setLine_name("MÉTRO LA ROSE-LYCÉE SAINT-EXUPÉRY");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(498);
        rtmLine.setLine_short_name("28");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-LES AYGALADES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(529);
        rtmLine.setLine_short_name("30");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-LA SAVINE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(540);
        rtmLine.setLine_short_name("31");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LES AYGALADES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(553);
        rtmLine.setLine_short_name("32");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LA BATARELLE BOISERIE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(539);
        rtmLine.setLine_short_name("32B");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-NIEMEN GERANIUMS");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(438);
        rtmLine.setLine_short_name("33");
        rtmLine.setLine_name("RÉFORMÉS CANEBIÈRE-FACULTÉ ST JÉRÔME");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_REFORMES);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(552);
        rtmLine.setLine_short_name("33S");
        rtmLine.setLine_name("RÉFORMÉS CANEBIÈRE-LE MERLAN");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_REFORMES);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(450);
        rtmLine.setLine_short_name("34");
        rtmLine.setLine_name("RÉFORMÉS CANEBIÈRE-LE MERLAN");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_REFORMES);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(461);
        rtmLine.setLine_short_name("35");
        rtmLine.setLine_name("MÉTRO JOLIETTE-ESTAQUE RIAUX");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(437);
        rtmLine.setLine_short_name("35S");
        rtmLine.setLine_name("MÉTRO JOLIETTE-PLAGES DE CORBIERES");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(472);
        rtmLine.setLine_short_name("36");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-LA NERTHE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(538);
        rtmLine.setLine_short_name("36B");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-ESTAQUE GARE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(481);
        rtmLine.setLine_short_name("37");
        rtmLine.setLine_name("MÉTRO MALPASSÉ-LA BATARELLE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PREFECTURE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(488);
        rtmLine.setLine_short_name("38");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-MÉTRO MALPASSÉ");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(494);
        rtmLine.setLine_short_name("39");
        rtmLine.setLine_name("MÉTRO MALPASSÉ-RÉSIDENCE FONDACLE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(537);
        rtmLine.setLine_short_name("40");
        rtmLine.setLine_name("MÉTRO LA TIMONE-LA SOLITUDE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(550);
        // Keyed by ID 550. A request for the short name "41" still finds nothing, because matching
        // in getRtmLine(String) is exact.
        rtmLine.setLine_short_name("41N");
        rtmLine.setLine_name("MÉTRO 5 AVENUES-DÉPÔT LA ROSE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_5AVENUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(436);
        rtmLine.setLine_short_name("41S");
        rtmLine.setLine_name("MÉTRO ROND POINT DU PRADO-CANEBIÈRE BOURSE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(435);
        rtmLine.setLine_short_name("44");
        rtmLine.setLine_name("MÉTRO RD PT DU PRADO-COLLEGE ROY D'ESPAGNE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(448);
        rtmLine.setLine_short_name("45");
        rtmLine.setLine_name("MÉTRO RD PT DU PRADO-MARSEILLEVEYRE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(460);
        rtmLine.setLine_short_name("46");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-VALMANTE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(447);
        rtmLine.setLine_short_name("46S");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-LA PANOUSE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(471);
        rtmLine.setLine_short_name("47");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-VIEILLE CHAPELLE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(480);
        rtmLine.setLine_short_name("48");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-CLAIRVAL VALLON DU REDON");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(459);
        rtmLine.setLine_short_name("48T");
        rtmLine.setLine_name("MÉTRO STE MARGUERITE DROMEL-CLAIRVAL VALLON DU REDON");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(487);
        rtmLine.setLine_short_name("49");
        rtmLine.setLine_name("MÉTRO VIEUX PORT-RÉFORMÉS CANEBIÈRE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(519);
        rtmLine.setLine_short_name("50");
        rtmLine.setLine_name("MÉTRO CASTELLANE-LES ESCOURTINES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(527);
        rtmLine.setLine_short_name("51");
        rtmLine.setLine_name("LA VALENTELLE-LA REYNARDE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PHARO);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(536);
        rtmLine.setLine_short_name("52");
        rtmLine.setLine_name("BELLE DE MAI LA FRICHE-MÉTRO LA TIMONE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(549);
        rtmLine.setLine_short_name("53");
        rtmLine.setLine_name("MÉTRO ST JUST-LA BUSSERINE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(434);
        rtmLine.setLine_short_name("54");
        rtmLine.setLine_name("DESSEMOND CATALANS-MÉTRO LA TIMONE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(445);
        rtmLine.setLine_short_name("55");
        rtmLine.setLine_name("JOLIETTE-ROUCAS BLANC");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(457);
        rtmLine.setLine_short_name("57");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-VAUBAN LA POSTE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(468);
        rtmLine.setLine_short_name("60");
        rtmLine.setLine_name("VIEUX PORT-NOTRE DAME DE LA GARDE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(478);
        rtmLine.setLine_short_name("61");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-BOMPARD");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(508);
        rtmLine.setLine_short_name("66");
        rtmLine.setLine_name("LOMBARD BEZOMBES-CAILLOLS GASQUY");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CAILLOS);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(512);
        rtmLine.setLine_short_name("67");
        rtmLine.setLine_name("MÉTRO CHARTREUX-MÉTRO BLANCARDE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(534);
        rtmLine.setLine_short_name("70");
        rtmLine.setLine_name("CANEBIÈRE (BOURSE)-LYCÉE SAINT-EXUPÉRY");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(518);
        rtmLine.setLine_short_name("70S");
        rtmLine.setLine_name("CANEBIÈRE (BOURSE)-LYCÉE SAINT-EXUPÉRY");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(547);
        rtmLine.setLine_short_name("72");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-MÉTRO STE MARGUERITE DROMEL");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(432);
        rtmLine.setLine_short_name("73");
        rtmLine.setLine_name("VALLON DE L'ORIOL-MÉTRO STE MARGUERITE DROMEL");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(525);
        rtmLine.setLine_short_name("73B");
        rtmLine.setLine_name("VALLON DE L'ORIOL-MÉTRO STE MARGUERITE DROMEL");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(444);
        rtmLine.setLine_short_name("74");
        rtmLine.setLine_name("THIERS RÉFORMÉS-VALLON MONTEBELLO");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_REFORMES);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(455);
        rtmLine.setLine_short_name("80");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-ÉGLISE D'ENDOUME");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(466);
        rtmLine.setLine_short_name("81");
        rtmLine.setLine_name("LE PHARO-MÉTRO ST JUST");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PHARO);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(1014);
        rtmLine.setLine_short_name("82");
        rtmLine.setLine_name("PHARO CATALANS-EUROMED ARENC");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PHARO);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(1016);
        rtmLine.setLine_short_name("82S");
        rtmLine.setLine_name("PHARO CATALANS-GARE ST CHARLES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PHARO);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(504);
        rtmLine.setLine_short_name("83");
        rtmLine.setLine_name("CANEBIÈRE VIEUX PORT-MÉTRO ROND POINT DU PRADO");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(533);
        rtmLine.setLine_short_name("83B");
        rtmLine.setLine_name("MÉTRO VIEUX PORT-MÉTRO ROND POINT DU PRADO");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(546);
        rtmLine.setLine_short_name("83T");
        rtmLine.setLine_name("MÉTRO VIEUX PORT-MÉTRO ROND POINT DU PRADO");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(507);
        rtmLine.setLine_short_name("88");
        rtmLine.setLine_name("MÉTRO NATIONAL-PLACE CADENAT");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PHARO);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(511);
        rtmLine.setLine_short_name("89");
        rtmLine.setLine_name("CANEBIÈRE (BOURSE)-LE CANET JEAN JAURÈS");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(516);
        rtmLine.setLine_short_name("91");
        rtmLine.setLine_name("MÉTRO LA TIMONE-LES CAILLOLS HÔPITAL");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(523);
        rtmLine.setLine_short_name("95");
        rtmLine.setLine_name("ESTAQUE GARE-ROCHERS DE L'ESTAQUE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ESTAQUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(1079);
        rtmLine.setLine_short_name("95S");
        rtmLine.setLine_name("ESPACE MISTRAL-ROCHERS DE L'ESTAQUE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ESTAQUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(532);
        rtmLine.setLine_short_name("96");
        rtmLine.setLine_name("HÔPITAL NORD-ESTAQUE GARE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ESTAQUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(431);
        rtmLine.setLine_short_name("96S");
        rtmLine.setLine_name("COLLEGE VALLON DES PINS-ESTAQUE GARE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_ESTAQUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(545);
        rtmLine.setLine_short_name("97");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-HÔPITAL NORD");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(503);
        rtmLine.setLine_short_name("121");
        // Same mixed-case name with "<>" separators as in the list form. Helpers that split on the
        // first hyphen cut it inside "Septème-les-Vallons".
        rtmLine.setLine_name("HÔPITAL NORD<> Septème-les-Vallons <>HÔPITAL NORD 1");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_HOPITAL_NORD);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(506);
        rtmLine.setLine_short_name("122");
        rtmLine.setLine_name("HÔPITAL NORD<> Septème-les-Vallons <>HÔPITAL NORD 2");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_HOPITAL_NORD);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(510);
        rtmLine.setLine_short_name("142");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA FEVE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(453);
        rtmLine.setLine_short_name("142B");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA BOURDONNIERE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(463);
        rtmLine.setLine_short_name("142S");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA FEVE");
        rtmLine.setType("bus_reserved");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(515);
        rtmLine.setLine_short_name("143");
        rtmLine.setLine_name("MÉTRO LA ROSE-LA MONTADE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(522);
        rtmLine.setLine_short_name("144");
        rtmLine.setLine_name("MÉTRO LA ROSE-ALLAUCH");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(531);
        rtmLine.setLine_short_name("145");
        // The type "fluobus" is set here exactly as in the list form, so getType gives the same
        // answer whichever table produced the object.
        rtmLine.setLine_name("MÉTRO LA ROSE <> Plan-de-Cuques <> Allauch <> MÉTRO LA ROSE");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_LA_ROSE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(1009);
        rtmLine.setLine_short_name("221");
        rtmLine.setLine_name("CANEBIERE BOURSE-ROME CASTELLANE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(470);
        // The key is 470 while the short name is "509". getLines(List.of(509)) returns the "21S"
        // entry, not this one, because the map is keyed by ID.
        rtmLine.setLine_short_name("509");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LES CAILLOLS (CENTRE URBAIN)");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(479);
        rtmLine.setLine_short_name("518");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-ALLEE DES PINS");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(486);
        rtmLine.setLine_short_name("519");
        rtmLine.setLine_name("MÉTRO ROND POINT DU PRADO-VIEILLE CHAPELLE");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CASTELLANE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(493);
        rtmLine.setLine_short_name("521");
        // Short name "521" with ID 493, while ID 521 belongs to the variant 24B. This is another
        // case where a number means different lines depending on whether it is read as an ID or as
        // a short name.
        rtmLine.setLine_name("GARE SAINT CHARLES-LUMINY");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(497);
        rtmLine.setLine_short_name("526");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-HÔPITAL NORD");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(526);
        rtmLine.setLine_short_name("530");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LA SAVINE");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(535);
        rtmLine.setLine_short_name("533");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-FACULTÉ ST JÉRÔME");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_REFORMES);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(548);
        rtmLine.setLine_short_name("535");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-ESTAQUE RIAUX");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(433);
        rtmLine.setLine_short_name("540");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-LA SOLITUDE");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_TIMONE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(446);
        rtmLine.setLine_short_name("541");
        rtmLine.setLine_name("CANEBIÈRE (BOURSE)-MÉTRO LA ROSE");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(1015);
        rtmLine.setLine_short_name("582");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-FOCH 5 AVENUES");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_5AVENUE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(456);
        rtmLine.setLine_short_name("583");
        rtmLine.setLine_name("CANEBIÈRE BOURSE-MADRAGUE DE MONTREDON");
        rtmLine.setType("fluobus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(467);
        rtmLine.setLine_short_name("621");
        rtmLine.setLine_name("MÉTRO ROND POINT DU PRADO-LUMINY");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_ST_MARGUERITE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(477);
        rtmLine.setLine_short_name("631");
        rtmLine.setLine_name("RÉFORMÉS CANEBIÈRE-LES AYGALADES");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_CANEBIERE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(485);
        rtmLine.setLine_short_name("680");
        rtmLine.setLine_name("PRÉFECTURE-ÉGLISE D'ENDOUME");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_PREFECTURE);
        map.put(rtmLine.getLine_id(), rtmLine);
        rtmLine = new RtmLine();
        rtmLine.setLine_id(492);
        rtmLine.setLine_short_name("689");
        rtmLine.setLine_name("MÉTRO BOUGAINVILLE-LE CANET JEAN JAURÈS");
        rtmLine.setType("bus");
        rtmLine.setColor(COLOR_BOUGAINVILLE);
        map.put(rtmLine.getLine_id(), rtmLine);
        // Writes the entry count to standard output on every call. Every getRtmLine(String) and
        // getLines(List) call therefore prints one line there.
        System.out.println("size map " + map.size());
        // A new HashMap each time, so callers may add or remove entries without affecting later
        // calls or other callers.
        return map;
    }

    /**
     * Returns a list of well-known lines
     */
    public static List<RtmLine> getLines() {
        // Converts every entry of getRtmLines into an RtmLine in list order, so the result is as
        // long as the catalogue and nothing is filtered out. Unlike getRtmLine(int) and
        // getMapLine, the full name passes through Text.capitalize before it is stored. Objects
        // from this method therefore carry the transformed name, while the other paths keep the
        // stored text. The fallbacks in the getters never apply here, as every field is set from a
        // present key.
        List<RtmLine> list = new ArrayList<RtmLine>();
        for (HashMap<String, String> rtmLine : getRtmLines()) {
            RtmLine line = new RtmLine();
            // Parsing cannot fail for the stored entries, as every lineID is numeric. Each object
            // is new, so changes to one result do not reach the next call.
            line.setLine_id(Integer.parseInt(rtmLine.get("lineID")));
            line.setLine_short_name(rtmLine.get("lineShortName"));
            line.setLine_name(Text.capitalize(rtmLine.get("lineName")));
            line.setType(rtmLine.get("type"));
            line.setColor(rtmLine.get("color"));
            list.add(line);
        }
        return list;
    }

    /**
     * Maps each requested ID to its getMapLine entry, keeping the input order and length. An ID
     * with no entry adds null, and a repeated ID adds the same instance twice, since only one map
     * is built per call. A null list throws NullPointerException when the loop starts. A null
     * element is looked up as the null key and, as no such key is stored, adds null.
     */
    public static List<RtmLine> getLines(List<Integer> lineNumbers) {

        List<RtmLine> rtmLines = new ArrayList<RtmLine>();
        // Built once before the loop, so the catalogue is rebuilt once per call rather than once
        // for each requested ID.
        HashMap<Integer, RtmLine> mapLines = getMapLine();

        for (Integer i : lineNumbers) {
            // HashMap.get returns null for an unknown ID instead of throwing, and that null goes
            // into the list unchanged. Callers must check each element, not just the list.
            rtmLines.add(mapLines.get(i));
        }
        return rtmLines;
    }

    public int getId() {
        // 0 for every instance built by this class, as no factory here calls setId.
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getLine_id() {
        // Returns the boxed Integer, which is null until setLine_id is called; unboxing that into
        // an int throws NullPointerException. Every factory in this class sets it before
        // returning.
        return line_id;
    }

    public void setLine_id(Integer line_id) {
        // Accepts null, and unlike the string fields there is no fallback when it is read back.
        this.line_id = line_id;
    }

    public String getLine_name() {
        // Falls back to "unknown" when no name was set, so callers never get null. That fallback
        // has no hyphen, so getDestination returns it whole for direction 1, but throws for
        // direction 2 and getDirectionLine throws for every direction.
        return line_name != null ? line_name : "unknown";
    }

    public void setLine_name(String line_name) {
        // Stores the argument as given, null included; the fallback is applied only when the value
        // is read.
        this.line_name = line_name;
    }

    public String getLine_short_name() {
        // Returns "?" when no short name was set. getRtmLine(String) compares against this getter,
        // so an instance with no short name would match the argument "?".
        return line_short_name != null ? line_short_name : "?";

    }

    public void setLine_short_name(String line_short_name) {
        // Stored as given, without trimming or case changes. Lookups compare this value exactly.
        this.line_short_name = line_short_name;
    }

    public String getType() {
        // Defaults to "bus", so an instance with no type reads the same as one stored with type
        // "bus", and the two cannot be told apart through this getter.
        return type != null ? type : "bus";
    }

    public void setType(String type) {
        // Any string is accepted, including upper-case values such as "NAVMARITIME"; no value is
        // normalised on the way in.
        this.type = type;
    }

    public String getColor() {
        // Defaults to "#FFFFFF", in the same '#' plus six hex digit form as the COLOR_ constants.
        // Callers that parse the value as a hex colour get white rather than null.
        return color != null ? color : "#FFFFFF";
    }

    public void setColor(String color) {
        // No format check is made: any string, including one without a leading '#', is stored and
        // returned as is.
        this.color = color;
    }

}
