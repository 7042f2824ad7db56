package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XSLT windows" options page, empty: this program has none of its options.
 */
public class XsltWindowsOptionPane extends AbstractOptionPane {
}
