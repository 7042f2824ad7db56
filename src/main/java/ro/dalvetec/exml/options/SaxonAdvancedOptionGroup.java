package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Saxon advanced" option pages.
 */
public class SaxonAdvancedOptionGroup extends OptionPaneGroup {
}
