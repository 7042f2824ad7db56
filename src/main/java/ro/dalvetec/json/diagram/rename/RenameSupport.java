package ro.dalvetec.json.diagram.rename;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.ProgressMonitor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.editor.SearchEngine;
import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.exml.paths.ObjectPath;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractView;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.NodeView;
import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Renames a component of a JSON Schema and its usages in the files of the project. The usages are found by
 * the search of references ({@link SearchEngine}); this program has none, so {@link #canRename(DiagramEditorPage)}
 * is false, and the usages that reach here are the components found, with no position of a reference in
 * their text to change.
 */
public class RenameSupport {
  /**
   * @param editorPage The design page.
   * @return true if a search of references exists and one node is selected
   */
  public static boolean canRename(DiagramEditorPage editorPage) {
    return SearchEngine.getInstance() != null
        && editorPage.getDiagramPanel().getViewport().getSelectedViewCount() == 1;
  }

  /**
   * @param oldName The current name.
   * @return what tells the allowed new names: not empty, and other than the current name
   */
  public static Predicate<String> createNameValidator(String oldName) {
    return name -> name != null && name.trim().length() > 0 && !name.equals(oldName);
  }

  /**
   * @return a tracker that shows the progress in a progress monitor, from 0 to 100
   */
  public static ProgressTrackerInterface createProgressTracker() {
    ProgressMonitor monitor = new ProgressMonitor(null,
        EXMLResourceBoundle.getResourceBundleInstance().getString("Rename_component"), "", 0, 100);
    return new ProgressTrackerInterface() {
      @Override
      public boolean isCanceled() {
        return monitor.isCanceled();
      }

      @Override
      public void change(ProgressEvent event) {
        monitor.setProgress(event.getProgress());
      }

      @Override
      public void changeDetailsMessage(String message) {
        monitor.setNote(message);
      }

      @Override
      public void done() {
        monitor.close();
      }
    };
  }

  /**
   * Records, for each component found, that it uses the renamed one.
   *
   * @param entries The components found.
   * @param systemIdAndRef The location of the renamed component.
   * @param usages The usages, by component; filled.
   * @param affectedURLs The locations of the documents that have usages; filled, if not null.
   * @param tracker The progress; a cancel stops the collection.
   */
  public static void collectUsages(List<Object> entries, String systemIdAndRef, Map<Object, Set<Object>> usages,
      List<URL> affectedURLs, ProgressTrackerInterface tracker) {
    for (Object entry : entries) {
      if (tracker.isCanceled()) {
        return;
      }
      if (entry instanceof ObjectPath) {
        usages.computeIfAbsent(entry, key -> new HashSet<>()).add(systemIdAndRef);
        if (affectedURLs != null && !affectedURLs.contains(((ObjectPath) entry).getFileURL())) {
          affectedURLs.add(((ObjectPath) entry).getFileURL());
        }
      }
    }
  }

  /**
   * @param usages The usages in a document.
   * @param oldDoc The document.
   * @param newDoc The document, which gets the changes.
   * @param newName The new name.
   * @return the differences: none, the usages have no position to change
   * @throws BadLocationException If a usage lies outside the document.
   */
  public static List<DiffEntry> computeDiffs(Set<Object> usages, Document oldDoc, Document newDoc, String newName)
      throws BadLocationException {
    return new ArrayList<>();
  }

  /**
   * Changes the usages; they have no position to change, so the documents stay as they are.
   *
   * @param usages The usages, by component.
   * @param newName The new name.
   * @param openFound Whether a document is opened afterwards.
   * @param fileToOpen The document to open.
   * @param systemIdAndRef The location of the renamed component.
   */
  public static void applyRename(Map<Object, Set<Object>> usages, String newName, boolean openFound,
      String fileToOpen, String systemIdAndRef) {
  }

  /**
   * Selects again the renamed node, found from the root view by the names of the selected path.
   *
   * @param editorPage The design page.
   * @param selectedPath The nodes from the root to the renamed one.
   * @param newName The new name.
   */
  public static void updateSelectedPath(DiagramEditorPage editorPage, List<SchemaNode> selectedPath,
      String newName) {
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    NodeView view = viewport.getRootView();
    for (int i = 1; i < selectedPath.size() && view != null; i++) {
      String name = i == selectedPath.size() - 1 ? newName : selectedPath.get(i).getName();
      NodeView child = null;
      for (AbstractView childView : view.getChildViews()) {
        if (childView instanceof NodeView && name.equals(((NodeView) childView).getNode().getName())) {
          child = (NodeView) childView;
          break;
        }
      }
      view = child;
    }
    if (view != null) {
      viewport.getSelectionModel().select(view);
    }
  }
}
