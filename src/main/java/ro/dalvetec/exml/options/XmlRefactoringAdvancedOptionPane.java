package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "XML refactoring advanced" options page, empty: this program has none of its options.
 */
public class XmlRefactoringAdvancedOptionPane extends AbstractOptionPane {
}
