/*
 * Associates a schema with the document in an editor's text page by writing a "$schema" reference
 * into it. associateSchema finds the insertion point and takes the editor's operation semaphore.
 * It then asks AssociateSchemaDialog for a location, turns that into a relative or absolute URL
 * against the page's system id, and passes it to insertSchemaReference. insertSchemaReference
 * removes any existing value and inserts the new text. Each outcome sets an editor status, and the
 * semaphore is released once the dialog result has been handled.
 */
package ro.dalvetec.exml.editor.schema.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.util.SemaphoreTimeoutException;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.editor.BaseEditor;
import ro.dalvetec.exml.editor.ResultsCategory;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.StatusMessage;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.editor.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.SwingUtil;
import ro.dalvetec.ui.application.action.LocalizedAction;

/**
 * Associate schema action for the text editing mode of a document.
 *
 */
public class AssociateSchemaAction extends LocalizedAction {
  
  /**
   * Logging facility.
   */
  private static final Logger LOG = LoggerFactory.getLogger(AssociateSchemaAction.class.getName());
  
  /**
   * Constructor
   * 
   * @param saei
   *          The editor this action applies to.
   */
  public AssociateSchemaAction(final SAEditorInterface saei) {
    super(messages, "Associate_schema",
        Icons.getIcon("/images/AssociateSchema24.png"),
        Icons.getIcon("/images/AssociateSchema16.png"), 
        "Schema", 
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            associateSchema(saei);
          }
        });
  }

  /**
   * Associates a schema to the document opened in the text page of the editor.
   *
   * @param saei The editor patform interface.
   */
  private static void associateSchema(final SAEditorInterface saei) {
    
      TextEditorPage pageText = saei.getTextPage();
      if (pageText != null) {
      BaseEditor editor = pageText.getParentEditor();
      
      // YAML documents are scanned for their first content line, and every other content type is
      // searched as JSON. Both return {insertOffset, replaceLength}, where -1 means no offset was
      // found or, for the length, that nothing is replaced.
      final int[] offsets = "text/yaml".equals(saei.getContentType()) ? 
          SchemaAssociationUtils.getYamlSchemaOffsets(pageText.getDocument()) :
            SchemaAssociationUtils.getJsonSchemaOffsets(pageText.getDocument());

          
      // Only plain JSON is rejected when no insertion point exists, and this happens before the
      // semaphore is taken, so returning needs no release.
      if ("text/json".equals(saei.getContentType()) && offsets[0] == -1) {
        editor.setStatus(new StatusMessage(
            SchemaAssociationUtils.buildAssociateTitle(messages.getString("Failed")), true,
            2));
        MessageDisplay.getInstance().showErrorMessage(
            messages.getString("JSON_structure_improper_for_association"));
        return;
      }
            
      try {
        // Fails fast if another long operation holds the semaphore; nothing was acquired, so the
        // return skips the release.
        editor.getOperationInProgressSemaphore().aquireWithTimeout(100);
      } catch (SemaphoreTimeoutException e1) {
        // Another long operation is in progress.
        MessageDisplay.getInstance().showErrorMessage(e1);
        return;
      }

      editor.setStatus(new StatusMessage(
          SchemaAssociationUtils.buildAssociateTitle(messages.getString("In_progress"))));

      
      // The shared dialog is reset for the text page before showing, and its location is read once
      // setVisible returns. A null location means none was chosen and ends in the blank status
      // below.
      final AssociateSchemaDialog dialog = AssociateSchemaDialog.getInstance();
      dialog.setForTextPage(true);
      dialog.setForGridPage(false);
      dialog.clean();
      dialog.setVisible(true);      
      String result = dialog.getSchemaLocation();
      
      boolean cancelled = false;
      URL baseURL = null;
      if (result != null) {        
        try {
          baseURL = new URL(pageText.getSystemId());
          final URL absURL = new URL(result);
          result = dialog.isRelativeLocation() ? URLUtil.makeRelative(baseURL, absURL) : absURL.toExternalForm();
        } catch (MalformedURLException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(e.getMessage(), e);
          }
          // A location without a protocol, such as "schemas/s.json", lands here. It is kept as
          // typed if relative was chosen; otherwise it is resolved against the document URL, so
          // file:/a/b/doc.json gives file:/a/b/schemas/s.json. If the system id failed to parse,
          // baseURL is null and resolution fails.
          try {
            result = dialog.isRelativeLocation() ? result : new URL(baseURL, result).toExternalForm();
          } catch (MalformedURLException e1) {
            if (LOG.isDebugEnabled()) {
              LOG.debug(e1.getMessage(), e1);
            }
            // Setting cancelled while clearing result separates an unusable URL from no choice at
            // all, so the invalid-protocol error is shown instead of a blank status.
            result = null;
            cancelled = true;
          }
        }
      }

      if (result != null) {
        try {
          // The compound edit is ended in the finally block whatever the insertion does, and focus
          // then returns to the text component.
          pageText.getTextComponent().beginCompoundUndoableEdit();
          insertSchemaReference(result, pageText.getDocument(), offsets, saei.getContentType());
          editor.setStatus(new StatusMessage(
              SchemaAssociationUtils.buildAssociateTitle(messages.getString("Successfull")), true,
              0));
        } catch (Throwable t) {
          List<DocumentPositionedInfo> docInfos = new ArrayList<DocumentPositionedInfo>(1);
          DocumentPositionedInfo problemInfo = new DocumentPositionedInfo(2, 
              new StringBuilder(t.getClass().getName()).append(" - ").append(t.getMessage()).toString(), 
              editor.getSystemId());
          docInfos.add(problemInfo);
          MessageDisplay.getInstance().updateProblemResults(messages.getString("Errors"), docInfos, ResultsCategory.GENERIC);
          editor.setStatus(new StatusMessage(
              SchemaAssociationUtils.buildAssociateTitle(messages.getString("Failed")), true,
              2));
        } finally {
          pageText.getTextComponent().endCompoundUndoableEdit();
          pageText.getTextComponent().requestFocus();
        }
      } else if (cancelled) {
        editor.setStatus(new StatusMessage(SchemaAssociationUtils.buildAssociateTitle(
            messages.getString("Failed")),
            true, 2));
        MessageDisplay.getInstance()
            .showErrorMessage(messages.getString("Invalid_Url_Unknown_Protocol"));
      } else {
        editor.setStatus(new StatusMessage("", false, 0));
      }

      editor.getOperationInProgressSemaphore().release();
    } else if (LOG.isDebugEnabled()) {
      LOG.debug("Undetermined Text mode for the current editor: " + URLUtil.filterPasswords(String.valueOf(saei.getEditorLocation())));
    }
  }
  
  /**
   * Insert a link to schema into the document represeznted by this text editor.
   *
   * @param schemaLocation   Link to be inserted.
   * @param document  
   *        The document within to insert the schema reference.
   * @param offsets 
   *        The offsets at which to insert the schema reference and its length 
   *        if an identical element already exists and it needs replacing.
   * @param contentType The document Content Type.
   */
  private static void insertSchemaReference(final String schemaLocation, final EditorDocument document, final int[] offsets, final String contentType) {
    
    // An offset of -1 means no insertion point was found, and the document is left untouched.
    final int offset = offsets[0];  
    if (offset != -1) { 
      final int replaceLen = offsets[1];   
      final StringBuilder text = new StringBuilder();
      if ("text/json".equals(contentType) || "text/json-schema".equals(contentType)) {
        final int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
        final char[] spaces = new char[indentSize];
        final String indent = new String(spaces).replace('\0', ' ');
        
        // A negative replace length means a new property. With indent size 2 and location s.json,
        // the text is a newline, two spaces and "$schema": "s.json",. Otherwise only the location
        // is written over the existing value.
        text.append(replaceLen < 0 ? "\n" : "")
            .append(replaceLen < 0 ? indent + "\"$schema\": \"" : "")
            .append(schemaLocation)
            .append(replaceLen < 0 ? "\"," : "");
      } else if ("text/yaml".equals(contentType)) {
        // A trailing newline is added only when nothing is replaced, so a replaced line keeps its
        // own line break.
        text.append("$schema: ")
            .append(schemaLocation)
            .append(replaceLen < 0 ? "\n" : "");
      }

      SwingUtil.invokeOnEventThread(
          new Runnable() {
            @Override
            public void run() {
              try {
                // A negative length becomes 0, so the text is only inserted. Removal runs first so
                // that both steps use the same offset.
                document.remove(offset, replaceLen >= 0 ? replaceLen : 0);
                document.insertString(offset, text.toString(), null);
              } catch (BadLocationException e) {
                /* do nothing */
              }
            }
          }
      );
    }
  }
}
