package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Output advanced" options page, empty: this program has none of its options.
 */
public class OutputAdvancedOptionPane extends AbstractOptionPane {
}
