/*
 * Stands in for com.jidesoft.action.CommandBarTitleBar of the commercial JIDE Action Framework, which
 * no public repository serves: the title bar of a floating bar. ro.dalvetec.exml.toolbar.DockableBarRegistry
 * only tests whether a component is one.
 */
package com.jidesoft.action;

/**
 * The title bar of a floating bar.
 */
public interface CommandBarTitleBar {
}
