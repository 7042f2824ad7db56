package ro.dalvetec.exml.options;

import ro.dalvetec.options.AbstractOptionPane;

/**
 * The "Pool membership" options page, empty: this program has none of its options.
 */
public class PoolMembershipOptionPane extends AbstractOptionPane {
}
