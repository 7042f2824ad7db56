package ro.dalvetec.exml.controllers.toolbar;

/**
 * A control of a tool bar, other than the button of an action.
 */
public interface ToolbarController {
}
