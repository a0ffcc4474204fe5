/*
 * Tests KVFormRecord decoding a forms file head record built byte by byte: fixed fields up to byte
 * 86, then ten bytes for each save field description, then the save field buffer. Words are
 * written big-endian with putWord, so the expected values, negative ones included, check signed
 * 16-bit decoding. A second test cuts the record short to show how a partial buffer is returned.
 */
package com.welbenex.viewj.vform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class KVFormRecordTest {

  static final String BUFFER = "ORDERS000123";

  static void put(byte[] b, int offset, String text) {
    // Each char's low byte is stored; the texts used here are plain ASCII.
    for (int i = 0; i < text.length(); i++) b[offset + i] = (byte)text.charAt(i);
  }

  static void putWord(byte[] b, int offset, int value) {
    // High byte first; a negative value such as -30 keeps its two's complement bits.
    b[offset] = (byte)(value >> 8);
    b[offset + 1] = (byte)value;
  }

  /** A head record with two save field descriptions and a save field buffer of 6 words. */
  static byte[] headRecord() {
    // 86 fixed bytes, two descriptions of 10 bytes, then a 12-byte buffer at 106: 118 bytes in
    // all.
    byte[] b = new byte[86 + 2 * 10 + BUFFER.length()];
    put(b, 0, "KH");
    b[2] = 1;                                 // databases
    b[3] = 2;                                 // save fields
    b[5] = 12;                                // max fields
    b[7] = 24;                                // window line
    put(b, 8, "MAINMENU       ");             // 15 bytes
    putWord(b, 24, 100);                      // largest form, words
    putWord(b, 30, BUFFER.length() / 2);      // save field buffer, words
    putWord(b, 80, 5);                        // forms
    putWord(b, 84, -30);                      // version
    // save field descriptions: type, decimals, edit flags, reserved 1, length, buffer position, reserved 2
    b[86] = 3; b[87] = 0; b[88] = 4; b[89] = 5; putWord(b, 90, 6);  putWord(b, 92, 0); putWord(b, 94, 7);
    b[96] = 8; b[97] = 2; b[98] = 1; b[99] = 9; putWord(b, 100, 6); putWord(b, 102, 6); putWord(b, 104, -2);
    put(b, 106, BUFFER);
    return b;
  }

  @Test
  public void decodesTheHeadRecord() {
    KVFormRecord r = new KVFormRecord(headRecord());
    assertEquals("K", r.getRecordID());
    assertEquals('H', r.getErrorEnhancementChar());
    assertEquals(1, r.getNumDatabases());
    assertEquals(2, r.getNumSaveFields());
    assertEquals(12, r.getMaxFields());
    assertEquals(24, r.getWindowLineNumber());
    // The 15 name bytes carry trailing blanks that the getter drops.
    assertEquals("MAINMENU", r.getHeadFormName());
    // The record holds these sizes in words and the getters return bytes: 100 words give 200, and
    // the 6-word buffer gives 12.
    assertEquals(200, r.getLargestFormLength());
    assertEquals(12, r.getSaveFieldBufferLength());
    assertEquals(5, r.getNumberOfForms());
    // The signed version word, -30, must decode to this named constant.
    assertEquals(KVFormRecord.NEW_FORMS_FILE_AFTER_B_02_05, r.getFormsFileVersion());

    SaveFieldDescription[] d = r.getSaveFieldDescriptions();
    assertEquals(2, d.length);
    int[] first = { d[0].dataType, d[0].numDecimalPlaces, d[0].editFlags, d[0].reserved1,
        d[0].length, d[0].bufferPosition, d[0].reserved2 };
    int[] second = { d[1].dataType, d[1].numDecimalPlaces, d[1].editFlags, d[1].reserved1,
        d[1].length, d[1].bufferPosition, d[1].reserved2 };
    assertArrayEquals(new int[] { 3, 0, 4, 5, 6, 0, 7 }, first);
    // Reserved 2 of the second description, written as -2, must read back signed.
    assertArrayEquals(new int[] { 8, 2, 1, 9, 6, 6, -2 }, second);
    assertEquals(BUFFER, new String(r.getSaveFieldBuffer()));

    String s = r.toString();
    assertTrue(s.contains("Save field description 1:"));
    assertTrue(s.contains("'" + BUFFER + "'"));
  }

  @Test
  public void aRecordEndingInsideItsBufferKeepsTheBytesThatAreThere() {
    KVFormRecord r = new KVFormRecord();
    // Only 4 of the 12 buffer bytes are present; the buffer still comes back 12 bytes long, with
    // zeros after ORDE.
    r.setRecordBytes(Arrays.copyOf(headRecord(), 106 + 4));
    byte[] expected = new byte[BUFFER.length()];
    put(expected, 0, BUFFER.substring(0, 4));
    assertArrayEquals(expected, r.getSaveFieldBuffer());
  }
}
