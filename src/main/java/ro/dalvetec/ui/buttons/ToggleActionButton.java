package ro.dalvetec.ui.buttons;

import javax.swing.JToggleButton;

import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * A toggle button that runs an action.
 */
public class ToggleActionButton extends JToggleButton {
  /**
   * Constructor.
   *
   * @param action The action.
   */
  public ToggleActionButton(ApplicationAction action) {
    super(action);
  }
}
