package ro.dalvetec.exml.editor;

/**
 * An editor whose document has a system ID.
 */
public interface SystemIdEditorPage {
  /**
   * @return the system ID of the document
   */
  String getSystemId();
}
