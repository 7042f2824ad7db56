package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Completion" options page, empty: this program has none of its options.
 */
public class CompletionOptionPane extends AbstractOptionPane {
}
