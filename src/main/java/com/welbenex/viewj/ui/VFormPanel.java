package com.welbenex.viewj.ui;

import com.welbenex.viewj.vform.VFormInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form shown in the forms window: its name at the top and the window
 * (status) line at the bottom.
 */
public class VFormPanel extends JPanel implements VFormInterface {

  /**
   * A blank rather than empty text keeps the line's height in the layout before any status is set.
   */
  private JLabel windowLine = new JLabel(" ");

  public VFormPanel(String formName) {
    super(new BorderLayout());
    setPreferredSize(new Dimension(640, 400));
    add(new JLabel(formName), BorderLayout.NORTH);
    add(windowLine, BorderLayout.SOUTH);
  }

  @Override
  public void setStatus(String text) {
    windowLine.setText(text);
  }
}
