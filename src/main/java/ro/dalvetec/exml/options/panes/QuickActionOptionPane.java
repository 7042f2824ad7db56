package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Quick action" options page, empty: this program has none of its options.
 */
public class QuickActionOptionPane extends AbstractOptionPane {
}
