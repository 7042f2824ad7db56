package ro.dalvetec.exml.editor;

import ro.dalvetec.document.Descriptor;

/**
 * Told when the document of an editor is loaded, renamed, or changes its modified state.
 */
public interface EditorStateListener {
  /**
   * @param descriptor The document that was loaded or reverted.
   */
  void loadedFileChanged(Descriptor descriptor);

  /**
   * @param renamedItem The document that was renamed or saved under another name.
   */
  void nameChanged(RenamableItem renamedItem);

  /**
   * @param descriptor The document whose modified state changed.
   */
  void modifiedStateChanged(Descriptor descriptor);
}
