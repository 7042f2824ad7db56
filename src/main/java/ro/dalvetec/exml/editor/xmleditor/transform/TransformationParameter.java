package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.EditorVariablesHandler;

/**
 * A parameter of a transformation: a name and a value. Two parameters with the same name are equal.
 */
public class TransformationParameter implements Cloneable {
  /**
   * The name.
   */
  private final String name;
  /**
   * The value, may hold editor variables.
   */
  private String value;

  /**
   * Constructor.
   *
   * @param name The name.
   * @param value The value.
   */
  public TransformationParameter(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return value;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof TransformationParameter && name.equals(((TransformationParameter) obj).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  /**
   * @param parameters The parameters.
   * @param variablesHandler Not used: the variables of this program are expanded without asking the user.
   * @param asFilePaths Not used: the variables of this program are all file paths.
   * @return copies of the parameters, with the editor variables of their values expanded
   * @throws CancelledException If the user cancelled.
   */
  public static Collection<TransformationParameter> expandEditorVariables(List<TransformationParameter> parameters,
      EditorVariablesHandler variablesHandler, boolean asFilePaths) throws CancelledException {
    List<TransformationParameter> expanded = new ArrayList<>();
    for (TransformationParameter parameter : parameters) {
      TransformationParameter copy = (TransformationParameter) parameter.clone();
      if (copy.value != null) {
        copy.value = EditorVariables.expandEditorVariablesAsFilePath(copy.value, null);
      }
      expanded.add(copy);
    }
    return expanded;
  }
}
