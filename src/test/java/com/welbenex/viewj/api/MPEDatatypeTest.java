/*
 * Checks MPEDatatype views laid over a host DataItem: big-endian signed numbers and fixed-length
 * text, each changing only its own bytes of the parent.
 */
package com.welbenex.viewj.api;

import static org.junit.Assert.assertEquals;

import host.DataItem;
import org.junit.Test;

public class MPEDatatypeTest {

  @Test
  public void numbersAreBigEndianSignedAndChangeOnlyTheirOwnBytes() {
    DataItem parent = new DataItem(10);
    parent.fromText("ABCDEFGHIJ");
    MPEShortDatatype s = new MPEShortDatatype(parent, 1);
    MPEIntDatatype i = new MPEIntDatatype(parent, 4);
    // -2 writes 0xFF, 0xFE at bytes 1 and 2; reading back, the first byte cast to byte gives -1,
    // and (-1 << 8) | 0xFE is -2.
    s.fromShort((short)-2);           // 0xFFFE
    i.fromInt(-123456789);            // 0xF8A432EB
    assertEquals("A\u00FF\u00FED\u00F8\u00A4\u0032\u00EBIJ", parent.toText());
    assertEquals(-2, s.toShort());
    assertEquals(-123456789, i.toInt());
  }

  @Test
  public void textIsPaddedWithBlanksOrCutToItsLength() {
    DataItem parent = new DataItem(8);
    parent.fromText("ABCDEFGH");
    MPETextDatatype t = new MPETextDatatype(parent, 2, 4);
    t.fromText("xy");
    assertEquals("ABxy  GH", parent.toText());
    t.fromText("123456");
    assertEquals("AB1234GH", parent.toText());
    assertEquals("1234", t.toText());
  }
}
