package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Checking" options page, empty: this program has none of its options.
 */
public class CheckingOptionPane extends AbstractOptionPane {
}
