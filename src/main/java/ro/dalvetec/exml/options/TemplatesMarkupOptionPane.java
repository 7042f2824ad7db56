package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Templates markup" options page, empty: this program has none of its options.
 */
public class TemplatesMarkupOptionPane extends AbstractOptionPane {
}
