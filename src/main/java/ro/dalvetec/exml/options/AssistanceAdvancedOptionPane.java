package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Assistance advanced" options page, empty: this program has none of its options.
 */
public class AssistanceAdvancedOptionPane extends AbstractOptionPane {
}
