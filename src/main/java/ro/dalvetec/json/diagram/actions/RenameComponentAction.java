/*
 * Renames the selected schema component and rewrites the references to it across the project
 * files. performAction runs renameComponent on a WorkerThread. That method shows a find/replace
 * options dialog, searches the project for references and collects the usages into a map keyed by
 * ObjectPath. It can let the user review those usages in a preview dialog, then applies the rename
 * on the event thread. The options dialog and the progress tracker are shared by these steps, and
 * the loop returns to the options dialog when the preview asks for it. updateEnabled only
 * delegates to RenameSupport.canRename.
 */
package ro.dalvetec.json.diagram.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.exml.editor.SearchEngine;
import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.exml.editor.finders.FindReplaceOptionsDialog;
import ro.dalvetec.exml.editor.finders.SearchOptions;
import ro.dalvetec.exml.editor.preview.DiffProvider;
import ro.dalvetec.exml.editor.preview.PreviewDialog;
import ro.dalvetec.exml.paths.ObjectPath;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;
import ro.dalvetec.json.diagram.DiagramViewport;
import ro.dalvetec.json.diagram.nodes.SchemaNode;
import ro.dalvetec.json.diagram.rename.ReferenceUtil;
import ro.dalvetec.json.diagram.rename.RenameSupport;
import ro.dalvetec.ui.EdtUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.WorkerThread;

/**
 * Rename component and references action.
 */
public class RenameComponentAction extends DiagramAction{

  /**
   * Constructor.
   * 
   * @param editor
   *          The editor page.
   */
  public RenameComponentAction(DiagramEditorPage editor) {
    super(editor, "Rename_component_in", Icons.getIcon("/images/RenameXSLResource24.png"),
        Icons.getIcon("/images/RenameXSLResource16.png"), "Refactoring", true);
  }

  @Override
  public boolean updateEnabled() {
    boolean enabled = RenameSupport.canRename(editorPage);
    setEnabled(enabled);
    return enabled;
  }

  @Override
  protected void performAction() {
    // The search and usage collection run off the event thread; only the final edit is posted back
    // through EdtUtil.
    new WorkerThread("Rename") {
      @Override
      protected void execute() {
        renameComponent(true);
      }
    }.start();
  }

  /**
   * Rename component and references
   * 
   * @param keepSameNameInReferences <code>true</code> to also consider the non-root references.
   */
  private void renameComponent(boolean keepSameNameInReferences) {
    final DiagramViewport viewport = editorPage.getDiagramPanel().getViewport();
    final List selectedPaths = (List) viewport.getSelectedPaths().get(0);
    // The last element of the first selected path is the component being renamed.
    final SchemaNode selectedNode = (SchemaNode) selectedPaths.get(selectedPaths.size() - 1);
    ProgressTrackerInterface progressTrackerInterface = null;
    if (selectedNode != null) {
      String defToRename = selectedNode.getName();
      FindReplaceOptionsDialog findReplaceOptions = FindReplaceOptionsDialog.getInstance();
      // The validator is built from the current name before the dialog is shown, so new names are
      // checked against it.
      findReplaceOptions.setNameValidator(RenameSupport.createNameValidator(defToRename));
      boolean showOptions = true;
      // Each pass is a full search. showOptions is reset at the start, so the loop ends after one
      // pass unless the preview asks for the options again. Cancellation and empty results leave
      // through break.
      while(showOptions) {
        showOptions = false;
        findReplaceOptions.showDialog(translator.getString("Rename_component"), defToRename);
        // This in-use mark is cleared by setInUse(false) after the loop, which is reached after
        // every break as well.
        findReplaceOptions.setInUse(true);
        // A new progress tracker is created on each pass, so a cancel from an earlier pass does
        // not carry over.
        progressTrackerInterface = RenameSupport.createProgressTracker();
        String currentSystemID = viewport.getRootView().getDocumentSystemId();
        List diffEntries = SearchEngine.getInstance().findReferences(SearchOptions.Scope.SCOPE_UNDEFINED, currentSystemID, 
            editorPage.getParentEditor().getEditorManager().getProjectManager().getProjectFiles(null),
            findReplaceOptions, SearchOptions.Usage.USED_FROM_RENAME);
        diffEntries = ReferenceUtil.resolveEntries(diffEntries, progressTrackerInterface);
        // Either the dialog result or a cancel on the tracker stops the loop before any usage is
        // collected.
        if (findReplaceOptions.getResult() == 3 || progressTrackerInterface.isCanceled()) {
          // The operation was canceled.
          break;
        }
  
        Map objectsToUsages = new HashMap<>();
        progressTrackerInterface.change(new ProgressEvent(0));
        progressTrackerInterface.changeDetailsMessage(ReferenceUtil.getProgressMessage(defToRename, currentSystemID));

        List affectedURLs = new ArrayList<>();
        List referencesDiffEntries = ReferenceUtil.getReferenceEntries(diffEntries);
        // The component is identified by the document system id and its pointer joined with '#';
        // every collectUsages call below matches against this key.
        String systemIDAndRef = currentSystemID + "#" + selectedNode.getPointer().toString();
        // keepSameNameInReferences is always true, since performAction is the only caller.
        // Non-root references join the reference list, and their target entries join the main
        // entry list.
        if (keepSameNameInReferences) {
          
          // Consider non-root references for the name in the reference  
          List nonRefDiffEntries =
              ReferenceUtil.getNonRootReferences(referencesDiffEntries, editorPage.getParentEditor()
                  .getDocumentTypeProvider().getReferenceKeys());

          List missingNamesRefsTargets = ReferenceUtil.getTargetEntries(nonRefDiffEntries, true);
          referencesDiffEntries.addAll(nonRefDiffEntries);
          diffEntries.addAll(missingNamesRefsTargets);
        }
        // The first collection covers every entry and records each URL it touches in affectedURLs.
        RenameSupport.collectUsages(diffEntries, systemIDAndRef, objectsToUsages, affectedURLs, progressTrackerInterface);


        // Consider the references that were not already affected.
        referencesDiffEntries = ReferenceUtil.removeAffected(referencesDiffEntries, affectedURLs);
        // References whose URLs were already affected are dropped, and the rest are resolved to
        // their targets. They are then collected without recording URLs.
        referencesDiffEntries = ReferenceUtil.getTargetEntries(referencesDiffEntries, true);
        RenameSupport.collectUsages(referencesDiffEntries, systemIDAndRef, objectsToUsages, null, progressTrackerInterface);
        // With no usages, or after a cancel, the loop ends without any edit; the tracker is still
        // finished after the loop unless it was cancelled.
        if (objectsToUsages.isEmpty() || progressTrackerInterface.isCanceled()) {
          break;
        }
        progressTrackerInterface.done();
        
        final String newName = findReplaceOptions.getNewName();
        
        // Without a preview, every collected ObjectPath stays in checkedObjects and is renamed.
        boolean showPreview = findReplaceOptions.getResult() == 1;
        List checkedObjects = new ArrayList<>(objectsToUsages.keySet());
        if (showPreview) {
          Map fileToUsageCountMap = new HashMap<>();
          for (Map.Entry entry : (Set<Map.Entry>) objectsToUsages.entrySet()) {
            fileToUsageCountMap.put(((ObjectPath) entry.getKey()).getFileURL(), ((Set) entry.getValue()).size());
          }

          PreviewDialog dialog = PreviewDialog.getInstance();
          dialog.setUsageCounts(fileToUsageCountMap);
          dialog.setPreviewEnabled(true);
          List elementsListFromDialog = dialog
              .showPreview(checkedObjects, new DiffProvider() {
                @Override
                public boolean canApply() {
                  return true;
                }

                @Override
                public List<DiffEntry> getDiffs(ObjectPath objectPath,
                    Document oldDoc, Document newDoc) {
                  try {
                    // Each object's diffs come from its own usage set and the new name; a
                    // BadLocationException yields null for that object.
                    return RenameSupport.computeDiffs((Set) objectsToUsages.get(objectPath), oldDoc, newDoc, newName);
                  } catch (BadLocationException e) {
                    return null;
                  }
                }
              }, translator.getString("Rename_component"), "Rename_component",
              translator.getString("Rename"), false);
          // A non-null list holds the objects the user kept checked, and it replaces the full key
          // list.
          if (elementsListFromDialog != null) {
            checkedObjects = elementsListFromDialog;
            showOptions = false;
          } else if (dialog.getResult() == (PlatformDetector.isMacOS() ? 16 : 1)) {
            // Show the options dialog again.
            showOptions = true;
          } else {
            // Cancel
            break;
          }
        }

        // Keys missing from checkedObjects are removed; without a preview checkedObjects holds
        // every key, so nothing is removed.
        if (!showOptions) {
          // Filter the usages based on selected instances from the preview dialog.
          for (Iterator keyIterator = objectsToUsages.keySet().iterator(); keyIterator.hasNext();) {
            ObjectPath instance = (ObjectPath) keyIterator.next();
            if (!checkedObjects.contains(instance)) {
              keyIterator.remove();
            }
          }

          boolean openFound = findReplaceOptions.isOpenFound();
          String fileToOpenFilePath = findReplaceOptions.getFileToOpen();
          
          // The rename and the update of the selected path are posted to the event thread, using
          // the filtered usages and the options read just above.
          EdtUtil.runInEventThread(new Runnable() {
            @Override
            public void run() {
              RenameSupport.applyRename(objectsToUsages, newName, openFound, fileToOpenFilePath, systemIDAndRef);
              RenameSupport.updateSelectedPath(editorPage, selectedPaths, newName);
            }
          });
        }
      }

      // On the normal path done() was already called inside the loop; this call covers the breaks
      // that happen before it.
      if(progressTrackerInterface != null && !progressTrackerInterface.isCanceled()) {
        progressTrackerInterface.done();
      }
      findReplaceOptions.setInUse(false);
    }
  }
}
