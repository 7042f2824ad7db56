package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Auto correct" options page, empty: this program has none of its options.
 */
public class AutoCorrectOptionPane extends AbstractOptionPane {
}
