package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Transformation advanced" options page, empty: this program has none of its options.
 */
public class TransformationAdvancedOptionPane extends AbstractOptionPane {
}
