package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML processing features" options page, empty: this program has none of its options.
 */
public class XmlProcessingFeaturesOptionPane extends AbstractOptionPane {
}
