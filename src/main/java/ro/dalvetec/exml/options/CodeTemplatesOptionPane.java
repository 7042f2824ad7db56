package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Code templates" options page, empty: this program has none of its options.
 */
public class CodeTemplatesOptionPane extends AbstractOptionPane {
}
