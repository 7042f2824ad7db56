package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Secondary" options page, empty: this program has none of its options.
 */
public class SecondaryOptionPane extends AbstractOptionPane {
}
