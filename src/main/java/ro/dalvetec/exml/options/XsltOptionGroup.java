package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "XSLT" option pages.
 */
public class XsltOptionGroup extends OptionPaneGroup {
}
