package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Format whitespace" options page, empty: this program has none of its options.
 */
public class FormatWhitespaceOptionPane extends AbstractOptionPane {
}
