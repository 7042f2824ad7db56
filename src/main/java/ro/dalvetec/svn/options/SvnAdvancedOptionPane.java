package ro.dalvetec.svn.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "SVN advanced" options page, empty: this program has none of its options.
 */
public class SvnAdvancedOptionPane extends AbstractOptionPane {
}
