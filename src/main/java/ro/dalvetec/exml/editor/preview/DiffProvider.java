package ro.dalvetec.exml.editor.preview;

import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.exml.paths.ObjectPath;

/**
 * Gives the changes that a refactoring makes to a component, to preview them.
 */
public interface DiffProvider {
  /**
   * @return true if the changes can be applied
   */
  boolean canApply();

  /**
   * @param objectPath The component.
   * @param oldDoc The document as it is.
   * @param newDoc The document, which gets the changes.
   * @return the differences, null if they cannot be computed
   */
  List<DiffEntry> getDiffs(ObjectPath objectPath, Document oldDoc, Document newDoc);
}
