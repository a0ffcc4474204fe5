package com.welbenex.viewj.ui;

import com.welbenex.viewj.vform.VFormInterface;

import javax.swing.JFrame;

/**
 * Controls the terminal (forms window) of a forms file and its current form.
 */
public class VFormController {

  private String formName;
  private VFormPanel currentForm;
  /**
   * Stays false until openTerm has shown the window; VOPENFORMF fails on a controller that is not
   * open.
   */
  private boolean open = false;
  private int language = -1;

  /**
   * @param formName	the name of the current form.
   */
  public VFormController(String formName) {
    this.formName = formName;
    // Built once; openTerm puts this same panel in the window and getCurrentForm returns it.
    currentForm = new VFormPanel(formName);
  }

  /**
   * Opens the terminal: a window showing the current form.
   *
   * @param termName	the window title, or null for the form name.
   */
  public void openTerm(String termName) {
    JFrame frame = new JFrame(termName != null ? termName : formName);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().add(currentForm);
    frame.pack();
    frame.setVisible(true);
    open = true;
  }

  public boolean isOpen() {
    return open;
  }

  public VFormInterface getCurrentForm() {
    return currentForm;
  }

  /**
   * Returns the native language, -1 while none is set.
   */
  public int getLanguage() {
    return language;
  }
}
