package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "Format" option pages.
 */
public class FormatOptionGroup extends OptionPaneGroup {
}
