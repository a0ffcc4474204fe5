package com.welbenex.viewj.vform;

/**
 * A record of a VPLUS forms file, held as its bytes.
 */
public class VFormRecord {

  protected byte[] bytes = null;

  public VFormRecord() {
  }

  public VFormRecord(byte[] bytes) {
    // The array is kept, not copied, so later changes to it show through.
    this.bytes = bytes;
  }

  public void setRecordBytes(byte[] bytes) {
    this.bytes = bytes;
  }
}
