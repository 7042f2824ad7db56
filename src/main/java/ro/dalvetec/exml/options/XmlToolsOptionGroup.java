package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "XML tools" option pages.
 */
public class XmlToolsOptionGroup extends OptionPaneGroup {
}
