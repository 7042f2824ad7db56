package ro.dalvetec.exml.editor.xquery;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * The editor of an XQuery document.
 */
public interface XQueryEditorPage extends EditorPage {
}
