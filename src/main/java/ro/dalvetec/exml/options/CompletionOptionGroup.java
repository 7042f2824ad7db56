package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Completion" option pages.
 */
public class CompletionOptionGroup extends OptionPaneGroup {
}
