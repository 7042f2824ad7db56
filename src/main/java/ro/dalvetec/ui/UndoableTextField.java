package ro.dalvetec.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * A text field whose edits are undone with the undo key (Ctrl+Z, Command+Z on Mac) and redone with the
 * redo key (Ctrl+Y), and whose preferred width can be capped.
 */
public class UndoableTextField extends JTextField {
  /**
   * The edits of the field.
   */
  private final UndoManager undoManager = new UndoManager();

  /**
   * The largest preferred width, 0 for none.
   */
  private int widthLimit;

  /**
   * Constructor.
   */
  public UndoableTextField() {
    getDocument().addUndoableEditListener(undoManager);
    int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), "undo");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), "redo");
    getActionMap().put("undo", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (undoManager.canUndo()) {
          undoManager.undo();
        }
      }
    });
    getActionMap().put("redo", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (undoManager.canRedo()) {
          undoManager.redo();
        }
      }
    });
  }

  /**
   * @param widthLimit The largest preferred width, in pixels.
   */
  public void setWidthLimit(int widthLimit) {
    this.widthLimit = widthLimit;
    revalidate();
  }

  /**
   * The preferred size, no wider than the limit.
   *
   * @see javax.swing.JComponent#getPreferredSize()
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if (widthLimit > 0 && size.width > widthLimit) {
      size.width = widthLimit;
    }
    return size;
  }
}
