package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Cookies" options page, empty: this program has none of its options.
 */
public class CookiesOptionPane extends AbstractOptionPane {
}
