package ro.dalvetec.exml.editor.schema;

import javax.swing.text.BadLocationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.dalvetec.document.EditorDocument;

/**
 * XPath expressions for JSON documents, read as XML: a property is an element of its name, and the
 * items of an array are elements of the name of the property that holds the array ("*" if none).
 */
public class XPathUtils {
  /**
   * Gives the XPath expression of the value that a JSON pointer selects, such as "/properties/items[1]"
   * for "/properties/items/0" when "items" is an array.
   *
   * @param pointer The JSON pointer (RFC 6901).
   * @param withPositions Whether the steps of array items give their positions.
   * @param document The JSON document, which tells the arrays.
   * @return the expression, null if the document is not well-formed JSON or has no such value
   */
  public static String toXPath(String pointer, boolean withPositions, EditorDocument document) {
    Object value;
    try {
      value = new JSONTokener(document.getText(0, document.getLength())).nextValue();
    } catch (BadLocationException | JSONException e) {
      return null;
    }
    StringBuilder xpath = new StringBuilder();
    // Whether the last step is the name of a property, which the items of an array take.
    boolean named = false;
    for (String step : pointer.isEmpty() ? new String[0] : pointer.substring(1).split("/", -1)) {
      String name = step.replace("~1", "/").replace("~0", "~");
      if (value instanceof JSONObject) {
        xpath.append('/').append(name);
        value = ((JSONObject) value).opt(name);
        named = true;
      } else if (value instanceof JSONArray && name.matches("\\d+")) {
        int index = Integer.parseInt(name);
        xpath.append(named ? "" : "/*").append(withPositions ? "[" + (index + 1) + "]" : "");
        value = ((JSONArray) value).opt(index);
        named = false;
      } else {
        return null;
      }
    }
    return xpath.length() > 0 ? xpath.toString() : "/";
  }
}
