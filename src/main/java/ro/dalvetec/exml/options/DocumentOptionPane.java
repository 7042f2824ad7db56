package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Document" options page, empty: this program has none of its options.
 */
public class DocumentOptionPane extends AbstractOptionPane {
}
