package ro.dalvetec.exml.options.validation;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Schemas" option pages.
 */
public class SchemasOptionGroup extends OptionPaneGroup {
}
