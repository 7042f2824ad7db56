package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Handler" options page, empty: this program has none of its options.
 */
public class HandlerOptionPane extends AbstractOptionPane {
}
