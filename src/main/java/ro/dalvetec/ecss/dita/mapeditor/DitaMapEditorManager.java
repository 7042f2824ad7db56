/*
 * Runs the docked DITA maps area: it creates a DitaMapEditor page for each opened map, keeps the
 * docked frame visible when editors open or activate, and reacts to option changes, file changes
 * and saves. These reactions refresh references, revert unmodified pages and schedule map
 * reindexing on a background job queue. Key, scope, copy-to, reltable and related queries first
 * ask a KeyrefResolver stored per thread through setKeyrefResolver. When no resolver is set for
 * the calling thread, most of them gather keys from the selected map editor instead. Reference
 * navigation is delegated to the selected map's tree, and registered navigation listeners are
 * notified when editors open, save or activate, or when a listened tree changes.
 */
package ro.dalvetec.ecss.dita.mapeditor;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeCellRenderer;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.ui.DiffFilePresenter;
import ro.dalvetec.ecss.component.ui.review.navigation.ReviewDocumentsNavigator;
import ro.dalvetec.ecss.conditions.ConditionAttributesManager;
import ro.dalvetec.ecss.conditions.DitavalConditionsManager;
import ro.dalvetec.ecss.conditions.DitavalStyleProvider;
import ro.dalvetec.ecss.dita.DitaKeyrefSupport;
import ro.dalvetec.ecss.dita.DitaUtil;
import ro.dalvetec.ecss.dita.keys.gathering.GatheredKeys;
import ro.dalvetec.ecss.dita.mapeditor.review.DitaReviewDocumentsNavigator;
import ro.dalvetec.ecss.dita.mapeditor.support.DitaMapCache;
import ro.dalvetec.ecss.dita.mapeditor.support.DitaMapEditorListener;
import ro.dalvetec.ecss.dita.mapeditor.tree.DitaMapTree;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefContext;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefResolver;
import ro.dalvetec.ecss.dita.reference.keyref.context.ContextNode;
import ro.dalvetec.ecss.dita.reference.keyref.context.ParentContextNode;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.model.ParentContext;
import ro.dalvetec.exml.MainApplication;
import ro.dalvetec.exml.docking.DockingUtil;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorOpenOptions;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorManagerDropListener;
import ro.dalvetec.exml.editor.EditorManager2;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryEditorListener;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.editor.EditorModePage;
import ro.dalvetec.exml.editor.FileChangeMonitor;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.mapmanager.MapManagerException;
import ro.dalvetec.exml.editor.mapmanager.MapManagerSupport;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ReferenceNavigationListener;
import ro.dalvetec.exml.editor.EditorDescriptor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;
import ro.dalvetec.options.OptionChangeEvent;
import ro.dalvetec.options.OptionListener;
import ro.dalvetec.ui.application.ApplicationTree;
import ro.dalvetec.ui.application.Job;
import ro.dalvetec.ui.application.JobQueue;
import ro.dalvetec.ui.UIPlatform;
import ro.dalvetec.ui.UIUtil;
import ro.dalvetec.ui.editors.EditorStateHolder;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeColors;
import ro.dalvetec.ui.theme.ThemeDetector;

/**
 * Acts as both the DitaMapManager and the MapManagerSupport for the maps area. It keeps the main
 * EditorManager to reach the topic editors opened there, while its own editors are only the
 * DitaMapEditor pages built in createEditor.
 */
public class DitaMapEditorManager 
  extends EditorManager2 
	implements DitaMapManager, 
	           MapManagerSupport {
  
  /**
   * Flag for 'closing all editors'.
   */
  private boolean closingAll = false;
  
  /**
   * Editor manager attached listener.
   */
  private EditorManagerListener editorManagerListener;
  
  /**
   * The FileChangeMonitor for the DitaMapEditorManager.
   */
  private FileChangeMonitor fileChangeMonitor;
  /**
   * The editor manager.
   */
  private final EditorManager editorManager;
  
  /**
   * Make the editor frame always visible when a new editor is loaded.
   */
  private boolean alwaysShowFrame = true;
  
  /**
   * Controller used to update the references.
   */
  private ReferenceUpdateController referenceUpdateController;

  /**
   * Document reviews navigator.
   */
  private DitaReviewDocumentsNavigator reviewDocumentsNavigator = 
      new DitaReviewDocumentsNavigator(this, new AuthorAccessProvider() {
        // Reads the Author page selected in the main editor manager, not a map from this manager,
        // so the review navigator works on the topic being edited; it yields null when that editor
        // is not in Author mode.
        @Override
        public AuthorAccess getAuthorAccess() {
          AuthorAccess authAccess = null;
          AuthorEditorPage pageAuthorEditor = getSelectedPageAuthorPage();
          if(pageAuthorEditor != null) {
            authAccess = pageAuthorEditor.getViewport().getAuthorAccess();
          }
          return authAccess;
        }
      });

  /**
   * Autorecovery manager.
   */
  private AutorecoveryManager autorecoveryManager;

  /**
   * Job queue used to index a DITA Map.
   */
  private static final JobQueue indexJobQueue = new JobQueue("Index DITA Map references", false);

  /**
   * Index DITA maps references.
   */
  private final ReferenceIndexer referenceIndexer = new ReferenceIndexer();
  
  /**
   * Thread local containing reference to the current parsed DITA map,
   * this holds the keys and other directory references.
   */
  private ThreadLocal<KeyrefResolver> keyrefContext = new ThreadLocal<>();
  
  /**
   * Page author listeners.
   */
  private List<ReferenceNavigationListener> pageAuthorListeners = new ArrayList<>();
  
  /**
   * Map trees that already notify the page author listeners.
   */
  private final Set<DitaMapTree> listenedMapTrees = Collections.newSetFromMap(new WeakHashMap<>());
  
  /**
   * Constructor.
   *
   * @param editorManager Editor manager.
   */
  public DitaMapEditorManager(final EditorManager editorManager) {
    // The constructor wires every listener this manager relies on, so event handling, option
    // tracking and file monitoring all start from here.
    super(false);
    this.editorManager = editorManager;
    // The controller gets both managers; refreshReferences switches it off and back on around each
    // reference refresh.
    referenceUpdateController = new ReferenceUpdateController(this, editorManager);

    // Links editor events to this manager: activation runs onEditorActivated, a save notifies
    // navigation listeners and reindexes the saved page, an opening refreshes the docked frame,
    // and a page switch is forwarded to the indexer.
    editorManagerListener = new EditorManagerListener() {
      
      @Override
      public void editorActivated(EditorView editorView) {
        onEditorActivated(editorView);
      }
      
      @Override
      public void editorSaved(EditorView editorView) {
        notifyPageAuthorListeners();
        referenceIndexer.reindex(editorView.getEditorPage(false));
      }
      
      @Override
      public void editorOpened(EditorPage editorPage) {
        // closingAll is true only while closeAll runs, so no frame refresh is made for editors
        // opened during a bulk close; a null page also skips the refresh.
        if (!closingAll && editorPage != null) {
          // Refresh is invoked in #afterEditorReuse also but won't be called if we open a new editor.
          refreshDockedFrame(null);
        }
        notifyPageAuthorListeners();
      }
      
      @Override
      public void editorPageChanged(EditorPage editorPage, boolean isEditorInvalid,
          int actualPageIndex, int nextPageIndex) {  
        referenceIndexer.pageChanged(editorPage);
      }
    };
    // Registration order places this listener before the DitaMapEditorListener and the
    // autorecovery listener added below.
    this.addEditorManagerListener(editorManagerListener);
    
    dropHandler.addDropListener(new EditorManagerDropListener(this));
    
    this.addEditorManagerListener(new DitaMapEditorListener());

    // Register a listener for Document Types option changes
    Options.getInstance().addPropertyListener(
        new OptionListener(
            new String[] {"document.types", "document.types.order"}) {
          // Property value changed
          @Override
          public void update() {
            // Runs when either document-type option changes, reloading the type on each open
            // editor that has a provider.
            refreshDocumentTypes();
          }
        });
    
    // Register a listener for local resources locking option changes
    Options.getInstance().addPropertyListener(
        new OptionListener("lock.local.resources.for.editing") {
          // Property value changed
          @Override
          public void updateWithEvent(OptionChangeEvent event) {
            // Notify the opened editor about the change.
            EditorView[] editors = getAllEditors();
            // Only loaded editors are told about the change, and both values are cast to Boolean,
            // so the option must hold Boolean values or the cast fails.
            for (EditorView editorView : editors) {
              if (editorView.isLoaded()) {
                editorView.getEditorPage(false).localResourceLockingOptionChanged((Boolean) event.getOldValue(), (Boolean) event.getNewValue());
              }
            }
          }

          // The work is done in updateWithEvent, which receives the old and new values; this
          // override is left empty.
          @Override
          public void update() {
            
          }
        });
 
    // This monitor is bound to the main editor manager and refreshes references in all open maps
    // when a watched file changes. It passes false, so an unmodified map whose own file changed is
    // reverted inside refreshReferences.
    new FileChangeMonitor(editorManager) {
      
      @Override
      protected void fileChanged(URL affectedUrl) {
        refreshReferences(affectedUrl, false);
      }
    };
    
    // The second monitor is bound to this manager and is kept in a field so that saveAll can turn
    // it off.
    fileChangeMonitor = createUrlChangeListener(editorManager);
    
    Options.getInstance().addPropertyListener(new OptionListener("can.edit.read.only.files") {
      @Override
      public void update() {
        // The option is read again for each loaded editor, so every page gets the value current at
        // the time of the update.
        EditorView[] editors = getAllEditors();
        if (editors != null) {
          for (int i = 0; i < editors.length; i++) {
            if (editors[i].isLoaded()) {
              EditorPage currentEditorPage = editors[i].getEditorPage(false);
              currentEditorPage.setCanEditReadOnlyFiles(
                  Options.getInstance().getBooleanProperty("can.edit.read.only.files"));
            }
          }
        }
      }
    });
    
    Options.getInstance().addPropertyListener(new OptionListener("refresh.index.when.opening.maps") {
      @Override
      public void update() {
        // Reindexing runs only when the option is on and a project manager exists; turning the
        // option off schedules nothing.
        boolean refreshIndexWhenOpeningMap = Options.getInstance().getBooleanProperty("refresh.index.when.opening.maps");
        ProjectManager projectManager = getProjectManager();
        if (projectManager != null && refreshIndexWhenOpeningMap) {
          // One job reindexes all maps. It reads getAllEditors when it executes, not when it is
          // scheduled, so maps opened in between are indexed too.
          indexJobQueue.schedule(
              new Job() {

                @Override
                protected void execute() {
                  EditorView[] editorViews = getAllEditors();
                  if (editorViews != null) {
                    for (int i = 0; i < editorViews.length; i++) {
                      if (editorViews[i].isLoaded()) {
                        EditorPage currentEditorPage = editorViews[i].getEditorPage(false);
                        // Only DitaMapEditor pages are indexed; any other loaded page type is
                        // skipped.
                        if (currentEditorPage instanceof DitaMapEditor) {
                          // Reindex
                          DitaUtil.indexMap((DitaMapEditor) currentEditorPage, projectManager.getProject());
                        }
                      }
                    }
                  }
                }

              }, 0L);
        }
        
      }
    });

    // Instantiate the autorecovery manager
    autorecoveryManager = new AutorecoveryManager(1);
    
    // The autorecovery listener follows this manager's editors and, when the application has a
    // diff presenter, its diff events as well.
    AutorecoveryEditorListener autorecoveryListener = new AutorecoveryEditorListener(this);
    this.addEditorManagerListener(autorecoveryListener);
    
    DiffFilePresenter diffFilePresenter = MainApplication.getInstance().getDiffFilePresenter();
    if (diffFilePresenter != null) {
      diffFilePresenter.addDiffListener(autorecoveryListener);
    }
  }

  /**
   * Create a listener that listens for URL (file) changes.
   * 
   * @param editorManager Editor manager
   * 
   * @return Created listener
   */
  private FileChangeMonitor createUrlChangeListener(
      final EditorManager editorManager) {
    // Watches this manager's editors. On a change it reverts the editor for that URL in the main
    // manager, then refreshes map references with true. The true flag lets refreshReferences
    // update references in other maps but not revert a map whose own URL matches.
    return new FileChangeMonitor(this) {
      
      @Override
      protected void fileChanged(URL affectedUrl) {
        // With no main editor manager, both the revert and the reference refresh are skipped.
        if (editorManager != null) {
          EditorView editor = editorManager.getEditorForURL(affectedUrl);
          // Only loaded and unmodified editors are reverted, so this step does not overwrite
          // unsaved edits.
          if (editor != null && editor.isLoaded() && !editor.isModified()) {
            //Get the EditorPage and revert it to the new content
            EditorPage editorPage = editor.getEditorPage(false);
            if (editorPage.getCurrentPage() != null) {
              editorPage.getCurrentPage().revert();
            }
          }
          // refresh  the referencer manager 
          // in all the DitaMapEditorManagers
          refreshReferences(affectedUrl, true);
        }
      }
    };
  }

  
  @Override
  public void setAlwaysShowFrame(boolean alwaysShowFrame) {
    // When set to false, refreshDockedFrame shows the frame only if it is hidden.
    this.alwaysShowFrame = alwaysShowFrame;
  }

  /**
   * Refresh referenced URLs in all maps. 
   * @param affectedUrl Affected URL.
   */
  void refreshReferences(URL affectedUrl, boolean fileAlreadyChanged) {
    // First disable all update controllers, 
    // a map refresh might affect other DITaMapEditorManagers
    referenceUpdateController.setEnabled(false, false);
    // The controller is disabled before the loop and re-enabled in finally with pending updates
    // scheduled, so updates requested while maps change are deferred, and the controller is
    // restored even if an exception escapes.
    try{
      EditorView[] editors = getAllEditors();
      if (editors != null) {
        for (int i = 0; i < editors.length; i++) {
          EditorPage page = editors[i].getEditorPage(false);
          if (page instanceof DitaMapEditor) {
            URL mapURL = page.getEditorLocation();
            // A map is skipped when either URL is null.
            if(affectedUrl != null && mapURL != null) {
              // Locations are compared through URLUtil.getEditorLocationKey rather than URL
              // equality. For example, with a.ditamap open and t.dita changed, a.ditamap gets
              // updateReferences(t.dita). If a.ditamap itself changed, it is instead reverted when
              // unmodified and fileAlreadyChanged is false.
              if(!Equaler.verifyEquals(URLUtil.getEditorLocationKey(affectedUrl, true), 
                  URLUtil.getEditorLocationKey(mapURL, true))) {
                // Update map references
                ((DitaMapEditor) page).updateReferences(affectedUrl);
              } else {
                // The revert also requires getModifiedStatus to return 0 and a current page to
                // exist; otherwise the map is left as it is.
                if (!fileAlreadyChanged) {
                  // Refresh editor content if not modified
                  if (page.getModifiedStatus() == 0 
                      && page.getCurrentPage() != null) {
                    // This page is the focused editor, we need to refresh it. 
                    // Notify the page that it should be changed because the model has changed.
                    page.getCurrentPage().revert();
                  }
                }
              }
            }
          }
        }
      }
    }
    finally{
      // Restore the controllers. Schedule missed updates.
      referenceUpdateController.setEnabled(true, true);
    }
  }
  
  @Override
  public void setReferenceUpdatesEnabled(boolean enable, boolean updateForPendingRequests){
    // Delegates directly to the controller. refreshReferences uses the pair (false, false) then
    // (true, true), and re-enabling with true schedules the updates missed in between.
    referenceUpdateController.setEnabled(enable, updateForPendingRequests);
  }
  
  /**
   * Get background color.
   */
  @Override
  protected Color getBackgroundColor() {
    // Dark and high-contrast themes use the theme's text background; every other theme keeps the
    // superclass color.
    if (ThemeDetector.isDarkTheme()
        || ThemeDetector.isHighContrastTheme()) {
      return ColorUtil.toUIColor(ThemeColors.getInstance().getTextBackgroundColor());
    } else {
      return super.getBackgroundColor();
    }
  }
  

  @Override
  protected String getEditorsAreaId() {
    // Fixed identifier of the docking area that hosts this manager's editors.
    return "ditaMapsArea-v";
  }

  @Override
  protected EditorPage createEditor(String editorId, URL editorLocation, String viewMode, String cachedContentForDiff, 
      long tempSavedContentMillis, Map<String, String> customUrlQueryParams) {
    // Create the module editor & initialize it
    DitaMapEditor result =  new DitaMapEditor(parentFrame, this, editorManager);
    EditorDescriptor descriptor = new EditorDescriptor("DITA_Maps_Manager", true);
    initializeEditor(result, descriptor);
    result.setShowPagesSwitch(false);
    result.setCustomQueryParams(customUrlQueryParams);
    
    return result;
  }

  /**
   * Refreshes the docked frame to use the new editor page.
   * 
   * @param editorPage The editor page to use to refresh the frame.
   */
  public void refreshDockedFrame(EditorPage editorPage) {
    // Does nothing when this manager's component is not inside a dockable frame.
    JComponent component = this.getComponent();
    DockableFrame frame = DockingUtil.getDockableFrame(component);
    if (frame != null) {
      // Visibility is read before showFrame, so the check below knows whether the frame was
      // showing before this call.
      boolean wasShowing = frame.isShowing();
      // A hidden frame is always shown; a visible one is shown again only when alwaysShowFrame is
      // true, which brings it forward when a new editor loads.
      if (frame.isHidden() || alwaysShowFrame) {
        DockingManager dockingManager = frame.getDockingManager();
        dockingManager.showFrame(frame.getKey(), false);
      }
      // Reset the tree cell renderer when the frame is resized
      if ((PlatformDetector.isLinux() || UIPlatform.isUnixLike()) 
          && !wasShowing && frame.getHeight() == 0 
          && editorPage instanceof DitaMapEditor) {
        EditorModePage perspective = ((DitaMapEditor) editorPage).getCurrentPage();
        if (perspective instanceof DitaEditorPage) {
          DitaMapTree ditaPage = ((DitaEditorPage)perspective).getMapTree();
          if (ditaPage != null) {
            frame.addComponentListener(new ComponentAdapter() {
              @Override
              public void componentResized(ComponentEvent e) {
                UIUtil.invokeLater(() -> {
                  // The cast requires the map tree to be an ApplicationTree.
                  TreeCellRenderer cellRenderer = ((ApplicationTree)ditaPage).getCellRenderer();
                  ((ApplicationTree)ditaPage).setCellRenderer(null);
                  ((ApplicationTree)ditaPage).setCellRenderer(cellRenderer);
                });
              } });
          };
        }
      }
    }
  }

  /**
   * Refresh docked frame.
   * 
   * @see ro.dalvetec.exml.editor.EditorManager2#afterEditorReuse()
   */
  @Override
  protected void afterEditorReuse() {
    super.afterEditorReuse();
    // A null page skips the Linux renderer reset, which only runs for a DitaMapEditor page.
    refreshDockedFrame(null);
  }
  
  /**
   * Close all the opened editors.
   * 
   * @return <code>true</code> if all editors were successfully closed.
   */
  @Override
  public boolean closeAll() {
    // closingAll is reset in finally even if the superclass throws, so editorOpened skips frame
    // refreshes only during the bulk close.
    try {
      closingAll = true;
      return super.closeAll();
    } finally {
      closingAll = false;
    }
  }

  @Override
  public Collection<URL> getSelectedMapReferencedURLs(boolean lookInTopicRefs) {
    // Returns null, not an empty collection, when the selected editor is not a map.
    EditorPage selectedEditor = this.getSelectedEditor();
    if (selectedEditor instanceof DitaMapEditor) {
      return ((DitaMapEditor)selectedEditor).getCurrentDITAMapReferencedURLs(lookInTopicRefs, true);
    }
    return null;
  }
  
  @Override
  public Set<URL> getAllMapsReferencedURLs(boolean breakAtConref) {
    // The LinkedHashSet keeps first-seen order and drops URLs shared by several maps; the result
    // is empty when no map editors are open.
    Set<URL> result = new LinkedHashSet<URL>();
    EditorView[] editors = getAllEditors();
    if (editors != null) {
      for (int i = 0; i < editors.length; i++) {
        EditorPage page = editors[i].getEditorPage(false);
        if (page instanceof DitaMapEditor) {
          // breakAtConref goes into the same argument slot as lookInTopicRefs in
          // getSelectedMapReferencedURLs.
          result.addAll(((DitaMapEditor)page).getCurrentDITAMapReferencedURLs(breakAtConref, true));
        }
      }
    }
    return result;
  }
  
  @Override
  public void saveSelectedMapBeforeTransform(){
    // Does nothing when the selected editor is not a map.
    EditorPage selectedPage = this.getSelectedEditor();
    if(selectedPage instanceof DitaMapEditor){
      ((DitaMapEditor)selectedPage).handleSaveBeforeTransform(false);
    }
  }
  
  /**
   * @return Get the editor state holder.
   */
  public EditorStateHolder getEditorStateHolder() {
    // The state holder handed out is the superclass's dropHandlerManager.
    return dropHandlerManager;
  }

  @Override
  public void setKeyrefResolver(KeyrefResolver keyRefResolver) {
    // The resolver is kept per thread, and null removes the entry instead of storing null. A
    // resolver set on one thread is not seen by queries from another thread, which fall back to
    // the selected map editor.
    if (keyRefResolver != null) {
      this.keyrefContext.set(keyRefResolver);
    } else {
      this.keyrefContext.remove();
    }
  }
  
  @Override
  public KeyrefResolver getKeyrefResolver() {
    // Returns null on any thread that has not set a resolver or has cleared it.
    return this.keyrefContext.get();
  }
  
  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL scopeURL) {
    // Starts from an empty map, so with no resolver and no selected map (or no gathered keys)
    // callers get an empty map rather than null.
    LinkedHashMap<String, KeyInfo> result = new LinkedHashMap<String, KeyInfo>();
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    // A thread resolver takes priority; gatherKeys on the selected map runs only when none is set.
    if (keyRefResolver != null) {
      result = keyRefResolver.getKeys(scopeURL);
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result =  keysResolver.getKeys();
        }
      }
    }
    
    return result;
  }
  
  @Override
  public KeyInfo getKeyDefinitionForTarget(URL platformIndependentURLFromKeyrefAtt, URL editorLocation) {
    // Unlike getKeys, there is no fallback to the selected map: without a thread resolver the
    // result is null.
    KeyInfo result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getKeyDefinitionForTarget(platformIndependentURLFromKeyrefAtt, editorLocation);
    }
    return result;
  }
  
  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL keyRefLocation, String keyName) {
    // Same as the target lookup: null unless a resolver is set for this thread.
    KeyInfo result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getKeyDefinitionForKeyName(keyRefLocation, keyName);
    }
    return result;
  }
  
  @Override
  public String getRootMapSystemID() {
    // Null when there is neither a thread resolver nor a selected map with gathered keys.
    String result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getRootMapSystemID();
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        // As in getKeys, a null result from gatherKeys is checked here.
        if (keysResolver != null) {
          result =  keysResolver.getRootMapSystemID();
        }
      }
    }
    return result;
  }
  
  @Override
  public DocumentTypePO getDocumentType() {
    // Follows the same resolver-then-selected-map order; null when neither source gives a value.
    DocumentTypePO result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getDocumentType();
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result =  keysResolver.getDocumentType();
        }
      }
    }
    return result;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL scopeURL) {
    // Null, not an empty set, when neither source is available.
    LinkedHashSet<EnumerationDefInfo> result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getEnumerationDefs(scopeURL);
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result = keysResolver.getEnumerationDefs();
        }
      }
    }
    
    return result;
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL mainMap) {
    // Without a resolver the mainMap argument is not used; the selected map's own gathered
    // contexts are returned.
    LinkedHashMap<URL, List<Stack<Set<String>>>> result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getURLKeyScopeContexts(mainMap);
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result =  keysResolver.getURLKeyScopeContexts();
        }
      }
    }
    return result;
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL scopeURL) {
    // Without a resolver scopeURL is ignored and the selected map's copy-to mapping is used;
    // otherwise the result is null.
    LinkedHashMap<URL, URL> result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getCopyToMapping(scopeURL);
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result =  keysResolver.getCopyToMapping();
        }
      }
    }
    return result;
  }

  @Override
  public List<RelLink> getReltableRelationships(URL scopeURL) {
    // Reltable links come from the resolver for scopeURL, or else from the selected map; null when
    // neither exists.
    List<RelLink> result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getReltableRelationships(scopeURL);
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result =  keysResolver.getReltableRelationships();
        }
      }
    }
    return result;
  }
  
  @Override
  public boolean isMapManagerContext() {
    return true;
  }

  @Override
  public boolean applicationIsClosingOrHiding(boolean applicationClosing) {
    // The cache is cleared after the superclass call regardless of the result it returns.
    boolean result = super.applicationIsClosingOrHiding(applicationClosing);
    DitaMapCache.getInstance().clear();
    return result;
  }
  
  @Override
  public void applicationClosingVetoed() {
    
  }
  
  @Override
  protected int getPerspectiveType() {
    return 1;
  }
  
  /**
   * Refresh all document types.
   */
  private void refreshDocumentTypes() {
    // Editors whose page is null or has no document type provider are skipped.
    EditorView[] activeEditors = getAllEditors();
    for(int i = 0; i < activeEditors.length; i++) {
      EditorPage currentEditorPage = activeEditors[i].getEditorPage(false);
      DocumentTypeProvider docTypeProvider = currentEditorPage != null ? currentEditorPage.getDocumentTypeProvider() : null;
      if(docTypeProvider != null) {
        docTypeProvider.refreshDocumentType();
      }
    }
  }
  
  @Override
  protected boolean isStartPageSupported() {
    return false;
  }

  /**
   * DITA maps get their own content type.
   */
  @Override
  protected String getContentType(URL url) {
    // URLs that DitaUtil.isDitaMap accepts get application/ditamap; every other URL gets the
    // superclass content type.
    if (DitaUtil.isDitaMap(url.toString())) {
      return "application/ditamap";
    }
    return super.getContentType(url);
  }

  @Override
  public URL getRootMapURL() {
    // Without a resolver this falls back to the selected map's own location, not to gathered keys.
    URL result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getRootMapURL();
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        result = selectedPage.getEditorLocation();
      }
    }
    
    return result;
  }

  @Override
  public URL getKeyDefinitionsMapURL() {
    // Without a resolver this returns the same value as getRootMapURL: the selected map's
    // location.
    URL result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getKeyDefinitionsMapURL();
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        result = selectedPage.getEditorLocation();
      }
    }
    
    return result;
  }
  
  /**
   * Returns the current condition attributes manager.
   * 
   * @return the condition attributes manager.
   */
  @Override
  public ConditionAttributesManager getCurrentConditionAttributesManager() {
    ConditionAttributesManager result = null;

    // With nothing selected, the conditions manager is built from DitaKeyrefSupport's map resolver
    // and only supplies its document type name. A selected non-map editor, or a map whose current
    // page is not a DitaEditorPage, yields null.
    EditorPage selectedPage = this.getSelectedEditor();
    if (selectedPage == null) {
      // No map editor is selected, use the DITA map keyref resolver
      KeyrefResolver ditaMapKeyrefResolver = DitaKeyrefSupport.getDitaMapKeyrefResolver();
      if (ditaMapKeyrefResolver != null) {
        final DocumentTypePO ditaVal = ditaMapKeyrefResolver.getDocumentType();
        if(ditaVal != null) {
          return new DitavalConditionsManager() {
            
            @Override
            public String getDocumentTypeName() {
              return ditaVal.getName();
            }
          };
        }
      }
    } else if (selectedPage instanceof DitaMapEditor) {
      EditorModePage currentPage = ((DitaMapEditor) selectedPage).getCurrentPage();
      if (currentPage instanceof DitaEditorPage) {
        // The manager comes from the map tree of the selected map's DITA page.
        result = ((DitaEditorPage)currentPage).getMapTree().getDitavalConditionsManager();
      }
    }
    
    return result;
  }
  
  /**
   * Get active DITAVal conditions according to the currently selected DITAMap tab.
   * 
   * @return Get DITAVal conditions style provider.
   */
  @Override
  public DitavalStyleProvider getCurrentDitavalStyleProvider() {
    DitavalStyleProvider result = null;

    // DITAVal Flags.
    EditorPage selectedPage = this.getSelectedEditor();
    // Uses the same lookup as getCurrentConditionAttributesManager but has no fallback when
    // nothing is selected, so the result is then null.
    if (selectedPage instanceof DitaMapEditor) {
      EditorModePage currentPage = ((DitaMapEditor) selectedPage).getCurrentPage();
      if (currentPage instanceof DitaEditorPage) {
        result = ((DitaEditorPage)currentPage).getMapTree().getDitavalConditionsManager();
      }
    }
    
    return result;
  }

  @Override
  public void saveAll() {
    // With the stored monitor off, writes made by this save do not trigger the revert and
    // reference refresh in createUrlChangeListener; finally turns it back on even if a save
    // throws.
    try {
      // Disable the file change monitor while saving all editors.
      fileChangeMonitor.setEnabled(false);
      super.saveAll();
    } finally {
      fileChangeMonitor.setEnabled(true);
    }
  }

  @Override
  public boolean checkURLIsOpenedInOtherEditorManager(URL url) {
    // True only when the main manager has an editor for the URL; false when there is no main
    // manager.
    return editorManager != null && editorManager.getEditorForURL(url) != null;
  }

  @Override
  public void enterContext(KeyrefContext context) {
    // Do nothing.
  }

  @Override
  public void exitContext(KeyrefContext context) {
    // Do nothing
  }

  /**
   * Do nothing.
   */
  @Override
  public void showStartPage() {
    // Empty
  }

  @Override
  public Object openMap(URL url, EditorOpenOptions options) throws MapManagerException {
    try {
      // The IOException from openEditor is wrapped in MapManagerException; all other open
      // arguments are fixed here.
      return openEditor(url, options, null, true, false, false, false, null, false);
    } catch (IOException e) {
      throw new MapManagerException(e);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager2#isEditingAllowed()
   */
  @Override
  protected boolean isEditingAllowed() {
    return false;
  }

  @Override
  public String getReferenceDescription(URL schemaLocation) {
    // Null when no map tree is selected.
    DitaMapTree ditaPage = getSelectedDitaPage();
    if (ditaPage != null) {
      return ditaPage.getReferenceDescription(schemaLocation);
    } else {
      return null;
    }
  }

  /**
   * Get the selected DITA page or <code>null</code>.
   * 
   * @return The selected DITA page or <code>null</code>.
   */
  private DitaMapTree getSelectedDitaPage() {
    // Goes through getDITAEditorPage and returns null when the selected editor is not a map or has
    // no DITA editor page.
    DitaMapTree ditaPage = null;
    EditorPage currentEditor = this.getSelectedEditor();
    if (currentEditor instanceof DitaMapEditor) {
      DitaEditorPage ditaPageParent = ((DitaMapEditor)currentEditor).getDITAEditorPage();
      if (ditaPageParent != null) {
        ditaPage = ditaPageParent.getMapTree();
      }
    }
    return ditaPage;
  }

  @Override
  public boolean hasNextReference(URL schemaLocation) {
    // False when no map tree is selected.
    DitaMapTree ditaPage = getSelectedDitaPage();
    if (ditaPage != null) {
      return ditaPage.hasNextReference(schemaLocation);
    }
    return false;
  }

  @Override
  public boolean hasPreviousReference(URL schemaLocation) {
    // False when no map tree is selected.
    DitaMapTree ditaPage = getSelectedDitaPage();
    if (ditaPage != null) {
      return ditaPage.hasPreviousReference(schemaLocation);
    }
    return false;
  }

  @Override
  public AuthorNode selectNextReference(URL schemaLocation) {
    // Focus moves to the tree after the move so the selected reference is shown there; null is
    // returned when no tree is selected.
    AuthorNode foundNode = null;
    DitaMapTree ditaPage = getSelectedDitaPage();
    if (ditaPage != null) {
      foundNode = ditaPage.selectNextReference(schemaLocation);
      ditaPage.requestFocus();
    }
    return foundNode;
  }

  @Override
  public AuthorNode selectPreviousReference(URL schemaLocation) {
    AuthorNode foundNode = null;
    DitaMapTree ditaPage = getSelectedDitaPage();
    if (ditaPage != null) {
      // Same as selectNextReference but in the other direction, with the same focus move and null
      // result.
      foundNode = ditaPage.selectPreviousReference(schemaLocation);
      ditaPage.requestFocus();
    }
    return foundNode;
  }

  @Override
  public void addReferenceNavigationListener(ReferenceNavigationListener listener) {
    // Duplicates are kept, so a listener added twice is notified twice.
    if (pageAuthorListeners != null) {
      pageAuthorListeners.add(listener);
    }
  }

  @Override
  public void removeReferenceNavigationListener(ReferenceNavigationListener listener) {
    if (pageAuthorListeners != null) {
      // List removal drops only the first matching occurrence.
      pageAuthorListeners.remove(listener);
    }
  }

  /**
   * Notify page author listeners. 
   */
  private void notifyPageAuthorListeners() {
    if (pageAuthorListeners != null) {
      // Listeners are called in the order they were added.
      for (int i = 0; i < pageAuthorListeners.size(); i++) {
        pageAuthorListeners.get(i).navigationStateChanged();
      }
    }
  }

  @Override
  public int getReferenceCount(URL schemaLocation) {
    // 0 when no map tree is selected.
    DitaMapTree ditaPage = getSelectedDitaPage();
    if (ditaPage != null) {
      return ditaPage.getReferenceCount(schemaLocation);
    }
    return 0;
  }

  @Override
  public ContextNode getContextNode(int offset, String systemId) throws BadLocationException {
    ParentContextNode contextNode = null;
    // The editor is looked up in this manager by system ID; only a map editor with an available
    // parent context at the offset yields a node, otherwise the result is null.
    EditorView editor = getEditor(systemId);
    if (editor != null) {
      EditorPage editorPage = editor.getEditorPage(false);
      if (editorPage instanceof DitaMapEditor) {
        ParentContext parentContext = 
            ((DitaMapEditor) editorPage).getDITAEditorPage().
                getController().getParentContext(offset);
        // Check if parent context is available from the controller. 
        if (parentContext != null && parentContext.isAvailable()) {
          contextNode = new ParentContextNode(parentContext.getParentNode());
        }
      }
    }
    return contextNode;
  }
  
  @Override
  public Set<URL> getReferredResourceURLs() {
    // Null when neither a thread resolver nor a selected map with gathered keys is available.
    Set<URL> result = null;
    KeyrefResolver keyRefResolver = this.keyrefContext.get();
    if (keyRefResolver != null) {
      result = keyRefResolver.getReferredResourceURLs();
    } else {
      EditorPage selectedPage = getSelectedEditor();
      if (selectedPage instanceof DitaMapEditor) {
        GatheredKeys keysResolver = ((DitaMapEditor)selectedPage).gatherKeys();
        if (keysResolver != null) {
          result = keysResolver.getReferredResourceURLs();
        }
      }
    }
    return result;
  }

  /**
   * Reads the main editor manager's selected editor, not this manager's, and returns its current
   * page only if it is an AuthorEditorPage; the review navigator's AuthorAccessProvider relies on
   * this.
   */
  public AuthorEditorPage getSelectedPageAuthorPage() {
    AuthorEditorPage pageAuth = null;
    if (editorManager != null && editorManager.getSelectedEditor() != null) {
      EditorModePage currentPage = editorManager.getSelectedEditor().getCurrentPage();
      if (currentPage instanceof AuthorEditorPage) {
        pageAuth = (AuthorEditorPage) currentPage;
      }
    }
    return pageAuth;
  }
  
  /**
   * Get auto recovery manager.
   * 
   * @return Autorecovery manager.
   */
  @Override
  public AutorecoveryManager getAutorecoveryManager() {
    return autorecoveryManager;
  }
  
  /**
   * Get the document reviews navigator component.
   * 
   * @return The document reviews navigator.
   */
  @Override
  public ReviewDocumentsNavigator getReviewDocumentsNavigator() {
    return reviewDocumentsNavigator;
  }
  /**
   * @see EditorManager2#resetEditorTabsVisibility()
   */
  @Override
  public void resetEditorTabsVisibility() {
    /* Do nothing because we're displaying a single editor panel */
  }

  /**
   * On editor activated.
   * 
   * @param editorView Editor view.
   */
  private void onEditorActivated(EditorView editorView) {
    // The page is passed on, so the Linux renderer reset in refreshDockedFrame can apply;
    // listeners are notified before the per-tree setup below.
    EditorPage editorPage = editorView.getEditorPage(false);
    refreshDockedFrame(editorPage);
    notifyPageAuthorListeners();
    if (editorPage instanceof DitaMapEditor) {
      DitaMapEditor ditaMapEditor = (DitaMapEditor) editorPage;
      EditorModePage page = ditaMapEditor.getCurrentPage();
      if (page instanceof DitaEditorPage) {
        DitaMapTree ditaPage = ((DitaEditorPage) page).getMapTree();
        // listenedMapTrees is backed by a WeakHashMap, so trees that are no longer referenced drop
        // out of the set. add returns false for a tree seen before, which skips the setup on later
        // activations.
        if(ditaPage != null && listenedMapTrees.add(ditaPage)) {
          // The navigation listener and the selection listener are added once for each map tree,
          // so one change notifies the listeners once.
          ditaPage.addReferenceNavigationListener(() ->
          {
            notifyPageAuthorListeners();
          });
          ditaPage.getSelectionModel().addTreeSelectionListener(e ->{
            notifyPageAuthorListeners();
          });
        }
      }
      
      // Each activation of a map schedules a reindex of that map with no delay. indexJobQueue is
      // static, so jobs from every instance share one queue.
      ProjectManager projectManager = getProjectManager();
      if (projectManager != null) {
        indexJobQueue.schedule(
            new Job() {

              @Override
              protected void execute() {
                DitaUtil.indexMap(ditaMapEditor, projectManager.getProject());
              }

            }, 0L);
      }
    }
  }
  
  /**
   * Overrides and adds listener notification.
   * 
   * @see ro.dalvetec.exml.editor.EditorManager2#replaceHolderEditorNow(ro.dalvetec.exml.editor.EditorPage)
   */
  @Override
  public EditorPage replaceHolderEditorNow(EditorPage newEditor) {
    // Listeners hear of a replacement only when a holder was actually replaced, and the event is
    // fired through UIUtil.runInEDT, which may happen after this method has returned.
    EditorPage replacedEditor = super.replaceHolderEditorNow(newEditor);
    if (replacedEditor != null) {
      EditorPage fReplacedEditor = replacedEditor;
      UIUtil.runInEDT(() -> editorManagerListeners.fireEditorReplaced(fReplacedEditor));
    }
    return replacedEditor;
  }
  
}
