package ro.dalvetec.ui.toolbar;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A panel that holds a tool bar.
 */
public class ToolbarPanel extends JPanel {
  /**
   * Constructor.
   *
   * @param alignment Where the tool bar stands, one of the {@link FlowLayout} alignments
   *     ({@link FlowLayout#LEFT} is 0).
   * @param toolbar The tool bar.
   */
  public ToolbarPanel(int alignment, JToolBar toolbar) {
    super(new FlowLayout(alignment, 0, 0));
    add(toolbar);
  }
}
