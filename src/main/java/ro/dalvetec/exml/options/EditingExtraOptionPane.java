package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Editing extra" options page, empty: this program has none of its options.
 */
public class EditingExtraOptionPane extends AbstractOptionPane {
}
