package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Keystores" options page, empty: this program has none of its options.
 */
public class KeystoresOptionPane extends AbstractOptionPane {
}
