package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Assistance extra" options page, empty: this program has none of its options.
 */
public class AssistanceExtraOptionPane extends AbstractOptionPane {
}
