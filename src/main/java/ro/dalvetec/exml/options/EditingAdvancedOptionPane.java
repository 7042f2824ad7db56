package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Editing advanced" options page, empty: this program has none of its options.
 */
public class EditingAdvancedOptionPane extends AbstractOptionPane {
}
