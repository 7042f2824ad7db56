package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "External tools" options page, empty: this program has none of its options.
 */
public class ExternalToolsOptionPane extends AbstractOptionPane {
}
