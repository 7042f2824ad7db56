package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML general" options page, empty: this program has none of its options.
 */
public class XmlGeneralOptionPane extends AbstractOptionPane {
}
