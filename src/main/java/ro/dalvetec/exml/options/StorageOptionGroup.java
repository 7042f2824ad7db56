package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Storage" option pages.
 */
public class StorageOptionGroup extends OptionPaneGroup {
}
