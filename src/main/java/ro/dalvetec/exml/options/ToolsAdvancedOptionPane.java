package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Tools advanced" options page, empty: this program has none of its options.
 */
public class ToolsAdvancedOptionPane extends AbstractOptionPane {
}
