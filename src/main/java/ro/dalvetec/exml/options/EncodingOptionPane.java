package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Encoding" options page, empty: this program has none of its options.
 */
public class EncodingOptionPane extends AbstractOptionPane {
}
