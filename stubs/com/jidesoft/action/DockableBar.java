/*
 * Stands in for com.jidesoft.action.DockableBar of the commercial JIDE Action Framework, which no
 * public repository serves: a tool bar that can be docked and hidden by its manager. Only the members
 * that ro.dalvetec.exml.toolbar.DockableBarRegistry calls.
 */
package com.jidesoft.action;

import java.awt.Component;

/**
 * A dockable tool bar.
 */
public interface DockableBar {
  /**
   * @return true if the bar is available in the current context
   */
  boolean isAvailable();

  /**
   * @return true if the bar is hidden
   */
  boolean isHidden();

  /**
   * @return the number of components of the bar
   */
  int getComponentCount();

  /**
   * @param index The index of a component.
   * @return the component
   */
  Component getComponent(int index);

  /**
   * @return the key of the bar in its manager
   */
  String getKey();
}
