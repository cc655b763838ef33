/*
 * Holds fixed transfer data as public two-element string arrays, one constant per named place.
 * Index 0 is a semicolon-separated list of numeric ids, and index 1 is a semicolon-separated list
 * of the line labels served there. Nothing in this class parses the strings, so a caller splits
 * each element on ';' itself. The two lists have independent lengths, so they cannot be paired by
 * position.
 */
package com.dranezo.marseilletransportlib.simpleobject;

/**
 * List of bus, tram lines where we can switch to
 */
public class Correspondance {

	/**
	 * Example: splitting C_HOPITAL_NORD[0] on ";" yields six ids and splitting C_HOPITAL_NORD[1]
	 * yields six labels, while C_ESTAQUE_GARE below has three ids against four labels, so the
	 * lengths only match by chance.
	 */
	public static final String C_HOPITAL_NORD [] = new String[] {"568;75;79;100000752;2952;2969","26;121;122;97;96;H"};
	public static final String C_ESTAQUE_GARE [] = new String[] {"302;310;3574","95;96;36B;SNCF"};
	public static final String C_LES_AYGALADES [] = new String[] {"2561;160","28;31"};
	public static final String C_LYCEE_SAINT_EXUPERY [] = new String[] {"995;996","27;70"};
	/**
	 * Labels mix digits and letters, such as "M2", "36B" or "P", so they must be handled as
	 * strings; parsing them as integers would throw NumberFormatException.
	 */
	public static final String C_METRO_BOUGAINVILLE [] = new String[] {"54;2304;2333;290;53;99;145;489;517;2046;100003222;322;189;100001002;100;518;1","M2;25;26;28;30;36;36B;38;72;P"};
	public static final String C_CANEBIERE_BOURSE [] = new String[] {"201;3055;3057;3056;1745;863;1016;810;100008102;100008632","21;21B;21S;41S;57;61;80;31;32;32B;70;89;97"};
	public static final String C_METRO_VIEUXPORT [] = new String[] {"3513;1459;2052;100014592;100035132;469;2931;100029312;2285;2300","M1;49;60"};
	public static final String C_METRO_ROND_POINT_DU_PRADO [] = new String[] {"1746;1791;3542;3539;1143;2115;3585;3722;100037222;100017912;100035422;2736;1736;2315;2326","M2;21J;22;22S;23;41S;44;45;83;STADE"};
	/**
	 * An entry with a single id has no separator, and splitting index 0 still works, giving a
	 * one-element array.
	 */
	public static final String C_LA_MADRAGUE [] = new String[] {"1718","19;20"};
	public static final String C_METRO_ST_MARGUERITE_DROMEL [] = new String[] {"1678;1950;401;1976;402;3726;2316;1619;1639;1887;100016412;2316;2327","M2;15;15S;16;16S;17;24;24B;24T;46;46S;47;48;72;73;STADE"};
	public static final String C_METRO_CASTELLANE [] = new String[] {"1695;1224;2379;1259;2532;2541;100023792;100023793;100012242;100025412;2287;2467;2313;2324","M1;M2;19;50"};
	public static final String C_LUMINY [] = new String[] {"1770","21;21S;21J;24"};
	public static final String C_LA_TIMONE [] = new String[] {"2406;1231;2405;2408;3515;2443;2442;2415;100024152;100024153;10024162;100024052;2303;2472","M1;M2;12;12B;12S;40;52;54;91;P"};
	public static final String C_METRO_REFORME_CANEBIERE [] = new String[] {"3344;3341;3380;100033802","M1;T2;33;34;49"};
	public static final String C_FOCH_5AVENUE [] = new String[] {"3527;3133;3349;100031332","M1;6;7;7B;7T"};
	public static final String C_METRO_BLANCARDE [] = new String[] {"1536","M1;67;SNCF"};
	public static final String C_METRO_ST_JUSTE [] = new String[] {"549;2038;1118;1144;100011442;100011182;2279;2294","M1;53;81;P"};
	public static final String C_METRO_MALPASSE [] = new String[] {"1069;349;348;350;2278;2293;1108;1115","M1;37;38;39"};
	public static final String C_FAC_ST_JEROME [] = new String[] {"605;1063;1064","3;32"};
	public static final String C_METRO_LA_ROSE_TDCG [] = new String[] {"2582;593;2388;2275;573;596;2188;2186;728;597;976;729","M1;1;2;3;4;4B;5;5T;11;27;142J;143;144;P"};
	public static final String C_LES_ROMARINS [] = new String[] {"886","9;39"};
	public static final String C_BOIS_LEMAITRE [] = new String[] {"2972","6;7B"};
	public static final String C_LES_CAILLOLS_CENTRE_URBAIN [] = new String[] {"3177;1168;1203;2984;3004;3240;3247","T1;9"};
	public static final String C_LES_CAILLOLS_HOPITAL [] = new String[] {"1242","10;91;H"};
	/**
	 * This constant and the next share the same label list "4;51" but hold different ids, so a
	 * lookup by label alone cannot tell them apart.
	 */
	public static final String C_LA_VALENTINE_CTR_COMMERCIAL [] = new String[] {"2476","4;51"};
	public static final String C_LA_VALENTINE_CTR_COMMERCIAUX [] = new String[] {"639;3582","4;51"};
	public static final String C_LES_ESCOURTINES [] = new String[] {"1389;1390","15;50"};
	public static final String C_LA_FEVE [] = new String[] {"2420","142;142J"};
	public static final String C_LA_PARADE [] = new String[] {"691","5;5T"};
	/**
	 * Ids here differ in length (four digits and nine digits), so comparisons must treat them as
	 * whole tokens; a substring search for "3456" would also match "100034563".
	 */
	public static final String C_METRO_JOLIETTE [] = new String[] {"3456;100034563;100034562;3386;100033862;10034563;3279;3209;2319;2307;444","M2;T2;35;55"};
	public static final String C_METRO_ST_CHARLES [] = new String[] {"2309;2321;2298;2283;3354;3837","M1;M2;SNCF"};
	public static final String C_METRO_LA_FOURAGERE [] = new String[] {"3558;3493;3682;941","M1;10;P"};
	public static final String C_METRO_LOUIS_ARMAND [] = new String[] {"947;3490;3495","M1;9;10"};
	public static final String C_METRO_NATIONAL [] = new String[] {"486;561;2305;2317;3220;3269","M2;88;89"};
	public static final String C_METRO_COLBERT [] = new String[] {"2530;100025302","M1;31;32;32B;70;89;97"};
	public static final String C_VALLON_DES_TUVES [] = new String[] {"3476;3477;3486;3487;100034772","26;30"};
	public static final String C_VALLON_DES_PINS [] = new String[] {"169;3436;100034362;100034363","26;96S"};
	public static final String C_METRO_FRAIS_VALLON [] = new String[] {"776;2277;2292","M1;6"};
	public static final String C_METRO_NOAILLES [] = new String[] {"3474;3459;100023222;2322;2310;3714","M2;T1"};
	public static final String C_EUROMED_ARENC [] = new String[] {"3610","T2;35;70"};

}
