package ro.dalvetec.exml.editor;

/**
 * The {@link EditorPageChangedEvent} under another name, which the editor manager passes to its listeners.
 */
public interface EditorPageChangeEvent extends EditorPageChangedEvent {
}
