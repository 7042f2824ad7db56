package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Templates layout" options page, empty: this program has none of its options.
 */
public class TemplatesLayoutOptionPane extends AbstractOptionPane {
}
