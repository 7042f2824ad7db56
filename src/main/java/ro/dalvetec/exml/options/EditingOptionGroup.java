package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Editing" option pages.
 */
public class EditingOptionGroup extends OptionPaneGroup {
}
