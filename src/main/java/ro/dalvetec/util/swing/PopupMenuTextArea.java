package ro.dalvetec.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;

/**
 * A text area that tells its listeners when the user asks for a popup menu over it.
 */
public class PopupMenuTextArea extends JTextArea {
  /**
   * The popup trigger listeners.
   */
  private List popupTriggerListeners = new Vector();

  /**
   * Constructor.
   */
  public PopupMenuTextArea() {
    // The trigger comes on press on some platforms and on release on others.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        mouseReleased(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          for (Iterator iter = popupTriggerListeners.iterator(); iter.hasNext();) {
            ((PopupTriggerListener) iter.next()).popupTrigger(e);
          }
        }
      }
    });
  }

  /**
   * Add a popup trigger listener.
   *
   * @param listener The listener.
   */
  public void addPopupTriggerListener(PopupTriggerListener listener) {
    popupTriggerListeners.add(listener);
  }
}
