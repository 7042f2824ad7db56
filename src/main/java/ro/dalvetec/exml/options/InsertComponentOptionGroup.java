package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Insert component" option pages.
 */
public class InsertComponentOptionGroup extends OptionPaneGroup {
}
