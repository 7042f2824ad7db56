package ro.dalvetec.svn.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "SVN general" options page, empty: this program has none of its options.
 */
public class SvnGeneralOptionPane extends AbstractOptionPane {
}
