package ro.dalvetec.svn.options;

import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * The group of the "SVN" option pages.
 */
public class SvnOptionGroup extends NestedOptionPaneGroup {
}
