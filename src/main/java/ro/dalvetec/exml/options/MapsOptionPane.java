package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Maps" options page, empty: this program has none of its options.
 */
public class MapsOptionPane extends AbstractOptionPane {
}
