package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Document templates" options page, empty: this program has none of its options.
 */
public class DocumentTemplatesOptionPane extends AbstractOptionPane {
}
