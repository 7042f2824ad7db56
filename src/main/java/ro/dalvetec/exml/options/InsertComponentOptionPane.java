package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Insert component" options page, empty: this program has none of its options.
 */
public class InsertComponentOptionPane extends AbstractOptionPane {
}
