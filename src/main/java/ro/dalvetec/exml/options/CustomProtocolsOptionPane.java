package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Custom protocols" options page, empty: this program has none of its options.
 */
public class CustomProtocolsOptionPane extends AbstractOptionPane {
}
