/*
 * Gathers charset names as String constants so code can refer to an encoding by a field instead of
 * retyping its name. Each field name is the charset name with hyphens turned into underscores,
 * since a hyphen cannot appear in a Java identifier, and otherwise keeps the name's case:
 * Big5_HKSCS holds "Big5-HKSCS" and windows_1250 holds "windows-1250". Being plain Strings, the
 * values are not checked at compile time against the charsets the running JVM supports.
 */
package com.elvono.persistence2.config;


/**
 * Fields of an interface are implicitly public, static and final, so any class can read them as
 * AvailableCharsets.UTF_8 or inherit them by implementing the interface.
 */
public interface AvailableCharsets {
	/**
	 * The constants are listed in alphabetical order of their values, ignoring case, which is why
	 * the lower-case windows and x- names come last; keep that order when adding one.
	 */
	String Big5 = "Big5";
	String Big5_HKSCS = "Big5-HKSCS";
	String EUC_JP = "EUC-JP";
	String EUC_KR = "EUC-KR";
	String GB18030 = "GB18030";
	String GB2312 = "GB2312";
	String GBK = "GBK";
	String IBM_Thai = "IBM-Thai";
	/**
	 * The IBM code pages follow; IBM037 sorts before IBM1026 because the ordering compares
	 * characters one by one, not numeric values.
	 */
	String IBM00858 = "IBM00858";
	String IBM01140 = "IBM01140";
	String IBM01141 = "IBM01141";
	String IBM01142 = "IBM01142";
	String IBM01143 = "IBM01143";
	String IBM01144 = "IBM01144";
	String IBM01145 = "IBM01145";
	String IBM01146 = "IBM01146";
	String IBM01147 = "IBM01147";
	String IBM01148 = "IBM01148";
	String IBM01149 = "IBM01149";
	String IBM037 = "IBM037";
	String IBM1026 = "IBM1026";
	String IBM1047 = "IBM1047";
	String IBM273 = "IBM273";
	String IBM277 = "IBM277";
	String IBM278 = "IBM278";
	String IBM280 = "IBM280";
	String IBM284 = "IBM284";
	String IBM285 = "IBM285";
	String IBM297 = "IBM297";
	String IBM420 = "IBM420";
	String IBM424 = "IBM424";
	String IBM437 = "IBM437";
	String IBM500 = "IBM500";
	String IBM775 = "IBM775";
	String IBM850 = "IBM850";
	String IBM852 = "IBM852";
	String IBM855 = "IBM855";
	String IBM857 = "IBM857";
	String IBM860 = "IBM860";
	String IBM861 = "IBM861";
	String IBM862 = "IBM862";
	String IBM863 = "IBM863";
	String IBM864 = "IBM864";
	String IBM865 = "IBM865";
	String IBM866 = "IBM866";
	String IBM868 = "IBM868";
	String IBM869 = "IBM869";
	String IBM870 = "IBM870";
	String IBM871 = "IBM871";
	String IBM918 = "IBM918";
	String ISO_2022_CN = "ISO-2022-CN";
	String ISO_2022_JP = "ISO-2022-JP";
	String ISO_2022_KR = "ISO-2022-KR";
	/**
	 * The same character ordering puts ISO-8859-13 and ISO-8859-15 ahead of ISO-8859-2.
	 */
	String ISO_8859_1 = "ISO-8859-1";
	String ISO_8859_13 = "ISO-8859-13";
	String ISO_8859_15 = "ISO-8859-15";
	String ISO_8859_2 = "ISO-8859-2";
	String ISO_8859_3 = "ISO-8859-3";
	String ISO_8859_4 = "ISO-8859-4";
	String ISO_8859_5 = "ISO-8859-5";
	String ISO_8859_6 = "ISO-8859-6";
	String ISO_8859_7 = "ISO-8859-7";
	String ISO_8859_8 = "ISO-8859-8";
	String ISO_8859_9 = "ISO-8859-9";
	String JIS_X0201 = "JIS_X0201";
	String JIS_X0212_1990 = "JIS_X0212-1990";
	String KOI8_R = "KOI8-R";
	String Shift_JIS = "Shift_JIS";
	String TIS_620 = "TIS-620";
	String US_ASCII = "US-ASCII";
	/**
	 * UTF_16 differs from UTF_16BE and UTF_16LE in that the name does not fix the byte order;
	 * Java's decoder for it reads a byte-order mark.
	 */
	String UTF_16 = "UTF-16";
	String UTF_16BE = "UTF-16BE";
	String UTF_16LE = "UTF-16LE";
	String UTF_8 = "UTF-8";
	/**
	 * The windows names keep their lower-case spelling in both field and value, so these fields
	 * break the upper-case naming of the others.
	 */
	String windows_1250 = "windows-1250";
	String windows_1251 = "windows-1251";
	String windows_1252 = "windows-1252";
	String windows_1253 = "windows-1253";
	String windows_1254 = "windows-1254";
	String windows_1255 = "windows-1255";
	String windows_1256 = "windows-1256";
	String windows_1257 = "windows-1257";
	String windows_1258 = "windows-1258";
	String windows_31j = "windows-31j";
	/**
	 * Names prefixed x- follow, ordered ignoring case, so x-Big5-Solaris precedes x-euc-jp-linux
	 * and x-EUC-TW.
	 */
	String x_Big5_Solaris = "x-Big5-Solaris";
	String x_euc_jp_linux = "x-euc-jp-linux";
	String x_EUC_TW = "x-EUC-TW";
	String x_eucJP_Open = "x-eucJP-Open";
	String x_IBM1006 = "x-IBM1006";
	String x_IBM1025 = "x-IBM1025";
	String x_IBM1046 = "x-IBM1046";
	String x_IBM1097 = "x-IBM1097";
	String x_IBM1098 = "x-IBM1098";
	String x_IBM1112 = "x-IBM1112";
	String x_IBM1122 = "x-IBM1122";
	String x_IBM1123 = "x-IBM1123";
	String x_IBM1124 = "x-IBM1124";
	String x_IBM1381 = "x-IBM1381";
	String x_IBM1383 = "x-IBM1383";
	String x_IBM33722 = "x-IBM33722";
	String x_IBM737 = "x-IBM737";
	String x_IBM856 = "x-IBM856";
	String x_IBM874 = "x-IBM874";
	String x_IBM875 = "x-IBM875";
	String x_IBM921 = "x-IBM921";
	String x_IBM922 = "x-IBM922";
	String x_IBM930 = "x-IBM930";
	String x_IBM933 = "x-IBM933";
	String x_IBM935 = "x-IBM935";
	String x_IBM937 = "x-IBM937";
	String x_IBM939 = "x-IBM939";
	String x_IBM942 = "x-IBM942";
	String x_IBM942C = "x-IBM942C";
	String x_IBM943 = "x-IBM943";
	String x_IBM943C = "x-IBM943C";
	String x_IBM948 = "x-IBM948";
	String x_IBM949 = "x-IBM949";
	String x_IBM949C = "x-IBM949C";
	String x_IBM950 = "x-IBM950";
	String x_IBM964 = "x-IBM964";
	String x_IBM970 = "x-IBM970";
	String x_ISCII91 = "x-ISCII91";
	String x_ISO_2022_CN_CNS = "x-ISO-2022-CN-CNS";
	String x_ISO_2022_CN_GB = "x-ISO-2022-CN-GB";
	String x_iso_8859_11 = "x-iso-8859-11";
	String x_JIS0208 = "x-JIS0208";
	String x_JISAutoDetect = "x-JISAutoDetect";
	String x_Johab = "x-Johab";
	String x_MacArabic = "x-MacArabic";
	String x_MacCentralEurope = "x-MacCentralEurope";
	String x_MacCroatian = "x-MacCroatian";
	String x_MacCyrillic = "x-MacCyrillic";
	String x_MacDingbat = "x-MacDingbat";
	String x_MacGreek = "x-MacGreek";
	String x_MacHebrew = "x-MacHebrew";
	String x_MacIceland = "x-MacIceland";
	String x_MacRoman = "x-MacRoman";
	String x_MacRomania = "x-MacRomania";
	String x_MacSymbol = "x-MacSymbol";
	String x_MacThai = "x-MacThai";
	String x_MacTurkish = "x-MacTurkish";
	String x_MacUkraine = "x-MacUkraine";
	String x_MS950_HKSCS = "x-MS950-HKSCS";
	/**
	 * x_mswin_936 keeps the lower case of its value, like the windows fields.
	 */
	String x_mswin_936 = "x-mswin-936";
	String x_PCK = "x-PCK";
	String x_windows_874 = "x-windows-874";
	String x_windows_949 = "x-windows-949";
	String x_windows_950 = "x-windows-950";
}
