package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Format details" options page, empty: this program has none of its options.
 */
public class FormatDetailsOptionPane extends AbstractOptionPane {
}
