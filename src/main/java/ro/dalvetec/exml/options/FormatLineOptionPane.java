package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Format line" options page, empty: this program has none of its options.
 */
public class FormatLineOptionPane extends AbstractOptionPane {
}
