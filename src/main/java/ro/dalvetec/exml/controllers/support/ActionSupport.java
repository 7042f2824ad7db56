package ro.dalvetec.exml.controllers.support;

import javax.swing.Action;

import ro.dalvetec.exml.controllers.registry.ActionRegistry;

/**
 * The {@link ActionRegistry} under another name.
 */
public class ActionSupport extends ActionRegistry {
  /**
   * @param action The action to record under its identifier.
   */
  public static void registerAction(Action action) {
    register(action);
  }
}
