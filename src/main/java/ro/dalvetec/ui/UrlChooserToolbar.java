package ro.dalvetec.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.JToolBar;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * A tool bar that chooses a location: a text field for it, a button that browses for a local file and, if
 * wanted, a button that inserts an editor variable.
 */
public class UrlChooserToolbar extends JToolBar {
  /**
   * The location.
   */
  private final JTextField pathField;
  /**
   * Browses for a local file.
   */
  private final ApplicationAction browseAction;
  /**
   * Inserts an editor variable in the location.
   */
  private final ApplicationAction editorVariableAction;

  /**
   * Constructor.
   *
   * @param forSave Not used: the location is chosen among local files either way.
   * @param withEditorVariables Whether the tool bar has the button that inserts an editor variable.
   * @param withOpenInEditor Not used: this tool bar has no button that opens the location.
   * @param columns The columns of the text field.
   * @param fileFilter Not used: the browse dialog shows all files.
   * @param name The name of the tool bar.
   */
  public UrlChooserToolbar(boolean forSave, boolean withEditorVariables, boolean withOpenInEditor, int columns,
      Object fileFilter, String name) {
    super(name);
    setFloatable(false);
    pathField = new JTextField(columns);
    add(pathField);
    browseAction = new ApplicationAction(
        EXMLResourceBoundle.getResourceBundleInstance().getString("Browse"), null, "Browse") {
      @Override
      protected void performAction(ActionEvent e) {
        File file = FileChooserHelper.getInstance().chooseFile();
        if (file != null) {
          pathField.setText(file.getPath());
        }
      }
    };
    add(browseAction);
    editorVariableAction = new ApplicationAction(
        EXMLResourceBoundle.getResourceBundleInstance().getString("Insert_editor_variables"), null,
        "Insert_editor_variables") {
      @Override
      protected void performAction(ActionEvent e) {
        EditorVariablesChooser.getInstance().showChooser(
            EditorVariablesChooser.getDialogParent(e.getSource(), pathField), pathField, 0, true, false, null);
      }
    };
    if (withEditorVariables) {
      add(editorVariableAction);
    }
  }

  /**
   * @return the action that browses for a local file
   */
  public ApplicationAction getBrowseAction() {
    return browseAction;
  }

  /**
   * @return the action that inserts an editor variable
   */
  public ApplicationAction getEditorVariableAction() {
    return editorVariableAction;
  }

  /**
   * @return the location as written
   */
  public String getPath() {
    return pathField.getText();
  }

  /**
   * Enables or disables the tool bar with its text field and buttons.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    pathField.setEnabled(enabled);
    browseAction.setEnabled(enabled);
    editorVariableAction.setEnabled(enabled);
  }
}
