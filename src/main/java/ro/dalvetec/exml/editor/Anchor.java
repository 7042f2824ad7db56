package ro.dalvetec.exml.editor;

/**
 * A position in a document that stays at its place when the document changes.
 */
public interface Anchor {
}
