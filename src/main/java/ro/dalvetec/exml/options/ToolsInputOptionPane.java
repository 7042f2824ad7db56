package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Tools input" options page, empty: this program has none of its options.
 */
public class ToolsInputOptionPane extends AbstractOptionPane {
}
