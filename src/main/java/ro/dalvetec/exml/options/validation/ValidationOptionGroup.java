package ro.dalvetec.exml.options.validation;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Validation" option pages.
 */
public class ValidationOptionGroup extends OptionPaneGroup {
}
