package ro.dalvetec.exml.controllers.registry;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

import ro.dalvetec.ui.application.action.BaseAction;

/**
 * The actions of the application that are reached from outside the editors, by identifier.
 */
public class ActionRegistry {
  /**
   * The actions, by identifier.
   */
  private static final Map<String, Action> ACTIONS = new HashMap<>();

  /**
   * @param action The action to record under its identifier ({@link BaseAction#ACTION_ID}).
   */
  public static synchronized void register(Action action) {
    ACTIONS.put((String) action.getValue(BaseAction.ACTION_ID), action);
  }
}
