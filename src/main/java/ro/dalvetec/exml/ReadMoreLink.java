package ro.dalvetec.exml;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A text shown as a link; a click runs {@link #onClick()}.
 */
public class ReadMoreLink extends JLabel {
  /**
   * Constructor.
   *
   * @param text The text.
   */
  public ReadMoreLink(String text) {
    super("<html><u>" + text + "</u></html>");
    setForeground(Color.BLUE);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        onClick();
      }
    });
  }

  /**
   * The link was clicked. Does nothing here.
   */
  protected void onClick() {
  }
}
