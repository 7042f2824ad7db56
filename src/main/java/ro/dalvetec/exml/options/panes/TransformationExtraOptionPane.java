package ro.dalvetec.exml.options.panes;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Transformation extra" options page, empty: this program has none of its options.
 */
public class TransformationExtraOptionPane extends AbstractOptionPane {
}
