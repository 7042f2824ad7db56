package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Templates display" options page, empty: this program has none of its options.
 */
public class TemplatesDisplayOptionPane extends AbstractOptionPane {
}
