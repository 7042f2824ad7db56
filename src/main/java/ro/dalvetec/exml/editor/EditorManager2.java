package ro.dalvetec.exml.editor;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.DockingManagerGroup;
import com.jidesoft.docking.FrameContainer;
import com.jidesoft.docking.PopupMenuCustomizer;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.dalvetec.azcheck.ui.spell.SpellControl;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.io.TransferInterruptedException;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.editor.CompletionWindow;
import ro.dalvetec.db.node.DatabaseNode;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.conditions.ConditionAttributesManager;
import ro.dalvetec.ecss.conditions.ConditionsProvider;
import ro.dalvetec.ecss.conditions.DitavalStyleProvider;
import ro.dalvetec.ecss.dita.DitaMapDetector;
import ro.dalvetec.exml.AdditionalViewsUpdater;
import ro.dalvetec.exml.ClosedEditorsHistory;
import ro.dalvetec.exml.MainFrameMessageDisplay;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.PerspectiveManager;
import ro.dalvetec.exml.ReadMoreLink;
import ro.dalvetec.exml.ReopenMenu;
import ro.dalvetec.exml.ToggleMaximizable;
import ro.dalvetec.exml.controllers.DocumentController;
import ro.dalvetec.exml.controllers.ErrorDisplay;
import ro.dalvetec.exml.controllers.HistoryMarker;
import ro.dalvetec.exml.controllers.SearchControl;
import ro.dalvetec.exml.docking.EditorDockingManager;
import ro.dalvetec.exml.editor.ant.AntEditor;
import ro.dalvetec.exml.editor.css.CssEditor;
import ro.dalvetec.exml.editor.dtd.DtdEditor;
import ro.dalvetec.exml.editor.exf.ExfEditor;
import ro.dalvetec.exml.editor.generic.GenericTextEditor;
import ro.dalvetec.exml.editor.html.HtmlEditor;
import ro.dalvetec.exml.editor.html.XhtmlEditor;
import ro.dalvetec.exml.editor.infopanel.InfoPanelManager;
import ro.dalvetec.exml.editor.javascript.JavaScriptEditor;
import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.json.JsonSchemaEditor;
import ro.dalvetec.exml.editor.less.LessEditor;
import ro.dalvetec.exml.editor.markdown.MarkdownEditor;
import ro.dalvetec.exml.editor.nvdl.NvdlEditor;
import ro.dalvetec.exml.editor.opener.DitaMapOpener;
import ro.dalvetec.exml.editor.opener.OpenerException;
import ro.dalvetec.exml.editor.pagetext.TextPage;
import ro.dalvetec.exml.editor.pagetext.formatandindent.BatchFormatAndIndentControl;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.projecteditingstate.MarkLocation;
import ro.dalvetec.exml.editor.projecteditingstate.OpenedFileInfo;
import ro.dalvetec.exml.editor.projecteditingstate.ProjectEditingStateManager;
import ro.dalvetec.exml.editor.projecteditingstate.ScrollInfo;
import ro.dalvetec.exml.editor.projecteditingstate.State;
import ro.dalvetec.exml.editor.rnceditor.RncEditor;
import ro.dalvetec.exml.editor.rng.RngEditor;
import ro.dalvetec.exml.editor.schematron.SchematronEditor;
import ro.dalvetec.exml.editor.sql.SqlEditor;
import ro.dalvetec.exml.editor.state.CaretStateInfo;
import ro.dalvetec.exml.editor.state.CaretStateStore;
import ro.dalvetec.exml.editor.status.StatusModelListener;
import ro.dalvetec.exml.editor.validate.ValidationEditor;
import ro.dalvetec.exml.editor.watchdog.EditorWatchdog;
import ro.dalvetec.exml.editor.welcome.EditorsCardPanel;
import ro.dalvetec.exml.editor.welcome.WelcomePanel;
import ro.dalvetec.exml.editor.wsdl.WsdlEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorEditorPage;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextPage;
import ro.dalvetec.exml.editor.xproc.XProcEditor;
import ro.dalvetec.exml.editor.xquery.XQueryEditor;
import ro.dalvetec.exml.editor.xsdeditor.XsdEditor;
import ro.dalvetec.exml.editor.xsl.XslEditor;
import ro.dalvetec.exml.editor.xspec.XSpecEditor;
import ro.dalvetec.exml.editor.yaml.YamlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.perspective.PerspectiveTypes;
import ro.dalvetec.exml.perspective.PerspectiveUtil;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.dalvetec.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.dalvetec.exml.workspace.impl.plugins.CustomizersRegistry;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.i18n.Messages;
import ro.dalvetec.i18n.MessagesProvider;
import ro.dalvetec.io.NaturalComparator;
import ro.dalvetec.metrics.UsageTracker;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionsDialog;
import ro.dalvetec.ui.CompositeIcon;
import ro.dalvetec.ui.EdtInvoker;
import ro.dalvetec.ui.EdtScheduler;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.MenuUtil;
import ro.dalvetec.ui.SelectionDialog;
import ro.dalvetec.ui.UIComponentRegistry;
import ro.dalvetec.ui.application.ApplicationBorders;
import ro.dalvetec.ui.application.ApplicationPopupMenu;
import ro.dalvetec.ui.application.ApplicationScrollPane;
import ro.dalvetec.ui.application.ApplicationThread;
import ro.dalvetec.ui.application.ApplicationWorkspace;
import ro.dalvetec.ui.application.HelpSystem;
import ro.dalvetec.ui.application.HtmlPane;
import ro.dalvetec.ui.application.StatusMessages;
import ro.dalvetec.ui.application.ThreadTask;
import ro.dalvetec.ui.application.TreeDropPosition;
import ro.dalvetec.ui.application.action.ActionItem;
import ro.dalvetec.ui.application.action.ActionKeyBindings;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.application.action.ResourceAction;
import ro.dalvetec.ui.dnd.DropHandler;
import ro.dalvetec.ui.dnd.DropHandlerManager;
import ro.dalvetec.ui.dnd.flavor.TreeFlavors;
import ro.dalvetec.ui.marks.BookMark;
import ro.dalvetec.ui.marks.MarkManager;
import ro.dalvetec.ui.theme.ThemeColors;
import ro.dalvetec.ui.theme.ThemeInfo;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.tree.DropTree;
import ro.dalvetec.util.FileExplorer;

/**
 * Abstract base for editor managers; a subclass must implement getPerspectiveType and
 * isEditingAllowed, and can override beforeOpen, resolveContentType, resolveContentTypeFromUrl,
 * createControllerForContent, createControllerForRequest, createMarkManager, openUrl and
 * afterEditorReuse to change how documents are opened.
 */
public abstract class EditorManager2 implements EditorManager, HighlightingEditorManager {

	/**
	 * Size in bytes (300 × 1024 × 1024 = 314,572,800) that a text-based document must exceed
	 * before createEditor picks the HUGE load mode; it is package-private and not final, so code
	 * in the same package can change it.
	 */
	static int hugeFileSizeThreshold = 300 * 1024 * 1024;

	private static final Logger logger = LoggerFactory.getLogger(EditorManager2.class.getName());

	protected static final Messages messages = MessagesProvider.getMessages();

	/**
	 * Owner frame passed to every editor constructor; it stays null until setParentFrame is
	 * called, which happens after the constructor has built the container.
	 */
	protected JFrame parentFrame;
	private ProjectManager projectManager;
	private ReopenMenu fileHistory;
	/**
	 * Docking container holding the editor tabs; configureContainer attaches the selection and
	 * container listeners to it.
	 */
	protected EditorContainer editorContainer;
	/**
	 * Card panel that switches between the editors card, the debugger editors card, the welcome
	 * card and the empty card; getComponent returns it as this manager's UI.
	 */
	protected JPanel cardPanel;
	/**
	 * Light grey that getBackgroundColor returns when the default look and feel is active or no
	 * theme is set.
	 */
	private final Color defaultBackground = new Color(225, 225, 225);
	
	/**
	 * Popup menu that removeEditor hides and detaches from its invoker once the last editor is
	 * gone.
	 */
	ApplicationPopupMenu invokerMenu;
	
	/**
	 * Starts at -1; the card switching, initializeEditor and the tab-moving code read it to tell
	 * the debugger layouts apart.
	 */
	protected int perspectiveId = -1;

	protected PerspectiveManager perspectiveManager;
	private SearchControl searchControl;
	
	private SpellControl spellControl;
	
	private BatchFormatAndIndentControl batchFormatAndIndentControl;

	private final AutomaticValidationManager automaticValidationManager;
	/**
	 * One listener shared by every editor this manager creates; each editor's undoable edits are
	 * forwarded to its editHappened together with the editor.
	 */
	private final EditorStateListener editorListener = new EditorStateListener(this);
	/**
	 * Recently active editors; closeEditor reads its order to pick which editor to select after a
	 * close, and the tab move and switch code suspend its updates so that those operations do not
	 * reorder it.
	 */
	private final ZOrderEditorList zOrderEditorList;
	/**
	 * When true, selecting or focusing a placeholder editor starts no replacement; it is set
	 * around tab moves, tab removal, layout reset, session restore and application close, and it
	 * is cleared again by replaceHolderEditorNow.
	 */
	protected boolean suppressSelectionEvents;
	
	/**
	 * While true, the selection listener does not fire editorSelected; setOpenFilesInProgress
	 * fires one deferred selection event when the flag goes back to false.
	 */
	protected boolean openFilesInProgress;
	
	private ApplicationAction addAllToProjectAction;

	private ResourceAction moveTabRightAction;
	private ResourceAction moveTabLeftAction;
	
	private ResourceAction showInExplorerAction;

	/**
	 * Shared options map, read for the text page detection flags and the low-memory warning.
	 */
	static NotifyableMap options = Options.getInstance();

	/**
	 * Stack of closed editor locations; removeEditor pushes onto it and reopenLastClosedEditor
	 * pops from it.
	 */
	private final ClosedEditorsHistory closedEditorsHistory = new ClosedEditorsHistory();
	
	/**
	 * Becomes true after the first successful loadLayout and stays true.
	 */
	private boolean layoutLoaded;
	
	/**
	 * Created in the constructor with this manager and exposed through getEditorSessionHandler.
	 */
	private InfoPanelManager editorSessionHandler;
	
	/**
	 * Content types for which createEditor may choose the HUGE load mode; a large document of any
	 * other type stays in LARGE mode.
	 */
	private static final Set<String> textContentTypes = new HashSet<>();
	static {
		textContentTypes.add("text/xml");
		textContentTypes.add("application/xhtml+xml");
		textContentTypes.add("text/plain");
	}

	/**
	 * Builds the right-click menu of an editor tab each time it is shown. tabViewPopup is the
	 * clicked docking frame; when it is null, getEditorFromFrame falls back to the selected
	 * editor.
	 */
	private PopupMenuCustomizer popupMenuCustomizer = 
			new PopupMenuCustomizer() {
				@Override
				public void customizePopupMenu(JPopupMenu menu, DockingManager dockingManager, final DockableFrame tabViewPopup, boolean isFloattingTabPopup) {
					// Stays false here, so the close and move entries appear only when
					// updateMenuItemEnabled enables them.
					boolean forceShow = false;
					// The menu is cleared and rebuilt on every show, so the entries match the tabs
					// that exist at that moment.
					menu.removeAll();
					
					ApplicationAction closeAction = new ResourceAction(messages, "File_Close", "File") {
						@Override
						protected void performAction(ActionEvent e) {
							closeEditor(getEditorFromFrame(tabViewPopup));
						}
					};
					addMenuItemIfEnabled(menu, closeAction, forceShow);
					
					ApplicationAction closeOthers = new ResourceAction(messages, "File_Close_Others", "File") {
						@Override
						protected void performAction(ActionEvent e) {
							closeOtherEditorsFromSelectedStack(getEditorFromFrame(tabViewPopup));
						}
					};
					addMenuItemIfEnabled(menu, closeOthers, forceShow);
					
					ApplicationAction closeToRight = new ResourceAction(messages, "File_Close_To_The_Right", "File") {
						@Override
						protected void performAction(ActionEvent e) {							
							closeAllEditorsToTheRight(getEditorFromFrame(tabViewPopup));
						}
					};
					addMenuItemIfEnabled(menu, closeToRight, forceShow);
					
					ApplicationAction closeAll = new ResourceAction(messages, "File_Close_All", "File") {
						@Override
						protected void performAction(ActionEvent e) {
							closeAllFromSelectedStack();
						}
					};
					addMenuItemIfEnabled(menu, closeAll, forceShow);
					menu.addSeparator();

					// The clicked editor is resolved once and reused by the DITA map check and by
					// the enable check for adding all editors to the project.
					final EditorPage selectedParentEditor = getEditorFromFrame(tabViewPopup);
					// The DITA map entry appears only when an opener has been set and
					// isDitaMapDocument matches the clicked editor by location or by document type
					// name.
					if (selectedParentEditor != null && ditaMapOpener != null && isDitaMapDocument(selectedParentEditor)) {
						// The selected page is a DITA map. 
						ApplicationAction openInDMA = new ApplicationAction(messages.getString("Open_in_dita_maps_manager_view"), null, "Open_in_dita_maps_manager_view") {
							@Override
							protected void performAction(ActionEvent e) {
								try {
									ditaMapOpener.open(selectedParentEditor.getEditorLocation());
								} catch (final IOException e1) {
									MessageDisplay.getInstance().showErrorMessage(e1);
								}
							}
						};
						openInDMA.addToMenu(menu);
						menu.addSeparator();
					}
					
					// Only the move-left action is offered in this menu; its separator is added
					// only when the item passed the enable check, which needs more than one tab in
					// the group.
					if (addMenuItemIfEnabled(menu, moveTabLeftAction, forceShow)) {
						menu.addSeparator();
					}

					// The reopen entry is always present; reopenLastClosedEditor does nothing when
					// the history of closed editors is empty.
					new ResourceAction(messages, "Undo_close_tag", "File") {
						@Override
						protected void performAction(ActionEvent e) {
							reopenLastClosedEditor();
						}
					}.addToMenu(menu);
						
					// The maximize checkbox needs both supportsMaximize and a maximizable set
					// through setToggleMaximizable.
					if (supportsMaximize() && toggleMaximizable != null) {
						ApplicationAction max = new ResourceAction(messages, "Maximize_editing_area", "Window") {
							@Override
							protected void performAction(ActionEvent e) {
								if (toggleMaximizable != null) {
									toggleMaximizable.toggleMaximized(false);
								}
							}
						};
						max.setTooltipText(messages.getString("Maximize_editing_area_description"));
						
						// The checkbox is checked for maximize state values 1 and 2 and unchecked
						// for any other value.
						int maximizeStateStatus = toggleMaximizable.getMaximizeState();
						max.setSelected(maximizeStateStatus == 1 || maximizeStateStatus == 2);
						
						max.setMenuItemType(ActionItem.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
						max.addToMenu(menu);
					}
					
					menu.addSeparator();
					ApplicationAction addToProject = new ApplicationAction(messages.getString("Add_to_project"), null, "Add_to_project") {
						@Override
						protected void performAction(ActionEvent e) {
							final URL editorUrl = getEditorUrl(true, getEditorFromFrame(tabViewPopup));
							
							addUrlToProject(editorUrl);
						}
					};
					addToProject.addToMenu(menu);
					
					// Adding all editors to the project is enabled only when the clicked editor's
					// group holds more than one editor; the one shared action instance is
					// re-enabled every time the menu is built.
					EditorView[] editors = getEditorsFromTheSameGroup(selectedParentEditor);
					boolean multipleFilesEnabled = editors != null && editors.length > 1;
					ApplicationAction addAllToProject = getAddAllToProjectAction();
					addAllToProject.setEnabled(multipleFilesEnabled);
					if (forceShow || multipleFilesEnabled) {
						addAllToProject.addToMenu(menu);						
					}

					menu.addSeparator();
					new ApplicationAction(messages.getString("Copy_location"), null, "Copy_location") {
						@Override
						protected void performAction(ActionEvent e) {
							// User info is stripped from the URL before copying. For a local file
							// the plain-text form becomes the canonical file path, while the
							// transferable still carries the URL in its external form.
							final URL editorUrl = URLUtil.clearUserInfo(getEditorUrl(false, getEditorFromFrame(tabViewPopup)).toString());
							String path = editorUrl.toExternalForm();
							
							if (URLUtil.isFromLocalDrive(editorUrl)) {
								path = URLUtil.getCanonicalFileFromFileUrl(editorUrl).toString();
							}
							ClipboardSupport.setContents(new LocationTransferable(editorUrl.toExternalForm(), path), null);
						}
					}.addToMenu(menu);

					showInExplorerAction.addToMenu(menu);
					
					menu.addSeparator();
					// The last section lists every open editor so that the user can jump to it;
					// the entries are sorted by full title before MenuUtil adds them with 15 as
					// its count argument.
					EditorView[] views = getAllEditors();
					
					EditorMenuItem[] items = new EditorMenuItem[views.length];
					for (int i = 0; i < views.length; i++) {
						EditorPage editor = views[i].getEditor(false);
						
						Icon icon = editor.getIcon();
						// An editor with an icon gets a composite of the Empty16 image and its own
						// icon; an editor without one keeps a null icon.
						if (editor.getIcon() != null) {
						  icon = new CompositeIcon(Icons.getIcon("/images/Empty16.png"), editor.getIcon());
						}
						items[i] = new EditorMenuItem(
						    editor.getTitle(),
						    editor.getEditorLocation(),
						    icon);
					}
					Arrays.sort(items);
					MenuUtil.addItems(menu, Arrays.asList(items), 15, false);
				}

				// Menu entry for one open editor. It keeps the full title for sorting and the
				// location for lookup, while the label is shortened by
				// getSomeTextFromBothBeginningAndEnd with 40 as its limit and the tooltip shows
				// the location's description.
				class EditorMenuItem extends ApplicationAction implements Comparable<EditorMenuItem> {

					private final URL location;
					private final String title;

					public EditorMenuItem(String name, URL location, Icon icon) {
						super(BasicTextUtil.getSomeTextFromBothBeginningAndEnd(name, 40), icon, null);
						setTooltipText(URLUtil.getDescription(location));
						this.location = location;
						this.title = name;
					}

					@Override
					protected void performAction(ActionEvent e) {
						// The editor is looked up by URL when the entry is clicked, so an editor
						// closed after the menu was built is skipped without an error.
						EditorView dockView = getEditorForURL(location);
						if (dockView != null) {
							// Selection and focus are deferred to the event dispatch thread.
							EdtInvoker.invokeLater(new Runnable() {
								@Override
								public void run() {
									setSelectedEditor(dockView.getEditor(false));
									dockView.getEditor(false).requestFocusInEditor();
								}
							});
						}
					}

					@Override
					public int compareTo(EditorMenuItem o) {
						// Orders entries by their full, untruncated titles through
						// NaturalComparator.compareStrings.
						return NaturalComparator.compareStrings(title, o.getTitle2());
					}

					@Override
					protected boolean isToolbarItemEnabled() {
						// These entries are never enabled as toolbar items.
						return false;
					}

					protected String getTitle2() {
						return title;
					}
				}
			};
	protected URLDropHandler dropHandler;
	protected final EditorManagerListeners editorManagerListeners = new EditorManagerListeners();
	
	/**
	 * Global AWT focus listener, registered in the constructor for focus events only. It turns
	 * focus moves into editor activated and deactivated events, counting only editor pages that
	 * belong to this manager.
	 */
	AWTEventListener focusListener = new AWTEventListener() {
		
		// Finds the editor page that owns a component: the component itself, an EditorPage
		// ancestor or, when attachedToEditor is false, the editor owning the component that opened
		// an enclosing content completion window. A page that belongs to a different manager gives
		// null.
		private EditorPage findParentEditor(final Component component, boolean attachedToEditor) {
			EditorPage editorPageTopComp = null;
			if (component instanceof EditorPage) {
				editorPageTopComp = (EditorPage) component;
			} else if (component != null) {
				editorPageTopComp = (EditorPage) SwingUtilities.getAncestorOfClass(EditorPage.class, component);
			} 
			if (editorPageTopComp == null && !attachedToEditor) {
		    // Search into content completion window.
		    CompletionWindow cpp =
		        (CompletionWindow) SwingUtilities.getAncestorOfClass(CompletionWindow.class, component);
		    if (cpp != null) {
		      JComponent parent = cpp.getOwnerComponent();
		      if (parent != null) {
		        editorPageTopComp = (EditorPage) SwingUtilities.getAncestorOfClass(EditorPage.class, parent);
		      }
		    }
		  }
			if (editorPageTopComp != null && editorPageTopComp.getEditorManager() != EditorManager2.this) {
				// Different manager
				editorPageTopComp = null;
			}
			return editorPageTopComp;
		}

		// Steps: resolve the editor of the focused component and of the opposite component, ignore
		// moves inside one editor, then track focus gained and lost so that each change of editor
		// fires a single event.
		@Override
		public void eventDispatched(final AWTEvent aWTEvent) {
			if (aWTEvent instanceof FocusEvent) {
				final FocusEvent focusEvent = (FocusEvent) aWTEvent;
				logger.debug("************* Focus event {}",
						new Supplier[] {() -> URLUtil.filterPasswords(String.valueOf(aWTEvent))});

				final Component component = focusEvent.getComponent();

				if (component != null) {
					EditorPage componentParentEditor = findParentEditor(component, true);
					logger.debug("componentParentEditor {}", componentParentEditor);

					final Component oppositeComponent = focusEvent.getOppositeComponent();
					EditorPage oppositeParentEditor = null;
					if (oppositeComponent != null) {
						oppositeParentEditor = findParentEditor(oppositeComponent, false);
					}
					logger.debug("oppositeParentEditor {}", oppositeParentEditor);
					
					// Focus moving between two parts of one editor, for example from the text area
					// into its completion window, fires nothing.
					if (oppositeParentEditor != null && oppositeParentEditor == componentParentEditor) {
						// Focus moved inside the same editor
						logger.debug("Ignore focus event");
						return;
					}
					
					if (componentParentEditor != null) {
						// Temporary focus changes are ignored, as are gains on an editor that is
						// already closed.
						if (focusEvent.getID() == FocusEvent.FOCUS_GAINED && !focusEvent.isTemporary() && !componentParentEditor.isEditorClosed()) {
							// Events fire only when focus reaches an editor other than the last
							// focused one, so repeated gains on the same editor do not fire again.
							if (focusedEditor == null || focusedEditor != componentParentEditor) {
								focusedEditor = componentParentEditor;
								lostFocusEditor = null;
								
								// A focused placeholder is swapped for the real editor on a
								// background thread instead of being announced; nothing is started
								// while selection events are suppressed.
								if (componentParentEditor.isPlaceHolderEditor() && !componentParentEditor.isEditorClosed) {
									if (!suppressSelectionEvents) {
										replaceHolderEditorAsync((PlaceHolderEditor) componentParentEditor);
									}
								} else {
									notifyEditorAdded(new EditorView(focusedEditor));
									updateStatusModelListeners(focusedEditor);
								}
							}
						} else if (focusEvent.getID() == FocusEvent.FOCUS_LOST && !focusEvent.isTemporary()) {
							// Loss is tracked the same way as gain; a placeholder losing focus
							// fires no deactivation event.
							if (lostFocusEditor == null || lostFocusEditor != componentParentEditor) {
								lostFocusEditor = componentParentEditor;
								focusedEditor = null;
								if (!lostFocusEditor.isPlaceHolderEditor()) {
									notifyEditorRemoved(new EditorView(lostFocusEditor));									
								}
							}
						}
					} else {
						// Focus moved to a component outside this manager's editors, so both
						// trackers are reset and the next gain on any editor fires again.
						focusedEditor = null;
						lostFocusEditor = null;
					}
					
				}
			}
		}
	};
	private WelcomePanel welcomePanel;
	protected CompositePopupMenuCustomizer popupCustomizer;
	private EditorPage focusedEditor;
	private EditorPage lostFocusEditor;

	/**
	 * Reacts to tab selection in the container. The glass pane shows a wait cursor while the
	 * listeners run and is hidden again in the finally block, even when a listener throws.
	 */
	protected ChangeListener selectionListener = new ChangeListener() {
		@Override
		public void stateChanged(final ChangeEvent e) {
			final EditorPage selected = getSelectedEditor();

			logger.debug("editor selection changed: {}", selected);

			final Component component = parentFrame != null && parentFrame.getRootPane() != null
					? parentFrame.getRootPane().getGlassPane() : null;
			try {
				if (component != null) {
					component.setVisible(true);
					component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				if (selected != null) {
					if (selected.isPlaceHolderEditor()) {
						// The flag is set before the asynchronous replacement starts and
						// replaceHolderEditorNow clears it when it finishes, so further selection
						// changes in between do not start a second replacement.
						if (!suppressSelectionEvents && !selected.isEditorClosed) {
							suppressSelectionEvents = true;
							replaceHolderEditorAsync((PlaceHolderEditor) selected);
						}
					} else {
						// During bulk opens the selection event is skipped here, because
						// setOpenFilesInProgress(false) fires one afterwards; the status model
						// listener still moves to the new selection.
						if (!openFilesInProgress) {
							EdtScheduler.runAndWait(() -> editorManagerListeners.fireEditorSelected(selected));
						}
						logger.debug("Fire ended. ");
						updateStatusModelListeners(selected);
					}
				}
			} finally {
				if (component != null) {
					component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					component.setVisible(false);
				}
			}
			logger.debug("editor selection changed ended. ");
		}
	};

	/**
	 * Switches the card panel as tabs come and go: any added component shows the editors card, and
	 * removing the last editor shows the welcome or empty card.
	 */
	protected ContainerListener containerListener = new ContainerAdapter() {
		@Override
		public void componentAdded(final ContainerEvent e) {
			// If the content pane is a JPanel with a CardLayout, show 
			// the Card containing the container pane.
			if(cardPanel.getLayout() instanceof CardLayout){
				CardLayout cardPaneLayout = (CardLayout)cardPanel.getLayout();
				
				// Debugger perspectives show their editors on a separate card.
				if (PerspectiveTypes.isDebugger(perspectiveId)) {
					cardPaneLayout.show(cardPanel, "DebuggerEditors");
				} else {
					cardPaneLayout.show(cardPanel, "Editors");
				}
			}
		}
		@Override
		public void componentRemoved(final ContainerEvent e) {
			// Only the removal of the last editor changes the card; the cast relies on cardPanel
			// being the EditorsCardPanel built in the constructor.
			if (getEditorContainer().isEmpty()) {
				if(cardPanel.getLayout() instanceof CardLayout){

					CardLayout cardPaneLayout = (CardLayout)cardPanel.getLayout();
					if (((EditorsCardPanel)cardPanel).isWelcomeEnabled()) {
						showWelcomePage();
						cardPaneLayout.show(cardPanel, "Welcome");
					}
					else {
						cardPaneLayout.show(cardPanel, "Empty");
					}
				}
			}
		}
	};
	/**
	 * When the main frame is activated, the selected editor runs checkForChange, unless it is in
	 * the middle of a save.
	 */
	private final WindowListener windowListener = new WindowAdapter() {

		@Override
		public void windowActivated(WindowEvent e) {
			EditorPage editor = getSelectedEditor();
			if(editor != null && !editor.isSaving()){
				editor.checkForChange();
			}
		}
	};
	
	/**
	 * Serializes openEditorInternal and createPlaceHolderEditor. Both hold the lock while waiting
	 * on the event dispatch thread, so on that thread only tryLock is used and a busy lock fails
	 * with an IOException instead of blocking the thread the holder is waiting for.
	 */
	private Lock openLock = new ReentrantLock();

	/**
	 * Holds the URL, XML tree, content-location and database drop handlers; initializeEditor
	 * copies them onto every new editor.
	 */
	protected DropHandlerManager dropHandlerManager;

	/**
	 * Created and started in the constructor with this manager.
	 */
	private final EditorWatchdog editorWatchdog;
	/**
	 * Last number handed out by createAnyNameMark when it cycles through 1 to 9;
	 * removeAllBookMarks resets it to 0.
	 */
	private int lastNamedMarkIndex = 0;

	/**
	 * Set through setToggleMaximizable; the maximize menu entry and the docking container read it.
	 */
	protected ToggleMaximizable toggleMaximizable = null;
	/**
	 * While not null, every open through openEditorInternal fails with an OpenDisabledException
	 * carrying this text; disableOpen sets it.
	 */
	private String disabledOpenReason = null;
	private HistoryMarker historyMarker;
	protected ArchiveBrowser archiveBrowser;
	protected DitaMapOpener ditaMapOpener;
	private StandalonePluginWorkspace workspaceAccess;
	private AdditionalViewsUpdater additionalViewsUpdater;
	private NewResourceSaveListener newResourceSaveListener;

	/**
	 * Enables a tab menu action by comparing its display name with localized labels. The group is
	 * taken from the currently selected editor; for example, with three tabs and the selected one
	 * last, close-to-the-right stays disabled because index 2 is not below 3 - 1.
	 */
	private void updateMenuItemEnabled(final ApplicationAction action) {
		boolean enabled = false;
		final String frameName = action.getName();
		final EditorPage selected = getSelectedEditor();

		// A null group leaves every action disabled.
		final EditorView[] dockViews = getEditorsFromTheSameGroup(selected);

		if (dockViews != null) {
			if (frameName.equals(messages.getString("File_Close"))) {
				enabled = true;
			} else if (frameName.equals(messages.getString("File_Close_Others")) 
					|| frameName.equals(messages.getString("File_Close_All"))
					|| frameName.equals(messages.getString("Move_editor_tab_to_left"))
					|| frameName.equals(messages.getString("Move_editor_tab_to_right"))) {
				// Close others, close all and both moves need at least two tabs in the group.
				enabled = dockViews.length > 1;
			} else if (frameName.equals(messages.getString("File_Close_To_The_Right"))) {
				if (dockViews.length > 1) {
					for (int i = 0; i < dockViews.length; i++) {
						if (dockViews[i].getEditor(false) == selected) {
							enabled = i < dockViews.length - 1;
							break;
						}
					}
				}
			}
		}

		action.setEnabled(enabled);
	}
	
	/**
	 * Add the menu item to the contextual menu (if it is enabled).
	 * 
	 * @param menuToPopulate The menu where the item is added.
	 * @param menuItem The menu item to be added.
	 * @param forceShow <code>true</code> if the menu item must be visible even if disabled.
	 * 
	 * @return <code>true</code> if menu item is added. <code>false</code> otherwise. 
	 */
	private boolean addMenuItemIfEnabled(JPopupMenu menuToPopulate, ApplicationAction menuItem, boolean forceShow) {
		// The enable state is recomputed before the check, so a disabled item is left out unless
		// forceShow is true.
		updateMenuItemEnabled(menuItem);
		if (!forceShow && !menuItem.isEnabled()) {
			return false;
		}
		menuItem.addToMenu(menuToPopulate);
		return true;
	}

	protected abstract int getPerspectiveType();
	
	/**
	 * Wiring happens in this order: tab popup customizers, docking container, card panel,
	 * watchdog, drop handlers, validation manager, z-order list, registry entry, global focus
	 * listener, tab actions. parentFrame is still null here, so the container receives null as its
	 * frame.
	 */
	public EditorManager2(boolean useWelcomePanel) {
		// The composite runs the built-in tab menu first and then lets plugins append their
		// entries.
		popupCustomizer = new CompositePopupMenuCustomizer(popupMenuCustomizer, new PopupMenuCustomizer() {
			@Override
			public void customizePopupMenu(JPopupMenu menu, DockingManager dockingManager, DockableFrame tabViewPopup, boolean isFloattingTabPopup) {
				// Let the plugins add their customized actions in the contextual menu.
				List plugins = CustomizersRegistry.getInstance().getMenusAndToolbarsCustomizers();
				// Each plugin customizer receives the menu and the workspace editor for the
				// clicked tab; an exception from one plugin is logged and the remaining plugins
				// still run.
				if (plugins != null) {
					EditorPage selectedParentEditor = getEditorFromFrame(tabViewPopup);
					WSEditor editorX = PluginWorkspaceProvider.getPluginWorkspace().getEditorAccess(
							selectedParentEditor.getEditorLocation(), getPerspectiveType());
					for (int i = 0; i < plugins.size(); i++) {
						try {
							((MenusAndToolbarsContributorCustomizer) plugins.get(i)).customizeEditorTabPopUpMenu(menu, editorX);
						} catch (Exception e1) {
							logger.error(e1.getMessage(), e1);
						}
					}
				}
			}
		});
		// The container's maximize, tab close and editability callbacks are routed back to this
		// manager.
		editorContainer = new DockingEditorContainer(parentFrame, popupCustomizer, getEditorsAreaId()) {
			@Override
			protected ToggleMaximizable getMaximizable() {
				return toggleMaximizable;
			}

			@Override
			protected void closeTabEditor(EditorPage editor) {
				closeEditor(editor);
			}

			@Override
			protected boolean isEditable() {
				return isEditingAllowed();
			} 
		};

		editorSessionHandler = new InfoPanelManager(this);
		// Every selection change also updates the file chooser directory through
		// checkFileChooserTargetDir.
		editorManagerListeners.addSelectionCallback(() -> checkFileChooserTargetDir());
		configureContainer(editorContainer);

		// The welcome panel is built now only when it is requested, the welcome option is on and
		// an application workspace exists; otherwise showWelcomePage builds it later when the last
		// editor closes.
		if (useWelcomePanel && Options.getInstance().getBooleanProperty(VersionedOptionTags.SHOW_WELCOME_PANEL)
				&& ApplicationWorkspace.getInstance() != null) {
			welcomePanel = new WelcomePanel() {
				@Override
				public void hideWelcome() {
					if (cardPanel.getLayout() instanceof CardLayout) {
						CardLayout cardPaneLayout = (CardLayout) cardPanel.getLayout();
						cardPaneLayout.show(cardPanel, "Empty");
					}
				}
			};
		}
		// The card panel wraps the container's host component, the welcome panel (possibly null)
		// and the theme background.
		cardPanel = new EditorsCardPanel(editorContainer.getHostComponent(), welcomePanel, getBackgroundColor());
		
		editorWatchdog = new EditorWatchdog(this);
		editorWatchdog.start();

		// Handles URL drops. A single URL is first offered to DroppedResourceHandler; when that
		// does not consume it, or the URL is malformed, every URL is opened on a background thread
		// with openFilesInProgress set, and each failure is reported separately so that one bad
		// URL does not stop the rest. The drop is always reported as accepted.
		dropHandler = new URLDropHandler();
		dropHandler.setDropListener(
				new URLDropListener() {
					@Override
					public boolean urlsDropped(
							final List<URL> urls,
							UrlDropEvent dtde,
							int dropAction) {
						if (urls != null) {
							boolean consume = false;
							if (urls.size() == 1){
								try{
									consume = DroppedResourceHandler.handle(urls.get(0));
								}catch(MalformedURLException ex){
									logger.debug(ex.getMessage(), ex);
								}
							}
							if (!consume) {
								new ApplicationThread("Open dropped resource"){	
									@Override
									protected void runTask() {
										setOpenFilesInProgress(true);											
										try {
											Iterator<URL> it = urls.iterator();
											while (it.hasNext()) {
												try {
													openDroppedUrl(it.next());
												} catch (final IOException e1) {
													ErrorDisplay.reportIOException(e1);
												}
											}
										}finally{
											setOpenFilesInProgress(false);
										}
									}
								}.start();
							}
						}
						return true;
					}
				}
			);		
		// Tree node drops go to the selected editor's text page, and only while the Text page is
		// current and that page implements TreeNodeDropTarget.
		TreeNodesDropListener treeNodesDropListener = new TreeNodesDropListener() {

			@Override
			public void nodesDropped(DropTree treeRef, Node droppedNode, Point dropLocation, TreeDropPosition dropPosition) {
				EditorPage editorPage = getSelectedEditor();
				if ("Text".equals(editorPage.getCurrentPageID())) {							
					TextPage textPage = editorPage.getTextPage();
					if (textPage instanceof TreeNodeDropTarget) {
						// Use the drop handler implemented in the text page.
						((TreeNodeDropTarget) textPage).dropTreeNodes(treeRef, droppedNode, dropLocation, dropPosition);
					}
				}
			}
		};
		
		// The same listener serves XML node drops and content-location drops.
		TreeNodesDropHandler textPageXMLNodesDropHandler = new TreeNodesDropHandler(TreeFlavors.XML_NODES);
		textPageXMLNodesDropHandler.setTreeNodesDropListener(treeNodesDropListener);			
		TreeNodesDropHandler authorContentLocationsTreeHandler = new TreeNodesDropHandler(TreeFlavors.CONTENT_LOCATIONS);
		authorContentLocationsTreeHandler.setTreeNodesDropListener(treeNodesDropListener);
		
		// Database tree drops are forwarded only when the selected editor is a DatabaseDropEditor
		// showing its Text page.
		DatabaseTreeDropHandler dbViewTreeHandler = new DatabaseTreeDropHandler();
		dbViewTreeHandler.setItemDropListener(new DatabaseItemDropListener() {
			
			@Override
			public void itemDropped(DatabaseNode droppedItem, Point point, TreeDropPosition treeDropPosition) {
				EditorPage editorPage = getSelectedEditor();
				if (editorPage instanceof DatabaseDropEditor && "Text".equals(editorPage.getCurrentPageID())) {
					((DatabaseItemDropTarget) editorPage.getTextPage()).dropDatabaseItem(droppedItem, point, treeDropPosition);
				}
			}
		});
		
		dropHandlerManager = new DropHandlerManager();
		dropHandlerManager.addDropHandler(dropHandler);			
		dropHandlerManager.addDropHandler(textPageXMLNodesDropHandler);			
		dropHandlerManager.addDropHandler(authorContentLocationsTreeHandler);
		dropHandlerManager.addDropHandler(dbViewTreeHandler);
		// Installed on the card panel here; initializeEditor also adds the same handlers to each
		// editor it sets up.
		dropHandlerManager.installOn(cardPanel);
	
		automaticValidationManager = new AutomaticValidationManager(this);
		zOrderEditorList = new ZOrderEditorList(this);
		
		// Registers this manager with the global EditorManagerRegistry.
		EditorManagerRegistry.getInstance().register(this);
		
		// The listener sees focus events from every window, which is why findParentEditor filters
		// out editors of other managers.
		Toolkit.getDefaultToolkit().addAWTEventListener(focusListener, AWTEvent.FOCUS_EVENT_MASK);
		// Each tab action is created once and bound to the card panel with
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so its key binding works while focus is anywhere
		// inside the editing area.
		if (moveTabRightAction == null) {
			moveTabRightAction = new ResourceAction(messages, "Move_editor_tab_to_right", "File") {
			  @Override
			  protected void performAction(ActionEvent e) {
			    moveTabToTheLeftOrRight(false, 1);
			  }
			};
			ActionKeyBindings.register(cardPanel, moveTabRightAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
		}
		if (moveTabLeftAction == null) {
			moveTabLeftAction = new ResourceAction(messages, "Move_editor_tab_to_left", "File") {
				@Override
				protected void performAction(ActionEvent e) {
				  moveTabToTheLeftOrRight(true, 1);
				}
			};
			ActionKeyBindings.register(cardPanel, moveTabLeftAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
		}
		if (showInExplorerAction == null) {
			// The label key depends on the platform; the action shows the selected editor's
			// location in the system file browser, with user info stripped, and ignores a
			// malformed URL.
			showInExplorerAction = new ResourceAction(messages, PlatformDetector.isMacOS() ? "Show_in_finder" : "Show_in_explorer", "Editor") {
			  @Override
			  protected void performAction(ActionEvent e) {
			    URL url = getEditorUrl(false, getSelectedEditor());
			    if (url != null) {
			      URL location = URLUtil.clearUserInfo(url.toString());
			      try {
			        FileExplorer.show(location);
			      } catch (MalformedURLException ex) {
			        // Ignore
			      }
			    }
			  }
			};
			ActionKeyBindings.register(cardPanel, showInExplorerAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
		}
	}

  /**
   * Is editing allowed?
   * 
   * @return <code>true</code> if is editing is allowed
   */
	protected abstract boolean isEditingAllowed();

	/**
	 * Detects a DITA map by its location first; otherwise it looks for "dita map",
	 * case-insensitively, in the document type name, and any missing provider, type info or name
	 * leaves the result false.
	 */
	protected boolean isDitaMapDocument(final EditorPage selected) {
		boolean ditaMapDocument = DitaMapDetector.isDitaMap(selected.getEditorLocation().toString());

		if (!ditaMapDocument) {
			DocumentTypeProvider typeProvider = selected.getDocumentTypeProvider();
			if (typeProvider != null) {
				DocumentTypeInfo td = typeProvider.getDocumentTypeInfo();
				if (td != null) {
					DocumentTypePO dto = td.getDocumentType();
					if (dto != null && dto.getName() != null && dto.getName().toLowerCase().contains("dita map")) {
						ditaMapDocument = true;
					}
				}
			}
		}

		return ditaMapDocument;
	}

	/**
	 * Subclasses return false to hide the maximize entry from the tab menu.
	 */
	protected boolean supportsMaximize() {
		return true;		
	}

	/**
	 * Id passed to the docking container for the editors area; subclasses can give another one.
	 */
	protected String getEditorsAreaId() {
		return "editorsArea-v";
	}

	/**
	 * Built lazily and shared by the tab menu. It saves untitled documents first and skips any
	 * whose save fails or is cancelled, then adds the remaining locations with one addToProject
	 * call; for example, with three editors where one new document's save is cancelled, two URLs
	 * are added.
	 */
	public ApplicationAction getAddAllToProjectAction() {
		if (addAllToProjectAction == null) {
			addAllToProjectAction = new ApplicationAction(messages.getString("Add_all_to_project"), null, "Add_all_to_project") {
				@Override
				protected void performAction(ActionEvent e) {
					final EditorPage selected = getSelectedEditor();
					if (selected != null) {
						EditorView[] dockViews = getEditorsFromTheSameGroup(selected);
						if (dockViews.length > 0) {
							List<URL> urlsToAdd = new ArrayList<>(dockViews.length);
							
							for (int i = 0; i < dockViews.length; i++) {
								final EditorPage window = dockViews[i].getEditor(false);
								try {
									// Without a project manager no document is saved or collected.
									if(projectManager != null && saveIfNew(window)){
										urlsToAdd.add(window.getEditorLocation());
									}
								} catch (final IOException e1) {
									logger.warn("Cannot save the document: " + window.getEditorLocation());
								} catch (SaveCancelledException ecc) {
									logger.debug(ecc::getMessage);
								}
							}
							
							if (projectManager != null) {
								projectManager.addToProject(urlsToAdd.toArray(new URL[0]));
							}
						}
					}
				}
			};
		}
		return addAllToProjectAction;
	}

	/**
	 * Creates and shows the welcome panel if it was not created yet. 
	 */
	protected void showWelcomePage() {
		// Builds the welcome panel on first need, adds it as the welcome card and hooks it to the
		// file history, which must already have been set through setFileHistory.
		if(welcomePanel == null){
			welcomePanel = new WelcomePanel() {
				@Override
				public void hideWelcome() {
					if (cardPanel.getLayout() instanceof CardLayout) {
						CardLayout cardPaneLayout = (CardLayout) cardPanel.getLayout();
						cardPaneLayout.show(cardPanel, "Empty");
					}
				}
			};
			cardPanel.add(welcomePanel, "Welcome");
			fileHistory.addHistoryListener(welcomePanel.getHistoryListener());
			welcomePanel.setFileHistory(fileHistory);
		}
	}

	/**
	 * Obtain default background for editing area
	 * 
	 * @return Background color for editing area
	 */
	protected Color getBackgroundColor() {
		// With a non-default look and feel and a current theme, the theme's dark or light editor
		// background string is parsed; otherwise the light grey default is returned.
		Color background = defaultBackground;
		ThemeInfo currentTheme = ThemeManager.getCurrentTheme();
		if (!ThemeManager.isDefaultLookAndFeel() && currentTheme != null) {
			if (currentTheme.isDark()) {
				background = ThemeColors.parse(currentTheme.getDarkEditorBackground());
			} else {
				background = ThemeColors.parse(currentTheme.getEditorBackground());
			}
		}
		return background;
	}

	protected void configureContainer(EditorContainer editorContainer) {
		// The container starts hidden and gets the selection and container listeners that drive
		// events and card switching.
		editorContainer.setVisible(false);
		editorContainer.addChangeListener(selectionListener);
		editorContainer.addContainerListener(containerListener);
		editorContainer.setBorder(ApplicationBorders.createDefaultBorder());
	}
	
	/**
	 * A welcome panel built in the constructor is hooked to the history here; one built later is
	 * hooked in showWelcomePage.
	 */
	@Override
	public void setFileHistory(final ReopenMenu fileHistory) {
		this.fileHistory = fileHistory;
		if(welcomePanel != null){
			fileHistory.addHistoryListener(welcomePanel.getHistoryListener());
			welcomePanel.setFileHistory(fileHistory);
		}
	}

	@Override
	public void setParentFrame(JFrame parentFrame) {
		// The window listener is moved from the old frame to the new one, so the argument must not
		// be null.
		if(this.parentFrame != null){
			this.parentFrame.removeWindowListener(windowListener);
		}
		this.parentFrame = parentFrame;
		this.parentFrame.addWindowListener(windowListener);
	}

	@Override
	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	@Override
	public EditorPage newEditor(String extension) {
		return newEditor(extension, null, null);
	}
	
	@Override
	public EditorPage newEditor(String extension, String initialPageID) {
		return newEditor(extension, null, initialPageID);
	}

	@Override
	public EditorPage newEditorWithContentType(String extension, String contentType, String content){
		return createEditorImpl(
		    extension,
		    contentType, /*Use the specified content type*/
		    null,
		    content);
	}

	/**
	 * Creates a new untitled editor: createEditor with a size of -1, so no large-file checks run;
	 * an untitled URL; the lock-tags option for XML text pages; the shared listeners; a clean undo
	 * history; optional content; and finally the tab, selection and opened event on the event
	 * dispatch thread.
	 */
	private EditorPage createEditorImpl(
			String extension,
			String contentType,
			String initialPageID,
			String content) {
	
		EditorPage editor = createEditor(
				extension,
				null,
				contentType,
				initialPageID,
		    -1L /*file size is unknown - it is new*/,
		    null);
		if (editor != null) {
			// Assign an untitled URL so that the editor gets
			// in the global editor list.
			String fileExtension = editor.getFileExtension();
			String simpleName = null;
			// Ant documents are named with the prefix "build" instead of the Untitled label, for
			// example "build3.xml" when three frames are open and the extension is xml.
			if("text/ant".equals(contentType)){
				simpleName = "build";
			}
			// Giving the editor an untitled URL puts it into the lists of open editors that look
			// editors up by URL.
			editor.setLoadedURL(createUntitledUrl(simpleName, fileExtension));
			
			TextPage textPage = editor.getTextPage();
			if(textPage instanceof XmlTextPage){
				// Lock text pane artifacts at document open
				// depending on the 'com.oxygenxml.lock.tags'
				// property
				boolean lockTabs = Options.getInstance().getBooleanProperty("com.oxygenxml.lock.tags");
				((XmlTextPage) textPage).setLockTags(lockTabs);
			}
			
			editor.setEditorListener(editorListener);
			editor.addUndoableEditListener(e -> editorListener.editHappened(editor, e));
		  // Undo history and modified status are reset after the listeners are attached, so the
		  // new editor starts unmodified.
		  editor.discardAllUndoableEdits();
			editor.setModifiedStatus(0);
			// Update the file history
			editor.setFileHistory(fileHistory);
			
			final EditorPage c = editor;
			
			// A failed content load is reported in the status bar, and the editor is still added
			// as a tab.
			if(content != null){
				try {
					c.setContent(new NonCloseableStringReader(content), true, true);
				} catch (final IOException e) {
					logger.debug(e,e);
					showErrorMessage2(messages.getString("Cant_create_new_editor") + ": " + e.getMessage());
				}
			}
			
			// invokeAndWait makes the method return only after the tab exists and is selected.
			EdtInvoker.invokeAndWait(new Runnable() {
			  @Override
			  public void run() {
			    getEditorContainer().addTab(c.getContentType(), c.getTitle(),
			        c.getIcon(), c, c.getTooltipDescription());
			    getEditorContainer().setSelectedComponent(c,
			        URLUtil.getEditorLocationKey(c.getEditorLocation(), false));
			    c.addEditorListener(EditorManager2.this);
			    c.addSaveListener(EditorManager2.this);
			    editorManagerListeners.fireEditorOpened(new EditorView(c));
			    c.requestFocusInEditor();
			  }
			});
		}
		return editor;
	}

	/**
	 * Creates a new untitled URL.
	 * 
	 * @param simpleName Simple name of the file
	 * @param extension Extension of the file
	 * 
	 * @return The untitled URL.
	 */
	private URL createUntitledUrl(String simpleName, String extension) {
		// Builds a name from a prefix, the open frame count and the extension, such as
		// "Untitled3.xml", in the file chooser's current directory. It falls back to a URL
		// relative to the project, then to a relative file, and repeats while isOpened reports the
		// candidate as already open.
		URL simpleFileURL = null;
		do{
		  try {
		    File dir = FileChooserSingleton.getFileChooserInstance().getCurrentDirectory();
		    int frameCount = EditorPage.getOpenFrameCount();
		    String name = (simpleName != null ? simpleName : messages.getString("Untitled")) + frameCount + "." + extension;
		    File file = new File(dir, name);
		    simpleFileURL = URLUtil.correct(file.getCanonicalFile());
		  } catch (IOException e) {
		    logger.error(e.getMessage(), e);
		  }
		  
		  // The project-relative name is tried only when the canonical file could not be built.
		  if (simpleFileURL == null && projectManager != null) {
		    try {
		      simpleFileURL = new URL(projectManager.getProjectURL(null), messages.getString("Untitled") + EditorPage.getOpenFrameCount() + "." + extension);
		    } catch (MalformedURLException e) {
		      logger.error(e.getMessage(), e);
		    }
		  }
		  
		  if (simpleFileURL == null) {
		    try {
		      simpleFileURL = URLUtil.correct(new File(messages.getString("Untitled") + EditorPage.getOpenFrameCount() + "." + extension));
		    } catch (MalformedURLException e) {
		      logger.error(e.getMessage(), e);
		      // When even the relative file is malformed, null is returned without looping again.
		      return simpleFileURL;
		    }
		  }
		}while(isOpened(simpleFileURL));
		return simpleFileURL;
	}
	
	/**
	 * Display a question dialog if the given URL is a project file.
	 * 
	 * @param url The url with the potential project file.
	 * 
	 * @return User choice.
	 */
	protected int askOpenProjectChoice(URL url) {
		// Returns the code of the pressed button: Load gives 0, Edit gives 2 and Cancel gives 1,
		// as set by the code array.
		return MessageDisplay.getInstance().showComplexQuestionDialog(
	          messages.getString("Open"), MessageFormat.format(
	          messages.getString("Open_project_question"),
	          new Object[] { URLUtil.extractFileName(url) }),
	          new String[] { messages.getString("Load"), messages.getString("Edit"),
	              messages.getString("Cancel") }, new int[] { 0, 2, 1 }, null, 0)[0];
	}
	
	/**
	 * Opens the resource resulted from a drop operation.
	 * 
	 * @param url The resource <code>URL</code>.
	 * @return <code>true</code> if the URL was opened, <code>false</code> otherwise
	 * @throws IOException
	 */
	private boolean openDroppedUrl(URL url) throws IOException {
		// A local .xpr file asks whether to load it as a project (0) or edit it (2); any other URL
		// goes through openUrl. An IOException is rethrown to the caller, while any other
		// Throwable is shown in the status bar and gives false.
		boolean fileOpen = false;
		try {
			if ("xpr".equals(URLUtil.getExtension(url.toString())) &&
					"file".equals(url.getProtocol())){
				int choice = askOpenProjectChoice(url);
				if(projectManager != null && choice == 0){
					projectManager.open(url);
				}else if(choice == 2){
					open(url);
				}
			}else{
				logger.debug("editorManager.open() ...");
				openUrl(url);
				logger.debug("editorManager.open() ended");
			}

			// Reached also when the project question was cancelled, so true does not always mean
			// something was opened.
			fileOpen = true;
		} catch (final IOException e1) {
			logger.debug(e1,e1);
			throw e1;
		} catch (final Throwable e1) {
			logger.error(e1.getMessage(), e1);
			StatusMessages.showMessage(
					messages.getString("Cant_open_the_specified_file") + " : " + e1.getClass().getName() + " - " + e1.getMessage(),
					0);
		}
		return fileOpen;
	}
	
	/**
	 * Opens a specific file stored as a URL resource.
	 * 
	 * @param url The <code>URL</code> of the file to open.
	 * @throws IOException If any I/O error occurs.
	 */
	protected void openUrl(URL url) throws IOException {	
		// Subclasses can override this to route dropped and reopened URLs differently.
		open(url);
	}

	@Override
	public Object openOperationResult(URL url) throws IOException {
		// Opens with the default flags: simply open, no reload through the mark mechanism, no
		// recomputed content type, no deferred loading.
		return openInternal(url, null, true, false, false, false, null);
	}

	@Override
	public Object open(URL url, String contentType, boolean simplyOpen, boolean recomputeContentType) throws IOException {
		return openWithOptions(url, contentType, simplyOpen, recomputeContentType, null);
	}

	/**
	 * Like open(url, contentType, simplyOpen, recomputeContentType) but also selects the initial
	 * page; openAndShowLocation and openAndHighlightLocation use it.
	 */
	public Object openWithOptions(URL url, String contentType, boolean simplyOpen, boolean recomputeContentType, String initalPageID) throws IOException {
		return openInternal(url, contentType, simplyOpen, false, recomputeContentType, false, initalPageID);
	}

	@Override
	public Object open(URL url, boolean deferLoadingIfNeeded, String contentType) throws IOException {
	  // viaMarkMechanism is true here, so when an editor already shows the URL, reuseLoadedEditor
	  // reloads it from the location.
	  return openInternal(url, contentType, true, true, false, deferLoadingIfNeeded, null);
	}

	private Object openInternal(URL url, String contentType, boolean simplyOpen, boolean viaMarkMechanism,
			boolean recomputeContentType, boolean deferLoadingIfNeeded, String initalPageID) throws IOException {
	  // Passes no load context, so openEditorInternal creates and loads its own.
	  return openEditor(url, null /*loadContext*/, contentType, simplyOpen, viaMarkMechanism, recomputeContentType, deferLoadingIfNeeded, initalPageID, false);
	}

	@Override
	public Object open(URL url, String initalPageID, String contentType, boolean reportErrors) throws IOException {
		return openEditor(url, null, contentType, true, false, false, false, initalPageID, reportErrors);
	}
	
	/**
	 * General method for opening the URL (or creating the controller for that URL).
	 * 
	 * @param url The URL to open
	 * @param documentLoadCtx The document load context, may be <code>null</code>.
	 * @param contentType The content type, may be <code>null</code>.
	 * @param initalPageID ID of the initial page
	 */
	public Object openEditor(URL url, DocumentLoadContext documentLoadCtx, String contentType, boolean simplyOpen,
			boolean viaMarkMechanism, boolean recomputeContentType, boolean deferLoadingIfNeeded, 
			String initalPageID, boolean reportErrors) throws IOException {
		// The public route always adds the editor to the container and fires the listener events.
		return openEditorInternal(url, documentLoadCtx, contentType, simplyOpen, viaMarkMechanism, recomputeContentType, 
		    deferLoadingIfNeeded, initalPageID, reportErrors, true);
	}

	/**
	 * Internal method for opening the URL.
	 * 
	 * @param url The URL to open
	 * @param documentLoadCtx The document load context, may be <code>null</code>.
	 * @param contentType The content type, may be <code>null</code>.
	 * @param initalPageID ID of the initial page
	 * @param addToEditormanagersAndDisplay Request to open in the UI and notify the listeners.
	 */
	private Object openEditorInternal(
			URL url, 
			DocumentLoadContext documentLoadCtx, 
			String contentType, 
			boolean simplyOpen,
			boolean viaMarkMechanism, 
			boolean recomputeContentType, 
			boolean deferLoadingIfNeeded, 
			String initalPageID, 
			boolean reportErrors,
			boolean addToEditormanagersAndDisplay) throws IOException {
		// Takes the open lock; any failure while locking, including the refusal on the event
		// dispatch thread, reaches the caller as an IOException.
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				if (!openLock.tryLock()) {
					throw new IOException(
							"Avoided deadlock when open method called on AWT thread.\nPlease try to use a separate started thread to open the document.");
				}
			} else {
				openLock.lock();
			}
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			throw new IOException(e1);
		}
		try {
			// beforeOpen runs under the lock and before the disabled-open check.
			beforeOpen();
			if (disabledOpenReason != null) {
				throw new OpenDisabledException(disabledOpenReason);
			}
			
			// Custom query parameters are split off the URL so that they can be applied to the
			// editor, whether it is reused or newly created.
			URLInfo originalUrlInfo = new URLInfo(url);
			LinkedHashMap<String, String> customQueryParameters = originalUrlInfo.getCustomQueryParameters();
			URL originalUrlWithReference = originalUrlInfo.getURL(true, false, true);

			boolean contextProvided = documentLoadCtx != null;
			// A context passed by the caller is used as it is and not loaded again here; either
			// way the finally block below disposes it.
			DocumentLoadContext loadCtx = documentLoadCtx != null ? documentLoadCtx : new DocumentLoadContext(originalUrlWithReference);
			
			try {
				// First resolution, from the requested URL; with deferred loading the editor
				// location becomes a new untitled URL.
				ResolvedLocation fullyResolvedLocation = resolveEditorLocation(url, deferLoadingIfNeeded, contentType);

				if (addToEditormanagersAndDisplay) {
					// Checked before any content is loaded: if an editor already shows the
					// resolved URL, it is selected and returned with the current query parameters.
					EditorPage e = reuseLoadedEditor(fullyResolvedLocation.resolvedUrl, fullyResolvedLocation.canonicalUrl, viaMarkMechanism, null /* connection */, fullyResolvedLocation.reference, 
						    contentType, initalPageID, simplyOpen);
					if (e != null) {
						e.setCustomQueryParams(customQueryParameters);
						return e;
					}
				}
					
				URL resolvedUrlWithoutReference = url;
						
				if (!contextProvided) {
					loadCtx.load();
				}
				
				// The URL after loading can differ from the requested one; the location is
				// resolved again further down when it does.
				URL urlToUse = loadCtx.getURL();
				
				String originalContentType = contentType;
				// Without a requested content type, built-in protocols ignore the header type
				// unless use.content_type.from.header is on, and "convert:/" URLs are treated as
				// text/xml; other protocols take the type from the header.
				if (contentType == null) {
				  if (Installer.isBuiltInProtocol(originalUrlWithReference.getProtocol()) && !Options.getInstance().getBooleanProperty("use.content_type.from.header")) {
				    if (originalUrlWithReference.toString().startsWith("convert:/")) {
				      contentType = "text/xml";
				    }
				  } else {
				    contentType = loadCtx.getHeaderContentType();
				  }
				}
				final String contentTypeValue = resolveContentType(urlToUse, loadCtx, contentType);
				logger.debug("originalContentType: {} contentType: {}", originalContentType, contentTypeValue);
				
				// Content-based controllers are asked only when the caller passed no content type.
				// An OpenerException is shown to the user and opening continues with a normal
				// editor.
				if (originalContentType == null) {
					try {
						DocumentController docController = createControllerForContent(urlToUse, loadCtx,
								loadCtx.getDetectedContentType());
						if (docController != null) {
							return docController.getResult();
						}
					} catch (OpenerException e1) {
						MessageDisplay.getInstance().showErrorMessage(
								messages.getString("Cant_open_the_specified_file") + " : "
										+ e1.getMessage());
					}
				}
				// Request-based controllers are consulted only when reportErrors is true; a
				// non-null controller's result ends the open.
				if (reportErrors) {
					DocumentController docController = createControllerForRequest(originalUrlWithReference, loadCtx, initalPageID, originalContentType);
					if (docController != null) {
						return docController.getResult();
					}
				}
				ResolvedLocation resolvedLocation = fullyResolvedLocation;
				// The location is resolved again only when loading changed the URL, and this time
				// with the final content type.
				if (!Equaler.verifyEquals(urlToUse, resolvedUrlWithoutReference)) {
				  resolvedLocation = resolveEditorLocation(urlToUse, deferLoadingIfNeeded, contentTypeValue);
				}
				final String reference = resolvedLocation.reference;
				final URL editorLocation = resolvedLocation.canonicalUrl;
				URL resolvedUrl = resolvedLocation.resolvedUrl;				
				// Second reuse check, against the location after loading, passing the live
				// connection.
				if (addToEditormanagersAndDisplay) {
					EditorPage e = reuseLoadedEditor(resolvedUrl, editorLocation, viaMarkMechanism, loadCtx.getConnection(), reference, 
						    contentTypeValue, initalPageID, simplyOpen);
					if (e != null) {
						e.setCustomQueryParams(customQueryParameters);
						return e;
					}
				}
				// Listeners may veto the open; a veto returns null before any editor is created.
				if (addToEditormanagersAndDisplay) {
					boolean[] proceed = new boolean[1];
					EdtInvoker.invokeAndWait(
							() -> proceed[0] = editorManagerListeners.fireEditorAboutToBeOpened(editorLocation));
					if (!proceed[0]) {
						return null;
					}
				}
			
				// Extension of the resolved file name, for example "dita" for
				// ".../topics/intro.dita".
				String extension = URLUtil.getExtension(URLUtil.extractFileName(resolvedUrl));
						
				logger.debug("Creating editor for the following extension: {}", extension);
				
				// A local file that does not exist fails here with FileNotFoundException.
				if ("file".equals(editorLocation.getProtocol())) {
					File luf = URLUtil.getCanonicalFileFromFileUrl(editorLocation);
					if (luf != null && !luf.exists()) {
						throw new FileNotFoundException(
								messages.getString("The_specified_file_does_not_exist") + ": " + luf.getAbsolutePath());
					}
				}
				final EditorPage d = createEditor(
				    extension,
						resolvedUrl,
				    contentTypeValue,
				    initalPageID,
						loadCtx.getContentLength(),
				    customQueryParameters);
				// createEditor gives null when no content type can be found or when the user
				// cancels the large-file or memory dialog, and then the open returns null.
				if (d == null) {
					return null;
				}
				
				logger.debug("File to load: {}", new Supplier[] {() -> URLUtil.clearUserInfo(editorLocation)});

				// Content is loaded into the editor before it is placed in any tab.
				d.open(editorLocation, loadCtx, simplyOpen, recomputeContentType, true);

				d.setLoadedURL(resolvedUrl);
				
				d.setEditorListener(editorListener);

				TextPage textPage = d.getTextPage();
				if(textPage != null){
					textPage.setDetectIndentOnOpen(options.getBooleanProperty("editor.detect.indent.on.open"));
					textPage.setDetectLineWidthOnOpen(options.getBooleanProperty("editor.detect.line.width.on.open"));
				}
				
				// The tab is added, selected and wired on the event dispatch thread in one step,
				// while the calling thread waits.
				EdtInvoker.invokeAndWait(
						new Runnable() {
							@Override
							public void run() {
								if (addToEditormanagersAndDisplay) {
								  // When not simply opening, the container's listeners are off
								  // during the add and select so that no selection event fires,
								  // and the finally block turns them back on.
								  if (!simplyOpen) {
								    getEditorContainer().setListenersEnabled(false);							    
								  }
								  try {
								    addEditorTab(contentTypeValue, d);
								    getEditorContainer().setSelectedComponent(d, URLUtil.getEditorLocationKey(d.getEditorLocation(), false));
								  } finally {
								    if (!simplyOpen) {
								      getEditorContainer().setListenersEnabled(true);
								    }
								  }
								}
								
								// The editor and save listeners are attached even when the editor
								// is not displayed, so a replacement editor reports saves and
								// edits to this manager.
								d.addEditorListener(EditorManager2.this);
								d.addSaveListener(EditorManager2.this);
								d.addUndoableEditListener(new UndoableEditListener() {
									@Override
									public void undoableEditHappened(UndoableEditEvent e) {
										editorListener.editHappened(d, e);
									}
								});
								
								if (addToEditormanagersAndDisplay) {
								  editorManagerListeners.fireEditorOpened(new EditorView(d));
								}
							}
						});

				// With a project open, the editor's saved editing state for that project is
				// restored.
				if (projectManager != null) {
					registerProjectEditor(d);
				}
				checkFileChooserTargetDir();
				logger.debug("Opening file: {} ended.", new Supplier[] {() -> URLUtil.clearUserInfo(editorLocation)});
				// A document opened with deferred loading is marked as never saved.
				if (deferLoadingIfNeeded) {
					d.setFileEverSaved(false);
				}

				// After the layout refresh, the editor jumps to the URL fragment or, when
				// restore.cursor.position.on.open is on, to the caret stored in CaretStateStore
				// for that location.
				if (addToEditormanagersAndDisplay) {
				  EdtInvoker.invokeLater(new Runnable() {
				    @Override
				    public void run() {
				      JComponent hostComponent = getEditorContainer().getHostComponent();
				      hostComponent.invalidate();
				      hostComponent.revalidate();
				      hostComponent.repaint();
				      if (reference != null) {
				        d.goToReference(reference);
				      } else if (Options.getInstance().getBooleanProperty("restore.cursor.position.on.open")){
				        CaretStateInfo bookmarkInfo = CaretStateStore.getInstance().getCaretState(editorLocation.toExternalForm());
				        if (bookmarkInfo != null) {
				          d.setCaretPosition(bookmarkInfo.getCaretPositionAnchor());
				        }
				      }
				    }
				  });
				}
				return d;
			} finally {
				// The load context is disposed on every path, including reuse returns and
				// exceptions.
				loadCtx.dispose();
			}
		} finally {
			// An unlock failure is only logged, so it cannot hide the result or the original
			// exception.
			try {
				openLock.unlock();
			} catch (Exception e1) {
				logger.error(e1.getMessage(), e1);
			}
		}
	}

	/**
	 * Resolves the content type of the given URL. 
	 * Subclasses may do extra activities in order to resolve or verify the 
	 * content type.
	 * 
	 * @param url The URL to resolve.
	 * @param loadCtx The document load context.
	 * @param contentType The content type determined so far.
	 * 
	 * @return The resolved content type. May be <code>null</code>.
	 */
	protected String resolveContentType(URL url, DocumentLoadContext loadCtx, final String contentType) {
		// The base class keeps the type found so far; it may be null.
		return contentType;
	}
	
	/**
	 * Hook that runs under the open lock before each open or placeholder creation.
	 */
	protected void beforeOpen() {
	}

	private ResolvedLocation resolveEditorLocation(
			URL url,
			boolean resolveUntitledFileName, 
			String contentType) throws MalformedURLException {
	  // Returns the editor location, the canonical URL used for loading and the fragment.
	  URLInfo originalUrlInfo = new URLInfo(url);
	  String reference = originalUrlInfo.getReference();
	  URL canonicalURL = URLUtil.getCanonicalURL(originalUrlInfo.getURL(false, false, true));
	  logger.debug("Opening cannonical : {}", new Supplier[] {() -> URLUtil.clearUserInfo(canonicalURL)});
	  
	  URL editorLocationURL = canonicalURL;
	  String extLoadingURL = editorLocationURL.toString();
	  int index = extLoadingURL.lastIndexOf('/');
	  // With deferred loading the editor gets a fresh untitled URL named after the content
	  // subtype: "text/json" gives an extension "json", and a missing or unusable subtype gives
	  // "xml".
	  if (resolveUntitledFileName) {
	  	String simpleName = "xml";
	  	if (contentType != null) {
	  		int i = contentType.indexOf('/');
	  		if (i > 0 && i < contentType.length() - 1) {
	  			simpleName = contentType.substring(i + 1);
	  		}
	  	}
	    editorLocationURL = createUntitledUrl(null, simpleName);
	  } else {
	    String path = editorLocationURL.getPath();
	    if ("".equals(path) || "/".equals(path) || (index + 1) == extLoadingURL.length()) {
	      try {
	        String simpleName = messages.getString("Untitled") + EditorPage.getOpenFrameCount() + ".";
	        if (contentType != null) {
	        	int i = contentType.indexOf('/');
	        	if (i > 0 && i < contentType.length() - 1) {
	        		simpleName = simpleName.concat(contentType.substring(i + 1));
	        	}
	        } else {
	        	simpleName = simpleName.concat("html");
	        }
	        	
	        editorLocationURL = new URL(editorLocationURL, simpleName);
	      } catch (MalformedURLException e) {
	        // A malformed result keeps the canonical URL as the editor location.
	        logger.warn(e.getMessage(), e);
	      }
	    }
	  }
	  return new ResolvedLocation(editorLocationURL, canonicalURL, reference);
	}

	/**
	 * Selects the editor already opened for the given URL, if any.
	 * 
	 * @return The reused editor or null if none is opened.
	 * @throws IOException
	 */
	private EditorPage reuseLoadedEditor(URL resolvedUrl, URL editorLocation, boolean forceLoading, URLConnection connection, String reference, 
	    String contentType, String initalPageID, boolean simplyOpen) throws IOException {
		// Finds the editor by resolved URL; with forceLoading it reloads from editorLocation and
		// the given connection, which is null on the first check. It then selects the tab, focuses
		// the editor when simply opening, switches to the requested page and goes to the fragment.
		EditorPage e = null;
		EditorView dv = getEditorForURL(resolvedUrl);
		if (dv != null) {
			// An editor is already opened for that URL. Select the tab for it.
			logger.debug("\n\n!!The file was already loaded: {} \n", new Supplier[] {() -> URLUtil.clearUserInfo(resolvedUrl)});
			e = dv.getEditor(!dv.isLoaded());
			if(forceLoading){
				e.open(editorLocation, connection);
			}
			final EditorPage pageToSelect = e;
			// The tab is selected on the event dispatch thread, with container listeners off
			// unless simplyOpen is true.
			EdtInvoker.invokeAndWait(
					new Runnable() {
						@Override
						public void run() {
						    if (!simplyOpen) {
						      getEditorContainer().setListenersEnabled(false);              
						    }
						    try {
						      getEditorContainer().setSelectedComponent(pageToSelect, 
						          pageToSelect != null ? URLUtil.getEditorLocationKey(pageToSelect.getEditorLocation(), false) : null);
						    } finally {
						      if (!simplyOpen) {
						        getEditorContainer().setListenersEnabled(true);
						      }
						    }
						}
					});
			if (simplyOpen) {
				e.requestFocusInEditor();
			}
			
			// Subclass hook that runs after every reuse.
			afterEditorReuse();
			
			if(initalPageID != null && !initalPageID.equals(e.getCurrentPageID())) {
				e.changePage(initalPageID, false, simplyOpen);
			}
			
			e.goToReference(reference);
		}
		return e;
	}

  protected void afterEditorReuse() {
  }

	@Override
	public Object open(URL url) throws IOException {
		return open(url, (String)null, true, false);
	}

	@Override
	public Object open(URL url, String initalPageID, String contentType) throws IOException {
		return openInternal(url, contentType, true, false, false, false, initalPageID);
	}
	
	/**
	 * Used for placeholder replacement with addToEditormanagersAndDisplay false: no reuse check,
	 * veto, tab insertion or opened event happens, and the caller puts the editor into a tab
	 * itself.
	 */
	public Object openForReplacement(URL url, boolean addToEditormanagersAndDisplay, String initalPageID, String contentType) throws IOException {
		return openEditorInternal(url, null, contentType, true, false, false, false, initalPageID, false, addToEditormanagersAndDisplay);
	}

	@Override
	public boolean closeEditor() {
		logger.debug("Closing editor... Try to save any unsaved file.");
		// Closes the component selected in the container.
		return closeEditor((EditorPage) getEditorContainer().getSelectedComponent());
	}
	
	@Override
	public boolean closeEditor(SAEditorInterface editor) {
		// Closes one editor with a save prompt but without the about-to-be-closed notification.
		// Afterwards it picks the next editor from the recent list with closed or missing editors
		// filtered out; for example, with recent editors [A, B, C] and A closed, A is filtered out
		// and B is selected, while a cancelled close selects nothing.
		boolean close = true;
		if (editor != null) {
			// Z-order updates are suspended while closing and resumed in the finally block.
			zOrderEditorList.suspendUpdates();
			try{
				close = closeEditors(new EditorView[] {new EditorView((EditorPage) editor)}, false, true);
			} finally {
				List<EditorPage> recentlyActiveEditors = new ArrayList<>(zOrderEditorList.getRecentEditors());
				for (Iterator<EditorPage> iterator = recentlyActiveEditors.iterator(); iterator.hasNext();) {
					EditorPage candidate = iterator.next();
					if(candidate.isEditorClosed || findEditor(candidate.getSystemId()) == null){
						// Editor is closed. Remove the editor as possible candidate to be selected.
						iterator.remove();
					}
				}
				if(close && !recentlyActiveEditors.isEmpty()){
					if(recentlyActiveEditors.size() == 1){
						// Only one editor available. Select it.
						EdtScheduler.runAndWait(() -> setSelectedEditor(recentlyActiveEditors.get(0)));
					} else {
						EdtScheduler.runAndWait(() -> {
							EditorPage firstActiveEditor = recentlyActiveEditors.get(0);
							EditorPage nextActiveEditor = recentlyActiveEditors.get(1);
							// When the closed editor is still the first entry, the second one is
							// chosen instead.
							if(editor == firstActiveEditor){
								// The closed editor is the first active one, select the next one.
								if(!nextActiveEditor.isEditorClosed) {
									setSelectedEditor(nextActiveEditor);
								}
							}else{
								if(!firstActiveEditor.isEditorClosed) {
									setSelectedEditor(firstActiveEditor);
								}
							}
						});
					}
				}
				zOrderEditorList.resumeUpdates();
			}
		}
		return close;
	}

	@Override
	public boolean closeOtherEditors(SAEditorInterface selectedEditor) {
		return closeOtherEditorsInternal(selectedEditor, false);
	}
	
	@Override
	public boolean closeOtherEditorsFromSelectedStack(SAEditorInterface selectedEditor) {
		return closeOtherEditorsInternal(selectedEditor, true);
	}

	/**
	 * Closes every editor except selectedEditor, from the group of the currently selected editor
	 * or from all editors, with listener notification and save prompts; with no selection it
	 * returns false.
	 */
	private boolean closeOtherEditorsInternal(SAEditorInterface selectedEditor, boolean fromStack) {
		final EditorPage selected = getSelectedEditor();
		EditorView[] dockViews = null;
		if (selected != null) {
			dockViews = fromStack ? 
					wrapEditors(getEditorContainer().getEditorsFromTheSameGroup(selected)) 
					: getAllEditors();
		}
		
		if (dockViews != null && dockViews.length > 0) {
		  List<EditorView> toClose = new ArrayList<>(dockViews.length - 1);
			for(int i = 0; i < dockViews.length; i++){
				if(dockViews[i].getEditor(false) != selectedEditor){
					toClose.add(dockViews[i]);
				}
			}

			return closeEditors(toClose.toArray(new EditorView[0]), true, true);
		}
		
		return false;
	}
	
	@Override
	public boolean closeAllEditorsToTheRight(SAEditorInterface selectedEditor) {
		// Collects the tabs after the given editor in its group; when the editor is not found the
		// list stays empty and only the listeners' answer is returned.
		EditorView[] dockViews = getEditorsFromTheSameGroup((EditorPage) selectedEditor);
		if (dockViews != null && dockViews.length > 0) {
			List<EditorView> viewsToRight = new ArrayList<>();
			for (int i = 0; i < dockViews.length; i++) {
				if (dockViews[i].getEditor(false) == selectedEditor) {
					for (int j = i + 1; j < dockViews.length; j++) {
						viewsToRight.add(dockViews[j]);
					}
					break;
				}
			}
			return closeEditors(viewsToRight.toArray(new EditorView[0]), true, true);
		}
		return false;
	}
	
	/**
	 * Move tab to the left or right.
	 * 
	 * @param left <code>true</code> if it is a move to the left. <code>false</code> to the right.
	 * @param offset The offset of the tab movement. If it exceeds the container bounds the tab is moved at the first or last position
	 * depending on the direction. If the offset is 0 or negative no tab movement is performed.
	 */
	@Override
	public void moveTabToTheLeftOrRight(boolean left, int offset) {
		// Moves the selected tab of the active frame by removing it and inserting it again with
		// the same title, icon and tooltip. An index out of range goes to the far end: with four
		// tabs, moving right from index 3 by 1 gives 4 and lands at 0, and moving left from index
		// 0 lands at 3.
		if (offset > 0) {
			// Focus is restored to this component after the move.
			Component previousFocusedComponent = null;
			KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			if (focusManager != null) {
				previousFocusedComponent = focusManager.getFocusOwner();
			}
			FrameContainer container = null;
			EditorDockingManager docking;

			// Debugger layouts keep their docking manager in the debugger container, the other
			// layouts in the docking container.
			if (PerspectiveUtil.isDebuggerLayout(getPerspectiveID())) {
				docking = ((DebuggerEditorContainer) getEditorContainer()).dockingManager;
			} else {
				docking = ((DockingEditorContainer) editorContainer).dockingManager;
			}
				
			if (docking != null) {
				DockableFrame activeFrame = docking.getActiveFrame();
				if (activeFrame != null) {
					container = docking.getFrameContainer(activeFrame.getKey());
				}
			}
			
			// The frame container is used as a JTabbedPane.
			if (container != null) {
				int tabCount = ((JTabbedPane) container).getTabCount();
				int selIndex = ((JTabbedPane) container).getSelectedIndex();
				if (tabCount > 1 && selIndex != -1) {
					Component comp = ((JTabbedPane) container).getComponentAt(selIndex);
					Icon icon = ((JTabbedPane) container).getIconAt(selIndex);
					String tip = ((JTabbedPane) container).getToolTipTextAt(selIndex);
					String text = ((JTabbedPane) container).getTitleAt(selIndex);
			
					int newIndex = selIndex + (left ? -offset : offset);
					if (newIndex < 0 || newIndex >= tabCount) {
						newIndex = left ? tabCount - 1 : 0;
					}
			
					if (newIndex >= 0 && newIndex < tabCount) {
						// While the tab is removed and inserted again, selection events are
						// suppressed, openFilesInProgress is set directly (so no progress events
						// fire) and z-order updates are suspended. The flag is cleared before the
						// final setSelectedIndex, so that selection fires normally.
						boolean suppressSelectionEventsPrev = suppressSelectionEvents;
						try {
							suppressSelectionEvents = true;
							openFilesInProgress = true;
							getZOrderEditorList().suspendUpdates();
							((JTabbedPane) container).removeTabAt(selIndex);
							((JTabbedPane) container).insertTab(text, icon, comp, tip, newIndex);
							openFilesInProgress = false;
							((JTabbedPane) container).setSelectedIndex(newIndex);
						} finally {
							getZOrderEditorList().resumeUpdates();
							suppressSelectionEvents = suppressSelectionEventsPrev;
						}
					}
					if (previousFocusedComponent != null) {
						previousFocusedComponent.requestFocusInWindow();
					}
				}
			}
		}
	}
	
	@Override
	public void switchToTheLeftOrRightTab(boolean left) {
		// Switches to the neighbouring tab with the same wrap rule and a step of 1, keeping the
		// z-order list unchanged and moving focus into the new editor.
		FrameContainer container = null;
		EditorDockingManager docking;

		if (PerspectiveUtil.isDebuggerLayout(getPerspectiveID())) {
			docking = ((DebuggerEditorContainer) getEditorContainer()).dockingManager;
		} else {
			docking = ((DockingEditorContainer) editorContainer).dockingManager;
		}
		
		if (docking != null) {
			DockableFrame activeFrame = docking.getActiveFrame();
			if (activeFrame != null) {
				container = docking.getFrameContainer(activeFrame.getKey());
			}
		}
		if (container != null) {
			int tabCount = ((JTabbedPane) container).getTabCount();
			int selIndex = ((JTabbedPane) container).getSelectedIndex();
			if (tabCount > 1 && selIndex != -1) {
				int newIndex = selIndex + (left ? -1 : 1);
				if (newIndex < 0 || newIndex >= tabCount) {
					newIndex = left ? tabCount - 1 : 0;
				}
				if (newIndex >= 0 && newIndex < tabCount) {
					try {
						getZOrderEditorList().suspendUpdates();
						((JTabbedPane) container).setSelectedIndex(newIndex);
					} finally {
						getZOrderEditorList().resumeUpdates();
					}
				}
				getSelectedEditor().requestFocusInEditor();
			}
		}
	}
	
	/**
	 * Close the given editors.
	 * @param views The editors to be closed.
	 * @param notifyListeners If <code>true</code> the listeners are asked before closing.
	 * @param askToSave If <code>true</code> the user is asked if he wants to save the unsaved files before closing.
	 * 
	 * @return <code>true</code> If the editors have been closed.
	 */
	private boolean closeEditors(
			EditorView[] views, 
			boolean notifyListeners, 
			boolean askToSave) {
		
		// A veto from the listeners stops the close. Editors are split into modified and
		// unmodified: a single modified editor runs its own close with askToSave; several get one
		// selection dialog, then close(false) each until one refuses; unmodified editors are
		// closed only if everything before was confirmed.
		boolean confirm = true;
		
		if (notifyListeners) {
			confirm = editorManagerListeners.fireEditorsAboutToBeClosed(views);
		}
		
		if (confirm && views != null && views.length > 0) {
			List<EditorView> modified = new ArrayList<>();
			List<EditorView> notModified = new ArrayList<>();
			for (int i = 0; i < views.length; i++) {
				if(views[i].isModified()){
					modified.add(views[i]);
				} else {
					notModified.add(views[i]);
				}
				// The project editing state is saved for each loaded editor before closing,
				// including editors whose close is later cancelled.
				if (projectManager != null && views[i].isLoaded()) {
					ProjectEditingStateManager.getInstance().saveEditorState(
							projectManager.getProjectURL(null),
							views[i].getEditor(false));
				}
			}
			if(modified.size() == 1){
				if (!modified.get(0).getEditor(false).close(askToSave)) {
					confirm = false;
				}
			} else if(modified.size() > 1){
				// With askToSave false, modified editors are closed with close(false) and no
				// dialog.
				if(askToSave){
					confirm = showSaveSelectionDialog(modified);
				}
				if(confirm){
					for (EditorView modifiedEditor : modified) {
						if (!modifiedEditor.getEditor(false).close(false)) {
							confirm = false;
							break;
						}
					}
				}
			}
			
			if(confirm){
				// Unmodified editors are all tried; any refusal makes the result false.
				for (int i = 0; i < notModified.size(); i++) {
					if (!notModified.get(i).getEditor(false).close(false)) {
						confirm = false;
					}
				}
			}
			
			// The history menu refreshes after every close attempt, whether it succeeded or not.
			if (fileHistory != null) {
				fileHistory.refresh();
			}
			
			logger.debug("Closing all ended.");
			EdtInvoker.invokeLater(
					new Runnable() {
						@Override
						public void run() {
							// When no editor is left and the focus owner is no longer showing, the
							// global focus owner is cleared.
							if (getAllEditors().length == 0) {
								Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
								if (focusOwner != null && 
										!focusOwner.isShowing()) {
									// The last focused component is not in any open editor.
									KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
								}
							}
						}
				});

			// Replace holder editors.
			new Thread(() -> {
					// A short-lived thread yields and then queues the placeholder replacement on
					// the event dispatch thread, so it runs after the current close has finished.
					Thread.yield(); 
					EdtScheduler.runLater(() -> replacePlaceHolderEditors());
			}).start();
		}
		
		return confirm;
	}

	/**
	 * Asks to save the modified files, if any.
	 * 
	 * @return <code>true</code> If the closing may continue.
	 */
	private boolean askToSaveModified() {
		// Used when the application is about to close: it applies the same split as closeEditors
		// but only asks and saves, without closing anything.
		boolean confirm = true;
		final EditorView[] views = getAllEditors();

		if (views != null && views.length > 0) {
			List<EditorView> modified = new ArrayList<>();
			for (int i = 0; i < views.length; i++) {
				if(views[i].isModified()){
					modified.add(views[i]);
				} 
			}
			if(modified.size() == 1){
				confirm = modified.get(0).getEditor(false).askForSave();
			} else if(modified.size() > 1){
				// Several modified editors share one selection dialog.
				confirm = showSaveSelectionDialog(modified);
			}
		}
		return confirm;
	}
	
	/**
	 * Shows a files selection dialog and saves the selected files.
	 * 
	 * @param modified The files to be presented for selection.
	 * 
	 * @return <code>true</code> All selected resources were saved.
	 */
	private boolean showSaveSelectionDialog(List<EditorView> modified) {
		// Shows a selection dialog over the modified editors and saves the chosen ones, stopping
		// at the first failed save. A cancelled dialog (null list) gives false; unchosen editors
		// are not saved and do not block the close.
		boolean confirm = true;
		final Component component = parentFrame != null && parentFrame.getRootPane() != null
				? parentFrame.getRootPane().getGlassPane() : null;
    try {
      if (component != null) {
        component.setVisible(true);
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      SelectionDialog.getInstance().setOkButtonText(messages.getString("Ok"));
      List list = SelectionDialog.getInstance().showSelectionDialog(messages.getString("Save"), "Save",
          messages.getString("Select_the_files_to_save") + ":", new EditorViewRenderer(), modified, false);
      if (list != null) {
        Iterator<EditorView> it = modified.iterator();
        while (it.hasNext()) {
          EditorView dockView = it.next();
          if (list.contains(dockView) && !dockView.getEditor(false).saveBeforeClose(false)) {
            confirm = false;
            break;
          }
        }
      } else {
        confirm = false;
      }
    } finally {
      if (component != null) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        component.setVisible(false);
      }
    }
    
		return confirm;
	}

	/**
	 * Closes every editor without prompts and ignores each result.
	 */
	public void closeAllSilently() {
		final EditorView[] views = getAllEditors();
		for (int i = 0; i < views.length; i++) {
			views[i].getEditor(false).close(false);
		}
	}
	
	@Override
	public EditorView[] getEditorsFromTheSameGroup(EditorPage editor) {
		return wrapEditors(getEditorContainer().getEditorsFromTheSameGroup(editor));
	}	
	
	@Override
	public void removePlaceHolder(EditorPage editor) {
		// Removing a placeholder detaches the status, editor and save listeners and fires
		// editorClosed, but unlike removeEditor it keeps the tab and records no history.
		if(!getEditorContainer().isEmpty()) {
			StatusModelListener statusModelListener = ((MainFrameMessageDisplay) MessageDisplay.getInstance()).getStatusModelListener();
			if (statusModelListener != null) {
				statusModelListener.reset();
			}
			editor.getStatusModel().removeStatusModelListener(((MainFrameMessageDisplay) MessageDisplay.getInstance()).getStatusModelListener());
			editor.removeEditorListener(this);
			editor.removeSaveListener(this);
		}
		
		final EditorPage e = editor;
		EdtInvoker.invokeAndWait(
				new Runnable() {
					@Override
					public void run() {						
						editorManagerListeners.fireEditorClosed(new EditorView(e));	
					}
				});
	}
	
	@Override
	public void removeEditor(EditorPage editor) {
		// Memorize the closed editor to allow reopening.
		closedEditorsHistory.addClosedEditor(editor.getEditorLocation());
		
		// Everything except the history entry happens only when the container still has editors.
		if(!getEditorContainer().isEmpty()) {
			StatusModelListener statusModelListener = ((MainFrameMessageDisplay) MessageDisplay.getInstance()).getStatusModelListener();
			if (statusModelListener != null) {
				statusModelListener.reset();
			}
			editor.getStatusModel().removeStatusModelListener(
					((MainFrameMessageDisplay) MessageDisplay.getInstance()).getStatusModelListener());
			logger.debug("Removing: {}", new Supplier[] {editor::getTitle});
			
			// The component is removed on the event dispatch thread with selection events
			// suppressed; when it was the last one, editorSelected(null) fires, and the focus
			// request for the new selection is deferred.
			EdtInvoker.invokeAndWait(() -> {
					boolean suppressSelectionEventsPrevious = suppressSelectionEvents;
					try {
						suppressSelectionEvents = true;
						getEditorContainer().remove(editor);
					} finally {
						suppressSelectionEvents = suppressSelectionEventsPrevious;
					}
					
					if (getEditorContainer().isEmpty()) {
						editorManagerListeners.fireEditorSelected(null);
					}
					
					EdtInvoker.invokeLater(() -> {
						EditorPage selEditor = getSelectedEditor();
						if (selEditor != null) {
							selEditor.requestFocusInEditor();
						}
					});
				}
			);
			
			logger.debug("Clear the model.");
			// Once empty, the tab menu is hidden and the focus trackers reset so the next focused
			// editor fires again.
			if(getEditorContainer().isEmpty()){
				if (invokerMenu != null) {
					invokerMenu.setVisible(false);
					invokerMenu.setInvoker(null);
				}
				focusedEditor = null;
				lostFocusEditor = null;
			}
			editor.removeEditorListener(this);
			editor.removeSaveListener(this);
			
			final EditorPage e = editor;
			EdtInvoker.invokeAndWait(
					new Runnable() {
						@Override
						public void run() {
							editorManagerListeners.fireEditorClosed(new EditorView(e));	
						}
			});
		}
	}
	
	/**
	 * Removes the status model listener from all the editors and adds it to the given one.
	 * 
	 * @param editor The new selected editor.
	 */
	private void updateStatusModelListeners(EditorPage editor) {
		// One shared status model listener: it is removed from every open editor and then attached
		// to the given one, so only that editor reports status.
		EditorView[] dockViews = getAllEditors();
		for (int i = 0; i < dockViews.length; i++) {
			dockViews[i].getEditor(false).getStatusModel().removeStatusModelListener(
					((MainFrameMessageDisplay) MessageDisplay.getInstance()).getStatusModelListener());
		}
		
		if (editor != null) {
			editor.addStatusModelListener(((MainFrameMessageDisplay) MessageDisplay.getInstance()).getStatusModelListener());
		}
	}

	/**
	 * Create a new instance of <code>EditorPage</code> for the specified type.
	 * 
	 * @param fileExtension		The file extension.
	 * @param url 		The resource URL, may be <code>null</code>.
	 * @param contentType 		The resource content type.
	 * @param initialPageID		The initial selected page id. 
	 * @param contentLength 			The content length, in bytes if known.
	 * @param customQueryParams Custom query parameters.
	 * 
	 * @return The created editor page or <code>null</code>, if the
	 * resource cannot be open as specified.
	 */
	protected EditorPage createEditor(
			String fileExtension,
			URL url, 
			String contentType,
			String initialPageID,
			long contentLength,
			Map<String, String> customQueryParams) {
	  
		// Resolves the content type (the argument, else a file association; none gives null), the
		// initial page (the argument unless "Unknown", else the per-type option), the load mode
		// from the size, an optional large-file dialog and a memory warning, then picks the editor
		// class by exact content type, with GenericTextEditor for any other type.
		EditorPage editorPage = null;
		
		InitialPage initialPage = null;
		if (initialPageID != null && !"Unknown".equals(initialPageID)) {
			initialPage = new InitialPage(initialPageID, true);
		} 
		
		try {
			// A null extension creates nothing; only usage tracking runs before null is returned.
			if (fileExtension != null) {
				String resolvedContentType = null;
				if(contentType != null) {
					resolvedContentType = contentType;
				} else {
					FileTypeAssociation fileTypeAssociation = FileTypeAssociations.findAssociation(url != null ? url.toString() : null, fileExtension);
					if (fileTypeAssociation != null) {
						resolvedContentType = fileTypeAssociation.getContentType();
					}
				}
        
				if (resolvedContentType == null) {
					// The content type wasn't resolved.
					return null;
				}

				if (initialPage == null) {
					// Get the initial page from options.
					initialPage = new InitialPage(InitialPageOptions.getInitialPageId(resolvedContentType), false);
				}
				
				// For example, with the option at 100 the limit is 104,857,600 bytes: a 150 MB XML
				// file is LARGE, a 400 MB text/xml file is HUGE, and a 400 MB JSON file stays
				// LARGE. New documents pass -1 and stay NORMAL.
				int optimizeThreshold = Options.getInstance().getIntegerProperty("optimize.large.documents.loading.mb.size");
				boolean isTextBased = textContentTypes.contains(resolvedContentType);
				LargeFileSize loadMode = LargeFileSize.NORMAL_FILE_SIZE;
				if (contentLength > optimizeThreshold * 1024 * 1024) {
					loadMode = LargeFileSize.LARGE_FILE_SIZE;
					// HUGE mode needs a size above hugeFileSizeThreshold (300 MiB) and a
					// text-based content type. Other large types stay LARGE.
					if (contentLength > hugeFileSizeThreshold && isTextBased) {
						loadMode = LargeFileSize.HUGE_FILE_SIZE;
					} 
				} 

				// The dialog's answer replaces the computed load mode, and the second value in its
				// result keeps the dialog option on only when it is 0.
				if (loadMode != LargeFileSize.NORMAL_FILE_SIZE
						&& Options.getInstance().getBooleanProperty("show.large.document.load.info")) {
					LargeFileChoice choice = showLargeFileDialog(url, contentLength, loadMode, isTextBased);
					if (choice.choices[0] != 1) { // 1 is the code of the "Continue" button
						return null;
					}
					Options.getInstance().setBooleanProperty("show.large.document.load.info",
							choice.choices[1] == 0);
					loadMode = choice.loadMode;
				}
		    
				//Check for low memory option.
				if (contentLength > 0L) {
					// Any large mode forces the Text page, overriding the requested page.
					if (loadMode != LargeFileSize.NORMAL_FILE_SIZE) {
						initialPage = new InitialPage("Text", true);
					}
					// The memory check is skipped for HUGE mode and when show.low.memory.message
					// is off.
					if (loadMode != LargeFileSize.HUGE_FILE_SIZE && options.getBooleanProperty("show.low.memory.message")) {
						long heapMaxSize = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() / 1048576L;
						
						// The number of copies held by the editors.
						int availableForEditor = 7;
						// Example: a 200 MiB file on the Text page in LARGE mode is estimated at
						// 200 × 4 + 30 = 830 MiB; with a 512 MiB heap the warning suggests 860
						// MiB. On a non-Text page the factor is 7, giving 1430 MiB.
						if ("Text".equals(initialPage.pageId)) {
							availableForEditor = loadMode == LargeFileSize.LARGE_FILE_SIZE ? 4 : 5;
						}
						// The memory occupied by the editor at start up.
						int startUpUsage = 30;
						long estimatedOccupiedMemory = contentLength * availableForEditor / 1048576L + startUpUsage;
						
						if (heapMaxSize < estimatedOccupiedMemory) {
							long suggestedHeapSize = estimatedOccupiedMemory + startUpUsage;
							StringBuilder message = new StringBuilder();
							message.append(MessageFormat.format(messages.getString("Out_of_memory_warning_on_open"),
									URLUtil.uncorrect(URLUtil.extractFileName(url)), Long.valueOf(suggestedHeapSize)));
							message.append("\n").append(messages.getString("Are_you_sure_continue"));
							int choice = MessageDisplay.getInstance().showComplexWarnDialog(
									URLUtil.uncorrect(URLUtil.extractFileName(url)),
									message.toString(),
									new String[] {messages.getString("Yes"), messages.getString("No")},
									new int[] {1, 2},
									null, 1, 
									messages.getString("See_help_for_details_increase_memory") + "...", 
									new Runnable() {
										@Override
										public void run() {
											HelpSystem.showTopic("insuficient-memory");
										}
									})[0];
			
							// Only Yes (code 1) continues; No or closing the dialog gives null.
							if(choice != 1){
								return null;
							}
						}
					}
				}
				
				// Content types are compared as exact strings.
				if (resolvedContentType.equals("text/xml")) {
					editorPage = new XmlEditor(
							parentFrame, this, fileExtension, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/xsl")) {
					editorPage = new XslEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/ant")) {
					editorPage = new AntEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/wsdl")) {
					editorPage = new WsdlEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/dtd")) {
					editorPage = new DtdEditor(
							parentFrame, this, this, createMarkManager());
				} else if (resolvedContentType.equals("text/xquery")) {
					editorPage = new XQueryEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager(), fileExtension);
				} else if (resolvedContentType.equals("text/sql")) {
					editorPage = new SqlEditor(
							parentFrame, this, this, createMarkManager());
				} else if(resolvedContentType.equals("text/javascript")) {
					editorPage = new JavaScriptEditor(
							parentFrame, this, fileExtension, this, createMarkManager());
				} else if(resolvedContentType.equals("text/json")) {
					editorPage = new JsonEditor(
							parentFrame, this, fileExtension, this, createMarkManager());
				} else if(resolvedContentType.equals("text/json-schema")) {
					editorPage = new JsonSchemaEditor(
							parentFrame, this, fileExtension, this, createMarkManager());
				} else if(resolvedContentType.equals("text/yaml")) {
					editorPage = new YamlEditor(
							parentFrame, this, fileExtension, this, createMarkManager());
				} else if(resolvedContentType.equals("text/rnc")) {
					editorPage = new RncEditor(
							parentFrame, this, this, createMarkManager());
				} else if (resolvedContentType.equals("text/xsd")) {
					editorPage = new XsdEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/rng")) {
					editorPage = new RngEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/nvdl")) {
					editorPage = new NvdlEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/sch")) {
					editorPage = new SchematronEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/xproc")) {
					editorPage = new XProcEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/xspec")) {
					editorPage = new XSpecEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/css")) {
					editorPage = new CssEditor(
							parentFrame, this, this, createMarkManager());
				} else if (resolvedContentType.equals("text/less")) {
					editorPage = new LessEditor(
							parentFrame, this, this, createMarkManager());
				} else if (resolvedContentType.equals("text/markdown")) {
					editorPage = new MarkdownEditor(
							parentFrame, this, this, createMarkManager());
				} else if (resolvedContentType.equals("text/html")){
					editorPage = new HtmlEditor(
							parentFrame, this, fileExtension, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("application/xhtml+xml")){
					editorPage = new XhtmlEditor(
							parentFrame, this, fileExtension, perspectiveManager, this, createMarkManager());
				} else if (resolvedContentType.equals("text/exf")){
					editorPage = new ExfEditor(
							parentFrame, this, perspectiveManager, this, createMarkManager());
				} else {
					editorPage = new GenericTextEditor(
							parentFrame, this, resolvedContentType, fileExtension, this, createMarkManager());
				}
				
				// Load mode and query parameters are set before initializeEditor.
				editorPage.setLargeDocumentMode(loadMode);
				editorPage.setCustomQueryParams(customQueryParams);
				initializeEditor(editorPage, initialPage);
			}
		} catch (FileCannotBeOpenedInReviewerException e) {
			// This exception ends in an error dialog and no editor.
			editorPage = null;
			MessageDisplay.getInstance().showErrorMessage(e.getMessage());
		} catch (Exception e) {
			// Other exceptions are logged and shown in the status bar.
			logger.error(e.getMessage(), e);
			showErrorMessage2(e.getClass().getName() + " " + e.getMessage());
		}
		// Usage is tracked by file extension, even when no editor was created.
		if (UsageTracker.isEnabled()) {
			UsageTracker.getInstance().track("FILE_EXTENSION_OPENED/" + fileExtension);
		}
		
		return editorPage;
	}

	LargeFileChoice showLargeFileDialog(URL url, long contentLength, LargeFileSize loadMode, boolean isTextBased) {
	  // The dialog's buttons are Continue (1) and Cancel (2), with a do-not-show-again checkbox.
	  LargeFileWarningPanel warningPanel = new LargeFileWarningPanel(url, contentLength, loadMode, isTextBased);
	  
	  int[] choices = MessageDisplay.getInstance().showComplexWarnDialog(
	      messages.getString("Large_file"), 
	      warningPanel, 
	      new String[] {messages.getString("Continue"), messages.getString("Cancel")},
	      new int[] {1, 2},
	      messages.getString("Do_not_show_the_dialog_again"), 0, 
	      null, 
	      null);
    // For non-text types the dialog shows no radio buttons. Continue maps to LARGE mode, anything
    // else to NORMAL. The NORMAL result is never used, since createEditor returns on a cancel.
    if (!isTextBased) {
      return new LargeFileChoice(choices[0] == 1 ? LargeFileSize.LARGE_FILE_SIZE : LargeFileSize.NORMAL_FILE_SIZE, choices);
    }
    // For text types the radio choice decides the mode whichever button was pressed: optimized
    // loading gives LARGE, the other button HUGE. createEditor checks the button separately.
    LargeFileSize loadModeToReturn;
    if(warningPanel.isOptimizeLoadingSelected()) {
      loadModeToReturn = LargeFileSize.LARGE_FILE_SIZE;
    } else {
      loadModeToReturn = LargeFileSize.HUGE_FILE_SIZE;
    }
    return new LargeFileChoice(loadModeToReturn, choices);
  }

	/**
	 * Initializes the editor (after construction).
	 * 
	 * @param e		The editor.
	 * @param initialPage		Initial page, if any.
	 */
	protected void initializeEditor(EditorPage e, InitialPage initialPage) {
		// Sets up a freshly built editor: Text is the default initial page, initFrame runs on the
		// event dispatch thread, the perspective is applied, the editor is registered and given
		// every drop handler, and debugger layouts mark the text page and hide its bookmark
		// stripe.
		e.setFileHistory(fileHistory);
		if(initialPage == null){
			// Use default initial page.
			initialPage = new InitialPage("Text", false);
		}
		e.setInitialPage(initialPage);
		
		final EditorPage c = e;
		EdtInvoker.invokeAndWaitIfNeeded(
				new Runnable() {
					@Override
					public void run() {
						c.initFrame();
					}
			}, true);
		
		e.perspectiveChanged(perspectiveId);
		UIComponentRegistry.getInstance().register(e);

		if (dropHandlerManager != null) {
			List handlers = dropHandlerManager.getDropHandlers();
			for (int i = 0; i < handlers.size(); i++) {
				e.addDropHandler((DropHandler) handlers.get(i));
			}
		}

		TextPage texPage = e.getTextPage();
		if (texPage != null) {
			texPage.setDebuggerPerspective(PerspectiveUtil.isDebuggerLayout(perspectiveId));
			texPage.setVisibleBookmarkStripe(!PerspectiveUtil.isDebuggerLayout(perspectiveId));
		}	
	}

	/**
	 * The base class passes no mark manager to editors; subclasses can supply one.
	 */
	protected MarkManager createMarkManager() {
	  return null;
	}
	
	/**
	 * Shows a message when the editor cannot be opened.
	 * 
	 * @param errorMessage The message.
	 */
	protected void showErrorMessage2(String errorMessage) {
		// Subclasses can show open failures differently.
		StatusMessages.showMessage(errorMessage, 0);
	}

	@Override
	public JComponent getComponent() {
		return cardPanel;
	}

	@Override
	public boolean closeAll() {
		// Saves the docking layout before closing every editor with notification and save prompts.
		saveLayout();
		return closeEditorsInternal(false /*fromStack*/, true, true);
	}

	@Override
	public EditorPage getSelectedEditor() {
		return (EditorPage) getEditorContainer().getSelectedComponent();
	}

	@Override
	public EditorPage[] getTopEditors() {
		return getEditorContainer().getTopEditorsComponents();
	}

	@Override
	public URL getSelectedURL(boolean prompt) {
		return getEditorUrl(prompt, getSelectedEditor());
	}
	
	/**
	 * Returns the URL associated with an editor.
	 * 
	 * @param prompt <code>true</code> to save a new document before returning its URL.
	 * @param ed The editor.
	 * 
	 * @return The URL associated with the editor.
	 */
	private URL getEditorUrl(boolean prompt, EditorPage ed) {
		// With prompt, an untitled document is saved first, and a failed or cancelled save gives
		// null; without prompt, the location is returned even for an unsaved new document.
		URL nURL = null;
		if (ed != null) {
			try {
				if (prompt) {
					if (saveIfNew(ed)) {
						nURL = ed.getEditorLocation();
						if (logger.isDebugEnabled()) {
							logger.debug("Document saved. Doc name: " + URLUtil.clearUserInfo(nURL));
						}
					}
				} else {
					nURL = ed.getEditorLocation();
				}
			} catch (IOException e) {
				logger.debug("The document was not saved.");
			} catch(SaveCancelledException ecc){
				logger.debug(ecc::getMessage);
			}
		}
		return nURL;
	}

	/**
	 * If the document is new it is saved.
	 * 
	 * @param ed The editor.
	 * @return <code>false</code> if a new document was not saved.
	 * @throws IOException
	 * @throws SaveCancelledException
	 */
	private boolean saveIfNew(EditorPage ed) throws IOException, SaveCancelledException {
		// Gives true for documents that already exist; for a new one, true only when saveDocument
		// returns a non-null result.
		boolean confirm = true;
		if (ed.isNewDocument()) {
			logger.debug("The document is new.");
			confirm = ed.saveDocument() != null;
		}
		return confirm;
	}

	@Override
	public EditorView[] getAllEditors() {
	  return wrapEditors(getEditorContainer().getAllEditorComponents());
	}
	
	/**
	 * Wrap the given opened editors.
	 * 
	 * @param editors The editors to be wrapped.
	 * 
	 * @return The wrapped editors.
	 */
	private static EditorView[] wrapEditors(EditorPage[] editors) {
	  // A null array gives an empty result.
	  EditorView[] wrapped = new EditorView[editors != null ? editors.length : 0];
    for(int i = 0; i < wrapped.length; i++){
      wrapped[i] = new EditorView(editors[i]);
    }
    return wrapped;
	}

	@Override
	public EditorView[] getAllEditorsInVisualOrder() {
	  return wrapEditors(getEditorContainer().getAllEditorComponentsInVisualOrder());
	}
	
	@Override
	public EditorView[] getAllIEditors() {
		EditorPage e[] = getEditorContainer().getAllEditorComponents();
		List<EditorView> ees = new ArrayList<>();
		for (int i = 0; i < e.length; i++) {
			ees.add(new EditorView(e[i]));
		}
		return ees.toArray(new EditorView[0]);
	}
	
	@Override
	public void setSelectedEditor(final EditorPage editor) {
		// Selecting a placeholder starts its replacement instead (unless it is closed or selection
		// events are suppressed); a closed editor is ignored; null clears the selection with a
		// null key.
		if (editor != null && editor.isPlaceHolderEditor()) {
			if (!editor.isEditorClosed && !suppressSelectionEvents) {
				replaceHolderEditorAsync((PlaceHolderEditor) editor);
			}
		} else if (editor == null || !editor.isEditorClosed) {
			try {
				getEditorContainer().setSelectedComponent(editor, 
						editor != null? URLUtil.getEditorLocationKey(editor.getEditorLocation(), false) : null);
			} catch (IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Title and tooltip refresh when the name or loaded file changes; the descriptor must be an
	 * EditorPage.
	 */
	private void refreshTitle(final Descriptor descriptor) {
		final EditorPage ed = (EditorPage) descriptor;
		getEditorContainer().setTitle(ed, ed.getTitle(), ed.getTooltipDescription());
	}
	
	@Override
	public void loadedFileChanged(Descriptor changedDescriptor) {
		refreshTitle(changedDescriptor);		
	}
	
	@Override
	public void nameChanged(NamedDescriptor descriptor) {
		refreshTitle(descriptor);		
	}
	
	@Override
	public void saveAll() {
		// Saves new and existing editors, requiring modification.
		saveEditors(true /*includeNew*/, true);
	}
	
	@Override
	public void saveAll(boolean forceCommentedEditorsToo) {
		saveEditorsInternal(true /*includeNew*/, true, forceCommentedEditorsToo);
	}
	
	@Override
	public void saveAllExceptNew() {
		saveAllExceptNew(true);
	}
	
	@Override
	public void saveAllExceptNew(boolean verifyModified) {
		saveEditors(false /*includeNew*/, verifyModified);
	}

	/**
	 * Save editors.
	 * 
	 * @param includeNew Include new documents
	 * @return Number of saved editors.
	 */
	int saveEditors(boolean includeNew, boolean verifyModified) {
		return saveEditorsInternal(includeNew, verifyModified, false /*forceCommentedEditorsToo*/);
	}

	/**
	 * Save editors.
	 * 
	 * @param includeNew Include new documents
	 * @return Number of saved editors.
	 */
	int saveEditorsInternal(boolean includeNew, boolean verifyModified, boolean forceCommentedEditorsToo) {
		// forceCommentedEditorsToo turns on includeNew and also saves unmodified new editors.
		// Example: with a modified existing editor, an unmodified new one and a modified new one,
		// saveAllExceptNew saves 1, saveAll saves 2 and saveAll(true) saves 3.
		if (forceCommentedEditorsToo) {
			includeNew = true;
		}
		
		int savedDocuments = 0;
		EditorView[] views = getAllEditors();
		for (int i = 0; i < views.length; i++) {
		  EditorView view = views[i];
			try {
			  if (view.isLoaded() && (includeNew || !view.isNew()) && (view.isModified() || (forceCommentedEditorsToo && view.isNew()))) {
					logger.debug(
							"Saving document: {}", 
							new Supplier[] {() -> URLUtil.clearUserInfo(view.getURL())});
					
					EditorPage page = view.getEditor(false);
					// Slave editors are skipped unless verifyModified is true; embedded editors
					// are always skipped.
					if ((verifyModified || !page.isSlaveEditor()) && !page.isEmbeddedEditor()) {
						page.saveDocument();
						savedDocuments++;
					}
				}
			} catch (IOException e) {
				// An I/O error is reported and the loop goes on with the next editor.
				SaveErrorReporter.report(e);
			} catch (SaveCancelledException ecc) {
				logger.debug(ecc::getMessage);
			}
		}
		return savedDocuments;
	}
	
	@Override
	public URL[] getAllOpenedURLs() {
		EditorView[] dockViews = getAllEditors();
		URL[] returnArray = new URL[dockViews.length];
		for (int i = 0; i < dockViews.length; i++) {
			returnArray[i] = dockViews[i].getURL();
		}
		return returnArray;
	}
	
	@Override
	public BookMark createBookMark(String type) {
		// Any mark of this type is first removed from all loaded editors, so one mark exists per
		// type; with no selection or a placeholder selected, null is returned after the removal.
		removeBookMark(type);
		EditorPage selected = getSelectedEditor();
		if (selected != null && !selected.isPlaceHolderEditor()) {
			return selected.getCurrentPage().createBookMark(type);
		}
		return null;
	}
	
	@Override
	public BookMark createBookMark(String type, int offset) {
		removeBookMark(type);
		EditorPage selected = getSelectedEditor();
		if (selected != null && !selected.isPlaceHolderEditor()) {
			return selected.getCurrentPage().createBookMark(type, offset);
		}
		return null;
	}
	
	@Override
	public void removeBookMark(String type) {
		EditorView[] views = getAllEditors();
		for (int i = 0; i < views.length; i++) {
			if (views[i].isLoaded()) {
				views[i].getEditor(false).getCurrentPage().removeBookMark(type);
			}
		}
	}
	
	@Override
	public void removeAllBookMarks() {
		EditorView[] views = getAllEditors();
		for (int i = 0; i < views.length; i++) {
			if (views[i].isLoaded()) {
				views[i].getEditor(false).getCurrentPage().removeAllBookMarks();
			}
		}
		
		lastNamedMarkIndex = 0;
	}
	
	@Override
	public BookMark[] getAllBookMarks() {
		// Always throws.
		throw new IllegalStateException("Get all marks is not used.");
	}
	
	@Override
	public void gotoBookMark(String id) {
		gotoBookMarkInternal(id, true /*recursive*/);
	}
	
	/**
	 * Searches the loaded editors and selects, focuses and positions the first that has the mark.
	 * Failing that, it looks up the project's stored bookmark locations, opens that file and
	 * searches once more without recursing, so at most one file is opened.
	 */
	private void gotoBookMarkInternal(String id, boolean recursive) {
		EditorView[] views = getAllEditors();
		boolean foundBookMarkInEditor = false;
		for (int i = 0; i < views.length; i++) {
			if (views[i].isLoaded()) {
				EditorPage c = views[i].getEditor(false);
				if(c.getCurrentPage().hasBookMark(id)){
					setSelectedEditor(c);
					c.requestFocusInEditor();
					c.getCurrentPage().gotoBookMark(id);
					foundBookMarkInEditor = true;	
					break;
				}
			}
		}
		
		if(!foundBookMarkInEditor && projectManager != null && recursive){
			// The bookmark was not found in editor. We search in project.
			State stateInfo = ProjectEditingStateManager.getInstance().getState(projectManager.getProjectURL(null));
			if(stateInfo != null){
				Map navigationTags = stateInfo.getBookMarkLocations();
				if(navigationTags != null && navigationTags.containsKey(id)){
					MarkLocation location = (MarkLocation) navigationTags.get(id);
					if(location != null && location.getSystemID() != null){
						// Open the file first then go to the bookmark.
						try{
							open(location.getSystemID());
							gotoBookMarkInternal(id, false /*recursive*/);
						} catch (IOException e1) {
							MessageDisplay.getInstance().showErrorMessage(e1);			
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean hasBookMark(String id) {
		EditorView[] views = getAllEditors();
		for (int i = 0; i < views.length; i++) {
			if (views[i].isLoaded()) {
				EditorPagePanel editor = views[i].getEditor(false).getCurrentPage();
				if (editor != null && editor.hasBookMark(id)) {
					return true;
				}
			}
		}
		return false;
	}	
	
	@Override
	public BookMark createAnyNameMark() {
		//First check what numbers are available from 1 to 9.
		int id = -1;
		// Takes the first free number from 1 to 9; for example, with marks 1 and 2 present it
		// takes 3.
		for (int i = 1; i <= 9; i++) {
			if(!hasBookMark(String.valueOf(i))){
				id = i;
				break;
			}
		}
		
		if(id == -1){
			//There is no number available. 
			lastNamedMarkIndex ++;
			// When all nine are taken the counter cycles, going from 9 back to 1, and the old mark
			// with that number is replaced.
			if(lastNamedMarkIndex > 9){
				lastNamedMarkIndex = 1;
			}
			id = lastNamedMarkIndex;
		} else {
			//There is a number available. Take it.
			lastNamedMarkIndex = id;
		}
		
		String mapAnyMarkID = String.valueOf(id);
		// Delete any old mark with the same name.
		removeBookMark(mapAnyMarkID);
		return createBookMark(mapAnyMarkID);
	}
	
	@Override
	public void setToggleMaximizable(ToggleMaximizable toggleMaximizable) {
		this.toggleMaximizable = toggleMaximizable;
	}
	
	@Override
	public Object openAndShowLocation(final URL url, final DocumentPositionedInfo info, boolean simplyOpen, String contentType) throws IOException {
		EditorPage current = getSelectedEditor();
		URL currentURL = current == null ? null : current.getEditorLocation();
		
		EditorPage e = null;
		if (url != null) {
			// Opens with recompute set and the page imposed by the location info, which must not
			// be null; the location is shown later on the event dispatch thread.
			e = (EditorPage) openWithOptions(url, contentType, simplyOpen, true, info.getImposedInitialPage());
			if (e != null) {
				final EditorPage ed = e;
				EdtScheduler.runLater(() -> showLocationInEditor(info, simplyOpen, ed));
			}
		}
		return e;
	}

	@Override
	public boolean isOpened(URL url) {
		URL urls[] = getAllOpenedURLs();
		// Only the argument is canonicalized; the open URLs are compared as stored.
		URL canonicalURL = URLUtil.getCanonicalURL(url);
		
		for (int i = 0; i < urls.length; i++) {
			if (Equaler.verifyEquals(urls[i], canonicalURL)){
				logger.debug("\n\n!!The file was already loaded: {} \n", new Supplier[] {() -> URLUtil.clearUserInfo(canonicalURL)});
				return true;
			}
		}
		return false;
	}

	@Override
	public void setPerspectiveID(final int perspectiveID) {
	}

	@Override
	public void setSearchControl(SearchControl searchControl) {
		this.searchControl = searchControl;
	}

	@Override
	public SearchControl getSearchControl() {
		return searchControl;
	}

	@Override
	public void setSpellControl(SpellControl spellControl) {
		this.spellControl = spellControl;
	}

	@Override
	public SpellControl getSpellControl() {
		return spellControl;
	}

	@Override
	public void setBatchFormatAndIndentControl(BatchFormatAndIndentControl batchFormatAndIndentControl) {
		this.batchFormatAndIndentControl = batchFormatAndIndentControl;
	}

	@Override
	public BatchFormatAndIndentControl getBatchFormatAndIndentControl() {
		return batchFormatAndIndentControl;
	}
	
	@Override
	public void setPerspectiveManager(final PerspectiveManager perspectiveManager) {
		this.perspectiveManager = perspectiveManager;
	}

	@Override
	public PerspectiveManager getPerspectiveManager() {
		return perspectiveManager;
	}

	@Override
	public int getPerspectiveID(){
		return perspectiveId;
	}
	
	@Override
	public void disableOpen(String reason) {
		disabledOpenReason = reason;
	}

	@Override
	public OpenedFileInfo[] getOpenedFileInfos() {
		// Builds a snapshot for session saving: a placeholder reuses its stored info with the
		// selected flag cleared, while a real editor records its location, timestamp, selected
		// flag, caret and scroll bars. Pages other than Text and Author record caret 0 and no
		// scroll info.
		EditorView[] dockViews = getAllEditors();
		List<OpenedFileInfo> openedEditors = new ArrayList<>(dockViews.length);
		
		EditorPage selEditor = getSelectedEditor();
		
		for (int i = 0; i < dockViews.length; i++) {
			EditorPage c = dockViews[i].getEditor(false);
			OpenedFileInfo openedFileInfo;
			if(c.isPlaceHolderEditor()){
				openedFileInfo = ((PlaceHolderEditor)c).getOpenedFileInfo();
				openedFileInfo.clearSelected();
			} else {
				int caretPosition = 0;
				ScrollInfo hInfo = null;
				ScrollInfo vInfo = null;
				ApplicationScrollPane topScrollPane = null;
				if("Text".equals(c.getCurrentPageID())){
					CCEditor eptxt = c.getTextPage().getCCEditor();
					caretPosition = eptxt.getCaretPosition();
					topScrollPane = (ApplicationScrollPane) SwingUtilities.getAncestorOfClass(
							ApplicationScrollPane.class, eptxt.getActiveComponent());
				} else if("Author".equals(c.getCurrentPageID())) {
					AuthorEditorPage authorPage = (AuthorEditorPage) c.getEditorPage("Author");
					topScrollPane = (ApplicationScrollPane) SwingUtilities.getAncestorOfClass(
							ApplicationScrollPane.class, authorPage.getSwingComponent());
					caretPosition = authorPage.getCaretOffset();
				}
				
				if (topScrollPane != null) {
					JScrollBar hScrollBar = topScrollPane.getHorizontalScrollBar();
					if (hScrollBar != null) {
						hInfo = new ScrollInfo(hScrollBar.getValue(), hScrollBar.getVisibleAmount(), hScrollBar.getMinimum(), hScrollBar.getMaximum());
					}
					JScrollBar vScrollBar = topScrollPane.getVerticalScrollBar();
					if (vScrollBar != null) {
						vInfo = new ScrollInfo(vScrollBar.getValue(), vScrollBar.getVisibleAmount(), vScrollBar.getMinimum(), vScrollBar.getMaximum());
					}
				}
				
				openedFileInfo = new OpenedFileInfo(
						c.getEditorLocation(), 
						c.getModificationTimeStamp(), 
						selEditor == c,
						caretPosition,
						hInfo,
						vInfo);
			}
			openedEditors.add(openedFileInfo);
		}
		
		return openedEditors.toArray(new OpenedFileInfo[0]);
	}

	@Override
	public void open(OpenedFileInfo[] openFileInfos, boolean openInCompoundSelectionMode) {
		// Restores a session. Each file's content type comes from the resolver, then the subclass
		// hook; unselected files become placeholders when create.placeholders.at.reopen is on
		// outside debugger layouts, and the rest are opened fully with their scroll position
		// restored later. A failure on one file is logged and that file skipped.
		try{
			if(openFileInfos != null) {
				List<EditorPage> openedEditors = new ArrayList<>();
				// Suppression stays on for the whole restore and is cleared in the outer finally
				// block.
				suppressSelectionEvents = true;
				EditorPage selEditor = null;
				setOpenFilesInProgress(true);
				boolean usePlaceholderEditor = Options.getInstance().getBooleanProperty("create.placeholders.at.reopen");
				// If no selected file use the first one.
				int selIndex = 0;
				try{
					for (int i = 0; i < openFileInfos.length; i++) {
						EditorPage addedEditor = null;
						if(openFileInfos[i].isSelected()){
							selIndex = i;
						}
						final URL systemID = openFileInfos[i].getSystemID();
						logger.debug(
								"Opening file: {}", new Supplier[] {() -> URLUtil.filterPasswords(String.valueOf(systemID))});
						try {
							String contentType = ContentTypeResolver.getContentType(systemID);
							if(contentType == null) {
								contentType = resolveContentTypeFromUrl(systemID);
							}
							
							// In compound selection mode only file and zip URLs are opened, and a
							// file or zip URL with no known content type is never opened; for
							// example, an http URL is skipped in compound mode.
							final boolean protocolNeedsEditableState = "file".equals(systemID.getProtocol()) || "zip".equals(systemID.getProtocol());
							final boolean isFileProtocol = systemID.getProtocol() != null && systemID.getProtocol().startsWith("file");
							final boolean unknownLocalContent = contentType == null && protocolNeedsEditableState;
							
							if ((!openInCompoundSelectionMode || protocolNeedsEditableState || isFileProtocol) && !unknownLocalContent) {
								OpenedFileInfo fileInfo = openFileInfos[i];
								logger.debug(
										"Local file, trying to open it: {}",
										new Supplier[] {() -> URLUtil.filterPasswords(String.valueOf(systemID))});
								if (!PerspectiveUtil.isDebuggerLayout(getPerspectiveID()) && usePlaceholderEditor && !fileInfo.isSelected()) {
									addedEditor = createPlaceHolderEditor(fileInfo, contentType);
									if(addedEditor != null) {
										openedEditors.add(addedEditor);
									}
								} else {
									addedEditor = (EditorPage) open(systemID, (String)null, contentType);
									openedEditors.add(addedEditor);
									if (Options.getInstance().getBooleanProperty("restore.cursor.position.on.open")) {
										final EditorPage editorToRestore = addedEditor;
										EdtScheduler.runLater(() -> restoreScrollPosition(fileInfo, editorToRestore));	
									}
								}
							}
						} catch (TransferInterruptedException ex) {
							logger.debug("User interupted loading.", ex);
						} catch (IOException ex) {
							logger.debug("Silently ingnoring the exception: " + ex.getMessage(), ex);
						}
						if (addedEditor != null && openFileInfos[i].isSelected()) {
							selEditor = addedEditor;
						}
					}
					
					// Fallback selection: selIndex is the last index marked selected (0 if none),
					// capped because skipped files shorten the list. With five infos, info 3
					// selected but failing and two editors opened, index min(3, 1) = 1 is chosen,
					// which may be a different file.
					if(selEditor == null && !openedEditors.isEmpty()) {
						selEditor = openedEditors.get(Math.min(selIndex, openedEditors.size() - 1));
						// A placeholder chosen this way is replaced on a background thread instead
						// of being selected.
						if (selEditor.isPlaceHolderEditor()) {
							replaceHolderEditorAsync((PlaceHolderEditor) selEditor);
							selEditor = null;
						}
					}
				} finally{
					setOpenFilesInProgress(false);
				}
				if(selEditor != null) {
					final EditorPage tmpEditor = selEditor;
					EdtScheduler.runAndWait(() -> setSelectedEditor(tmpEditor));
				}
			}
			// The layout is loaded after the editors exist, even when openFileInfos is null.
			loadLayout();
		} finally {
			suppressSelectionEvents = false;
			// Replace holder editors.
			new Thread(() -> {
					Thread.yield(); 
					EdtScheduler.runLater(() -> replacePlaceHolderEditors());
			}).start();
		}
	}

	private void replacePlaceHolderEditors() {
		EditorPage[] topEditorsComponents = getTopEditors();
		// Runs only when there is more than one top editor, and replaces each placeholder among
		// them on its own thread.
		if (topEditorsComponents != null && topEditorsComponents.length > 1) {
			for (EditorPage e : topEditorsComponents) {
				if (e.isPlaceHolderEditor()) {
					replaceHolderEditorAsync((PlaceHolderEditor) e);
				}
			}
		}
	}

	protected EditorPage createPlaceHolderEditor(OpenedFileInfo fileInfo, String contentType) throws IOException {
		final URL systemID = fileInfo.getSystemID();
		// Checks that a local file exists before locking, then takes the same open lock as
		// openEditorInternal, with the same refusal on the event dispatch thread.
		if ("file".equals(systemID.getProtocol())) {
			File luf = URLUtil.getCanonicalFileFromFileUrl(systemID);
			if (luf != null && !luf.exists()) {
				throw new FileNotFoundException(
						messages.getString("The_specified_file_does_not_exist") + ": " + luf.getAbsolutePath());
			}
		}
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				if (!openLock.tryLock()) {
					throw new IOException("Avoided deadlock when open method called on AWT thread.\nPlease try to use a separate started thread to open the document.");
				}
			} else {
				openLock.lock();
			}
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			throw new IOException(e1);
		}
		if (contentType == null) {
			contentType = "text/plain";
		}
		try {
			beforeOpen();
			// The placeholder keeps the stored file info for the later replacement; the tab is
			// added and selected with container listeners off.
			final EditorPage c = new PlaceHolderEditor(parentFrame, this, contentType, this, createMarkManager(), fileInfo);
			c.setLoadedURL(fileInfo.getSystemID());
			c.setEditorListener(editorListener);
			
			EdtInvoker.invokeAndWait(
					new Runnable() {
						@Override
						public void run() {
							getEditorContainer().setListenersEnabled(false);
							try{
								addEditorTab("text/plain", c);
								getEditorContainer().setSelectedComponent(c, URLUtil.getEditorLocationKey(c.getEditorLocation(), false));
								c.addEditorListener(EditorManager2.this);
								c.addSaveListener(EditorManager2.this);
								editorManagerListeners.fireEditorOpened(new EditorView(c));
							} finally{
								getEditorContainer().setListenersEnabled(true);
							}
						}
				});
			return c;
		} finally {
			try {
				openLock.unlock();
			} catch (Exception e1) {
				logger.error(e1.getMessage(), e1);
			}
		}
	}

	/**
	 * The base class finds no type from the URL alone.
	 */
	protected String resolveContentTypeFromUrl(URL systemID) {
		// The default implementation does nothing
		return null;
	}

	private void restoreScrollPosition(final OpenedFileInfo fileInfo, final EditorPage editor) {
		// Positions are restored only when the file's timestamp still matches the one stored in
		// the session.
		if (editor != null && editor.getModificationTimeStamp() == fileInfo.getTimeStamp()) {
			if("Text".equals(editor.getCurrentPageID())) {
				if (editor.getTextPage().getCCEditor().getLineWrap()) {
					// With line wrap the final scroll position is computed later,
					// so wait before moving the caret.
					new ApplicationThread(new ThreadTask() {
						@Override
						public void execute() {
							try {
								ApplicationThread.sleep(1000L);
							} catch (InterruptedException e) {
								// Ignore
							}
							EdtInvoker.invokeLater(new Runnable() {
								@Override
								public void run() {
									restoreCaretPosition(fileInfo, editor);
								}
							});
						}
					}, "Restore scroll in editor thread").start();
				} else {
					restoreCaretPosition(fileInfo, editor);
				}
			} else if ("Author".equals(editor.getCurrentPageID())) {
				// On the Author page the viewport moves to the stored offset and the scroll bars
				// are set.
				AuthorEditorPage authorPage = (AuthorEditorPage) editor.getEditorPage("Author");
				ApplicationScrollPane topScrollPane = (ApplicationScrollPane) SwingUtilities.getAncestorOfClass(
						ApplicationScrollPane.class, authorPage.getSwingComponent());
				authorPage.getViewport().moveTo(fileInfo.getCaretPosition());
				restoreScrollBars(topScrollPane, fileInfo);
			}
		}
	}

	/**
	 * Restore the caret position.
	 * 
	 * @param fileInfo The file informations.
	 * @param editor The editor to modify. 
	 */
	protected void restoreCaretPosition(final OpenedFileInfo fileInfo, EditorPage editor) {
		// The stored caret is clamped to the document length; for example, 5000 in a
		// 3200-character document moves the caret to 3200.
		TextPage textPage = editor.getTextPage();
    if (textPage != null) {
    	CCEditor eptxt = textPage.getCCEditor();
    	ApplicationScrollPane topScrollPane = (ApplicationScrollPane) SwingUtilities.getAncestorOfClass(ApplicationScrollPane.class,
    			eptxt.getActiveComponent());
    	
    	if (fileInfo.getCaretPosition() > eptxt.getDocument().getLength()) {
    		eptxt.setCaretPosition(eptxt.getDocument().getLength());
      } else {
      	eptxt.setCaretPosition(fileInfo.getCaretPosition());
      }
      restoreScrollBars(topScrollPane, fileInfo);
    }
	}

	/**
	 * Restore scroll bars position.
	 * @param topScrollPane The panel containing the scrollbars.
	 * @param fileInfo The opened file info.
	 */
	private void restoreScrollBars(
			ApplicationScrollPane topScrollPane, 
			final OpenedFileInfo fileInfo) {
		// Stored value, extent, minimum and maximum are applied at once with setValues; missing
		// info leaves that bar unchanged.
		ScrollInfo topComponentVScrollInfo = fileInfo.getVInfo();
		if (topComponentVScrollInfo != null) {
			topScrollPane.getVerticalScrollBar().setValues(topComponentVScrollInfo.getValue(), topComponentVScrollInfo.getExtent(), 
					topComponentVScrollInfo.getMin(), topComponentVScrollInfo.getMax());
		}
		
		ScrollInfo topComponentHScrollInfo = fileInfo.getHInfo();
		if (topComponentHScrollInfo != null) {
			topScrollPane.getHorizontalScrollBar().setValues(topComponentHScrollInfo.getValue(), topComponentHScrollInfo.getExtent(), 
					topComponentHScrollInfo.getMin(), topComponentHScrollInfo.getMax());
		}
	}

	@Override
	public URL[] getLoadedURLs(String contentType) {
		// Returns null, not an empty array, when no editor has this content type.
		List<URL> foundedUrls = null;
		EditorView[] dockViews = getAllEditors();
		for (int i = 0; i < dockViews.length; i++) {
			EditorView dockView = dockViews[i];
			if(dockView.getContentType().equals(contentType)){
				if(foundedUrls == null){
					foundedUrls = new ArrayList<>();
				}
				foundedUrls.add(dockView.getURL());
			}
		}
		
		URL[] returnedURLs = null;
		if (foundedUrls != null) {
			returnedURLs = new URL[foundedUrls.size()];
			for (int i = 0; i < foundedUrls.size(); i++) {
				returnedURLs[i] = foundedUrls.get(i);
			}
		}
		
		return returnedURLs;
	}
	
	@Override
	public void saveLayout(){
		if(getEditorContainer() != null){
			getEditorContainer().saveLayout();
		}
	}
	
	@Override
	public void loadLayout(){
		if (getEditorContainer() != null) {
			// Sets openFilesInProgress while loading the layout, then reselects the editor that
			// was selected before.
			EditorPage selectedEditor = getSelectedEditor();
			try {
				setOpenFilesInProgress(true);
				getEditorContainer().loadLayout();
				layoutLoaded = true;
				if (selectedEditor != null) {
					// Reselect the previous selected editor.
					setSelectedEditor(selectedEditor);
				}
			} finally {
				setOpenFilesInProgress(false);
			}
		}
	}
		
	/**
	 * Checks if layout is loaded.
	 * 
	 * @return <code>true</code> if layout is loaded.
	 */
	@Override
	public boolean isLayoutLoaded(){
		return layoutLoaded;
	}
	
	@Override
	public void resetLayout(){
		try{
			// Selection events are suppressed while the layout and tab visibility are reset.
			suppressSelectionEvents = true;
			if(getEditorContainer() != null){
				getEditorContainer().resetLayout();
			}
			resetEditorTabsVisibility();
		} finally {
			suppressSelectionEvents = false;
		}
	}

	/**
	 * @return 		The editor container.
	 */
	public EditorContainer getEditorContainer() {
		return editorContainer;
	}
	
	@Override
	public ValidationEditor findValidationEditor(URL url) {
		ValidationEditor valEd = null;
		final EditorView dockView = getEditorForURL(url);
		// Returns an editor only when it is loaded and is a ValidationEditor.
		if (dockView != null && dockView.isLoaded() && dockView.getEditor(false) instanceof ValidationEditor) {
			valEd = (ValidationEditor) dockView.getEditor(false);
		}
		return valEd;
	}
	
	@Override
	public AutomaticValidationManager getAutomaticallyValidationManager() {
		return automaticValidationManager;
	}

	@Override
	public ZOrderEditorList getZOrderEditorList() {
		return zOrderEditorList;
	}
	
	@Override
	public ToggleMaximizable getToggleMaximizable() {
		return toggleMaximizable;
	}
	
	@Override
	public boolean isAlreadyOpened(DocumentationTable documentationTable, URL url) {
		return getEditorContainer().isAlreadyOpened(documentationTable, url);
	}
	
	@Override
	public void checkForChangeInCurrentEditor() {
		final EditorPage selected = getSelectedEditor();
		if(selected != null){
			// Runs the check on the event dispatch thread and waits for it.
			EdtScheduler.runAndWait(
					() -> selected.checkForChange());
		}
	}

	@Override
	public EditorView getEditor(String editorLocation) {
		return findEditorByUrl(editorLocation, true);
	}
	
	/**
	 * Finds an editor with the given editorLocation in the workspace.  
	 * @param editorLocation - the location of the file we want to check
	 * @return the editor or null if not found
	 */
	private EditorView findEditorByUrl(String editorLocation, boolean canonicalize) {
	  // A malformed location gives null and is logged with passwords filtered.
	  EditorView dockView = null;  
	  try {
	    dockView = getEditorForURL(new URL(editorLocation), canonicalize);
	  } catch (MalformedURLException ex) {
	    logger.debug(() -> "Malformed URL " + URLUtil.filterPasswords(editorLocation) + " -- " + ex, ex);
	  }
	  return dockView;
	}

	protected void addEditorTab(String contentType, EditorPage c) {
	  // The tab takes the editor's own content type; the argument is there for overriding
	  // subclasses.
	  getEditorContainer().addTab(c.getContentType(), c.getTitle(), c.getIcon(), c, c.getTooltipDescription());
	}
	
	@Override
	public void editorPageChanged(final EditorPageChangeEvent ev){
		EdtInvoker.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				editorManagerListeners.fireEditorPageChanged(ev);
			}
		});
	}

  @Override
  public EditorPage newEditor(String extension, String content, String initialPageID) {
    return createEditorImpl(
        extension,
        null, /*Use file's extension associated content type*/
        initialPageID,
        content);
  }

	/**
	 * Repaints the editor host component.
	 */
	@Override
	public void repaint(){
	    getEditorContainer().repaintHost();
	  }

  /**
   * Sets the file chooser's current directory to the directory of the selected editor file 
   * (or of the top archive for a file inside an archive).
   */
  @Override
  public void checkFileChooserTargetDir() {
    // Runs only when the last.visited.dir option is off: a local file sets its parent directory,
    // and a zip URL sets the directory of its outermost archive, in both cases only when the file
    // exists.
    if (!Options.getInstance().getBooleanProperty("last.visited.dir")) {
      URL currentSelectedURL = getSelectedURL(false);
      if(currentSelectedURL != null) {
        if("file".equals(currentSelectedURL.getProtocol())) {
  	      File file = URLUtil.getCanonicalFileFromFileUrl(currentSelectedURL);
  	      if (file != null && file.exists()) {
  	        FileChooserSingleton.getFileChooserInstance().setCurrentDirectory(file.getParentFile());
  	      }    
        } else if ("zip".equals(currentSelectedURL.getProtocol())) {
        	File file = URLUtil.getTopArchive(currentSelectedURL);
  	      if (file != null && file.exists()) {
  	        FileChooserSingleton.getFileChooserInstance().setCurrentDirectory(file.getParentFile());
  	      }    
        }
      }
    }	
  }

  /**
   * Add URL to the selected project.
   * 
   * @param urlToAdd URL to add
   */
  private void addUrlToProject(URL urlToAdd) {
    if(projectManager != null && urlToAdd != null){
      projectManager.addToProject(new URL[]{urlToAdd});
    }
  }

	@Override
	public EditorView getEditorForURL(URL url) {
		return getEditorForURL(url, true);
	}
	
	@Override
	public EditorView getEditorForURL(URL url, boolean toCanonicalURL) {
	  EditorView foundEditor = null;
	  
	  try {
	    if (url != null) {
        // The URL is corrected and, when asked, made canonical before its editor location key is
        // compared with each editor's key built the same way; the first match wins.
        URL currURL = URLUtil.correct(url);
        if(toCanonicalURL){
          currURL = URLUtil.getCanonicalURL(currURL);
        }
        String urlStr = URLUtil.getEditorLocationKey(currURL, false);
        
        EditorView[] dockViews = getAllEditors();
        for (int i = 0; i < dockViews.length; i++) {
          URL presentedURL = dockViews[i].getURL();
          if(toCanonicalURL){
            presentedURL = URLUtil.getCanonicalURL(presentedURL);
          }
          if (Equaler.verifyEquals(urlStr, URLUtil.getEditorLocationKey(presentedURL, false))) {
            foundEditor = dockViews[i];
            break;
          }
        }
      }
    } catch (MalformedURLException e) {
      logger.error("Can't find the editor because : " + e, e);
    }
	  
		return foundEditor;
	}
	
	/**
	 * This method is invoked by the normal termination procedure.
	 * 
	 * @return true if application is allowed to close
	 */
	@Override
	public boolean applicationAboutToBeClosedOrHidden(boolean forceClose) {
		// Listeners can veto, then the user is asked to save; no editor is closed here.
		boolean confirm = editorManagerListeners.fireEditorsAboutToBeClosed(getAllEditors());
		if (confirm) {
			confirm = askToSaveModified();
		}
		return confirm;
	}
	
	/**
	 * This method is invoked when the application is about to close or hide.
	 * 
	 * @return false - the application is not allowed to close 
	 * true - if allowed and will close
	 */
	@Override
	public boolean applicationIsClosingOrHiding(boolean forceClose) {
		try {
			// Closes every editor without notification or prompts, after saving the layout, with
			// selection events suppressed.
			suppressSelectionEvents = true;
			saveLayout();
			return closeEditorsInternal(
					false /*fromStack*/, 
					false, 
					false);
		} finally {
			suppressSelectionEvents = false;
		}
	}

	/**
	 * The container must be the docking container.
	 */
	public void setLayoutName(String name) {
		((DockingEditorContainer) editorContainer).setLayoutName(name);
	}
	
	@Override
	public void newResourceSaved(URL savedNewResourceURL) {
		// For a new local file the project tree refreshes that file; the extra listener is
		// notified in every case.
		if (projectManager != null &&
				savedNewResourceURL != null &&
				"file".equals(savedNewResourceURL.getProtocol())) {
			File file = URLUtil.getCanonicalFileFromFileUrl(savedNewResourceURL);
			if(projectManager.getProjectTree() != null){
				projectManager.getProjectTree().refreshFile(file, true);
			}
		}
    
		if (newResourceSaveListener != null) {
			newResourceSaveListener.newResourceSaved(savedNewResourceURL);
		}
	}

	@Override
	public HistoryMarker getHistoryMarker() {
		return historyMarker;
	}

	@Override
	public void setHistoryMarker(HistoryMarker m) {
		historyMarker = m;
	}

	@Override
	public boolean isModified() {
		boolean modified = false;
		EditorView[] views = getAllEditors();
		for (int i = 0; i < views.length; i++) {
			if (views[i].isModified()) {
				modified = true;
				break;
			}
		}
		return modified;
	}
	
	@Override
	public void updateIconAndTooltip(EditorPage page) {
		getEditorContainer().updateIconAndTooltip(page);
	}

	@Override
	public ProjectManager getProjectManager() {
		return projectManager;
	}
	
	@Override
	public EditorView findEditor(String systemID) {
		return findEditor(systemID, true);
	}

	@Override
	public EditorView findEditor(String systemID, boolean canonicalizeUrls) {
		return findEditorByUrl(systemID, canonicalizeUrls);
	}

	@Override
	public EditorView getCurrentEditor() {
		EditorPage selected = getSelectedEditor();
		return selected != null ? new EditorView(selected) : null;
	}
	
	@Override
	public boolean hasUnsavedModifications() {
		EditorView views[] = getAllEditors();
		for (int i = 0; i < views.length; i++) {
			// A new document counts as unsaved even when it is unmodified.
			if (views[i].isNew() || views[i].isModified()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reopen the last closed editor. If there is no 
	 * history then nothing happens.
	 */
	@Override
	public void reopenLastClosedEditor() {
		// The entry is popped before the open runs on a background thread, so a failed open does
		// not put it back.
		final URL lastClosedURL = closedEditorsHistory.popLastClosed();
		if (lastClosedURL != null) {
		  new ApplicationThread("Reopen last closed editor " + lastClosedURL) {
		    @Override
		    protected void runTask() {
		      try {
		        openUrl(lastClosedURL);
		      } catch (IOException e) {
		        ErrorDisplay.reportIOException(e);
		      }
		    }
		  }.start();
		}
	}
	
	@Override
	public void setArchiveBrowser(ArchiveBrowser ab) {
		this.archiveBrowser = ab;
		if (welcomePanel != null) {
			welcomePanel.setArchiveBrowser(ab);
		}
	}

	@Override
	public void setDITAMapOpener(DitaMapOpener ditaMapOpener) {
		// The first time another EditorManager2 is set as the opener, both docking managers are
		// put into one DockingManagerGroup.
		if (this.ditaMapOpener == null && ditaMapOpener instanceof EditorManager2) {
			DockingManagerGroup group = new DockingManagerGroup();
			group.add(((DockingEditorContainer) editorContainer).dockingManager);
			group.add(((DockingEditorContainer) ((EditorManager2) ditaMapOpener).editorContainer).dockingManager);
		}
		this.ditaMapOpener = ditaMapOpener;
		if (welcomePanel != null) {
			welcomePanel.setDitaMapOpener((EditorManager) this.ditaMapOpener);
		}
	}

	@Override
	public Object openAndHighlightLocation(
			URL url, 
			DocumentPositionedInfo docPosition, 
			String contentType, 
			String highlightType, 
			LocationHighlighter highlighter, 
			boolean wholeLine) throws IOException, BadLocationException {
		Object editor = null;
		if(url != null){
			// Opens without simplyOpen and with the content type recomputed, then highlights on
			// the calling thread and returns the highlight handle.
			EditorPage e = (EditorPage) openWithOptions(url, contentType, false, true, docPosition.getImposedInitialPage());
			if (e != null) {
				editor = e.highlightLocation(docPosition, highlightType, highlighter, wholeLine);
			}
		}
		return editor;
	}

	@Override
	public void removeAllHighlights(URL systemID, String type) {
		EditorView view = getEditorForURL(systemID);
		if (view != null && view.isLoaded()) {
			view.getEditor(false).removeAllHighlights(type);
		}
	}

	protected void registerProjectEditor(final SAEditorInterface c) {
		ProjectEditingStateManager.getInstance().restoreEditorState(
				projectManager.getProjectURL(null),
				c,
				this);
	}

	@Override
	public void removeHighlight(URL systemID, String type, Object editor) {
		EditorView view = getEditorForURL(systemID);
		if (view != null && view.isLoaded()) {
			view.getEditor(false).removeHighlight(type, editor);
		}
	}

	@Override
	public ConditionAttributesManager getCurrentConditionAttributesManager() {
		return getConditionsProvider();
	}

	@Override
	public DitavalStyleProvider getCurrentDitavalStyleProvider() {
		return getConditionsProvider();
	}

	private ConditionsProvider getConditionsProvider() {
		ConditionsProvider conditionsProvider = null;
		EditorPage selectedEditor = getSelectedEditor();
		if (selectedEditor != null) {
			EditorPagePanel page = selectedEditor.getCurrentPage();
			// Conditions come only from an Author page of the selected editor; otherwise null.
			if (page instanceof AuthorEditorPage) {
				conditionsProvider = ((AuthorEditorPage) page).getViewport().getConditionsProvider();
			}
		}
		return conditionsProvider;
	}

	@Override
	public StandalonePluginWorkspace getWorkspaceAccess() {
	  return workspaceAccess;
	}
	
	@Override
	public void setWorkspaceAccess(StandalonePluginWorkspace spw) {
	  this.workspaceAccess = spw;
	}
	
	@Override
	public void setAdditionalViewsUpdater(AdditionalViewsUpdater updater){
		additionalViewsUpdater = updater;
	}
	
	@Override
	public void setOpenFilesInProgress(boolean openFilesInProgress) {
		// Broadcasts the flag. True pauses the additional views updates; false queues on the event
		// dispatch thread one editorSelected for the current editor (skipped for a placeholder,
		// null when none) and resumes the updates.
		this.openFilesInProgress = openFilesInProgress;
		editorManagerListeners.fireOpenFilesInProgress(openFilesInProgress);
		if (!openFilesInProgress) {
			EdtScheduler.runLater(() -> {
				EditorPage lastOperatedEditor = getSelectedEditor();
				if (lastOperatedEditor == null || !lastOperatedEditor.isPlaceHolderEditor()) {
					editorManagerListeners.fireEditorSelected(lastOperatedEditor);
				}
				if (additionalViewsUpdater != null) {
					additionalViewsUpdater.setUpdatesEnabled(true);
				}
			});
		} else if (additionalViewsUpdater != null) {
			additionalViewsUpdater.setUpdatesEnabled(false);
		}
	}

	@Override
	public boolean isDisableOpen() {
		return disabledOpenReason != null;
	}

	@Override
	public void editorSaved(URL editorLocation) {
		editorManagerListeners.fireEditorSaved(editorLocation);
	}

	@Override
	public void editorReloaded(final EditorPage currentPage) {
		// Fired later on the event dispatch thread.
		EdtInvoker.invokeLater(new Runnable() {
			@Override
			public void run() {
				editorManagerListeners.fireEditorReloaded(currentPage.getEditorLocation());
			}
		});
	}

	@Override
	public void editorAboutToBeSaved(URL editorLocation) {
		editorManagerListeners.fireEditorAboutToBeSaved(editorLocation);
	}

	@Override
	public void editorSaveFailed(URL editorLocation) {
		editorManagerListeners.fireEditorSaveFailed(editorLocation);
	}

	@Override
	public boolean closeAllFromSelectedStack() {
		return closeEditorsInternal(true /*fromStack*/, true, true);
	}
	
	private boolean closeEditorsInternal(boolean fromStack, boolean notifyListeners, boolean askToSave) {
		// With no editors nothing happens and true is returned.
		boolean confirm = true;
		EditorView[] views = getAllEditors();
		if (views != null && views.length > 0) {
			EditorPage lastOperatedEditor = getSelectedEditor();
			try{
				suppressSelectionEvents = true;
				// Close-all events bracket the close, and in the finally block one editorSelected
				// fires for whatever is selected afterwards.
				editorManagerListeners.fireCloseAllInProgress(true);
				// fromStack narrows the list to the selected editor's group.
				if(fromStack && lastOperatedEditor != null){
					views = wrapEditors(getEditorContainer().getEditorsFromTheSameGroup(lastOperatedEditor));
				}
				confirm = closeEditors(views, notifyListeners, askToSave);
			} finally{
				editorManagerListeners.fireCloseAllInProgress(false);
				// Notify that there is a new selected component.
				EdtInvoker.invokeAndWait(() -> editorManagerListeners.fireEditorSelected(getSelectedEditor()));
				suppressSelectionEvents = false;
			}
		}
		return confirm;
	}

  public InfoPanelManager getEditorSessionHandler() {
    return editorSessionHandler;
  }

	public ArchiveBrowser getArchiveBrowser() {
		return archiveBrowser;
	}
	
	@Override
	public DitaMapOpener getDitaMapOpener() {
		return ditaMapOpener;
	}
	
	public ReopenMenu getFileHistory() {
		return fileHistory;
	}
	
	/**
	 * Provides a controller for the given URL based on the content type.
	 * Subclasses may provide custom controllers for different content types.
	 * 
	 * @param url The URL to resolve.
	 * @param loadCtx The document load context.
	 * @param contentType The content type of the URL.
	 * @return The controller for the given URL or <code>null</code> if not appropriate.
	 * @throws OpenerException
	 */
	protected DocumentController createControllerForContent(URL url, DocumentLoadContext loadCtx, String contentType) throws OpenerException {
		// A non-null controller ends openEditorInternal with its result instead of an editor.
		return null;
	}

	protected DocumentController createControllerForRequest(URL url, DocumentLoadContext loadCtx, String initialPageID, String contentType) throws OpenerException {
		return null;
	}
	
	@Override
	public boolean fireEditorAboutToBeRemoved(final EditorView editor) {
		return editorManagerListeners.fireEditorAboutToBeRemoved(editor);
	}
	
	@Override
	public void fireEditorRelocated(EditorView editor, URL previousLocation) {
	  editorManagerListeners.fireEditorRelocated(editor, previousLocation);
	}

  @Override
  public void addEditorManagerListener(EditorManagerListener editorManagerListener) {
    editorManagerListeners.addListener(editorManagerListener);
  }

  @Override
  public void removeEditorManagerListener(EditorManagerListener editorManagerListener) {
    editorManagerListeners.removeListener(editorManagerListener);
  }

  /**
   * Notifies the registered listeners that an editor was activated.
   * 
   * @param editor The editor.
   */
  protected final void notifyEditorAdded(EditorView editor) {
    editorManagerListeners.fireEditorActivated(editor);
  }

  /**
   * Notifies the registered listeners that an editor was deactivated.
   * 
   * @param editor The editor.
   */
  protected final void notifyEditorRemoved(EditorView editor) {
    editorManagerListeners.fireEditorDeactivated(editor);
  }

  @Override
  public void setExtraNewResourceSaveListener(NewResourceSaveListener listener){
  	newResourceSaveListener = listener;
  }
  
  /**
   * Obtain the editor associated with the frame.
   * 
   * @param tabViewPopup The frame.
   * 
   * @return The editor associated with the frame or the selected editor if there is no frame.
   */
  private EditorPage getEditorFromFrame(DockableFrame tabViewPopup) {
    // The first child of the frame's content pane is taken to be the editor.
    if (tabViewPopup != null) {
      return (EditorPage) tabViewPopup.getContentPane().getComponent(0);
    }
    return getSelectedEditor();
  }

  /**
	 * Ask the editor to show a specific location.
   * @param docInfo Location information.
   * @param page The editor.
	 */
	protected void showLocationInEditor(final DocumentPositionedInfo docInfo, boolean simplyOpen, EditorPage page) {
		page.showLocation(docInfo, simplyOpen);
	}
	
	public ApplicationAction getMoveTabLeftAction() {
	 return moveTabLeftAction;
  }
	
  public ApplicationAction getMoveTabRightAction() {
    return moveTabRightAction;
  }

  /**
   * Replace the given place holder editor on a separate thread.
   * 
   * @param placeHolderEditor The editor to replace
   */
  void replaceHolderEditorAsync(final PlaceHolderEditor placeHolderEditor) {
    // Each replacement runs on a new plain thread.
    new Thread(() -> replaceHolderEditorNow(placeHolderEditor)).start();
  }

  /**
   * Replace the given place holder editor.
   * 
   * @param editor The editor to replace
   * @return The new editor page.
   */
  @Override
  public EditorPage replaceHolderEditorNow(EditorPage editor) {
    // Returns null for an editor that is not a placeholder or is closed. Otherwise it asks the
    // listeners (a veto closes the placeholder), opens the real editor without displaying it,
    // swaps it into the placeholder's tab, fires opened and selects it; the finally block restores
    // repainting, openFilesInProgress and suppressSelectionEvents.
    try {
      if (!editor.isPlaceHolderEditor() || editor.isEditorClosed) {
        return null;
      }
     
      final PlaceHolderEditor placeHolderEditor = (PlaceHolderEditor) editor;
      
      OpenedFileInfo fileInfo = placeHolderEditor.getOpenedFileInfo();
      setOpenFilesInProgress(true);
      // Avoid repaint.
      ((Component)editorContainer).setIgnoreRepaint(true);
      
      final URL systemID = fileInfo.getSystemID();
      boolean[] proceed = new boolean[1];
      EdtInvoker.invokeAndWait(
          () ->{
            proceed[0] = editorManagerListeners.fireEditorAboutToBeOpened(systemID);
            if (!proceed[0]) {
              placeHolderEditor.close(false);
            } else {
              placeHolderEditor.prepareForReplacement();
            }
          });
      if (!proceed[0]) {
        return null;
      }
      String contentType = ContentTypeResolver.getContentType(systemID);
      if (contentType == null) {
        contentType = resolveContentTypeFromUrl(systemID);
      }
      // The replacement is opened without the reuse, veto and tab steps, because the tab is
      // swapped below.
      final EditorPage addedEditor = (EditorPage) openForReplacement(systemID, false, (String)null, contentType);

      EdtScheduler.runAndWait(
          () ->{
            getEditorContainer().replaceTab(addedEditor.getContentType(), addedEditor.getTitle(), addedEditor.getTooltipDescription(), addedEditor.getIcon(), placeHolderEditor, addedEditor);
            editorManagerListeners.fireEditorOpened(new EditorView(addedEditor));
            getEditorContainer().setSelectedComponent(addedEditor, URLUtil.getEditorLocationKey(addedEditor.getEditorLocation(), false));
          });
      // The scroll position is restored only when restore.cursor.position.on.open is on.
      if (Options.getInstance().getBooleanProperty("restore.cursor.position.on.open")) {
        EdtScheduler.runLater(() -> restoreScrollPosition(fileInfo, addedEditor));   
      }
      updateStatusModelListeners(addedEditor);
      return addedEditor;
    } catch (IOException ex) {
      // An I/O failure gives null; the placeholder stays unless it was closed by a veto.
      logger.debug("Silently ingnoring the exception: " + ex.getMessage(), ex);
      return null;
    } finally {
      ((Component)editorContainer).setIgnoreRepaint(false);
      setOpenFilesInProgress(false);
      suppressSelectionEvents = false;
    }
  }

  /**
   * Panel shown in a warning dialog when encountering a large file. 
   */
  private static class LargeFileWarningPanel extends JPanel {
    /**
     * Exists only for text-based documents; isOptimizeLoadingSelected is called only in that case.
     */
    private JRadioButton optimizeRadioButton;

    public LargeFileWarningPanel(URL url, long contentLength, LargeFileSize loadMode,
        boolean isTextBased) {
      // Rows from top to bottom: message, file path, choice text, then either one read-more link
      // or two radio rows each with a link, and finally the options note.
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.weightx = 1.0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 3, 0, 3);
      
      JLabel messageLabel = new JLabel(messages.getString("Document_is_very_large_warning") + ":");
      add(messageLabel, gbc);
      int labelWidth = messageLabel.getPreferredSize().width; 
      // One line height is used as spacing below rows and to size the choice label at two lines.
      int halfLavelHeight = messageLabel.getFontMetrics(messageLabel.getFont()).getHeight();
      
      String filePath = "";
      try {
        if ("file".equals(url.getProtocol())) {
          filePath = URLUtil.getAbsoluteFileFromFileUrl(url).toString();
        } else {
          filePath = URLUtil.correct(url).toString();
        }
        // Passwords are filtered from the displayed path.
        filePath = URLUtil.filterPasswords(filePath);
      } catch (MalformedURLException e1) {
        logger.warn(e1.getMessage(), e1);
      }
      gbc.gridy ++;
      // Add some spacing
      gbc.insets = new Insets(0, 3, halfLavelHeight, 3);
      add(new JLabel(filePath), gbc);
      
      String choicesWarning;
      if (isTextBased) {
        choicesWarning = "<html><body>"
            + messages.getString("Some_editing_features_will_be_disabled_choice") + ":" + "</body></html>";
      } else {
        choicesWarning = messages.getString("Some_editing_features_will_be_disabled");
      }
      gbc.gridy ++;
      gbc.insets = new Insets(0, 3, 0, 3);
      
      JLabel choicesLabel = new JLabel(choicesWarning);
      add(choicesLabel, gbc);
      
      if (isTextBased) {
      	// For text types the choice label is held to the message width and two lines; otherwise
      	// the width of the choice label becomes the panel width.
      	choicesLabel.setPreferredSize(new Dimension(labelWidth, halfLavelHeight * 2));
      } else {
      	labelWidth = choicesLabel.getPreferredSize().width;
      }
      
      if (!isTextBased) {
        ReadMoreLink link = new ReadMoreLink(messages.getString("Read_more")){
          @Override
          protected void linkActivated() {
            HelpSystem.showTopic("large-file-editor");
          }
        };
        gbc.gridy ++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 3, halfLavelHeight, 3);
        add(link, gbc);
      } else {
        // Optimize loading large files entry and read more link
        StringBuilder optimizeRadioText = new StringBuilder(messages.getString("Optimize_loading_large_files"));
        if (loadMode == LargeFileSize.LARGE_FILE_SIZE) {
          optimizeRadioText.append(" (").append(messages.getString("Recommended")).append(")");
        }
        optimizeRadioButton = new JRadioButton(optimizeRadioText.toString());
        
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 11, 0, 3);
        add(optimizeRadioButton, gbc);
        
        ReadMoreLink link = new ReadMoreLink(messages.getString("Read_more")){
          @Override
          protected void linkActivated() {
            HelpSystem.showTopic("large-file-editor");
          }
        };
        gbc.gridx ++;
        gbc.weightx = 1;
        add(link, gbc);
        
        // Huge files entry and read more link
        StringBuilder hugeFileRadioText = new StringBuilder(messages.getString("Optimize_loading_huge_files"));
        if (loadMode == LargeFileSize.HUGE_FILE_SIZE) {
          hugeFileRadioText.append(" (").append(messages.getString("Recommended")).append(")");
        }
        JRadioButton hugeFileRadioButton = new JRadioButton(hugeFileRadioText.toString());
        
        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.weightx = 0;
        gbc.insets = new Insets(0, 11, halfLavelHeight, 3);
        add(hugeFileRadioButton, gbc);
        
        link = new ReadMoreLink(messages.getString("Read_more")){
          @Override
          protected void linkActivated() {
            HelpSystem.showTopic("huge-file-editor");
          }
        };
        gbc.gridx ++;
        gbc.weightx = 1;
        add(link, gbc);
        
        // Group radio buttons
        final ButtonGroup optionsGroup = new ButtonGroup();
        optionsGroup.add(optimizeRadioButton);
        optionsGroup.add(hugeFileRadioButton);
        
        // The radio matching the computed mode starts selected; HUGE picks the second button, any
        // other mode the first.
        if (loadMode == LargeFileSize.HUGE_FILE_SIZE) {
          hugeFileRadioButton.setSelected(true);
        } else {
          optimizeRadioButton.setSelected(true);
        }
      }
      
      // Options panel
      HtmlPane optionsPanel = new HtmlPane(true);
      // Activating the link opens the editor options page; entering and leaving the link switch
      // the hand cursor.
      optionsPanel.addHyperlinkListener(new HyperlinkListener() {
        @Override
        public void hyperlinkUpdate(HyperlinkEvent hle) {
          if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
            OptionsDialog.showPage(null, "key.editor.open.option.pane");
          }
          if (HyperlinkEvent.EventType.ENTERED.equals(hle.getEventType())) {
            LargeFileWarningPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
          }
          if (HyperlinkEvent.EventType.EXITED.equals(hle.getEventType())) {
            LargeFileWarningPanel.this.setCursor(Cursor.getDefaultCursor());
          }
        }
      });
      optionsPanel.setContentType("text/html");
      optionsPanel.setEditable(false);
      optionsPanel.setBackground(getBackground());
      StringBuilder pathToPreferencesBuilder = new StringBuilder();
      pathToPreferencesBuilder.append(messages.getString("Preferences")).append(" > ");
      pathToPreferencesBuilder.append(messages.getString("Editor")).append(" > ");
      pathToPreferencesBuilder.append("<a href=\"\">").append(messages.getString("Open"));
      
      DecimalFormat sizeFormat = new DecimalFormat("#.##");      
      StringBuilder optionsMessageBuilder = new StringBuilder("<html><body>");
      // Shows the threshold option and the size in MB with at most two decimals, for example
      // 157,286,400 bytes gives "150".
      optionsMessageBuilder.append(
          MessageFormat.format(
              messages.getString("Warning_displayed_large_documents"),
              Integer.valueOf(Options.getInstance().getIntegerProperty("optimize.large.documents.loading.mb.size")),
              sizeFormat.format(contentLength / 1024.0f / 1024.0f),
              pathToPreferencesBuilder.toString()));
      optionsMessageBuilder.append("</body></html>");
      optionsPanel.setText(optionsMessageBuilder.toString());
      
      ApplicationScrollPane optionsPane = new ApplicationScrollPane(optionsPanel);
      // The options note is four text lines tall and as wide as the chosen label width.
      int size = optionsPane.getFontMetrics(optionsPane.getFont()).getHeight() * 4;
      optionsPane.setPreferredSize(new Dimension(labelWidth, size));
      optionsPane.setMinimumSize(new Dimension(labelWidth, size));
      optionsPane.setBorder(ApplicationBorders.createDefaultBorder());

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(0, 3, 11, 3);
      add(optionsPane, gbc);
    }
    
    /**
     * Check if optimized loading mode is selected.
     * 
     * @return <code>true</code> if optimized loading mode is selected.
     */
    public boolean isOptimizeLoadingSelected() {
      return optimizeRadioButton.isSelected();
    }
  }

  /**
   * The user's choice in the large file dialog.
   */
  private static class LargeFileChoice {
    /**
     * Button codes and checkbox value as returned by the dialog.
     */
    private int [] choices;
    private LargeFileSize loadMode;
    private LargeFileChoice(LargeFileSize loadMode, int[] choices) {
      this.loadMode = loadMode;
      this.choices  = choices;
    }
  }
  
  /**
   * Combined data obtained when resolving editor locations
   */
  private static class ResolvedLocation {
    /**
     * Location used for lookup and display, which may be an untitled URL, while canonicalUrl is
     * the one loaded and reference is the URL fragment.
     */
    private final URL resolvedUrl;
    private final URL canonicalUrl;
    private final String reference;

    /**
     * Constructor.
     * 
     * @param eu The editor URL.
     * @param cu The canonical URL for loading.
     * @param ud The URL reference.
     */
    public ResolvedLocation(URL eu, URL cu, String ud) {
      resolvedUrl = eu;
      canonicalUrl = cu;
      reference = ud;
    }
  }

  /**
   * Runs the first customizer and then the second, skipping either when null.
   */
  static class CompositePopupMenuCustomizer implements PopupMenuCustomizer {

    private PopupMenuCustomizer first;
    private PopupMenuCustomizer second;

    public CompositePopupMenuCustomizer(PopupMenuCustomizer first, PopupMenuCustomizer second) {
      this.first = first;
      this.second = second;
    }

    @Override
    public void customizePopupMenu(JPopupMenu menu, DockingManager dockingManager, DockableFrame tabViewPopup, boolean isFloattingTabPopup) {
      if (first != null) {
        first.customizePopupMenu(menu, dockingManager, tabViewPopup, isFloattingTabPopup);
      }
      if (second != null) {
        second.customizePopupMenu(menu, dockingManager, tabViewPopup, isFloattingTabPopup);
      }
    }
  }
}
