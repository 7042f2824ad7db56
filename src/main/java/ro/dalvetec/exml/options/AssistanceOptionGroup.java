package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Assistance" option pages.
 */
public class AssistanceOptionGroup extends OptionPaneGroup {
}
