package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Session" options page, empty: this program has none of its options.
 */
public class SessionOptionPane extends AbstractOptionPane {
}
