package ro.dalvetec.codeinsight;

import java.awt.Frame;

/**
 * The code insight editor of the views (CodeInsightEditor).
 */
public class d extends CodeInsightEditor {
  /**
   * Constructor.
   *
   * @param parentFrame The frame of the editor.
   */
  public d(Frame parentFrame) {
    super(parentFrame);
  }
}
