package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Frequent values" options page, empty: this program has none of its options.
 */
public class FrequentValuesOptionPane extends AbstractOptionPane {
}
