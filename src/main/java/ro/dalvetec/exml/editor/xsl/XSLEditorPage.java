package ro.dalvetec.exml.editor.xsl;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;

/**
 * The editor of an XSLT stylesheet.
 */
public interface XSLEditorPage extends XmlEditorPage {
}
