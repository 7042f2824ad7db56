package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The user cancelled an operation.
 */
public class CancelledException extends Exception {
}
