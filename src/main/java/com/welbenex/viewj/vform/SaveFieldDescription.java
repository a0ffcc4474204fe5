package com.welbenex.viewj.vform;

/**
 * The description of one save field, as held in the head record of a forms file.
 */
public class SaveFieldDescription {

  /**
   * Ten bytes per description in this order; -1 marks a field not yet read from a record.
   */
  int dataType = -1;            // 1 byte
  int numDecimalPlaces = -1;    // 1 byte
  int editFlags = -1;           // 1 byte
  int reserved1 = -1;           // 1 byte
  int length = -1;              // 2 bytes
  int bufferPosition = -1;      // 2 bytes
  int reserved2 = -1;           // 2 bytes

  @Override
  public String toString() {
    // Uses the platform's line separator.
    String newline = System.getProperty("line.separator");
    return "Data type: " + dataType + newline
      + "Number of decimal places: " + numDecimalPlaces + newline
      + "Edit flags: " + editFlags + newline
      + "Reserved 1: " + reserved1 + newline
      + "Length: " + length + newline
      + "Buffer position: " + bufferPosition + newline
      + "Reserved 2: " + reserved2;
  }
}
