package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML processing advanced" options page, empty: this program has none of its options.
 */
public class XmlProcessingAdvancedOptionPane extends AbstractOptionPane {
}
