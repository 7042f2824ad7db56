package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Tools output" options page, empty: this program has none of its options.
 */
public class ToolsOutputOptionPane extends AbstractOptionPane {
}
