package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Resource preprocessors" options page, empty: this program has none of its options.
 */
public class ResourcePreprocessorsOptionPane extends AbstractOptionPane {
}
