package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Format indent" options page, empty: this program has none of its options.
 */
public class FormatIndentOptionPane extends AbstractOptionPane {
}
