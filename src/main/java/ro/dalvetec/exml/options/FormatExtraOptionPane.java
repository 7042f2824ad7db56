package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Format extra" options page, empty: this program has none of its options.
 */
public class FormatExtraOptionPane extends AbstractOptionPane {
}
