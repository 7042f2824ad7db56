package ro.dalvetec.ui.toolbar;

import javax.swing.JComponent;

/**
 * Holds the components of a tool bar.
 */
public interface ToolbarComponentsContainer {
  /**
   * @return the components
   */
  JComponent[] getToolbarComponents();
}
