package ro.dalvetec.exml.controllers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.validation.IAuthorDocumentPositionedInfo;
import ro.dalvetec.exml.controllers.support.ActionSupport;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageChangedEvent;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.editor.PagedEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.options.AnchorUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.application.action.ListenerAction;

/**
 * Listens changes in the editor and save the positions in it.
 */
public class EditorNavigationController extends EditorManagerAdapter implements EditorActivityListener {
  /**
   * Logger
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(EditorNavigationController.class.getName());

  /**
   * This action goes to last modification. 
   */
  private ApplicationAction lastModificationAction;

  /**
   * This action goes back.
   */
  private ApplicationAction backAction;
  /**
   * This action goes forward.
   */
  private ApplicationAction forwardAction;
  /**
   * The editor manager.
   */
  private final EditorManager editorManager;

  /**
   * Last modification point.
   */
  private NavigationPoint lastModificationPoint;

  /**
   * Editor corresponding to the current point for navigation.
   */
  private PagedEditor currentEditor;

  /**
   * Name of the current page.
   */
  private String currentPageId;

  /**
   * History of the points used for back navigation.
   */
  private final LinkedList<NavigationPoint> backHistory = new LinkedList<NavigationPoint>();

  /**
   * History of the points used for forward navigation.
   */
  private final LinkedList<NavigationPoint> forwardHistory = new LinkedList<NavigationPoint>();

  /**
   * Maximum size of the back history.
   */
  private static final int MAX_HISTORY_SIZE = 50;

  /**
   * Current point.
   */
  private NavigationPoint currentPoint;

  /**
   * <p>
   * Constructor.
   * </p>
   * @param editorManager The editor manager.
   */
  public EditorNavigationController(EditorManager editorManager) {
    this.editorManager = editorManager;

    createActions();

    ActionSupport.registerAction(lastModificationAction);
    ActionSupport.registerAction(backAction);
    ActionSupport.registerAction(forwardAction);

    updateActionStates();

    editorManager.addEditorManagerListener(this);
  }

  /**
   * @see ro.dalvetec.exml.controllers.EditorActivityListener#onTextInserted(ro.dalvetec.exml.editor.PagedEditor, boolean, int, int).
   */
  @Override
  public void onTextInserted(PagedEditor editor, boolean isInsert, int startOffset, int length) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Insert:" + isInsert + " at off:" + startOffset + " with length:" + length);
    }

    // A zero-length change at offset 0 is ignored, except on the Design page, where any
    // notification counts as a modification.
    if (length > 0 || (length == 0 && startOffset != 0) || "Design".equals(editor.getCurrentPageID())) {
      int position = -1;
      if (startOffset != -1) {
        // For a delete, the recorded position is startOffset. For example, deleting 3
        // characters at offset 10 gives 10. An offset of -1 leaves position at -1, so createPoint
        // reads the caret from the editor instead.
        position = isInsert ? startOffset + length: startOffset;
      }

      NavigationPoint newPoint = createPoint(editor, editor.getCurrentPageID(), position);
      // createPoint returns null when the editor has no location, so unsaved or location-less
      // editors never become the last modification point.
      if (newPoint != null) {
        // Store last modification point.
        lastModificationPoint = newPoint;
        // Update positions form this and other URLs
        updatePositionsAfterChange(editor, isInsert, startOffset, length);

        // Update action states.
        updateActionStates();
      }
    }
  }

  /**
   * <p>
   * Update the current point and histories positions after a change in an editor.
   * </p>
   * @param editor The editor where changed took place.
   * @param isInsert The change is an insert or not.
   * @param startOffset The start offset of the change.
   * @param length The change length.
   */
  private void updatePositionsAfterChange(PagedEditor editor, boolean isInsert, int startOffset, int length) {
    // Only changes with a positive length move stored offsets. Zero-length notifications leave the
    // histories and the current point untouched.
    if (length > 0) {
      // Update back history offset. 
      Iterator<NavigationPoint> iter = backHistory.iterator();
      while (iter.hasNext()) {
        NavigationPoint point = iter.next();
        // Removing through the iterator is needed here, because removing from the list during
        // iteration would throw ConcurrentModificationException.
        if (!adjustPosition(point, editor, isInsert, startOffset, length)) {
          // Remove the corresponding point of this modification.
          iter.remove();
        }
      }

      iter = forwardHistory.iterator();
      while (iter.hasNext()) {
        NavigationPoint point = iter.next();
        if (!adjustPosition(point, editor, isInsert, startOffset, length)) {
          // Remove the corresponding point of this modification.
          iter.remove();
        }
      }

      // Update current point of navigation.
      if (currentPoint != null) {
        // When the current point lay inside deleted text, it is dropped rather than kept with a
        // stale offset.
        if (!adjustPosition(currentPoint, editor, isInsert, startOffset, length)) {
          currentPoint = null;
        }
      }

    }
  }

  /**
   * <p>
   * Adjust the position of a navigation point. 
   * </p> 
   * @param point The point to adjust the position for.
   * @param editor The editor where the change took place.
   * @param isInsert Tells if the change is an insert or a delete operation.
   * @param startOffset The start offset of the change.
   * @param length The lenth of the change.
   * @return <code>true</code> if the position was not corresponding to a position removed with the change.
   */
  private boolean adjustPosition(NavigationPoint point, PagedEditor editor, boolean isInsert, int startOffset, int length) {
    boolean isAdjusted = true;
    // Only points with the same location and the same page as the changed editor are shifted,
    // because offsets differ between pages.
    if (point.matches(editor)) {
      // Points at or before startOffset are never moved.
      if (point.offset > startOffset) {
        // For example, inserting 5 characters at offset 10 moves a point at 20 to 25, while a
        // point at 10 stays at 10.
        if (isInsert) {
          point.offset = point.offset + length;
        } else {
          // Deleting 5 characters at offset 10 moves a point at 20 to 15. A point at 11 through 15
          // falls inside the removed range and is reported as not adjusted, so the caller removes
          // it.
          if (point.offset > startOffset + length) {
            point.offset = point.offset - length;
          } else {
            // The point was inside the removed range.
            isAdjusted = false;
          }
        }
      }
    }
    return isAdjusted;
  }

  /**
   * @see ro.dalvetec.exml.controllers.EditorActivityListener#onEditorChanged(ro.dalvetec.exml.editor.PagedEditor).
   */
  @Override
  public void onEditorChanged(PagedEditor editor) {

    if (isEditorChanged(editor)) {
      // Record the point in the current editor.
      if (currentEditor != null) {
        // The outgoing editor's point is recorded with its remembered page ID, because its current
        // page may already have changed.
        if (currentEditor != editor) {
          // Editor change
          recordCurrentPoint(currentEditor, currentPageId);

        }

        // A page switch within the same editor also records a point, so moving between pages can
        // be navigated back.
        if (editor != null) {
          // Record the new editor page.
          recordCurrentPoint(editor, editor.getCurrentPageID());
        }
      }

      currentEditor = editor;

      if (editor != null) {
        currentPageId = editor.getCurrentPageID();
      } else {
        currentPageId = null;
      }

      updateActionStates();
    }
  }

  /**
   * <p>
   * Tells if it's a change of the editor.
   * </p> 
   * @param newEditor The new editor. 
   * @return <code>true</code> if it's a change of the editor.
   */
  private boolean isEditorChanged(PagedEditor newEditor) {

    // Editors are compared by identity, not equality.
    if (currentEditor != newEditor) {
      // editor change
      return true;
    }

    // currentPageId is assumed to be non-null whenever currentEditor is non-null. onEditorChanged
    // keeps these two fields set together.
    if (currentEditor != null) {
      // Compare page IDs
      return !currentPageId.equals(newEditor.getCurrentPageID());
    }

    return false;
  }


  /**
   * @see ro.dalvetec.exml.controllers.EditorActivityListener#onEditorUpdated(ro.dalvetec.exml.editor.PagedEditor)
   **/
  @Override
  public void onEditorUpdated(PagedEditor editor) {
    // Editor updated record position
    if (editor != null) {
      // When the caret has not moved from the current point's selection start, the current point
      // is discarded before recording. This stops recordCurrentPoint from pushing an unchanged
      // location onto the back history.
      if (currentPoint != null) {
        if (Equaler.verifyEquals(currentPoint.url, editor.getEditorLocation())
            && editor.getCurrentPageID().equals(currentPoint.pageId)) {

          // Editor page match, see if the carets are not in the same position. 
          if (editor.getCurrentPageID().equals("Text")) {
            int selStart = editor.getTextPage().getEditorComponent().getSelectionStart();
            if (selStart == currentPoint.selectionStart) {
              // The point will be recorded with correct positions.
              currentPoint = null;
            }
          } else if (editor.getCurrentPageID().equals("Author")) {
            int selStart = ((AuthorEditorPage) editor.getEditorPage("Author")).getViewport().getSelectionStart();
            if (selStart == currentPoint.selectionStart) {
              // The point will be recorded with correct positions.
              currentPoint = null;
            }
          }

        }
      }
      // Record last point.
      recordCurrentPoint(editor, editor.getCurrentPageID());
    }

    updateActionStates();
  }

  /**
   * <p>
   * Record a new point of navigation. 
   * </p>
   * @param editor The editor to read the point from.
   * @param pageID The page ID of the point.
   */
  private void recordCurrentPoint(PagedEditor editor, String pageID) {
    NavigationPoint newPoint = createPoint(editor, pageID, -1);
    // The previous current point goes into back history, not the new one. The new point only
    // becomes current and is pushed on the next record.
    if (currentPoint != null) {
      // Any new back point clears the forward history, like browser navigation after a jump.
      if (isNewBackPoint(currentPoint)) {

        // New point
        // Clear the forward history and add a point for going back.
        forwardHistory.clear();

        // Check if we reached the maximum size of history.
        if (backHistory.size() == MAX_HISTORY_SIZE) {
          // Remove the first (oldest) point in back history.
          backHistory.removeFirst();
        }
        // Put the current point on the last position in back history.
        backHistory.addLast(currentPoint);
      }
    }

    // Set this as new point.
    currentPoint = newPoint;
  }

  /**
   * <p>
   * Tells if it's a new point that should be added to the back history.
   * </p> 
   * @param newPoint The point to check.
   * @return <code>true</code> if the point differs from the last point in the back history.
   */
  private boolean isNewBackPoint(NavigationPoint newPoint) {
    boolean addToBackHistory = true;
    if (!backHistory.isEmpty()) {
      NavigationPoint lastUrlPoint = backHistory.getLast();
      // Consecutive duplicates are suppressed only when the location, the page and the position
      // all match.
      if (Equaler.verifyEquals(newPoint.url, lastUrlPoint.url)) {
        if (newPoint.pageId.equals(lastUrlPoint.pageId)) {
          addToBackHistory = !samePoint(newPoint, lastUrlPoint);
        }
      }
    }
    return addToBackHistory;
  }

  /**
   * <p>
   * Tells if it's a new point that should be added to the forward history.
   * </p> 
   * @param newPoint The point to check.
   * @return <code>true</code> if the point differs from the first point in the forward history.
   */
  private boolean isNewForwardPoint(NavigationPoint newPoint) {
    boolean addToForwardHistory = true;
    if (!forwardHistory.isEmpty()) {
      // Forward history is consumed from the front, so the comparison is made against the first
      // entry, not the last.
      NavigationPoint lastUrlPoint = forwardHistory.getFirst();
      if (Equaler.verifyEquals(newPoint.url, lastUrlPoint.url)) {
        if (newPoint.pageId.equals(lastUrlPoint.pageId)) {
          addToForwardHistory = !samePoint(newPoint, lastUrlPoint);
        }
      }
    }
    return addToForwardHistory;
  }

  /**
   * <p>
   * Tells if the offset points to the same place.
   * </p> 
   * @param newPoint The first point.
   * @param lastUrlPoint The second point.
   * @return <code>true</code> if both points have equal anchors or, without anchors, equal offsets.
   */
  private boolean samePoint(NavigationPoint newPoint, NavigationPoint lastUrlPoint) {
    // A Design page point carries an anchor, while Text and Author points carry offsets. A point
    // with an anchor and one without never count as the same.
    if (newPoint.anchor != null && lastUrlPoint.anchor != null) {
      // Compare the anchors.
      return AnchorUtil.sameAnchor(newPoint.anchor, lastUrlPoint.anchor);
    }
    if (newPoint.anchor == null && lastUrlPoint.anchor == null) {
      return (newPoint.offset == lastUrlPoint.offset);
    }
    return false;
  }

  /**
   * <p>
   * Save the current point to the forward history.
   * </p> 
   */
  private void saveCurrentToForward() {
    // This uses the live caret of the selected editor, not currentPoint, which goBack has already
    // replaced.
    PagedEditor currentEditor = editorManager.getSelectedEditor();
    if (currentEditor != null) {
      NavigationPoint currLoc = createPoint(currentEditor, currentEditor.getCurrentPageID(), -1);

      if (currLoc != null && isNewForwardPoint(currLoc)) {
        forwardHistory.addFirst(currLoc);
      }
    }
  }

  /**
   * <p>
   * Create a point for navigation.
   * </p> 
   * @param editor The editor
   * @param pageId Page ID.
   * @param position The position. If it's -1 this method will read it from the editor.
   * @return The point, or <code>null</code> if the editor has no location.
   */
  private NavigationPoint createPoint(PagedEditor editor, String pageId, int position) {
    NavigationPoint point = null;
    if (editor != null && editor.getEditorLocation() != null) {
      point = new NavigationPoint();
      point.url = editor.getEditorLocation();
      point.pageId = pageId;
      int finalPosition = position;
      // A position of -1 means the position is read from the editor. Pages other than Text, Author
      // and Design keep offset -1 and have no anchor.
      if (position == -1) {
        if ("Text".equals(pageId)) {
          CCEditor textEditPage = editor.getTextPage().getEditorComponent();
          // Use the caret offset from the text component.
          finalPosition = textEditPage.getCaretPosition();
          point.selectionStart = textEditPage.getSelectionStart();
        } else if ("Author".equals(pageId)) {
          AuthorEditorPage authorPage = (AuthorEditorPage) editor.getEditorPage("Author");
          finalPosition = authorPage.getViewport().getCaretOffset();
          point.selectionStart = authorPage.getViewport().getSelectionStart();
        } else if ("Design".equals(pageId)) {
          // The Design page stores an anchor instead of an offset, and the offset stays -1.
          point.anchor = editor.getEditorPage("Design").getCaretPosition();
        }
      }
      point.offset = finalPosition;
    }
    return point;
  }

  /**
   * @return the lastModificationAction
   */
  public ApplicationAction getLastModificationAction() {
    return lastModificationAction;
  }

  /**
   * @return the backAction
   */
  public ApplicationAction getBackAction() {
    return backAction;
  }

  /**
   * @return the forwardAction
   */
  public ApplicationAction getForwardAction() {
    return forwardAction;
  }

  /**
   * Create the actions to be used by this controller.
   */
  private void createActions() {
    lastModificationAction = new ListenerAction(
        ro.dalvetec.i18n.TranslatorProvider.getTranslator(),
        "Last_modification",
        Icons.getIcon("/images/GoToLastModification24.png"),
        null,
        "Navigation",
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            goToLastModification();
            updateActionStates();
          }
        });

    backAction = new ListenerAction(
        ro.dalvetec.i18n.TranslatorProvider.getTranslator(),
        "Back",
        Icons.getIcon("/images/GoBack24.png"),
        null,
        "Navigation",
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            goBack();
            updateActionStates();
          }
        });


    forwardAction = new ListenerAction(
        ro.dalvetec.i18n.TranslatorProvider.getTranslator(),
        "Forward",
        Icons.getIcon("/images/GoForward24.png"),
        null,
        "Navigation",
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            goForward();
            updateActionStates();
          }
        });
  }

  /**
   * <p>
   * Go back in the navigation history.
   * </p> 
   */
  private void goBack() {
    // Disable listening of changes.
    editorManager.removeEditorManagerListener(this);
    try {
      // Get the last point in back history.
      currentPoint = backHistory.removeLast();
      // Save the current location to forward history.
      saveCurrentToForward();
      // Go to previous point.
      currentEditor = navigateTo(currentPoint);

      currentPageId = currentEditor != null ? currentEditor.getCurrentPageID() : null;
    } catch (IOException ex) {
      LOGGER.warn(ex.toString(), ex);
    } finally {
      editorManager.addEditorManagerListener(this);
    }
  }

  /**
   * <p>
   * Go forward in the navigation history.
   * </p> 
   */
  private void goForward() {
    // Disable listening of changes.
    editorManager.removeEditorManagerListener(this);
    try {
      // Get the first point in forward history.
      NavigationPoint point = forwardHistory.removeFirst();

      if (currentPoint != null) {
        // Unlike recordCurrentPoint, this push does not clear the forward history and does not
        // enforce MAX_HISTORY_SIZE.
        if (isNewBackPoint(currentPoint)) {
          // Add current point to the back history
          backHistory.addLast(currentPoint);
        }
      }

      // Go to the point.
      currentPoint = point;
      currentEditor = navigateTo(point);
      currentPageId = currentEditor != null ? currentEditor.getCurrentPageID() : null;
    } catch (IOException ex) {
      LOGGER.error(ex.toString(), ex);
    } finally {
      editorManager.addEditorManagerListener(this);
    }
  }

  /**
   * <p>
   * Go to the last modification done.
   * </p> 
   */
  private void goToLastModification() {
    // The listener stays attached here, so opening the target can record a navigation point like a
    // normal editor switch.
    try {
      navigateTo(lastModificationPoint);
    } catch (IOException ex) {
      LOGGER.error(ex.toString(), ex);
      // When the location cannot be opened, the last modification point is cleared, which disables
      // the action.
      lastModificationPoint = null;
    }
  }

  /**
   * <p>
   * Go to a specified point.
   * </p> 
   * @param point The navigation point.
   * @return the editor corresponding to the point.
   * @throws IOException If the location cannot be opened.
   */
  private PagedEditor navigateTo(NavigationPoint point) throws IOException {
    PagedEditor editor = null;
    if (point != null) {
      DocumentPositionedInfo dpi = new DocumentPositionedInfo(point.offset);
      dpi.setAnchor(point.anchor);

      // Author points need the content data and the imposed initial page. Otherwise
      // openAndShowLocation would interpret the offset in the page that opens by default.
      if ("Author".equals(point.pageId)) {
        dpi.setData(IAuthorDocumentPositionedInfo.CONTENT_DATA);
        // Instruct the open method to open the Author page.
        dpi.setImposedInitialPage("Author");
      }

      editor = (PagedEditor) editorManager.openAndShowLocation(point.url, dpi, true, null);
      if (editor != null) {
        // The page is switched after opening when the editor came up on a different page than the
        // one the point was recorded on.
        if (!editor.getCurrentPageID().equals(point.pageId)) {
          editor.changePage(point.pageId, false, true);
        }
      }
    }
    return editor;
  }

  /**
   * Update action states.
   */
  private void updateActionStates() {
    backAction.setEnabled(!backHistory.isEmpty());
    forwardAction.setEnabled(!forwardHistory.isEmpty());
    lastModificationAction.setEnabled(lastModificationPoint != null);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorPageChanged(ro.dalvetec.exml.editor.EditorPageChangedEvent).
   */
  @Override
  public void editorPageChanged(EditorPageChangedEvent event) {
    onEditorChanged(event.getEditor());
  }

  /**
   * @see ro.dalvetec.exml.controllers.EditorActivityListener#onEditorClosing()
   */
  @Override
  public void onEditorClosing() {
    // Reset current point;
    currentPoint = null;
  }

  /** 
   * @see ro.dalvetec.exml.controllers.EditorActivityListener#onSelectedEditorUpdated()
   */
  @Override
  public void onSelectedEditorUpdated() {
    PagedEditor editor = editorManager.getSelectedEditor();
    if (editor != null) {
      onEditorUpdated(editor);
    }
  }

  @Override
  public void onEditorLocationChanged(IEditor editor) {
    if (currentPoint != null) {
      if (editor instanceof PagedEditor) {
        if (Equaler.verifyEquals(currentPoint.url, editor.getEditorLocation())) {
          String currentPageID = ((PagedEditor)editor).getCurrentPageID();
          // The same location on the same page gets its current point rebuilt from the live caret,
          // because stored offsets may no longer be valid there.
          if (currentPoint.pageId.equals(currentPageID)) {
            // Recompute the current point from the editor.
            currentPoint = createPoint((PagedEditor) editor, currentPageID, -1);
          }
        }
      }
    }
  }

  /**
   * <p>
   * Represents an URL and position in the URL.
   * </p> 
   */
  private static class NavigationPoint {

    /**
     * System ID.
     */
    public URL url;
    /**
     * Selection start offset.
     */
    int selectionStart;
    /**
     * The offset of the point in the file.
     */
    public int offset;
    /**
     * Page ID where this point was recorded.
     */
    public String pageId;
    /**
     * An anchor position.
     */
    public Anchor anchor;

    /**
     * @see java.lang.Object#toString().
     */
    @Override
    public String toString() {
      return "SystemID:" + url +
          " page:"+pageId+
          " Offset:" + offset;
    }

    /**
     * <p>
     * The point matches the specified editor.
     * </p> 
     * @param editor Editor.
     * @return true if this point has the editor's location and current page.
     */
    public boolean matches(PagedEditor editor) {
      // Location equality goes through Equaler.verifyEquals, while the page ID is compared with
      // equals on the editor's current page ID.
      return Equaler.verifyEquals(editor.getEditorLocation(), url)
          && editor.getCurrentPageID().equals(pageId);
    }
  }
}
