package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Join lines" options page, empty: this program has none of its options.
 */
public class JoinLinesOptionPane extends AbstractOptionPane {
}
