/*
 * Stands in for com.jidesoft.action.DockableBarManager of the commercial JIDE Action Framework, which
 * no public repository serves: it holds the dockable bars of a window. Only the member that
 * ro.dalvetec.exml.toolbar.DockableBarRegistry calls.
 */
package com.jidesoft.action;

/**
 * Holds the dockable bars of a window.
 */
public interface DockableBarManager {
  /**
   * @param key The key of the bar to hide.
   */
  void hideDockableBar(String key);
}
