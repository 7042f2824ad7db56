package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Accessor" options page, empty: this program has none of its options.
 */
public class AccessorOptionPane extends AbstractOptionPane {
}
