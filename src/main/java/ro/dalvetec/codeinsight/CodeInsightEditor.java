package ro.dalvetec.codeinsight;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;

import ro.dalvetec.util.swing.PopupMenuTextArea;

/**
 * The text editor of a view, with its scroll pane and content completion: typing '<', or
 * Ctrl+Space, shows the proposals of the code insight manager below the caret; Up and Down choose
 * one, Enter or a double click inserts it and Escape closes them.
 */
public class CodeInsightEditor extends PopupMenuTextArea {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(CodeInsightEditor.class.getName());

  /**
   * The frame of the editor.
   */
  protected Frame parentFrame;

  /**
   * The scroll pane that holds the editor.
   */
  private JScrollPane scrollPane;

  /**
   * The code insight manager, null for no content completion.
   */
  private CodeInsightManager codeInsightManager;

  /**
   * The list of the proposals.
   */
  private JList proposalsList = new JList();

  /**
   * The scroll pane of the proposals list.
   */
  private JScrollPane proposalsScrollPane = new JScrollPane(proposalsList);

  /**
   * The shown proposals, null when they are hidden.
   */
  private Popup proposalsPopup;

  /**
   * Constructor.
   *
   * @param parentFrame The frame of the editor.
   */
  public CodeInsightEditor(Frame parentFrame) {
    this.parentFrame = parentFrame;
    scrollPane = new JScrollPane(this);
    try {
      jbInit();
    } catch (Exception ex) {
      category.error(ex, ex);
    }
  }

  /**
   * Component initialization.
   */
  private void jbInit() throws Exception {
    proposalsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The editor keeps the focus, so typing goes on while the proposals are shown.
    proposalsList.setFocusable(false);
    proposalsScrollPane.setFocusable(false);
    proposalsList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          insertSelectedProposal();
        }
      }
    });
    addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
          release();
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }

      public void keyTyped(KeyEvent e) {
        this_keyTyped(e);
      }
    });
  }

  /**
   * Ctrl+Space shows the proposals; while they are shown Up, Down, Enter and Escape act on them.
   *
   * @param e The key event.
   */
  void this_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
      e.consume();
      showProposals();
    } else if (proposalsPopup != null) {
      int index = proposalsList.getSelectedIndex();
      switch (e.getKeyCode()) {
        case KeyEvent.VK_DOWN:
          index = Math.min(index + 1, proposalsList.getModel().getSize() - 1);
          break;
        case KeyEvent.VK_UP:
          index = Math.max(index - 1, 0);
          break;
        case KeyEvent.VK_ENTER:
          insertSelectedProposal();
          e.consume();
          return;
        case KeyEvent.VK_ESCAPE:
          release();
          e.consume();
          return;
        default:
          return;
      }
      proposalsList.setSelectedIndex(index);
      proposalsList.ensureIndexIsVisible(index);
      e.consume();
    }
  }

  /**
   * After a '<', and after each name character or backspace while the proposals are shown, the
   * proposals are asked again once the character is in the document; any other character closes
   * them, except one typed with Ctrl (as the space of Ctrl+Space).
   *
   * @param e The key event.
   */
  void this_keyTyped(KeyEvent e) {
    char ch = e.getKeyChar();
    if (ch == '<' || (proposalsPopup != null
        && (Character.isLetterOrDigit(ch) || "_-.:\b".indexOf(ch) != -1))) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showProposals();
        }
      });
    } else if (!e.isControlDown()) {
      release();
    }
  }

  /**
   * Show the proposals of the code insight manager for the caret position, or hide them if
   * there are none.
   */
  public void showProposals() {
    release();
    if (codeInsightManager == null || !isEditable() || !isShowing()) {
      return;
    }
    List proposals = codeInsightManager.getProposals(getDocument(), getCaretPosition());
    if (proposals.isEmpty()) {
      return;
    }
    proposalsList.setListData(proposals.toArray());
    proposalsList.setVisibleRowCount(Math.min(proposals.size(), 8));
    proposalsList.setSelectedIndex(0);
    try {
      Rectangle caret = modelToView2D(getCaretPosition()).getBounds();
      Point location = new Point(caret.x, caret.y + caret.height);
      SwingUtilities.convertPointToScreen(location, this);
      proposalsPopup = PopupFactory.getSharedInstance().getPopup(
          this, proposalsScrollPane, location.x, location.y);
      proposalsPopup.show();
    } catch (BadLocationException ex) {
      category.warn(ex, ex);
    }
  }

  /**
   * Insert the selected proposal and put the caret where the manager says.
   */
  void insertSelectedProposal() {
    String proposal = (String) proposalsList.getSelectedValue();
    release();
    if (proposal != null) {
      try {
        setCaretPosition(codeInsightManager.insertProposal(getDocument(), getCaretPosition(),
            proposal));
      } catch (BadLocationException ex) {
        category.warn(ex, ex);
      }
    }
  }

  /**
   * Dismiss the proposals.
   */
  public void release() {
    if (proposalsPopup != null) {
      proposalsPopup.hide();
      proposalsPopup = null;
    }
  }

  /**
   * @param codeInsightManager The code insight manager, null for no content completion.
   */
  public void setCodeInsightManager(CodeInsightManager codeInsightManager) {
    this.codeInsightManager = codeInsightManager;
  }

  /**
   * @return the scroll pane that holds the editor
   */
  public Component getScrollPane() {
    return scrollPane;
  }

  /**
   * Set the editing font of the text and of the proposals.
   *
   * @param font The font.
   */
  public void setEditingFont(Font font) {
    setFont(font);
    proposalsList.setFont(font);
  }

  /**
   * @return the editing font
   */
  public Font getEditingFont() {
    return getFont();
  }
}
