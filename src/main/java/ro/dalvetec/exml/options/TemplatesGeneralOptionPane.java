package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Templates general" options page, empty: this program has none of its options.
 */
public class TemplatesGeneralOptionPane extends AbstractOptionPane {
}
