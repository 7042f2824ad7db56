package ro.dalvetec.exml.options.validation;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Schemas" options page, empty: this program has none of its options.
 */
public class SchemasOptionPane extends AbstractOptionPane {
}
