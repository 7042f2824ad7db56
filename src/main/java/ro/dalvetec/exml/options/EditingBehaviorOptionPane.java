package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Editing behavior" options page, empty: this program has none of its options.
 */
public class EditingBehaviorOptionPane extends AbstractOptionPane {
}
