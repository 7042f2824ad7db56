package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Service registration" options page, empty: this program has none of its options.
 */
public class ServiceRegistrationOptionPane extends AbstractOptionPane {
}
