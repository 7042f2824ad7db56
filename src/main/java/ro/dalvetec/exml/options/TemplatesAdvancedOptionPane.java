package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Templates advanced" options page, empty: this program has none of its options.
 */
public class TemplatesAdvancedOptionPane extends AbstractOptionPane {
}
