package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Handler extra" options page, empty: this program has none of its options.
 */
public class HandlerExtraOptionPane extends AbstractOptionPane {
}
