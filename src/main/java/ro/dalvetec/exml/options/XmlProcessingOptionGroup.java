package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "XML processing" option pages.
 */
public class XmlProcessingOptionGroup extends OptionPaneGroup {
}
