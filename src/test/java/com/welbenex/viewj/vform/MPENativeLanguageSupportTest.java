/*
 * Checks the ROMAN8 mapping of MPENativeLanguageSupport in both directions for FRENCH, and that
 * language 0 passes text through unchanged.
 */
package com.welbenex.viewj.vform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MPENativeLanguageSupportTest {

  /**
   * Language 7, inside the ROMAN8 range 1 to 14.
   */
  static final int FRENCH = 7;

  @Test
  public void roman8LanguagesMapToUnicodeAndBack() {
    assertEquals("caf\u00E9", MPENativeLanguageSupport.fromNativeLanguage(FRENCH, "caf\u00C5"));
    assertEquals("caf\u00C5", MPENativeLanguageSupport.toNativeLanguage(FRENCH, "caf\u00E9"));
  }

  @Test
  public void native3000LeavesTheTextUnchanged() {
    // Language 0 is outside that range, so neither direction changes the text, not even chars
    // above 0xA0.
    assertEquals("caf\u00C5", MPENativeLanguageSupport.fromNativeLanguage(0, "caf\u00C5"));
    assertEquals("caf\u00E9", MPENativeLanguageSupport.toNativeLanguage(0, "caf\u00E9"));
  }
}
