package ro.dalvetec.ui.application;

import javax.swing.JButton;

/**
 * A button that shows only its icon, with no frame.
 */
public class IconButton extends JButton {
  /**
   * Constructor.
   */
  public IconButton() {
    setBorderPainted(false);
    setContentAreaFilled(false);
  }
}
