package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Xalan" options page, empty: this program has none of its options.
 */
public class XalanOptionPane extends AbstractOptionPane {
}
