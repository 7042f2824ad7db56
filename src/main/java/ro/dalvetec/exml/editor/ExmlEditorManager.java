package ro.dalvetec.exml.editor;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CCSubEditor;
import ro.dalvetec.contentcompletion.editor.CompositeCCEditor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.document.LineDocument;
import ro.dalvetec.ecss.component.ui.review.navigator.ReviewDocumentsNavigatorProvider;
import ro.dalvetec.ecss.dita.DitaMapDetector;
import ro.dalvetec.exml.Maximizer;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.controllers.EditorOpener;
import ro.dalvetec.exml.editor.pagestate.EditorStateListenerProvider;
import ro.dalvetec.exml.editor.pagestate.EditorStateListener;
import ro.dalvetec.exml.editor.autorecovery.DiffFilesListener;
import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;
import ro.dalvetec.exml.editor.html.XhtmlDetector;
import ro.dalvetec.exml.editor.json.JsonSchemaDetector;
import ro.dalvetec.exml.editor.pagetext.TextPage;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.state.EditorStateInfo;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpenException;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.perspective.PerspectiveInfo;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.project.ProjectSettings;
import ro.dalvetec.debugger.breakpoints.BreakpointLocator;
import ro.dalvetec.debugger.breakpoints.BreakpointUpdater;
import ro.dalvetec.debugger.breakpoints.DebuggerBreakpoint;
import ro.dalvetec.debugger.breakpoints.BreakpointListener;
import ro.dalvetec.ui.MessageBox;
import ro.dalvetec.ui.application.EditorPopupMenu;
import ro.dalvetec.ui.application.OptionDialog;
import ro.dalvetec.ui.marks.MarkManager;
import ro.dalvetec.ui.marks.BreakPointsManagerListener;
import ro.dalvetec.ui.marks.BreakPoint;
import ro.dalvetec.ui.marks.MarkException;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Manages all the open editors (editor <=> document).
 * 
 */
public class ExmlEditorManager extends EditorManager2 implements
		DebuggerEditorManager, ContainerHandler, EditorStateListenerProvider,
		AutoRecoveryProvider {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ExmlEditorManager.class.getName());

	/**
	 * The central container for moving editors in the debugger perspective 
	 */
	protected DebuggerEditorContainer debuggerContainer;
	
	/**
	 * Popup mouse listener, for invoking the popup menu.
	 */
	private final MouseListener popupMouseListener = new MouseAdapter() {
		/**
		 * A double click with the left button maximizes the editors area.
		 * 
		 * @param e
		 *            Mouse event
		 */
		public void mouseClicked(MouseEvent e) {
			// Maximizes only on a left-button double click, and only when a maximizer is set.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && maximizer != null) {
				maximizer.setMaximized(true);
			}
		}

		/**
		 * Shows the popup menu if the event is a popup trigger.
		 * 
		 * @param e
		 *            Mouse event that triggered the popup
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// One popup menu is created on first use and reused after that; it is customized
				// again before every show.
				if (invokerMenu == null) {
					invokerMenu = new EditorPopupMenu(null);
				}
				popupCustomizer.customizePopupMenu(invokerMenu, null, null, false);
				invokerMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		/**
		 * Calls <code>mousePressed(MouseEvent)</code>
		 * 
		 * @param e
		 *            Mouse event that triggered the popup
		 */
		public void mouseReleased(MouseEvent e) {
			// The popup trigger differs between platforms, firing on press on some and on release
			// on others, so both events are checked.
			mousePressed(e);
		}
	};

	/**
	 * Empty editors listener. When the last editor page is closed the maximizer may need to be restored.
	 */
	EditorManagerListener emptyEditorsListener = new EditorManagerAdapter() {
		/**
		 * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorClosed(ro.dalvetec.exml.editor.EditorView)
		 */
		@Override
		public void editorClosed(EditorView editor) {
			if (maximizer != null) {
				// Restores the editors area when the last editor closes while the maximizer
				// reports state 2.
				if ((getAllEditors() == null || getAllEditors().length == 0)
						&& maximizer.getMaximizedState() == 2) {
					maximizer.setMaximized(false);
				}
			}
		}
	};

	/**
	 * Location keys of the opened editors, saved when switching to the debugger perspective.
	 */
	private List<String> debuggerEditorKeys = new ArrayList<>();

	/**
	 * Location keys of the opened editors, saved when switching to the editor perspective.
	 */
	private List<String> editorKeys = new ArrayList<String>();

	/**
	 * Set or remove breakpoints.
	 */
	protected BreakpointUpdater breakpointUpdater = null;

	/**
	 * Breakpoints manager listener.
	 */
	protected BreakPointsManagerListener breakPointsManagerListener;
	
	/**
	 * This class listens for changes in the editor pages and notify the ones
	 * that need to.
	 */
	private final EditorStateListener editorStateListener;
	
	/**
	 * The auto recovery manager delegate
	 */
	private final AutoRecoveryHandler autoRecoveryListener = 
			new DefaultAutoRecoveryHandler(this) {
				
				@Override
				public void startAutoRecovery() {
					super.startAutoRecovery();
					// Autosave in the other editor manager held in ditaMapOpener follows this
					// manager's auto recovery state.
					if (ditaMapOpener instanceof EditorManager) {
						EditorManager editorManager = (EditorManager) ditaMapOpener;
						editorManager.getAutorecoveryManager().scheduleAutosave(editorManager.getAllEditors());
					}
				}
				
				@Override
				public void stopAutoRecovery() {
					super.stopAutoRecovery();
					if (ditaMapOpener instanceof EditorManager) {
						((EditorManager) ditaMapOpener).getAutorecoveryManager().cancelAutosave();
					}
				}
				
			};
			
	/**
	 * Auto recovery manager.
	 */
	private AutorecoveryManager autorecoveryManager;
	
	/**
	 * Document info handler.
	 */
	private DocumentInfoHandler documentInfoHandler;
	
	/**
	 * Constructor.
	 */
	public ExmlEditorManager() {
		// Listeners are registered in this order, so the default listener is notified before the
		// state listener, and both before the empty-editors and diff listeners.
		super(true);
		addEditorManagerListener(new DefaultEditorManagerListener());
		editorStateListener = new EditorStateListener(this, this);
		addEditorManagerListener(editorStateListener);
		breakpointUpdater = new ro.dalvetec.debugger.breakpoints.DefaultBreakpointUpdater(this, this);
		breakpointUpdater.addBreakpointListener(new BreakpointListener() {
			// Only the full-list change needs handling; the single-breakpoint events are ignored.
			@Override
			public void breakpointsChanged(List<DebuggerBreakpoint> breakpoints) {
				updateBreakpointsInEditors(breakpoints);
			}
			
			@Override
			public void breakpointUpdated(DebuggerBreakpoint breakpoint) {
			}

			@Override
			public void breakpointRegistered(DebuggerBreakpoint breakpoint) {				
			}

			@Override
			public void breakpointDeleted(DebuggerBreakpoint breakpoint) {			
			}
		});

		editorChangeNotifier.addListener(new EditorChangeListener(this));

		// Update the references in the other Author pages when an editor location changes
		new LocationChangeHandler(this) {
			/**
			 * @see ro.dalvetec.exml.editor.LocationChangeHandler#locationChanged(URL)
			 */
			@Override
			protected void locationChanged(URL oldURL) {
				EditorView[] teditors = getAllEditors();
				if (teditors != null) {
					for (int i = 0; i < teditors.length; i++) {
						// Every other editor open in the Author page updates its references to the
						// changed location; the editor whose location changed is skipped.
						EditorPage referedEditorPage = teditors[i].getPage(false);
						// Another editor in the Author page, with a different location
						if ("Author".equals(referedEditorPage.getCurrentPageID())
								  && !Equaler.verifyEquals(oldURL, referedEditorPage.getEditorLocation())) {
							((AuthorEditorPage)referedEditorPage.getCurrentPage())
							.updateReferences(oldURL);
						}
					}
				}
			}
		};
		
		addEditorManagerListener(emptyEditorsListener);
		
		autorecoveryManager = new AutorecoveryManager(0);
		DiffFilesListener diffListener = new DiffFilesListener(this);
		addEditorManagerListener(diffListener);
		ro.dalvetec.diff.ui.DiffFilePresenter diffPresenter = MessageDisplay.getInstance().getDiffFilePresenter();
		if (diffPresenter != null) {
			diffPresenter.addDiffFilesListener(diffListener);
		}
		
		documentInfoHandler = new DocumentInfoHandler(this);
	}

	/**
	 * Filter the breakpoints for each editor and update them.
	 * 
	 * @param breakpoints The breakpoints to update.
	 */
	private void updateBreakpointsInEditors(List<DebuggerBreakpoint> breakpoints) {
		EditorView[] allOpenedEditors = getAllEditors();
		// getAllEditors() is iterated without a null check here, unlike the location change
		// handler.
		for (EditorView currentEditor : allOpenedEditors) {
			if (currentEditor.hasPage()) {
				EditorPage textPage = currentEditor.getPage(false);
				CCEditor xmlEditor = textPage.getTextPage().getEditor();
				List<ro.dalvetec.syntaxhighlight.BreakpointSupportEditor> allEditors = new ArrayList<>();
				// A composite editor gets updates in both its main editor and its sub-editor, when
				// there is one.
				if (xmlEditor instanceof ro.dalvetec.syntaxhighlight.BreakpointSupportEditor) {
					allEditors.add((ro.dalvetec.syntaxhighlight.BreakpointSupportEditor) xmlEditor);
				} else if (xmlEditor instanceof CompositeCCEditor) {
					CompositeCCEditor ccEditor = (CompositeCCEditor) xmlEditor;
					allEditors.add(ccEditor.getMainEditor());
					CCSubEditor subeditor = ccEditor.getSubEditor();
					if (subeditor != null) {
						allEditors.add(subeditor);
					}
				}
				
				for (ro.dalvetec.syntaxhighlight.BreakpointSupportEditor xmlEditorWithBreakpointSupport : allEditors) {
					// Each target editor filters its own copy, so the caller's list is never
					// changed.
					List<DebuggerBreakpoint> filteredBreakpoint = new ArrayList<>(breakpoints);
					Iterator<DebuggerBreakpoint> iterator = filteredBreakpoint.iterator();
					while (iterator.hasNext()) {
						DebuggerBreakpoint currentBreakpoint = iterator.next();
						// A breakpoint with no location is kept for every editor; the others are
						// kept only when their location string equals the page system ID.
						if (currentBreakpoint.getLocation() != null
								&& !currentBreakpoint.getLocation().toString().equals(textPage.getSystemId())) {
							iterator.remove();
						}
					}
					
					// Editors with no matching breakpoints are updated too, so stale markers are
					// cleared.
					xmlEditorWithBreakpointSupport.breakpointSupport.updateBreakpoints(filteredBreakpoint);
				}
			}
		}		
	}

	/**
	 * Notifies the listeners that the perspective will change.
	 */
	public void perspectiveWillChange(int oldPerspectiveId,
			int newPerspectiveId) {
		editorManagerListeners.firePerspectiveWillChange(oldPerspectiveId,
				newPerspectiveId);
	}

	/**
	 * Get all the breakpoints form a given system id.
	 * 
	 * @param systemId The system id.
	 * 
	 * @return The list of all breakpoints.
	 */
	public List<Integer> getBreakpointLines(String systemId) {
		return breakpointUpdater.getBreakpointLines(systemId);
	}

	/**
	 * Get the active breakpoints.
	 * 
	 * @return The active breakpoints.
	 */
	public Map<String, List<Integer>> getActiveBreakPoints() {
		return breakpointUpdater.getActiveBreakPoints();
	}
	
	/**
	 * Check if the breakpoint is enabled.
	 * 
	 * @param location The proposed location to check.
	 * @param line The line to check.
	 * @param elementPath The element path.
	 * @param xpath The x-path.
	 * @param project The project.
	 * 
	 * @return <code>true</code> if the breakpoint is enabled.
	 */
	public boolean isBreakPointEnabled(String location, int line,
			Object elementPath, Object xpath, ro.dalvetec.debugger.project.DebugProject project) {
		return breakpointUpdater.isBreakPointEnabled(location, line, elementPath,
				xpath, project);
	}

	/**
	 * @see ro.dalvetec.exml.editor.DebuggerEditorManager#breakpointCreated(ro.dalvetec.ui.marks.BreakPoint, java.net.URL)
	 */
	public void breakpointCreated(BreakPoint breakPoint, URL location) {
	    breakPointsManagerListener.breakpointCreated(breakPoint, location);
	}
	
	/**
	 * Create a new breakpoint for debugging.
	 */
	public BreakPoint createBreakPoint() {
	    EditorPage selEditor = getSelectedEditor();
	    BreakPoint bp = null;
	    
	    if (selEditor != null && selEditor.getTextPage() != null
                && selEditor.getTextPage().getEditor() != null) {
	      int offset = selEditor.getTextPage().getEditor().getCaretPosition();
	      bp = createBreakPointAtOffset(offset);
	    }
	    
	    return bp;
	}

	/**
     * Create a new breakpoint at the given offset into the installed document (no element name/xpath needed)
     * 
     * @param offset The offset in document.
     */
    private BreakPoint createBreakPointAtOffset(int offset) {
        EditorPage selEditor = getSelectedEditor();
        BreakPoint bp = null;
	    
        if (selEditor != null && selEditor.getTextPage() != null
                && selEditor.getTextPage().getEditor() != null
                && selEditor.getTextPage().getEditor().getDocument() instanceof LineDocument) {
          // The check is for LineDocument but the cast is to SyntaxDocument, so a LineDocument
          // that is not a SyntaxDocument throws ClassCastException here.
          SyntaxDocument doc2 = (SyntaxDocument)selEditor.getTextPage().getEditor().getDocument();
          try {
            // Get the line number
            int line = doc2.getLineOfOffset(offset);
            // The caret line is adjusted to a line that can take a breakpoint; -1 means no such
            // line exists.
            int lineNumber = BreakpointLocator.findBreakpointLine(doc2, line, 
                selEditor.getTextPage().getEditor());
            
            if (lineNumber != -1) {
              // The breakpoint is always anchored at the start of the adjusted line, whatever the
              // caret column.
              offset = doc2.getOffsetOfLineStart(lineNumber);
              bp = selEditor.getTextPage().getEditor().createBreakPoint(offset, selEditor.getEditorLocation());
            } else {
              // Invalid location: display an error message
              MessageDisplay.getInstance().showErrorMessage(
                  messages.getString("Breakpoint_creation_error_message"), 
                  messages.getString("Invalid_breakpoint"));
            }
          } catch (MarkException markException) {
            // Ignored
          } catch (BadLocationException e1) {
            logger.error(e1.getMessage(), e1);
          }
        }
        return bp;
    }
    
    /**
	 * Check if there is breakpoint on line under cursor.
	 */
	public boolean hasBreakpoint() {
		boolean hasBp = false;
		EditorPage selEditor = getSelectedEditor();
		if (selEditor != null) {
			TextPage xmlTextPage = selEditor.getTextPage();
			if (xmlTextPage != null) {
				CCEditor xmlEditor = xmlTextPage.getEditor();
				if (xmlEditor != null) {
					int offset = xmlEditor.getCaretPosition();
					hasBp = hasBreakPointAtOffset(offset);
				}
			}
		}
		return hasBp;
	}
	
	/**
	 * Check if breakpoint exists near the given offset.
	 * @param offset The offset.
	 * @return <code>true</code> if the breakpoint exist.
	 */
	private boolean hasBreakPointAtOffset(int offset) {
		EditorPage selEditor = getSelectedEditor();
		if (selEditor != null) {
			// getTextPage() is not null-checked here, so callers must only pass a selected editor
			// that has a text page, as hasBreakpoint does.
			if (selEditor.getTextPage().getEditor() != null
					 && selEditor.getTextPage().getEditor().getDocument() instanceof LineDocument) {
				LineDocument doc = (LineDocument)selEditor.getTextPage().getEditor().getDocument();
				// Check for break point
				try {
					int line = doc.getLineOfOffset(offset);
					return selEditor.getTextPage().getEditor().hasBreakPointAtLine(line);
				} catch (BadLocationException e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
		}
		return false;
	}
	
	/**
	 * Removes all breakpoints from all currently opened editor instances.
	 */
	public void removeAllBreakpoints() {
		EditorView[] allOpenedEditors = getAllEditors();
		for (int i = 0; i < allOpenedEditors.length; i++) {
			if (allOpenedEditors[i].hasPage()) {
				EditorPage textPage = allOpenedEditors[i].getPage(
						false);
				TextPage tp = textPage.getTextPage();
				if (tp != null && tp.getEditor() != null) {
					tp.getEditor().removeAllBreakPoints();
				}
			}
		}
	}
	
	/**
	 * Create the mark manager.
	 * 
	 * @see ro.dalvetec.exml.editor.EditorManager2#createMarkManager()
	 */
	protected MarkManager createMarkManager() {
		return ExmlEditorManager.this;
	}

	/**
	 * Provides the container for editors currently active.
	 * 
	 * @return The current EditorContainer.
	 */
	public EditorContainer getEditorContainer() {
		return ro.dalvetec.exml.perspective.Perspectives.usesDebuggerContainer(perspectiveId) ? debuggerContainer
				: editorContainer;
	}

	/**
	 * Set the perspective ID.
	 * 
	 * @param perspectiveID The perspective ID.
	 */
	public void setPerspectiveID(int perspectiveID) {
	  // oldPerspectiveId is used when the perspective was changed
	  int oldPerspectiveId = perspectiveId;
      boolean oldPerspectiveWasDebugger = ro.dalvetec.exml.perspective.PerspectiveUtil.isDebugger(perspectiveId);
      boolean newPerspectiveIsDebugger = ro.dalvetec.exml.perspective.PerspectiveUtil.isDebugger(perspectiveID);
   
      // Only a switch across the debugger boundary moves editors between containers; switches
      // within the same side just update the ID and make sure the editors card is present.
      if (oldPerspectiveWasDebugger != newPerspectiveIsDebugger) {
        saveLayout();

		// This runs before cardPanel.remove, while getEditorContainer() still returns the outgoing
		// container because perspectiveId has not changed yet; listeners are detached so the moves
		// below fire no selection or container events.
		hideEditorContainer();

		// The selected page is read before any editor is moved, so the same page can be selected
		// again after the move.
		cardPanel.remove(getEditorContainer().getHostComponent());
		EditorPage selectedEditor = getSelectedEditor();
		
		// Despite its name, oldContainer is the target container: the one that was used the last
		// time this side of the perspective was active.
		EditorContainer oldContainer;
		List<String> oldKeys;
		if (!newPerspectiveIsDebugger) {
			oldContainer = editorContainer;
			// The keys saved when that target side was last left tell which editors were open
			// there before.
			oldKeys = debuggerEditorKeys;
		} else {
			
			// The debugger container is created lazily on the first switch to a debugger
			// perspective and reused after that.
			if (debuggerContainer == null) {
				debuggerContainer = new DebuggerEditorContainer(parentFrame,
						popupCustomizer) {
					@Override
					protected Maximizer getMaximizer() {
						return ExmlEditorManager.this.maximizer;
					}
					
					@Override
					protected void closeEditorPage(EditorPage editorPage) {
						ExmlEditorManager.this.closeEditor(editorPage);
					}

					@Override
					protected boolean isEditingAllowed() {
						return ExmlEditorManager.this.isEditingAllowed();
					}
					
					
				};
				debuggerContainer.addMouseListener(popupMouseListener);
			}
			oldContainer = debuggerContainer;
			oldKeys = editorKeys;
		}
		
		// Editors that were already open on the target side are added before loadLayout, so the
		// saved layout can place them; editors opened on the other side are appended afterwards.
		EditorView[] teditors = getAllEditors();
		// Add first the matching editors
		for (int i = 0; i < teditors.length; i++) {
			// Keys are computed from each editor location with the same call used when they are
			// saved, so contains() compares like with like.
			String key = URLUtil.getEditorLocationKey(teditors[i].getLocation(), false);
			if (oldKeys.contains(key)) {
				moveEditorToContainer(perspectiveID, newPerspectiveIsDebugger, oldContainer,
						teditors[i]);
			}
		}
		
		logger.debug("Loading layout.");
		oldContainer.loadLayout();

		// Then add foreign editors
		for (int i = 0; i < teditors.length; i++) {
			String key = URLUtil.getEditorLocationKey(teditors[i].getLocation(), false);
			if (!oldKeys.contains(key)) {
				moveEditorToContainer(perspectiveID, newPerspectiveIsDebugger, oldContainer,
						teditors[i]);
			}
		}
		
		// perspectiveId is updated only after every move, because moveEditorToContainer removes
		// each page from getEditorContainer(), which must still resolve to the outgoing container.
		perspectiveId = perspectiveID;
		configureContainer(oldContainer);
		oldContainer.setListenersEnabled(true);

		if (ro.dalvetec.exml.perspective.PerspectiveUtil.isDebugger(perspectiveID)) {
			// The card name must match the one passed to CardLayout.show below and the name
			// checked in the same-side branch.
			cardPanel.add(oldContainer.getHostComponent(), "DebuggerEditors");
		} else {
			cardPanel.add(oldContainer.getHostComponent(), "Editors");
		}
		
		// Restore selected editor page
		if (selectedEditor != null) {
			setSelectedEditor(selectedEditor);
			selectedEditor.requestFocusInEditor();
			if (ro.dalvetec.exml.perspective.PerspectiveUtil.isDebugger(perspectiveID)) {
				((CardLayout)cardPanel.getLayout()).show(cardPanel, "DebuggerEditors");
			} else {
				((CardLayout)cardPanel.getLayout()).show(cardPanel, "Editors");
			}
		}

		// Set editor keys
		List<String> editorKeys = new Vector<String>();
		for (int i = 0; i < teditors.length; i++) {
			String key = URLUtil.getEditorLocationKey(teditors[i].getLocation(), false);
			editorKeys.add(key);
		}
		// This uses the field updated above, so the keys are stored for the perspective just
		// entered.
		if (ro.dalvetec.exml.perspective.PerspectiveUtil.isDebugger(perspectiveId)) {
			debuggerEditorKeys = editorKeys;
			
			if (logger.isDebugEnabled()) {
			  logger.debug("Switching to debugger, saved keys: " + debuggerEditorKeys);
			}
		} else {
			this.editorKeys = editorKeys;
			
			if (logger.isDebugEnabled()) {
			  logger.debug("Switching to editor, saved keys: " + this.editorKeys);
			}
		}

		// With no open editors the container stays hidden, as hideEditorContainer left it.
		if (teditors.length > 0) {
		  getEditorContainer().setVisible(true);
		  cardPanel.invalidate();
		  cardPanel.repaint();
		}
      } else {
          // Same main perspective Editor and Debug
        perspectiveId = perspectiveID;
        
        if (!ro.dalvetec.exml.perspective.PerspectiveUtil.isDebugger(perspectiveId)) {
          Component[] cardPanelChildren = cardPanel.getComponents();
          
          // Re-adds the editors card when no child named "Editors" is found, so the editors view
          // can still be shown.
          boolean shouldReplaceEditor = true;
          for (Component component : cardPanelChildren) {
            if ("Editors".equals(component.getName())) {
              shouldReplaceEditor = false;
              break;
            }
          }
          
          if (shouldReplaceEditor) {
            cardPanel.add(editorContainer.getHostComponent(), "Editors");
          }
        }
      }
		
		resetEditorTabsVisibility();
		
		// Notify the controller.
		if (oldPerspectiveId != perspectiveID) {
			editorManagerListeners.firePerspectiveChanged(perspectiveID);
		}
		
		// Breakpoint markers are refreshed on every call, even when the perspective has not
		// changed.
		updateBreakpointsInEditors(breakpointUpdater.getBreakpoints());
	}

	/**
	 * Move an editor to a container.
	 * 
	 * @param perspectiveID The perspective to which to move.
	 * @param newPerspectiveIsDebugger If the new perspective is debugger.
	 * @param oldContainer The old container.
	 * @param teditor The editor to move.
	 */
	private void moveEditorToContainer(int perspectiveID, boolean newPerspectiveIsDebugger,
			EditorContainer oldContainer, EditorView teditor) {
		// The page is fetched with true, unlike getPage(false) elsewhere, because every open
		// editor is moved here whether or not its page was already built.
		EditorPage textPage = teditor.getPage(true);
		textPage.perspectiveChanged(perspectiveID);
		
		// The page is taken out of the outgoing container before being added as a tab to the
		// target container.
		getEditorContainer().remove(textPage);
		
		oldContainer.addTab(textPage.getContentType(), textPage.getTitle(), 
				textPage.getIcon(), textPage, textPage.getTooltipDescription());
		
		TextPage tp = textPage.getTextPage();
		if (tp != null) {
			tp.setDebuggerMode(newPerspectiveIsDebugger);
			// The bookmark stripe is hidden in debugger mode and shown otherwise.
			tp.setVisibleBookmarkStripe(!newPerspectiveIsDebugger);
		}
	}

	/**
	 * Hide the editor panel.
	 */
	private void hideEditorContainer() {
		getEditorContainer().setVisible(false);
		getEditorContainer().removeChangeListener(selectionListener);
		getEditorContainer().removeContainerListener(containerListener);
		if (invokerMenu != null) {
			invokerMenu.setVisible(false);
			invokerMenu.setInvoker(null);
		}
	}

	/**
	 * @see ro.dalvetec.exml.editor.EditorManager2#applicationIsClosingOrHiding(boolean)
	 */
	public boolean applicationIsClosingOrHiding(boolean forShutDown) {
		// Editor states and breakpoints are saved even when the superclass reports that closing
		// may not proceed.
		boolean ok = super.applicationIsClosingOrHiding(forShutDown);
		ro.dalvetec.exml.editor.state.EditorStateManager.getInstance().saveEditorStates();

		ProjectEditingStateManager eps = ProjectEditingStateManager.getInstance();
		eps.saveBreakpoints(getProjectManager().getProject().getLocation(), breakpointUpdater.getBreakpoints());
		
		return ok;
	}

	/**
	 * @see ro.dalvetec.exml.editor.EditorManager2#applicationClosingVetoed()
	 */
	@Override
	public void applicationClosingVetoed() {
		// N/A
	}

	/**
	 * @see ro.dalvetec.exml.editor.EditorManager2#createEditor(java.lang.String, java.net.URL, java.lang.String, java.lang.String, long, java.util.Map)
	 */
	protected EditorPage createEditor(String displayModeName,
			URL editorLocation, String contentType, String contentTypeID,
			long expiredTimestamp, Map<String, String> editorSpecificVariables) {
		// Restore the state.
		EditorStateInfo stateInfo = ro.dalvetec.exml.editor.state.EditorStateManager.getInstance().getEditorState(editorLocation != null ? editorLocation.toExternalForm() : null);
		// Page ID and content type are filled from the saved state only when the caller did not
		// supply them; explicit values win.
		if (stateInfo != null) {
			// Restore the current page.
			if (contentTypeID == null) {
				contentTypeID = stateInfo.getPageID();
			}
			// Content type.
			if (contentType == null) {
				contentType = stateInfo.getContentType();
			}
		}
		
		EditorPage editor = super.createEditor(displayModeName, editorLocation, contentType, contentTypeID, expiredTimestamp, editorSpecificVariables);
		// Review navigation is wired only when the other manager provides it.
		if (ditaMapOpener instanceof ReviewDocumentsNavigatorProvider
				&& editor != null) {
			editor.setReviewDocumentsNavigatorProvider((ReviewDocumentsNavigatorProvider) ditaMapOpener);
		}
		return editor;
	}

	/**
	 * Registers the debugger editor.
	 * @param editor The debugger editor.
	 */
	public void registerEditor(EditorPage editor) {
		EditorContainer container = getEditorContainer();
		if (container instanceof ContainerHandler) {
			((ContainerHandler)container).registerEditor(editor);
		}
	}
	
	/**
	 * If the container is ready.
	 * @return <code>true</code> if the container is ready.
	 */
	public boolean isContainerReady() {
		EditorContainer container = getEditorContainer();
		if (container instanceof ContainerHandler) {
			return ((ContainerHandler)container).isContainerReady();
		} 
		return false;
	}

	/**
	 * @return the editorStateListener
	 */
	public EditorStateListener getEditorStateListener() {
		return editorStateListener;
	}

	/**
	 * Set the layout mode.
	 * @param dockingSupport The layout mode.
	 */
	public void setLayoutMode(int dockingSupport) {
		ProjectSettings projectSettings = getProjectManager().getProject().getSettings();
		try {
			// Selection events and project saving resume later on the UI thread, after events
			// queued by the layout change have been handled, even if the change throws.
			suppressSelectionEvents = true;
			projectSettings.setSavingEnabled(false);
			
			EditorContainer container = getEditorContainer();
			if (container instanceof ContainerHandler) {
				((ContainerHandler)container).setLayoutMode(dockingSupport);
			}
		} finally {
			ro.dalvetec.ui.UiUtil.invokeLater(() -> {
				projectSettings.setSavingEnabled(true);
				suppressSelectionEvents = false;
			});
		}
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.AutoRecoveryProvider#getAutoRecoveryListener()
	 */
	@Override
	public AutoRecoveryListener getAutoRecoveryListener() {
		return autoRecoveryListener;
	}

	@Override
	protected void openUrl(URL url) throws IOException {
		EditorOpener.open(url, null, null, this, null, archiveBrowser);
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.DebuggerEditorManager#setBreakPointsManagerListener(BreakPointsManagerListener)
	 */
	public void setBreakPointsManagerListener(BreakPointsManagerListener breakPointsManagerListener) {
		this.breakPointsManagerListener = breakPointsManagerListener;
	}

	@Override
	public void setProjectManager(ProjectManager projectManager) {
		super.setProjectManager(projectManager);
		
		// Set the projects.
		breakpointUpdater.loadBreakpoints();
	}

	/**
	 * Register the specified editor interface 
	 * 
	 * @param saei The editor interface.
	 * 
	 * @see ro.dalvetec.exml.editor.EditorManager2#registerProjectEditor(ro.dalvetec.exml.editor.SAEditorInterface)
	 */
	protected void registerProjectEditor(SAEditorInterface saei) {
		super.registerProjectEditor(saei);
		
		ProjectEditingStateManager eps = ProjectEditingStateManager.getInstance();
		eps.restoreBreakpoints(
				saei, 
				breakpointUpdater);
	}

	@Override
	public BreakpointUpdater getBreakpointUpdater() {
		return breakpointUpdater;
	}

	/**
	 * Set detaching allowed. 
	 * 
	 * @param allowed <code>true</code> if detaching is allowed. 
	 */
	public void setDetachingAllowed(boolean allowed) {
		editorContainer.setAllowDetachingEditors(allowed);
	}
	
	/**
	 * Check if the URL is opened in the other editor manager.
	 */
	public boolean checkURLIsOpenedInOtherEditorManager(URL currentEditedURL) {
		boolean containsEditor = false;
		if (ditaMapOpener instanceof EditorManager) {
			EditorView editor = ((EditorManager) ditaMapOpener).getEditorForURL(currentEditedURL);
			if (editor != null) {
				containsEditor = true;
			}
		}
		return containsEditor;
	}

	/**
	 * Updates the keystrokes in the Author pages of the opened editors.
	 */
	public void updateAuthorKeystrokes() {
		EditorView[] allOpenedEditors = getAllEditors();
		for (int i = 0; i < allOpenedEditors.length; i++) {
			if (allOpenedEditors[i].hasPage()) {
				AuthorEditorPage authorPage = (AuthorEditorPage) allOpenedEditors[i]
						.getPage(false).getEditorPage("Author");
				if (authorPage != null) {
					authorPage.updateKeystrokes();
				}
			}
		}
	}

	@Override
	public void showStartPage() {
		if (cardPanel.getLayout() instanceof CardLayout) {
			CardLayout layout = (CardLayout) cardPanel.getLayout();
			updateStartPage();
			layout.show(cardPanel, "Welcome");
		}
	}

	@Override
	public AutorecoveryManager getAutorecoveryManager() {
		return autorecoveryManager;
	}

	public void setAutorecoveryManager(AutorecoveryManager autorecoveryManager) {
		this.autorecoveryManager = autorecoveryManager;
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorManager2#resetEditorTabsVisibility()
	 */
	public void resetEditorTabsVisibility() {
	  PerspectiveInfo perspective = ro.dalvetec.exml.perspective.Perspectives.getPerspectiveInfo(perspectiveId);
	  if(perspective.getShowEditorTabsOption() != null) {
	    // Each perspective has its own option to show/hide the editor tabs 
	    editorContainer.setShowEditorTabs(Options.getInstance().getBooleanProperty(perspective.getShowEditorTabsOption()));
	  }
	}

	@Override
	protected ro.dalvetec.exml.controllers.ControllerResult createControllerForContent(URL url, ContentStorage storage, String contentType) throws DitaMapOpenException {
		ro.dalvetec.exml.controllers.ControllerResult result = null;

		if (contentType != null && contentType.contains("ditamap")) {
			// Check if the open URL should be handled by this instance of the EditorManager
			boolean askWhereToOpen = Options.getInstance().getIntegerProperty("ask.open.ditamap.in.dita.manager") == 2;
			if (askWhereToOpen) {
				// Check where to open
				MessageBox messageBox = new MessageBox(
						messages.getString("Question_where_the_map_should_be_opened"));
				int result2 = OptionDialog.showOptionDialog (
						messageBox, 
						messages.getString("Select_editor"), 
						0, 
						3,
						new String[] {
								messages.getString("DITA_Maps_Manager"),
								messages.getString("Editor")
						},
						messages.getString("DITA_Maps_Manager"));

				// A remembered choice of 0 or 1 becomes the fixed option value, so later opens
				// stop asking.
				if (messageBox.isRememberSelected()) {
					// Set the option in options.
					Options.getInstance().setIntegerProperty(
							"ask.open.ditamap.in.dita.manager", result2);
				}
				switch (result2) {
				case 0:
					if (ditaMapOpener instanceof DitaMapOpener) {
						Object createErrorPanel = ((DitaMapOpener) ditaMapOpener).openDitaMap(url, storage);
						// A non-null error panel marks the request as handled by the maps manager.
						result = new ro.dalvetec.exml.controllers.ControllerResult(createErrorPanel, createErrorPanel != null);
					}
					break;
				case 1:
					// We want to handle it here
					// Do nothing on return we handle it
					break;
				default:
					// A dialog closed without a choice marks the request handled with no panel, so
					// nothing opens.
					result = new ro.dalvetec.exml.controllers.ControllerResult(null, true);
				}
			} else {
				boolean openInDitaManager = Options.getInstance().getIntegerProperty("ask.open.ditamap.in.dita.manager") == 0;
				if (openInDitaManager) {
					if (ditaMapOpener instanceof DitaMapOpener) {
						Object createErrorPanel = ((DitaMapOpener) ditaMapOpener).openDitaMap(url, storage);
						result = new ro.dalvetec.exml.controllers.ControllerResult(createErrorPanel, createErrorPanel != null);
					}
				}
			}
		}

		return result;
	}
	
	@Override
	protected ro.dalvetec.exml.controllers.ControllerResult createControllerForRequest(
			URL url, ContentStorage storage, String reviewControllerId, String mimeType) throws DitaMapOpenException {
		ro.dalvetec.exml.controllers.ControllerResult result = null;
		// The content is checked for a DITA map only when no other controller ID was given

		boolean isditaMap = false;
		// A request aimed at a review controller other than the maps manager skips content
		// sniffing.
		boolean isReviewController = reviewControllerId != null && !"DITA_Maps_Manager".equals(reviewControllerId);
		
		if (mimeType != null) {
			// When a MIME type is given, only the exact value application/ditamap counts; the
			// content is not read.
			isditaMap = "application/ditamap".equals(mimeType);
		} else if (!isReviewController) {
			if (storage != null) {
				RewindableInputStream[] stream = new RewindableInputStream[1];
				try {
					isditaMap = DitaMapDetector.isDitaMap(url, mimeType, createContentReader(url, storage, stream));
				} finally {
					// The sniffed stream is rewound and its rewinding is ended, so later readers
					// get the content from the start.
					if (stream[0] != null) {
						stream[0].rewind();
						stream[0].willNotRewind();
					}
				}
			} else {
				// With no storage, only the path is checked.
				isditaMap = DitaMapDetector.isDitaMapFile(url.getPath());
			}
		}

		if (isditaMap) {
			result = createControllerForContent(url, storage, "application/ditamap");
		}

		return result;
	}

	/**
	 * Create a content reader.
	 * @param url URL to retrieve the content.
	 * @param storage Storages to get the content stream.
	 * @param stream Stores the input stream.
	 * @return The content reader.
	 */
	private ro.dalvetec.io.ReaderProvider createContentReader(
			final URL url,
			final ContentStorage storage,
			final RewindableInputStream[] stream) {
		return new ro.dalvetec.io.ReaderProvider() {
			public Reader createReader() throws IOException {
				Reader reader = null;
				// When no stream is available, the reader is null and stream[0] stays null, so
				// callers skip the rewind.
				if(storage.isStreamAvailable()) {
					stream[0] = storage.getStream();
					// Creates reader
					EncodingDetector encodingDetector = EncodingDetector.getInstance();
					// UTF8 is used only when no other encoding is detected.
					reader = encodingDetector.createReader(stream[0], url.getPath(), null, "UTF8", null);
				}
				return reader;
			}
		};
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorManager2#resolveContentType(java.net.URL,
	 *      ro.dalvetec.exml.editor.ContentStorage, java.lang.String)
	 */
	protected String resolveContentType(URL contentURL, ContentStorage storage, String contentType) {
		String newContentType = contentType;

		String guessedContentTypeID = ContentTypeDetector.detectContentType(contentURL);
		// Either a guessed or a declared text/html type causes the content to be sniffed for
		// XHTML.
		if ("text/html".equals(guessedContentTypeID) || "text/html".equals(contentType)) {
			// Check if this HTML is XHTML
			RewindableInputStream[] stream = new RewindableInputStream[1];
			try {
				if (XhtmlDetector.isXhtml(contentURL, createContentReader(contentURL, storage, stream))) {
					newContentType = "application/xhtml+xml";
				}
			} finally {
				if (stream[0] != null) {
					stream[0].rewind();
					stream[0].willNotRewind();
				}
			}
		} else if ("text/json".equals(guessedContentTypeID)) {
			// Check for JSON Schema
			RewindableInputStream[] stream = new RewindableInputStream[1];
			try {
				// Detection errors are logged and the content type is left unchanged.
				if (JsonSchemaDetector.isJsonSchema(contentURL, createContentReader(contentURL, storage, stream))) {
					newContentType = "text/json-schema";
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			} finally {
				if (stream[0] != null) {
					stream[0].rewind();
					stream[0].willNotRewind();
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Change contentType: {} - new: {}", contentType, newContentType);
		}

		return newContentType;
	}

	@Override
	protected boolean isEditingAllowed() {
		return true;
	}

	/**
	 * @return the debuggerContainer
	 */
	public DebuggerEditorContainer getDebuggerContainer() {
		return debuggerContainer;
	}

	@Override
	protected int getPerspectiveType() {
		return 0;
	}
	
	/**
	 * @see ro.dalvetec.exml.editor.EditorManager2#showLocationInEditor(ro.dalvetec.document.DocumentPositionedInfo, boolean, ro.dalvetec.exml.editor.EditorPage)
	 */
	protected void showLocationInEditor(DocumentPositionedInfo docLocation, boolean activate, EditorPage page) {
		// Only XML documents shown in the Author page need their location prepared before it is
		// shown.
		if ("text/xml".equals(page.getContentType())
				&& "Author".equals(page.getCurrentPageID())) {
			documentInfoHandler.prepareLocation(docLocation, page.getEditorLocation(), page.getContentType());
		}
		page.showLocation(docLocation, activate);
	}
}
