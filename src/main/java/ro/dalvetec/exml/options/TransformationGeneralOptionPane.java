package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Transformation general" options page, empty: this program has none of its options.
 */
public class TransformationGeneralOptionPane extends AbstractOptionPane {
}
