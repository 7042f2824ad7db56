package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Editor" option pages.
 */
public class EditorOptionGroup extends OptionPaneGroup {
}
