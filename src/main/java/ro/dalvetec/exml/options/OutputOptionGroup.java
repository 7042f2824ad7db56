package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Output" option pages.
 */
public class OutputOptionGroup extends OptionPaneGroup {
}
