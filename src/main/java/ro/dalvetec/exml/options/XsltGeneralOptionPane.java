package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XSLT general" options page, empty: this program has none of its options.
 */
public class XsltGeneralOptionPane extends AbstractOptionPane {
}
