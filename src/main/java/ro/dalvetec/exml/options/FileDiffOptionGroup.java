package ro.dalvetec.exml.options;

import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * The group of the "File diff" option pages.
 */
public class FileDiffOptionGroup extends NestedOptionPaneGroup {
}
