package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Plugins" option pages.
 */
public class PluginsOptionGroup extends OptionPaneGroup {
}
