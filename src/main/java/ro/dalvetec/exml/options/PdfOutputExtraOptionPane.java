package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "PDF output extra" options page, empty: this program has none of its options.
 */
public class PdfOutputExtraOptionPane extends AbstractOptionPane {
}
