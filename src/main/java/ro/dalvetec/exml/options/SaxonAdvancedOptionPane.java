package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Saxon advanced" options page, empty: this program has none of its options.
 */
public class SaxonAdvancedOptionPane extends AbstractOptionPane {
}
