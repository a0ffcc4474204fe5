package com.welbenex.viewj.vform;

/**
 * Converts text between the character set of an MPE native language and Unicode.
 * Language 0 (NATIVE-3000) is ASCII; languages 1 to 14 (AMERICAN, C-FRENCH,
 * DANISH, DUTCH, ENGLISH, FINNISH, FRENCH, GERMAN, ITALIAN, NORWEGIAN,
 * PORTUGUESE, SPANISH, SWEDISH, ICELANDIC) use ROMAN8.
 */
public class MPENativeLanguageSupport {

  // The Unicode chars of ROMAN8 0xA1 to 0xFE.
  private static final String ROMAN8 =
      "\u00C0\u00C2\u00C8\u00CA\u00CB\u00CE\u00CF\u00B4\u02CB\u02C6\u00A8\u02DC\u00D9\u00DB\u20A4\u00AF"
    + "\u00DD\u00FD\u00B0\u00C7\u00E7\u00D1\u00F1\u00A1\u00BF\u00A4\u00A3\u00A5\u00A7\u0192\u00A2"
    + "\u00E2\u00EA\u00F4\u00FB\u00E1\u00E9\u00F3\u00FA\u00E0\u00E8\u00F2\u00F9\u00E4\u00EB\u00F6\u00FC"
    + "\u00C5\u00EE\u00D8\u00C6\u00E5\u00ED\u00F8\u00E6\u00C4\u00EC\u00D6\u00DC\u00C9\u00EF\u00DF\u00D4"
    + "\u00C1\u00C3\u00E3\u00D0\u00F0\u00CD\u00CC\u00D3\u00D2\u00D5\u00F5\u0160\u0161\u00DA\u0178\u00FF"
    + "\u00DE\u00FE\u00B7\u00B5\u00B6\u00BE\u2014\u00BC\u00BD\u00AA\u00BA\u00AB\u25A0\u00BB\u00B1";

  /**
   * Byte 0xA1 is index 0 of ROMAN8; e.g. char 0xC5 reads index 0xC5 - 0xA1 = 36.
   */
  private static final int ROMAN8_FIRST = 0xA1;

  /**
   * Only 1 to 14; 0, and the -1 that VFormController keeps while no language is set, leave text as
   * it is.
   */
  private static boolean isRoman8(int language) {
    return language >= 1 && language <= 14;
  }

  /**
   * Returns the text of the native language as Unicode.
   */
  public static String fromNativeLanguage(int language, String s) {
    if (s == null || !isRoman8(language)) return s;
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      // Chars below 0xA1, including ASCII, and chars past the table pass unchanged.
      if (cs[i] >= ROMAN8_FIRST && cs[i] < ROMAN8_FIRST + ROMAN8.length())
        cs[i] = ROMAN8.charAt(cs[i] - ROMAN8_FIRST);
    }
    return new String(cs);
  }

  /**
   * Returns the Unicode text in the native language.
   */
  public static String toNativeLanguage(int language, String s) {
    if (s == null || !isRoman8(language)) return s;
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      // Chars not found in the table, including all ASCII, stay as they are.
      int index = ROMAN8.indexOf(cs[i]);
      if (index >= 0)
        cs[i] = (char)(ROMAN8_FIRST + index);
    }
    return new String(cs);
  }
}
