package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Class path" options page, empty: this program has none of its options.
 */
public class ClassPathOptionPane extends AbstractOptionPane {
}
