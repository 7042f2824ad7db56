package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of a transformation engine.
 */
public interface AdvancedTransformerOptionsBase {
}
