package ro.dalvetec.exml.options;

import ro.dalvetec.options.OptionPaneGroup;

/**
 * The group of the "XML refactoring" option pages.
 */
public class XmlRefactoringOptionGroup extends OptionPaneGroup {
}
