package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Proxy" options page, empty: this program has none of its options.
 */
public class ProxyOptionPane extends AbstractOptionPane {
}
