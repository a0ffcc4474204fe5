package com.welbenex.viewj.vform;

/**
 * Reads the records of a VPLUS forms file; its helpers decode their fields.
 */
public class VFormReader {

  /**
   * Returns the bytes, one char per byte, trimmed, or null if <i>b</i> is null.
   */
  public static String getStringFromByteArray(byte[] b, int start, int len) {
    if (b == null) return null;
    // A range past the end of b throws.
    char[] cs = new char[len];
    for (int i = 0; i < len; i++)
      cs[i] = (char)(b[start + i] & 0xFF);
    return new String(cs).trim();
  }

  /**
   * Returns all the bytes, one char per byte, trimmed, or null if <i>b</i> is null.
   */
  public static String getStringFromByteArray(byte[] b) {
    if (b == null) return null;
    return getStringFromByteArray(b, 0, b.length);
  }

  /**
   * Returns the 16-bit big-endian signed word at the offset.
   */
  public static int getInteger(byte[] b, int offset) {
    // The short cast makes the word signed: bytes FF E2 give -30.
    return (short)(((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
  }
}
