package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Saxon" options page, empty: this program has none of its options.
 */
public class SaxonOptionPane extends AbstractOptionPane {
}
