package ro.dalvetec.exml.editor.schema.definition;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.schema.SchemaManager;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.xml.DefinitionLocation;

/**
 * Finds the definition that a reference of a schema points to.
 */
public class DefinitionResolver {
  /**
   * Constructor. The references that this resolver follows are locations, which need neither the page
   * nor the schema manager beforehand.
   *
   * @param page The text page of the schema.
   * @param schemaManager The schema manager of its editor.
   */
  public DefinitionResolver(TextEditorPage page, SchemaManager schemaManager) {
  }

  /**
   * Finds the definition that the location in quotes around an offset points to, such as the value of
   * a JSON Schema "$ref" or of an XML Schema "schemaLocation": the location resolved against the
   * document.
   *
   * @param page The text page of the schema.
   * @param offset The offset.
   * @param systemId The system identifier of the document.
   * @return the definition, null if the offset is in no quotes or they hold no location
   */
  public DefinitionLocation findDefinition(TextEditorPage page, int offset, String systemId) {
    try {
      String text = page.getDocument().getText(0, page.getDocument().getLength());
      int start = offset;
      while (start > 0 && "\"'\n".indexOf(text.charAt(start - 1)) < 0) {
        start--;
      }
      int end = offset;
      while (end < text.length() && "\"'\n".indexOf(text.charAt(end)) < 0) {
        end++;
      }
      if (start > 0 && end < text.length() && end > start && text.charAt(start - 1) == text.charAt(end)
          && text.charAt(end) != '\n') {
        return new DefinitionLocation(new URL(new URL(systemId), text.substring(start, end)));
      }
    } catch (BadLocationException | MalformedURLException e) {
      // No location.
    }
    return null;
  }
}
