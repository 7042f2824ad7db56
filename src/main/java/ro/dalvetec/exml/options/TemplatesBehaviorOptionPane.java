package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Templates behavior" options page, empty: this program has none of its options.
 */
public class TemplatesBehaviorOptionPane extends AbstractOptionPane {
}
