/*
 * Keeps a fixed table of interchange points as static string pairs and also maps a stored row with
 * id, stoppoint_id and line_ids properties. Each C_ constant is a two-element array: element 0 is
 * a ';'-separated list of numeric ids and element 1 a ';'-separated line list.
 * getListCorrespondances gathers 49 of these arrays into a new list. For the row side, getLKeys
 * hands tblFields to DaoObject.getFields, whose names become reflective getter and setter calls on
 * the three properties.
 */
package com.dranezo.marseilletransportlib.daoobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoObject;

import java.util.ArrayList;
import java.util.List;

public class DbCorrespondence extends DaoObject {
    
    /**
     * The two elements need not have matching counts: here six ids sit beside six line entries,
     * while C_ESTAQUE_GARE below pairs three ids with four line entries.
     */
    public static final String[] C_HOPITAL_NORD         = new String[]{"568;75;79;100000752;2952;2969",                         "26;97;96;121;122;H"};
    public static final String[] C_ESTAQUE_GARE         = new String[]{"302;310;3574",                                          "36B;95;96;SNCF"};
    public static final String[] C_LES_AYGALADES        = new String[]{"2561;160",                                              "28;31"};
    public static final String[] C_LYCEE_SAINT_EXUPERY  = new String[]{"995;996",                                               "27;70"};
    /**
     * Seventeen ids beside ten line entries, one of which is the word PARKING.
     */
    public static final String[] C_METRO_BOUGAINVILLE   = new String[]{ "54;2304;2333;290;53;99;145;489;517;2046;100003222;322;189;100001002;100;518;1",
                                                                        "M2;25;26;28;30;36;36B;38;72;PARKING"                   };
    /**
     * Line entries are text, not numbers: 21, 21B and 21S are three distinct entries.
     */
    public static final String[] C_CANEBIERE_BOURSE     = new String[]{"201;3055;3057;3056;1745;863;1016;810;100008102;100008632",            
                                                                        "21;21B;21S;31;32;32B;41S;57;61;70;80;89;97"                };
    /**
     * The line list here ends with ";", which a split on ";" drops.
     */
    public static final String[] C_METRO_VIEUXPORT      = new String[]{ "3513;1459;2052;100014592;100035132;469;2931;100029312;2285;2300;3806;3804;3802;3801;1419;1443;888001;888004;888005;888008",
                                                                        "M1;NAVMARITIME;55;57;60;61;80;81;82;82S;83;"                                                                                                    };
    /**
     * The line list mixes line codes with the words STADE and SUMMER; SUMMER is also the whole
     * line list of C_PLAGE.
     */
    public static final String[] C_METRO_ROND_POINT_DU_PRADO =  new String[]{"1746;1791;3542;3539;1143;2115;3585;3722;100037222;100017912;100035422;2736;1736;2315;2326;2808;3718",
                                                                        "M2;21J;22;22S;23;41S;44;45;83;STADE;SUMMER"                };
    /**
     * Smallest form: one id and two line entries.
     */
    public static final String[] C_LA_MADRAGUE                  = new String[]{"1718",                                              "19;20"     };
    public static final String[] C_METRO_ST_MARGUERITE_DROMEL   = new String[]{"1678;1950;401;1976;402;3726;2316;1619;1639;1887;100016412;2316;2327",
                                                                        "M2;15;15S;16;16S;17;24;24B;24T;46;46S;47;48;72;73;STADE"   };
    public static final String[] C_METRO_CASTELLANE             = new String[]{"1695;1224;2379;1259;2532;2541;100023792;100023793;100012242;100025412;2287;2467;2313;2324;3773;1091",
                                                                        "M1;M2;18;19;21;21S;50;73"                  };
    public static final String[] C_LUMINY                       = new String[]{"1770",                                              "21;21S;21J;24"};
    public static final String[] C_LA_TIMONE     = new String[]{"2406;1231;2405;2408;3515;2443;2442;2415;100024152;100024153;10024162;100024052;2303;2472",
                                                                        "M1;12;12B;12S;40;52;54;91;PARKING"              };
    public static final String[] C_METRO_BLANCARDE              = new String[]{"1536;3416;3417;3227;3292;3489;3496",            "M1;T1;T2;67;SNCF"                          };
    public static final String[] C_METRO_ST_JUSTE               = new String[]{"549;2038;1118;1144;100011442;100011182;2279;2294",  "M1;53;81;PARKING"                          };
    public static final String[] C_METRO_MALPASSE               = new String[]{"1069;349;348;350;2278;2293;1108;1115",          "M1;37;38;39"                               };
    public static final String[] C_FAC_ST_JEROME                = new String[]{"605;1063;1064",                                 "3;32"                                      };
    public static final String[] C_METRO_LA_ROSE_TDCG           = new String[]{"2582;593;2388;2275;573;596;2188;2186;728;597;976;729", 
                                                                                    "M1;1;2;3;4;4B;5;5T;11;27;142J;143;144;PARKING"              };
    public static final String[] C_LES_ROMARINS                 = new String[]{"886",                                           "9;39"                                      };
    public static final String[] C_BOIS_LEMAITRE                = new String[]{"2972",                                          "6;7B"                                      };
    public static final String[] C_LES_CAILLOLS_CENTRE_URBAIN   = new String[]{"3351;3177;1168;1203;2984;3004;3240;3247",        "T1;9;10;12;12B;12S;91"                     };
    public static final String[] C_LES_CAILLOLS_HOPITAL         = new String[]{"1242", "10;91;H"                                                                                            };
    /**
     * This and the next constant share the line list "4;51" but hold different ids, one here and
     * two in the next; all three ids also appear in C_CENTRE_COMMERCIAL.
     */
    public static final String[] C_LA_VALENTINE_CTR_COMMERCIAL = new String[]{"2476", "4;51"                                                                                            };
    public static final String[] C_LA_VALENTINE_CTR_COMMERCIAUX= new String[]{"639;3582", "4;51"                                                                                        };
    public static final String[] C_LES_ESCOURTINES              = new String[]{"1389;1390", "15;50"                                                                                     };
    public static final String[] C_LA_FEVE                      = new String[]{"2420", "142;142J"};
    public static final String[] C_LA_PARADE                     = new String[]{"691", "5;5T"};
    /**
     * Six ids; besides M1 and M2, the line list holds the words SNCF, AIRLINE and CAR.
     */
    public static final String[] C_METRO_ST_CHARLES             = new String[]{"2309;2321;2298;2283;3354;3837", "M1;M2;SNCF;AIRLINE;CAR"                        };
    public static final String[] C_METRO_LA_FOURAGERE           = new String[]{"3558;3493;3682;941", "M1;10;PARKING"};
    public static final String[] C_METRO_LOUIS_ARMAND           = new String[]{"947;3490;3495", "M1;9;10"};
    public static final String[] C_METRO_NATIONAL               = new String[]{"486;561;2305;2317", "M2;88;89"};
    public static final String[] C_METRO_COLBERT                = new String[]{"2530;100025302;2284;2299", "M1;31;32;32B;70;89;97"};
    public static final String[] C_VALLON_DES_TUVES             = new String[]{"3476;3477;3486;3487;100034772","26;30"     };
    public static final String[] C_VALLON_DES_PINS              = new String[]{"169;3436;100034362;100034363","26;96S"};
    public static final String[] C_METRO_FRAIS_VALLON           = new String[]{"776;2277;2292", "M1;6"};
    public static final String[] C_METRO_JOLIETTE               = new String[]{"3456;100034563;100034562;3386;100033862;10034563;3279;3209;2319;2307;444;3850", "M2;T2;35;49;55"};
    public static final String[] C_METRO_NOAILLES               = new String[]{"3474;3459;100023222;2322;2310;3714", "M2;T2;25;81"};
    /**
     * This constant and the next four, like C_CANEBIERE_GARIBALDI and C_ARENC_LE_SILO below, carry
     * a line list but no ids.
     */
    public static final String[] C_SAINT_PIERRE                 = new String[]{"", "12;12B;12S;40"};
    public static final String[] C_J_MARTIN                     = new String[]{"", "72"};
    public static final String[] C_GEORGE                       = new String[]{"", "52"};
    public static final String[] C_E_PIERRE                     = new String[]{"", "74"};
    public static final String[] C_FOCH_SAKAKINI                = new String[]{"", "72"};
    public static final String[] C_METRO_CINQ_AVENUE            = new String[]{"3527;3133;3349;100031332;2281;2296;3267;3285;1127;3121", "M1;6;7;7B;7T;41N"};
    public static final String[] C_METRO_REFORME_CANEBIERE      = new String[]{"3344;3341;3380;100033802;3218;3271;2297;2282", "M1;T2;33;34;49;52;74;81"};
    public static final String[] C_CANEBIERE_GARIBALDI          = new String[]{"", "M2;T1;52;81"};
    public static final String[] C_ARENC_LE_SILO                = new String[]{"", "T2;35;70"};
    /**
     * Repeats the line list "T2;35;70" of C_ARENC_LE_SILO, here with one id.
     */
    public static final String[] C_EUROMED_ARENC                = new String[]{"3610", "T2;35;70"};
    /**
     * "City Navette" holds a space; since ';' is the only separator, it is a single line entry.
     */
    public static final String[] C_PLACE_AUX_HUILES             = new String[]{"1441;2053", "55;57;60;61;80;81;83;City Navette"};
    /**
     * The id list ends with ';'; as with the line list of C_METRO_VIEUXPORT, String.split on ';'
     * would discard that trailing empty piece and leave four ids.
     */
    public static final String[] C_METRO_JULES_GUESDE           = new String[]{"3840;2308;2320;3835;", "M2;31;32;32B;70;89;97"};
    /**
     * Twenty-one ids under the single entry SUMMER; 1711 and 1726 reappear in C_NAVETTE_MARITIME,
     * and 1726 in C_POINT_ROUGE.
     */
    public static final String[] C_PLAGE                        = new String[]{"1398;2066;1732;2056;1704;2075;2084;1729;1707;2069;2070;2071;2072;1705;1710;1711;1726;2227;260;1706;1730",
                                                                                "SUMMER"};
    /**
     * The widest group: its 22 ids include every id of C_CTRC_LES_CAILLOLS and C_CTRC_LE_MERLAN,
     * so one id can sit in several constants.
     */
    public static final String[] C_CENTRE_COMMERCIAL            = new String[]{"639;1318;2504;2669;1382;2505;2670;3582;638;2476;3177;3351;3240;3247;961;962;1203;1168;2640;2647;981;1008",
                                                                                "CENTRE_COMMERCIAL"};
    /**
     * Shares six ids with C_LES_CAILLOLS_CENTRE_URBAIN, adds 961 and 962 and lacks 2984 and 3004;
     * its line list is that constant's list with CENTRE_COMMERCIAL added after T1.
     */
    public static final String[] C_CTRC_LES_CAILLOLS            = new String[]{"3240;3247;3177;3351;961;962;1168;1203",
                                                                                "T1;CENTRE_COMMERCIAL;9;10;12;12B;12S;91"};
    public static final String[] C_CTRC_LA_VALENTINE            = new String[]{"1382;2504;2669;639;2505;2570",
                                                                                "CENTRE_COMMERCIAL;4;15S;50;51"};
    public static final String[] C_CTRC_LE_MERLAN               = new String[]{"1008;981",
                                                                                "CENTRE_COMMERCIAL;27;32;32B;33;34"};
    /**
     * Four ids under one line entry, NAVMARITIME, which also appears in the line list of
     * C_METRO_VIEUXPORT.
     */
    public static final String[] C_NAVETTE_MARITIME             = new String[]{"261;259;1711;1726", "NAVMARITIME"};
    /**
     * One id whose line list joins NAVMARITIME and SUMMER, the sole entries of C_NAVETTE_MARITIME
     * and C_PLAGE; id 1726 belongs to both of those too.
     */
    public static final String[] C_POINT_ROUGE                  = new String[]{"1726", "NAVMARITIME;SUMMER"};
    
    /**
     * Boxed Integer lets id and stoppoint_id stay null until set.
     */
    private Integer id;
    private Integer stoppoint_id;
    private String line_ids;
    
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public Integer getStoppoint_id() {
        return stoppoint_id;
    }
    
    public void setStoppoint_id(Integer stoppoint_id) {
        this.stoppoint_id = stoppoint_id;
    }
    
    public String getLine_ids() {
        return line_ids;
    }
    
    public void setLine_ids(String line_ids) {
        this.line_ids = line_ids;
    }
    
    /**
     * DaoObject.get and set derive accessor names from these strings, so "line_ids" maps to
     * getLine_ids and setLine_ids above; renaming a property or a string alone breaks that
     * reflective access.
     */
    public String[] tblFields = new String[] {
            "id", 
            "stoppoint_id",
            "line_ids"
            
    };

    /**
     * Returns this instance's own array, not a copy.
     */
    @Override
    public String[] getLKeys() {
        return tblFields;
    }

    /**
     * No type list is given; DaoObject.getFields builds its map from getLKeys alone.
     */
    @Override
    public String[] getLTypes() {
        return null;
    }
    
    
    /**
     * Builds a fresh ArrayList on every call, but its 49 elements (42 listed first, then 7) are
     * the shared static arrays themselves, so writing into an element changes that constant for
     * every caller.
     */
    public static List<String[]> getListCorrespondances(){
        List<String[]> links = new ArrayList<String[]>();
        links.add(C_BOIS_LEMAITRE);
        links.add(C_CANEBIERE_BOURSE);
        links.add(C_ESTAQUE_GARE);
        links.add(C_FAC_ST_JEROME);
        links.add(C_METRO_CINQ_AVENUE);
        links.add(C_HOPITAL_NORD);
        links.add(C_LA_FEVE);
        links.add(C_LA_MADRAGUE);
        links.add(C_LA_PARADE);
        links.add(C_LA_TIMONE);
        links.add(C_LA_VALENTINE_CTR_COMMERCIAL);
        links.add(C_LA_VALENTINE_CTR_COMMERCIAUX);
        links.add(C_LES_AYGALADES);
        links.add(C_LES_CAILLOLS_CENTRE_URBAIN);
        links.add(C_LES_CAILLOLS_HOPITAL);
        links.add(C_LES_ESCOURTINES);
        links.add(C_LES_ROMARINS);
        links.add(C_LUMINY);
        links.add(C_LYCEE_SAINT_EXUPERY);
        links.add(C_METRO_BOUGAINVILLE);
        links.add(C_METRO_CASTELLANE);
        links.add(C_METRO_COLBERT);
        links.add(C_METRO_FRAIS_VALLON);
        links.add(C_METRO_JOLIETTE);
        links.add(C_METRO_BLANCARDE);
        links.add(C_METRO_LA_FOURAGERE);
        links.add(C_METRO_LA_ROSE_TDCG);
        links.add(C_METRO_LOUIS_ARMAND);
        links.add(C_METRO_MALPASSE);
        links.add(C_METRO_NATIONAL);
        links.add(C_METRO_REFORME_CANEBIERE);
        links.add(C_METRO_ROND_POINT_DU_PRADO);
        links.add(C_METRO_ST_CHARLES);
        links.add(C_METRO_ST_JUSTE);
        links.add(C_METRO_ST_MARGUERITE_DROMEL);
        links.add(C_METRO_VIEUXPORT);
        links.add(C_VALLON_DES_PINS);
        links.add(C_VALLON_DES_TUVES);
        links.add(C_METRO_NOAILLES);
        links.add(C_EUROMED_ARENC);
        links.add(C_PLACE_AUX_HUILES);
        links.add(C_METRO_JULES_GUESDE);
        
        // Each of the last seven entries names a group word such as SUMMER, CENTRE_COMMERCIAL or
        // NAVMARITIME in its line list.
        links.add(C_PLAGE);
        links.add(C_CENTRE_COMMERCIAL);
        links.add(C_CTRC_LA_VALENTINE);
        links.add(C_CTRC_LE_MERLAN);
        links.add(C_CTRC_LES_CAILLOLS);
        links.add(C_NAVETTE_MARITIME);
        links.add(C_POINT_ROUGE);
        return links;
    }

    @Override
    public Dao getDao() {
        return null;
    }
}
