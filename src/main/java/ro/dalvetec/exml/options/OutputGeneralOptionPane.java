package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Output general" options page, empty: this program has none of its options.
 */
public class OutputGeneralOptionPane extends AbstractOptionPane {
}
