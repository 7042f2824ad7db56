package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML resolving" options page, empty: this program has none of its options.
 */
public class XmlResolvingOptionPane extends AbstractOptionPane {
}
