package ro.dalvetec.ui;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * Lets the user pick an editor variable, written <code>${name}</code>, and inserts it in a text
 * component at the caret.
 */
public class EditorVariablesChooser {
  /**
   * The variables offered: the Java system directories.
   */
  private static final String[] VARIABLES = {"${user.home}", "${user.dir}", "${java.io.tmpdir}"};

  /**
   * The sole instance.
   */
  private static final EditorVariablesChooser INSTANCE = new EditorVariablesChooser();

  /**
   * @return the sole instance
   */
  public static EditorVariablesChooser getInstance() {
    return INSTANCE;
  }

  /**
   * The component that a chooser opened by an event belongs to.
   *
   * @param source The source of the event.
   * @param defaultParent The parent used when the source is no component.
   * @return the source when it is a component, else the default parent
   */
  public static Component getDialogParent(Object source, Component defaultParent) {
    return source instanceof Component ? (Component) source : defaultParent;
  }

  /**
   * Ask the user for a variable and insert it in the text component, in place of its selection. The
   * last four arguments tune the chooser of a later version; this program's chooser has one list and
   * uses none of them.
   *
   * @param parent The parent of the dialog.
   * @param textComponent The text component.
   * @param columns Not used.
   * @param forPaths Not used.
   * @param forEditor Not used.
   * @param editor Not used.
   */
  public void showChooser(Component parent, JTextComponent textComponent, int columns,
      boolean forPaths, boolean forEditor, Object editor) {
    String title = EXMLResourceBoundle.getResourceBundleInstance().getString("Insert_editor_variables");
    Object chosen = JOptionPane.showInputDialog(
        parent, null, title, JOptionPane.PLAIN_MESSAGE, null, VARIABLES, VARIABLES[0]);
    if (chosen != null) {
      textComponent.replaceSelection((String) chosen);
      textComponent.requestFocusInWindow();
    }
  }
}
