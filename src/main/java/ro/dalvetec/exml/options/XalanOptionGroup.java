package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Xalan" option pages.
 */
public class XalanOptionGroup extends OptionPaneGroup {
}
