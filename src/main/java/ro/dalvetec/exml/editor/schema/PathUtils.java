package ro.dalvetec.exml.editor.schema;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.EditorDocument;

/**
 * Paths in JSON documents.
 */
public class PathUtils {
  /**
   * Gives the JSON pointer (RFC 6901) of the value at an offset of a JSON document: the names of the
   * properties and the indexes of the array items that hold it, such as "/properties/items/0". The
   * property whose name or value holds the offset is the last step.
   *
   * @param document The document.
   * @param offset The offset.
   * @return the pointer, "" for the whole document, null if the document cannot be read
   */
  public static String getPathAtOffset(EditorDocument document, int offset) {
    String text;
    try {
      text = document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      return null;
    }
    // One step for each open object or array: the name of the current property (null before it is
    // read) or the index of the current item.
    Deque<Object> steps = new ArrayDeque<>();
    // Whether the next string of an object is the name of a property.
    boolean nameExpected = false;
    for (int i = 0; i < Math.min(offset, text.length()); i++) {
      char c = text.charAt(i);
      if (c == '{') {
        steps.push(new StringBuilder());
        nameExpected = true;
      } else if (c == '[') {
        steps.push(0);
        nameExpected = false;
      } else if ((c == '}' || c == ']') && !steps.isEmpty()) {
        steps.pop();
        nameExpected = false;
      } else if (c == ',' && !steps.isEmpty()) {
        Object step = steps.pop();
        nameExpected = !(step instanceof Integer);
        steps.push(nameExpected ? new StringBuilder() : (Object) ((Integer) step + 1));
      } else if (c == ':') {
        nameExpected = false;
      } else if (c == '"') {
        int end = i + 1;
        while (end < text.length() && text.charAt(end) != '"') {
          end += text.charAt(end) == '\\' ? 2 : 1;
        }
        if (nameExpected && steps.peek() instanceof StringBuilder) {
          steps.pop();
          steps.push(new StringBuilder(text.substring(i + 1, Math.min(end, text.length()))));
        }
        i = end;
      }
    }
    StringBuilder pointer = new StringBuilder();
    for (Iterator<Object> it = steps.descendingIterator(); it.hasNext();) {
      String step = it.next().toString();
      if (!step.isEmpty()) {
        pointer.append('/').append(step.replace("~", "~0").replace("/", "~1"));
      }
    }
    return pointer.toString();
  }
}
