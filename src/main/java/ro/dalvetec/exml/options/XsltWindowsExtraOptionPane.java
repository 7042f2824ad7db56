package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XSLT windows extra" options page, empty: this program has none of its options.
 */
public class XsltWindowsExtraOptionPane extends AbstractOptionPane {
}
