package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Storage" options page, empty: this program has none of its options.
 */
public class StorageOptionPane extends AbstractOptionPane {
}
