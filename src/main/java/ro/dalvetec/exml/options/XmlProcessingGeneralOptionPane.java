package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML processing general" options page, empty: this program has none of its options.
 */
public class XmlProcessingGeneralOptionPane extends AbstractOptionPane {
}
