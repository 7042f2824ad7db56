package ro.dalvetec.util.editorvars;

/**
 * Answers the editor variables whose values are asked of the user.
 */
public interface EditorVariablesHandler {
}
