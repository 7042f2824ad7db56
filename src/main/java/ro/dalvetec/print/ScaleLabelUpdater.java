package ro.dalvetec.print;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the value of the printing scale slider as a percentage in a label.
 */
public class ScaleLabelUpdater implements ChangeListener {
  /**
   * The label.
   */
  private JLabel label;

  /**
   * Constructor.
   *
   * @param label The label that shows the percentage.
   */
  public ScaleLabelUpdater(JLabel label) {
    this.label = label;
  }

  /**
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent e) {
    String text = ((JSlider) e.getSource()).getValue() + "%";
    // Padded to four characters, as PrintingScaleDialog.setScale does.
    while (text.length() < 4) {
      text = " " + text;
    }
    label.setText(text);
  }
}
