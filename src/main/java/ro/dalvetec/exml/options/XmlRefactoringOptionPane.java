/*
 * Lets the user set the directory from which additional refactoring operations are loaded.
 * buildPane lays out a label, a text field and a small toolbar holding an editor-variables action
 * and a directory browse action, then calls loadOptions. loadOptions and saveOptions move the text
 * between the field and the custom.refactoring.dir string property. The field is created only in
 * buildPane, so loading and saving need the pane built first.
 */
package ro.dalvetec.exml.options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.options.AbstractOptionPane;
import ro.dalvetec.ui.EditorVariablesChooser;
import ro.dalvetec.ui.FileChooserHelper;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.UndoableTextField;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.toolbar.ActionsToolbarBuilder;
import ro.dalvetec.ui.toolbar.ToolbarPanel;

/**
 * XML refactoring options.
 */
public class XmlRefactoringOptionPane extends AbstractOptionPane {
  
  /**
   * Option page key.
   */
  public static final String XML_REFACTORING_PANE_KEY = 
    "key.xml.refactoring.option.pane";
  
  /**
   * The field with the directory which contains custom refactoring implementations.
   */
  private UndoableTextField customRefactoringDirField;
  
  
  /**
   * Constructor.
   */
  public XmlRefactoringOptionPane() {
    super(messages.getString("XML_Refactoring"),
        XML_REFACTORING_PANE_KEY);
  }
  
  /**
   * @see ro.dalvetec.options.AbstractOptionPane#buildPane()
   */
  @Override
  protected void buildPane() { 
    JLabel label = new JLabel(
        messages.getString("Load_additional_refactoring_operation_from") + ":");
    addComponent(label);
    
    customRefactoringDirField = new UndoableTextField();
    customRefactoringDirField.setWidthLimit(300);
    JPanel refactoringZone = new JPanel();
    refactoringZone.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    // The text field sits in column 0 and takes all extra horizontal space: weightx 1 with
    // horizontal fill lets it stretch, while the toolbar column keeps its preferred width.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    refactoringZone.add(customRefactoringDirField, gridBagConstraints);
    
    // Create actions.
    BaseAction chooseAction= new BaseAction(
        messages.getString("Browse") + "...",
            Icons.getIcon("/images/Open16.png"),
            null,
            "Browse") {
      @Override
      protected void performAction(ActionEvent e) {
        // A new chooser limited to directories opens relative to the text field. Only an approved
        // choice replaces the text with its absolute path, so cancelling leaves the field
        // unchanged.
        JFileChooser dirChooser = new JFileChooser();
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File selectedFile = dirChooser.showOpenDialog(customRefactoringDirField) == JFileChooser.APPROVE_OPTION
            ? dirChooser.getSelectedFile() : null;
        if (selectedFile != null) {
          String path = selectedFile.getAbsolutePath();
          customRefactoringDirField.setText(path);
        }  
      }
    };
    
    BaseAction insertVarsAction= new BaseAction(
        messages.getString("Insert_editor_variables"),
            Icons.getIcon("/images/InsertEditorVariables16.png"),
            null,
            "Insert_editor_variables") {
          
          /**
           * @see ro.dalvetec.ui.application.action.BaseAction#performAction(java.awt.event.ActionEvent)
           */
          @Override
          protected void performAction(ActionEvent actionEvent) {
            // The chooser's dialog parent is derived from the event source and the text field, and
            // the text field is passed as its target.
            EditorVariablesChooser.getInstance().showChooser(
                EditorVariablesChooser.getDialogParent(
                    actionEvent.getSource(), customRefactoringDirField), 
                customRefactoringDirField, 
                50, true, false, null);
          }
        };
      
      // The same constraints object is reused for column 1. GridBagLayout copies the constraints,
      // insets included, when a component is added, so changing gridx, weightx, fill and the left
      // inset now leaves the text field's cell untouched; the toolbar gets no stretch and a
      // 2-pixel gap.
      gridBagConstraints.gridx += 1;
      gridBagConstraints.weightx = 0;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.insets.left = 2;

      ActionsToolbarBuilder actionsBar = new ActionsToolbarBuilder(null);
      // Actions are added in this order, so the editor-variables button comes before the browse
      // button in the toolbar.
      actionsBar.addAction(insertVarsAction);
      actionsBar.addAction(chooseAction);
      
      refactoringZone.add(new ToolbarPanel(
          0, actionsBar.build()), gridBagConstraints);
      
      addComponent(refactoringZone);
      // Loading runs last because loadOptions writes into the field created above.
      loadOptions();
  }
  
  /**
   * @see ro.dalvetec.options.AbstractOptionPane#loadOptions()
   */
  @Override
  protected void loadOptions() {
    customRefactoringDirField.setText(
        optionsStorage.getStringProperty("custom.refactoring.dir"));
  }
  
  /**
   * @see ro.dalvetec.options.AbstractOptionPane#saveOptions()
   */
  @Override
  protected void saveOptions() {
    optionsStorage.setStringProperty(
        "custom.refactoring.dir", customRefactoringDirField.getText());
  }
  
  /**
   * @see ro.dalvetec.options.AbstractOptionPane#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-xml-refactoring";
  }
  
}
