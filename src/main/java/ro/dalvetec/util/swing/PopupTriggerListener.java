package ro.dalvetec.util.swing;

import java.awt.event.MouseEvent;

/**
 * Notified when the user asks for a popup menu over a component.
 */
public interface PopupTriggerListener {
  /**
   * The user asked for a popup menu.
   *
   * @param event The mouse event that is the popup trigger of the platform.
   */
  void popupTrigger(MouseEvent event);
}
