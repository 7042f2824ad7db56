package ro.dalvetec.exml.toolbar;

/**
 * The tool bar of the window that shows a {@link ToolbarHost}.
 */
public interface ToolbarHostView {
}
