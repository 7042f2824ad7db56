package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Templates" option pages.
 */
public class TemplatesOptionGroup extends OptionPaneGroup {
}
