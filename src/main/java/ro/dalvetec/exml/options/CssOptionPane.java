package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "CSS" options page, empty: this program has none of its options.
 */
public class CssOptionPane extends AbstractOptionPane {
}
