package ro.dalvetec.options;

import javax.swing.tree.TreeCellRenderer;

/**
 * Draws the pages and groups of an options tree.
 */
public interface OptionsTreeCellRenderer extends TreeCellRenderer {
}
