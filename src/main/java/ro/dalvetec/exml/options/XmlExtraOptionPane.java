package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML extra" options page, empty: this program has none of its options.
 */
public class XmlExtraOptionPane extends AbstractOptionPane {
}
