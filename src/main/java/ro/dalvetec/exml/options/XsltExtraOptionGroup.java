package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "XSLT extra" option pages.
 */
public class XsltExtraOptionGroup extends OptionPaneGroup {
}
