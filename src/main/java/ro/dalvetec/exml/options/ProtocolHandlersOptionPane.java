package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Protocol handlers" options page, empty: this program has none of its options.
 */
public class ProtocolHandlersOptionPane extends AbstractOptionPane {
}
