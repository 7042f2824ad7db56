package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.Collection;
import java.util.List;

import ro.dalvetec.exml.editor.DebuggerEditorManager;
import ro.dalvetec.ui.URLProvider;
import ro.dalvetec.util.editorvars.EditorVariablesHandler;

/**
 * The dialog that edits the parameters of a transformation.
 */
public interface ParametersDialog {
  /**
   * This program edits the parameters of its transformations in its own dialog
   * ({@link ro.dalvetec.exml.view.xmlview.XsltParameterDialog}), so it has no such dialog.
   *
   * @return the dialog: null
   */
  static ParametersDialog getInstance() {
    return null;
  }

  /**
   * @param editorManager The editors whose documents the parameters may refer to.
   */
  void setEditorManager(DebuggerEditorManager editorManager);

  /**
   * @param urlProvider Gives the location that the parameter values are relative to.
   */
  void setUrlProvider(URLProvider urlProvider);

  /**
   * Fills the dialog.
   *
   * @param parameters The parameters.
   * @param transformationType "XSL" or "XML_XQUERY".
   * @param engineName The name of the engine.
   * @param variablesHandler Expands the editor variables, may be null.
   * @param showOptimizeSaveLocation Whether the option that optimizes the save location is shown.
   * @param optimizeSaveLocation The value of that option.
   */
  void initParameters(List<TransformationParameter> parameters, String transformationType, String engineName,
      EditorVariablesHandler variablesHandler, boolean showOptimizeSaveLocation, boolean optimizeSaveLocation);

  /**
   * @param visible Whether the dialog is shown; showing it waits until the user closes it.
   */
  void setVisible(boolean visible);

  /**
   * @return 1 if the user confirmed the dialog
   */
  int getResult();

  /**
   * @return the parameters as edited
   */
  Collection<TransformationParameter> getParameters();
}
