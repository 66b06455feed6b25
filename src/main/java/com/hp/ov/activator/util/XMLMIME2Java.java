/*
 * Maps character encoding names between their MIME form and the matching Java encoding name, in
 * both directions, through two static lookup tables filled once when the class loads. convert
 * reads the MIME-to-Java table and reverse reads the Java-to-MIME table. Both uppercase their
 * argument before the lookup, so case is ignored, and both return null for a name not in the
 * table.
 */
package com.hp.ov.activator.util;

import java.util.HashMap;

/**
 * The XMLMIME2Java class is used to easily map from MIME names to Java
 * names for the encoding supported by the MIME standard, and back.
 *
 */
public class XMLMIME2Java {
    
    /**
     * Keys are uppercase MIME names because convert uppercases its input before looking it up;
     * values are Java names with their case kept, for example "WINDOWS-31J" to "MS932".
     */
    private static HashMap<String, String> prefMime = new HashMap<String, String>();
    /**
     * Keys are uppercase Java names so that reverse, which uppercases its input, can find them;
     * values are MIME names.
     */
    private static HashMap<String, String> javaMime = new HashMap<String, String>();


    static {
	prefMime.put("UTF-8", "UTF8");
    javaMime.put("UTF8", "UTF-8");

	prefMime.put("US-ASCII", "ASCII");
    javaMime.put("ASCII", "US-ASCII");

    prefMime.put("ISO-8859-1", "8859_1");
    javaMime.put("8859_1", "ISO-8859-1");

	prefMime.put("ISO-8859-2", "8859_2");
    javaMime.put("8859_2", "ISO-8859-2");

	prefMime.put("ISO-8859-3", "8859_3");
    javaMime.put("8859_3", "ISO-8859-3");

	prefMime.put("ISO-8859-4", "8859_4");
    javaMime.put("8859_4", "ISO-8859-4");

	prefMime.put("ISO-8859-5", "8859_5");
    javaMime.put("8859_5", "ISO-8859-5");

	prefMime.put("ISO-8859-6", "8859_6");
    javaMime.put("8859_6", "ISO-8859-6");

	prefMime.put("ISO-8859-7", "8859_7");
    javaMime.put("8859_7", "ISO-8859-7");

	prefMime.put("ISO-8859-8", "8859_8");
    javaMime.put("8859_8", "ISO-8859-8");

	prefMime.put("ISO-8859-9", "8859_9");
    javaMime.put("8859_9", "ISO-8859-9");

	prefMime.put("ISO-2022-JP", "JIS");
	javaMime.put("JIS", "ISO-2022-JP");

	prefMime.put("SHIFT_JIS", "SJIS");
	javaMime.put("SJIS", "Shift_JIS");

	prefMime.put("WINDOWS-31J", "MS932");
	javaMime.put("MS932", "WINDOWS-31J");

	prefMime.put("EUC-JP", "EUCJIS");
	javaMime.put("EUCJIS", "EUC-JP");

	prefMime.put("GB2312", "GB2312");
	javaMime.put("GB2312", "GB2312");

	prefMime.put("BIG5", "Big5");
	javaMime.put("BIG5", "Big5");

	prefMime.put("EUC-KR", "KSC5601");
	javaMime.put("KSC5601", "EUC-KR");

	prefMime.put("ISO-2022-KR", "ISO2022KR");
	javaMime.put("ISO2022KR", "ISO-2022-KR");

	prefMime.put("KOI8-R", "KOI8_R");
	javaMime.put("KOI8_R", "KOI8-R");

	// Several MIME names share one Java name here, and a HashMap keeps only the last put for a
	// key. So reverse("CP037") returns "EBCDIC-CP-NL", and CP277, CP278 and CP870 likewise give
	// the last MIME name listed for them.
	prefMime.put("EBCDIC-CP-US", "CP037");
	javaMime.put("CP037", "EBCDIC-CP-US");

	prefMime.put("EBCDIC-CP-CA", "CP037");
	javaMime.put("CP037", "EBCDIC-CP-CA");

	prefMime.put("EBCDIC-CP-NL", "CP037");
	javaMime.put("CP037", "EBCDIC-CP-NL");

	prefMime.put("EBCDIC-CP-DK", "CP277");
	javaMime.put("CP277", "EBCDIC-CP-DK");

	prefMime.put("EBCDIC-CP-NO", "CP277");
	javaMime.put("CP277", "EBCDIC-CP-NO");

	prefMime.put("EBCDIC-CP-FI", "CP278");
	javaMime.put("CP278", "EBCDIC-CP-FI");

    prefMime.put("EBCDIC-CP-SE", "CP278");
	javaMime.put("CP278", "EBCDIC-CP-SE");

    prefMime.put("EBCDIC-CP-IT", "CP280");
	javaMime.put("CP280", "EBCDIC-CP-IT");

	prefMime.put("EBCDIC-CP-ES", "CP284");
	javaMime.put("CP284", "EBCDIC-CP-ES");

	prefMime.put("EBCDIC-CP-GB", "CP285");
	javaMime.put("CP285", "EBCDIC-CP-GB");

	prefMime.put("EBCDIC-CP-FR", "CP297");
	javaMime.put("CP297", "EBCDIC-CP-FR");

    prefMime.put("EBCDIC-CP-AR1", "CP420");
    javaMime.put("CP420", "EBCDIC-CP-AR1");

    prefMime.put("EBCDIC-CP-HE", "CP424");
    javaMime.put("CP424", "EBCDIC-CP-HE");

	prefMime.put("EBCDIC-CP-CH", "CP500");
	javaMime.put("CP500", "EBCDIC-CP-CH");

    prefMime.put("EBCDIC-CP-ROECE", "CP870");
	javaMime.put("CP870", "EBCDIC-CP-ROECE");

    prefMime.put("EBCDIC-CP-YU", "CP870");
	javaMime.put("CP870", "EBCDIC-CP-YU");

	prefMime.put("EBCDIC-CP-IS", "CP871");
	javaMime.put("CP871", "EBCDIC-CP-IS");

	prefMime.put("EBCDIC-CP-AR2", "CP918");
	javaMime.put("CP918", "EBCDIC-CP-AR2");

	prefMime.put("CP1252", "Cp1252");
	javaMime.put("CP1252", "Cp1252");

    }


    /**
     * Example: convert("utf-8") looks up "UTF-8" and returns "UTF8". A null argument throws
     * NullPointerException from toUpperCase.
     */
    public static String convert(String mime_name) {
	return prefMime.get(mime_name.toUpperCase());
    }

    /**
     * Example: reverse("sjis") looks up "SJIS" and returns "Shift_JIS"; a null argument throws
     * NullPointerException.
     */
    public static String reverse(String java_name) {
	return javaMime.get(java_name.toUpperCase());
    }

}
