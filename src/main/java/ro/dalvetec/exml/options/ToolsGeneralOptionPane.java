package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Tools general" options page, empty: this program has none of its options.
 */
public class ToolsGeneralOptionPane extends AbstractOptionPane {
}
