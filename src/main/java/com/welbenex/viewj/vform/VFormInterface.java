package com.welbenex.viewj.vform;

/**
 * A VPLUS form as the intrinsics see it.
 */
public interface VFormInterface {

  /**
   * Puts the text in the window (status) line of the form.
   */
  public void setStatus(String text);
}
