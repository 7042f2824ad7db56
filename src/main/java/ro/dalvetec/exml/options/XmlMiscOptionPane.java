package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML misc" options page, empty: this program has none of its options.
 */
public class XmlMiscOptionPane extends AbstractOptionPane {
}
