package ro.dalvetec.exml.options.validation;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Validation" options page, empty: this program has none of its options.
 */
public class ValidationOptionPane extends AbstractOptionPane {
}
