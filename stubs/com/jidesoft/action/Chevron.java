/*
 * Stands in for com.jidesoft.action.Chevron of the commercial JIDE Action Framework, which no public
 * repository serves: the button at the end of a bar that shows the components that do not fit. Only
 * the member that ro.dalvetec.exml.toolbar.DockableBarRegistry calls.
 */
package com.jidesoft.action;

/**
 * The button at the end of a bar that shows the components that do not fit.
 */
public interface Chevron {
  /**
   * @return true if the bar has components that do not fit, which the chevron shows
   */
  boolean isShowMore();
}
