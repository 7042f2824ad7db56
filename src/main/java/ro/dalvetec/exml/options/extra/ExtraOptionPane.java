package ro.dalvetec.exml.options.extra;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Extra" options page, empty: this program has none of its options.
 */
public class ExtraOptionPane extends AbstractOptionPane {
}
