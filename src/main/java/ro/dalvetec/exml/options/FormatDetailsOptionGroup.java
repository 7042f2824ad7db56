package ro.dalvetec.exml.options;

import ro.dalvetec.options.NestedOptionPaneGroup;

/**
 * The group of the "Format details" option pages.
 */
public class FormatDetailsOptionGroup extends NestedOptionPaneGroup {
}
