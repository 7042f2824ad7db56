package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Workspace layout" options page, empty: this program has none of its options.
 */
public class WorkspaceLayoutOptionPane extends AbstractOptionPane {
}
