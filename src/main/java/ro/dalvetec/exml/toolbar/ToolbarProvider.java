package ro.dalvetec.exml.toolbar;

import ro.dalvetec.exml.controllers.toolbar.ToolbarController;

/**
 * A tool bar that has, besides its actions, controls of its own.
 */
public interface ToolbarProvider {
  /**
   * @return the controls of the tool bar, null if it has none
   */
  ToolbarController[] getControllers();
}
