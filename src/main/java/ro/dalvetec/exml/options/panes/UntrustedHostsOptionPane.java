package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Untrusted hosts" options page, empty: this program has none of its options.
 */
public class UntrustedHostsOptionPane extends AbstractOptionPane {
}
