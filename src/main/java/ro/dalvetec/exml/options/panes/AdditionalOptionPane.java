package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Additional" options page, empty: this program has none of its options.
 */
public class AdditionalOptionPane extends AbstractOptionPane {
}
