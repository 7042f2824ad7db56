package ro.dalvetec.util.editorvars;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expands the editor variables, written <code>${name}</code>, that {@link ro.dalvetec.ui.EditorVariablesChooser}
 * offers: the Java system directories, such as <code>${user.home}</code>.
 */
public class EditorVariables {
  /**
   * An editor variable.
   */
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

  /**
   * @param path A path that may hold editor variables.
   * @param currentSystemId The location of the current document; not used, no variable of this program
   *        depends on it.
   * @return the path with the variables that have a value replaced by it
   */
  public static String expandEditorVariablesAsFilePath(String path, String currentSystemId) {
    Matcher matcher = VARIABLE.matcher(path);
    StringBuilder expanded = new StringBuilder();
    while (matcher.find()) {
      String value = System.getProperty(matcher.group(1));
      matcher.appendReplacement(expanded, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(expanded);
    return expanded.toString();
  }
}
