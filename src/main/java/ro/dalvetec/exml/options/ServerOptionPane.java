package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Server" options page, empty: this program has none of its options.
 */
public class ServerOptionPane extends AbstractOptionPane {
}
