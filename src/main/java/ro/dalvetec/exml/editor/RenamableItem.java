package ro.dalvetec.exml.editor;

/**
 * A document that can be renamed.
 */
public interface RenamableItem {
}
