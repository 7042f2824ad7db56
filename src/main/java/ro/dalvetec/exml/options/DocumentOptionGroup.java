package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Document" option pages.
 */
public class DocumentOptionGroup extends OptionPaneGroup {
}
