/*
 * Opens the schema definition found at the caret of an editor's text page. goToDefinition builds a
 * DefinitionResolver from the page and the editor's schema manager, then asks it for the
 * definition at the caret offset. It opens the returned location through the editor manager. When
 * nothing is found, JSON schema editors get a status message and other editors an error dialog; a
 * missing text page always gets the dialog.
 */
package ro.dalvetec.exml.editor.schema.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.schema.SchemaManager;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.controllers.ErrorDisplay;
import ro.dalvetec.exml.editor.BaseEditor;
import ro.dalvetec.exml.editor.StatusMessage;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.editor.schema.SchemaEditor;
import ro.dalvetec.exml.editor.schema.SchemaManagerProvider;
import ro.dalvetec.exml.editor.schema.definition.DefinitionResolver;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.LocalizedAction;
import ro.dalvetec.xml.DefinitionLocation;

public class GoToDefinitionAction extends LocalizedAction {
  
  /**
   * Logging facility.
   */
  private static final Logger LOG = LoggerFactory.getLogger(GoToDefinitionAction.class.getName());

  /**
   * Constructor
   * 
   * @param editor
   *          The editor this action applies to.
   */
  public GoToDefinitionAction(final BaseEditor editor) {
    super(messages, "Go_to_definition",
        Icons.getIcon("/images/ShowDefinition24.png"),
        Icons.getIcon("/images/ShowDefinition16.png"), 
        "Schema", 
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            goToDefinition(editor);
          }
        });
  }

  /**
   * Opens the definition found at the caret position of the text page.
   *
   * @param editor The Schema editor platform interface.
   */
  public static void goToDefinition(final BaseEditor editor) {
    TextEditorPage pageText = editor.getTextPage();
    if (pageText != null) {
       // The editor must also implement SchemaManagerProvider, and SchemaEditor when no definition
       // is found, or these casts throw ClassCastException.
       final SchemaManager schemaManager = ((SchemaManagerProvider)editor).getSchemaManager();
       DefinitionResolver definitionResolver = new DefinitionResolver(pageText, schemaManager);
       DefinitionLocation definition = definitionResolver.findDefinition(pageText, pageText.getTextComponent().getCaretPosition(), pageText.getSystemId());
       if (definition != null) {
           try {
             editor.getEditorManager().open(definition.getLocation());
             editor.setStatus(new StatusMessage(null, true, 0));
           } catch (IOException e) {
             if (LOG.isDebugEnabled()) {
               LOG.debug(e.getMessage(), e);
             }
             // An I/O failure while opening the target is logged at debug level and reported
             // through ErrorDisplay, and the status is left unchanged.
             ErrorDisplay.reportIOException(e);
           }
       } else if (((SchemaEditor)editor).isJSONSchema()) {
         // For JSON schemas the miss is reported in the status instead of interrupting with a
         // dialog.
         editor.setStatus(new StatusMessage(messages.getString("No_definition_found"), true, 2));
       } else {
         MessageDisplay.getInstance().showErrorMessage(messages.getString("No_definition_found"));
       }
    } else {
      MessageDisplay.getInstance().showErrorMessage(messages.getString("No_definition_found"));
    }   
  }

}
