package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML output" options page, empty: this program has none of its options.
 */
public class XmlOutputOptionPane extends AbstractOptionPane {
}
