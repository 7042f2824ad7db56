package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Checking" option pages.
 */
public class CheckingOptionGroup extends OptionPaneGroup {
}
