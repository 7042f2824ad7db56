package ro.dalvetec.exml.controllers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.controllers.registry.ActionRegistry;
import ro.dalvetec.exml.editor.ActionStatistics;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.ErrorMessages;
import ro.dalvetec.exml.editor.ObjectsNotifier;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.newdocument.ContentProcessorFactory;
import ro.dalvetec.exml.editor.newdocument.NewDocumentDialog;
import ro.dalvetec.exml.editor.pagetext.templates.ContentProcessor;
import ro.dalvetec.exml.editor.pagetext.templates.TemplateDocumentCreator;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.AddonSuggestions;
import ro.dalvetec.exml.SettingsFiles;
import ro.dalvetec.exml.ReopenMenu;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginUtil;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.zip.ArchiveManager;
import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.net.protocol.file.FileOpenHandler;
import ro.dalvetec.template.ArchiveTemplate;
import ro.dalvetec.template.FileTemplate;
import ro.dalvetec.template.SimpleEditorTemplate;
import ro.dalvetec.template.SimpleEditorTemplateWithImposedContentType;
import ro.dalvetec.template.TemplateContentInfo;
import ro.dalvetec.ui.FileChooser;
import ro.dalvetec.ui.FileChooserSingleton;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.InputUrlDialog;
import ro.dalvetec.ui.SafeExecutor;
import ro.dalvetec.ui.UiUtil;
import ro.dalvetec.ui.application.MessageDialogs;
import ro.dalvetec.ui.application.WorkerThread;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.application.action.DelegatingAction;
import ro.dalvetec.ui.application.action.ListenerAction;
import ro.dalvetec.ui.application.menu.CategoryMenu;
import ro.dalvetec.xml.HtmlConverter;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * This object manages the execution of user actions about generic file operations
 */
public class FileActions extends AbstractEditorActions {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileActions.class.getName());

  /**
   * Preferences of the editor.
   */
  private final Options options = Options.getInstance();

  /**
   * The reopen menu.
   */
  private final ReopenMenu reopenMenu;
  /**
   * Associate Editor Manager used for openings in
   * the Author "Other editition" fashion.
   */
  private final EditorManager editorManager;

  /**
   * Close action.
   */
  private final DelegatingAction closeAction;

  /**
   * Close others action.
   */
  private final DelegatingAction closeOthersAction;

  /**
   * Close to the right action.
   */
  private final DelegatingAction closeToTheRightAction;
  /**
   * Manager of expanded zip archives
   */
  private final ArchiveManager archiveManager;

  /**
   * Action to undo closing a tab.
   */
  private final UndoCloseAction undoCloseAction;

  /**
   * Reload action.
   */
  private DelegatingAction reloadAction;

  /**
   * The import menu.
   */
  private final ImportMenu importMenu = new ImportMenu();



  /**
   * Open file action.
   */
  private final ApplicationAction openAction;



  /**
   * Open URL action
   */
  private final ApplicationAction openUrlAction;

  /**
   * View in system application action
   */
  private final DelegatingAction viewInSystemAction;

  /**
   * Save file action.
   */
  private final ApplicationAction saveAction;

  /**
   * Save file as action.
   */
  private final ApplicationAction saveAsAction;

  /**
   * Save file to URL action.
   */
  private final ApplicationAction saveToUrlAction;

  /**
   * Save all files action.
   */
  private final ApplicationAction saveAllAction;

  /**
   * Revert file action.
   */
  private final ApplicationAction revertAction;

  /**
   * Print file action.
   */
  private final ApplicationAction printAction;

  /**
   * Print file preview action.
   */
  private final ApplicationAction printPreviewAction;

  /**
   * New file action.
   */
  private final ApplicationAction newAction;

  /**
   * Close all opened tabs action.
   */
  private final ApplicationAction closeAllAction;

  /**
   * A file open handler. It is notified about files created from the new document dialog.
   */
  private static FileOpenHandler fileOpenHandler;

  /**
   * The options and menu for the Import action.
   */
  public class ImportMenu extends CategoryMenu {

    /**
     * import text file to xml action
     */
    private final ApplicationAction textToXmlAction;
    /**
     * import excel file to xml action
     */
    private final ApplicationAction excelToXmlAction;
    /**
     * import database to xml action
     */
    private final ApplicationAction databaseToXmlAction;
    /**
     * Import html to xhtml action
     */
    private final ApplicationAction htmlToXhtmlAction;

    /**
     * Constructor.
     */
    public ImportMenu(){
      super(messages.getString("Import_convert"),new String[]{"File","Import"});

      // "Text file to XML"
      textToXmlAction = new ApplicationAction(
          messages, "Text_file_to_xml", null, null, "Import", true
      ) {
        @Override
        protected void performAction(ActionEvent e) {
          // Each import is deferred to a later UI event so the menu can close before the import
          // dialog opens.
          UiUtil.runLater(new Runnable() {
            /**
             * @see Runnable#run()
             */
            public void run() {
              importTextFile();
            }
          });
        }
      };
      textToXmlAction.setMnemonic(KeyEvent.VK_T);
      textToXmlAction.addToMenu(this);

      // "Microsft Excel file to XML"
      excelToXmlAction = new ApplicationAction(
          messages, "MS_Excel_file_to_xml", null, null, "Import", true
      ) {
        @Override
        protected void performAction(ActionEvent e) {
          UiUtil.runLater(new Runnable() {
            /**
             * @see Runnable#run()
             */
            public void run() {
              importExcel();
            }
          });
        }
      };
      excelToXmlAction.setMnemonic(KeyEvent.VK_E);
      excelToXmlAction.addToMenu(this);

      //"Database data to xml"
      databaseToXmlAction = new ApplicationAction(
          messages,"Database_data_to_xml",null,null,"Import",true
      ) {
        @Override
        protected void performAction(ActionEvent e) {
          UiUtil.runLater(new Runnable() {
            /**
             * @see Runnable#run()
             */
            public void run() {
              importDatabase();
            }
          });
        }
      };
      databaseToXmlAction.setMnemonic(KeyEvent.VK_D);
      databaseToXmlAction.addToMenu(this);

      //"Import HTML" menu
      htmlToXhtmlAction = new ApplicationAction(
          messages, "HTML_file_to_XHTML",  null, null, "Import", true
      ) {
        /**
         * @see ApplicationAction#performAction(ActionEvent)
         */
        protected void performAction(ActionEvent e) {
          UiUtil.runLater(new Runnable() {
            /**
             * @see Runnable#run()
             */
            public void run() {
              importHtml();
            }
          });
        }
      };
      htmlToXhtmlAction.setMnemonic(KeyEvent.VK_H);
      htmlToXhtmlAction.addToMenu(this);

      addSeparator();

      // If the Batch Converter is not installed, a menu that suggests it will be provided
      if (!PluginUtil.isPluginInstalled("com.oxygenxml.batch.converter")) {
        ApplicationAction batchConverterAction = new ApplicationAction(messages,"Additional_conversions",null,null,"Import",true) {
          /**
           * @see ApplicationAction#performAction(ActionEvent)
           */
          protected void performAction(ActionEvent e) {
            SafeExecutor.execute(() -> AddonSuggestions.suggestInstall("com.oxygenxml.resources.batch.converter.plugin", resources.getString("Batch_converter")));
          }
        };
        batchConverterAction.setTooltipText(messages.getString("Batch_converter_action_tooltip"));
        batchConverterAction.addToMenu(this);
      }
    }
  }


  /**
   * Creates menu file actions.
   *
   * @param editorManager          The editor manager. Not null.
   * @param otherEditorsManager    The editor manager from other perspective. Could be <code>null</code>.
   * @param archiveManager         The Archive Manager.
   * @param externalLinkManager    The project manager.
   * @param objectsNotificator     Notification of objects.
   */
  public FileActions(
      EditorManager editorManager,
      EditorManager otherEditorsManager,
      ArchiveManager archiveManager,
      ProjectManager externalLinkManager,
      ObjectsNotifier objectsNotificator) {
    super(editorManager, objectsNotificator);
    // This field holds the other perspective's manager, and it may be null. The main manager is
    // the one kept by the superclass.
    this.editorManager = otherEditorsManager;
    if (this.editorManager != null) {
      this.editorManager.addEditorManagerListener(this);
    }
    this.archiveManager = archiveManager;

    // Collects the delegating actions so the superclass can resolve them by name. Open, New and
    // the two Open actions are registered globally instead.
    List list = new ArrayList();

    reopenMenu = new ReopenMenu(messageBundle.getString("File_Reopen"), editorManager, SettingsFiles.getFile("file", ".history"), true);

    openAction =
        new ApplicationAction(messageBundle, "File_Open", Icons.getIcon("/images/Open24.png"), Icons.getIcon("/images/Open16.png"), "File", true) {
          protected void performAction(ActionEvent e) {
            openDocument(editorManager, otherEditorsManager, archiveManager);
          }
        };

    openUrlAction =
        new ListenerAction(messageBundle, "File_Open_URL", Icons.getIcon("/images/OpenURL24.png"), Icons.getIcon("/images/OpenURL16.png"), "File", true,
            new ActionListener() {
              /** The lazy instantiated input dialog. */
              private InputUrlDialog inputDialog;

              public void actionPerformed(ActionEvent evt) {
                URL url = null;
                /* The input dialog is created on first use. */
                if (inputDialog == null) {
                  inputDialog =
                      InputUrlDialog.newInstance(
                          null,
                          true,
                          -1,
                          "File_Open_URL",
                          null,
                          1,
                          true);
                  inputDialog.setDefaultFSTypeToBrowse(ro.dalvetec.util.fs.FileSystemType.REMOTE_FS);
                  inputDialog.setResizable(true);
                }
                /* reset the dialog before each use. */
                inputDialog.setFileFilter(null);
                inputDialog.setTitle(messageBundle.getString("File_Open_URL"), null);
                inputDialog.getInputUrlPanel().getUrlCombo().getEditor().selectAll();

                inputDialog.setVisible(true);

                // Result 1 means the user confirmed. A malformed URL shows an error and leaves the
                // URL null, so nothing is opened.
                if (inputDialog.getResult() == 1) {
                  try {
                    url = inputDialog.getSelectedUrl();
                  } catch (MalformedURLException mue) {
                    String errorMsg = messageBundle.getString("Cant_open_the_specified_file") + ".";
                    String causeMsg = mue.getMessage();
                    if (causeMsg != null) {
                      errorMsg += "\n" + causeMsg;
                    }
                    (MessageDisplay.getInstance()).showErrorMessage(errorMsg, messageBundle.getString("Error"));
                  }
                }

                if (url != null) {
                  // Opening from this dialog stops at the first failure.
                  openUrlsFromAction(
                      new URL[]{url}, editorManager, otherEditorsManager, archiveManager, true);
                }
              }
            });

    // Action for viewing the currently edited file in system application
    viewInSystemAction =
        new DelegatingAction("File", "View_in_system_application", Icons.getIcon("/images/OpenInBrowser24.png"));
    list.add(viewInSystemAction);

    reloadAction =
        new DelegatingAction("File", "Reload", Icons.getIcon("/images/ReloadDocument24.png"));
    list.add(reloadAction);

    saveAsAction =
        new DelegatingAction("File", "File_Save_As", null, true);
    list.add(saveAsAction);

    saveToUrlAction =
        new DelegatingAction(
            "File",
            "File_Save_To_URL",
            Icons.getIcon("/images/SaveAsURL24.png"),
            Icons.getIcon("/images/SaveAsURL16.png"),
            true);
    list.add(saveToUrlAction);

    saveAllAction = new SaveAllAction();

    revertAction =
        new DelegatingAction("File", "Reload", null, true);
    list.add(revertAction);

    printAction =
        new DelegatingAction("File", "Print", null, true);
    list.add(printAction);

    printPreviewAction =
        new DelegatingAction("File", "Print_preview", null, true);
    list.add(printPreviewAction);

    newAction =
        new ApplicationAction(
            messageBundle,
            "File_New",
            Icons.getIcon("/images/New24.png"),
            Icons.getIcon("/images/New16.png"),
            "File",
            true) {
          protected void performAction(ActionEvent e) {
            newDocument(editorManager, otherEditorsManager, archiveManager);
          }
        };

    saveAction =
        new DelegatingAction("File", "File_Save", Icons.getIcon("/images/Save24.png"), Icons.getIcon("/images/Save16.png"), false);
    list.add(saveAction);

    closeAllAction =
        new DelegatingAction("File", "File_Close_All", null);
    list.add(closeAllAction);

    closeAction =
        new DelegatingAction("File", "File_Close", null);
    list.add(closeAction);

    closeOthersAction =
        new DelegatingAction("File", "File_Close_Others", null);
    list.add(closeOthersAction);

    closeToTheRightAction =
        new DelegatingAction("File", "File_Close_To_The_Right", null);
    list.add(closeToTheRightAction);

    undoCloseAction = new UndoCloseAction();
    undoCloseAction.setEditorManager(editorManager);
    ro.dalvetec.exml.editor.EditorManagerListener l = new EditorManagerListener(){

      /**
       * @see ro.dalvetec.exml.editor.EditorManagerListener#editorViewFocused(ro.dalvetec.exml.editor.EditorView)
       */
      @Override
      public void editorViewFocused(EditorView editorView) {
        // The focused view's page decides which manager Undo Close reopens from, so focus moving
        // between the main and other perspective follows along.
        if (editorView != null) {
          // Keep a reference to the editor manager for the selected editor (author or text).
          undoCloseAction.setEditorManager(editorView.getEditorPage(false).getEditorManager());
        }
      }
    };
    // Both managers get the same listener, so whichever one last focused a view becomes the Undo
    // Close target.
    editorManager.addEditorManagerListener(l);
    if (otherEditorsManager != null) {
      otherEditorsManager.addEditorManagerListener(l);
    }
    list.add(undoCloseAction);

    // Allow access to these actions using abstract action method.
    registerActions(list);

    ActionRegistry.register(newAction);
    ActionRegistry.register(openAction);
    ActionRegistry.register(openUrlAction);
    ActionRegistry.register(saveAllAction);

    // The initial enable state is computed once every action field is set, because the update
    // reads Save All and the close actions.
    updateActionsState();
  }

  /**
   * Initiate the open document procedure
   *
   * @param editorManager The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager The Archive Manager.
   */
  public static void openDocument(
      final EditorManager editorManager,
      final EditorManager otherEditorManager,
      final ArchiveManager archiveManager) {

    // Display the file chooser.
    chooseAndOpenFiles(editorManager, otherEditorManager, archiveManager, UiUtil.getOpenFileFilters(true), true);
  }


  /**
   * <p>Asks the user to choose some files using an open dialog and opens them.</p>
   *
   *
   *
   * @param editorManager The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager The Archive Manager.
   * @param fileFilters The file filters added to the open dialog.
   * @param preferAllFiles <b>true</b> make the All files filter the default.
   */
  public static void chooseAndOpenFiles(
      final EditorManager editorManager,
      final EditorManager otherEditorManager,
      final ArchiveManager archiveManager,
      SimpleFileFilter[] fileFilters,
      boolean preferAllFiles) {
    // Display the file chooser.
    final FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();

    for (SimpleFileFilter fileFilter : fileFilters) {
      fileChooser.addChoosableFileFilter(fileFilter);
    }

    fileChooser.setPreferAllFilesFilter(preferAllFiles);
    fileChooser.setDialogTitle(messageBundle.getString("File_Open"));
    // Execute the open dialog.
    if (fileChooser.showOpenDialog() == 0) {
      // The files are opened on a separate thread.
      final File[] selectedFiles = fileChooser.getSelectedFiles();
      // Opening runs on a worker thread so loading files does not block the UI thread.
      WorkerThread loadThread =
          new WorkerThread("Open local file") {
            @Override
            protected void execute() {
              List list = new ArrayList(selectedFiles.length);
              for (int i = 0; i < selectedFiles.length; i++) {
                try {
                  // Files whose URL cannot be built are skipped and only logged at debug level.
                  // The remaining files still open.
                  list.add(URLUtil.correct(selectedFiles[i]));
                } catch (MalformedURLException mue) {
                  if (logger.isDebugEnabled()) logger.debug(mue.getMessage(), mue);
                }
              }

              // Local-file opens continue past failures instead of stopping at the first.
              openUrls(
                  (URL[]) list.toArray(new URL[0]),
                  editorManager,
                  otherEditorManager,
                  archiveManager,
                  false);
            }
          };
      loadThread.start();
    }
  }

  /**
   * @return The <b>Import</b> submenu menu.
   */
  public ImportMenu getImportMenu() {
    return importMenu;
  }

  /**
   * @return Open action.
   */
  public ApplicationAction getOpenAction() {
    return openAction;
  }

  /**
   * @return Open URL action.
   */
  public ApplicationAction getOpenUrlAction() {
    return openUrlAction;
  }

  /**
   * @return Print action.
   */
  public ApplicationAction getPrintAction() {
    return printAction;
  }

  /**
   * @return Print preview action.
   */
  public ApplicationAction getPrintPreviewAction() {
    return printPreviewAction;
  }

  /**
   * @return Revert action.
   */
  public ApplicationAction getRevertAction() {
    return revertAction;
  }

  /**
   * Get the save action.
   *
   * @return Save action.
   */
  public ApplicationAction getSaveAction() {
    return saveAction;
  }

  /**
   * @return Save all action.
   */
  public ApplicationAction getSaveAllAction() {
    return saveAllAction;
  }

  /**
   * @return Save as action.
   */
  public ApplicationAction getSaveAsAction() {
    return saveAsAction;
  }

  /**
   * @return The save to URL action.
   */
  public ApplicationAction getSaveToUrlAction() {
    return saveToUrlAction;
  }

  /**
   * Perform a save all action.
   */
  private void saveAllEditors() {
    // Save All refuses to save when the same document is modified in both the main and the other
    // manager. Saving both would let one copy overwrite the other, so the user is only warned and
    // nothing is saved.
    List conflictingURLs = new ArrayList();
    if (editorManager != null) {
      Set linkedResources = new HashSet();
      EditorView[] allEditors = mainEditorManager.getAllEditors();
      // Collect the URLs of the modified editors from the main manager.
      for (int i = 0; i < allEditors.length; i++) {
        if (allEditors[i].isModified()) {
          linkedResources.add(allEditors[i].getEditorLocation());
        }
      }
      // The other manager is only scanned when the main manager holds modified documents.
      // Otherwise no conflict can exist.
      if (!linkedResources.isEmpty()) {
        // Look for the same documents in the other manager.
        allEditors = editorManager.getAllEditors();
        for (int i = 0; i < allEditors.length; i++) {
          if (allEditors[i].isModified() && linkedResources.contains(allEditors[i].getEditorLocation())) {
            // Document is modified in both managers.
            conflictingURLs.add(allEditors[i].getEditorLocation());
          }
        }
      }
    }
    // With no conflict, both managers save all their documents, main first.
    if (conflictingURLs.isEmpty()) {
      // No conflict at save all operation.
      mainEditorManager.saveAll();
      if(editorManager != null) {
        editorManager.saveAll();
      }
    } else {
      // Need to warn the user.
      StringBuilder message = new StringBuilder();
      String separator = "\n     ";
      message.append(messageBundle.getString("Save_all_conflicting_resources_message"));
      for (int i = 0; i < conflictingURLs.size(); i++) {
        message.append(separator).append(URLUtil.getDescription((URL) conflictingURLs.get(i)));
      }
      message.append("\n\n" + messageBundle.getString("Save_all_conflicting_resolve_message"));
      MessageDisplay.getInstance().showWarningMessage(message.toString(), (String) null);
    }
  }

  /**
   * Shows the new document dialog and creates a document from the chosen template.
   *
   * @param editorManager The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager The Archive Manager.
   */
  public static void newDocument(
      final EditorManager editorManager,
      final EditorManager otherEditorManager,
      final ArchiveManager archiveManager) {
    final NewDocumentDialog dialog = NewDocumentDialog.getInstance();
    // Result 1 means the user confirmed the dialog. Anything else does nothing.
    dialog.showDialog(3, null, false, true);

    int result = dialog.getResult();
    if (result == 1) {
      // The creation is deferred once by 50 ms on the Swing timer, so it runs on the UI thread
      // after the dialog has finished closing. setRepeats(false) below makes it fire only once.
      Timer timer = new Timer(50, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          EditorTemplate template = dialog.getSelectedTemplate();
          URL url = null;
          try {
            // Get the URL chosen for the new file
            url = dialog.getSaveLocation();

          } catch (MalformedURLException urlEx) {
            // A malformed save location is logged and treated as none, so an untitled editor opens
            // instead.
            logger.error(urlEx.getMessage(), urlEx);
          }
          if (template != null) {
            ContentProcessor contentProcessor = ContentProcessorFactory.createProcessor(dialog, template.getTypeProperty());
            if (url == null) {
              // No location chosen, open an untitled editor
              createEditor(template, null, editorManager, otherEditorManager, archiveManager, contentProcessor);
            } else {
              // Create the document at the chosen location
              TemplateDocumentCreator.createDocument(
                  (EditorManager) MessageDisplay.getInstance().getEditorManager(),
                  otherEditorManager,
                  null,
                  template,
                  url,
                  contentProcessor);

              // The handler is only told about locations that map to a local file. Remote URLs are
              // not reported.
              if (FileActions.fileOpenHandler != null) {
                // Notify the file open handler about the created file
                File createdFile = URLUtil.getAbsoluteFileFromFileUrl(url);
                if (createdFile != null) {
                  FileActions.fileOpenHandler.handleFile(createdFile);
                }
              }
            }
          }
        }
      });
      timer.setRepeats(false);
      timer.start();
    }
  }

  /**
   * Read an HTML document and transform it into XHTML.
   */
  private void importHtml() {
    final InputUrlDialog dialog =
        InputUrlDialog.newInstance(
            null, true, -1, "html_import_urls", null);

    dialog.customize(
        messageBundle.getString("Import_HTML"),
        "Import_HTML",
        new SimpleFileFilter(
            new String[]{"htm", "html", "shtml", "php", "jsp", "asp"},
            "Web related files"),
        new String[]{"XHTML5", "XHTML 1.0 Transitional", "XHTML 1.0 Strict"});

    dialog.setVisible(true);
    if (dialog.getResult() == 1) {
      // The same single-shot 50 ms deferral lets the import dialog close before the conversion
      // runs on the UI thread.
      Timer timer = new Timer(50, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          try {
            final URL url = dialog.getSelectedUrl();

            if (logger.isDebugEnabled()) {
              // Passwords are filtered out of the URL before it is logged.
              logger.debug("parsing HTML: " + URLUtil.filterPasswords(String.valueOf(url)));
            }

            createXhtmlEditor(url, dialog.getSelectedButtonIndex());
          } catch (Exception e1) {
            if (logger.isDebugEnabled()) {
              logger.debug(e1.getMessage(), e1);
            }
            MessageDialogs.showMessage(
                messageBundle.getString("Cant_open_the_specified_file") + ": " + e1.getMessage(),
                messageBundle.getString("Import_HTML"),
                JOptionPane.ERROR_MESSAGE);
          }
        }
      });
      timer.setRepeats(false);
      timer.start();
    }
  }

  /**
   * Import an existing datebase to xml
   */
  private void importDatabase() {
    ro.dalvetec.importers.database.ui.DatabaseImport.getInstance().showImport(mainEditorManager);
  }


  /**
   * Convert the text file to xml.
   */
  private void importTextFile() {
    ro.dalvetec.importers.text.ui.TextImport.getInstance().showImport(mainEditorManager);
  }

  /**
   * Import XLS content into the editor.
   */
  private void importExcel() {
    // Call the import excel functionality
    ro.dalvetec.importers.excel.ui.ExcelImport.getInstance().showImport(mainEditorManager);
  }


  /**
   * Converts the HTML document from the given URL to XHTML and opens it in a new editor.
   */
  EditorPage createXhtmlEditor(URL url, int xhtmlType) {
    EditorPage editorPage = null;
    try {

      String contents = null;
      InputSource is = new InputSource(url.toString());
      // The index follows the order of the radio buttons given to the import dialog: 0 is XHTML5,
      // 1 is Transitional and 2 is Strict.
      switch (xhtmlType) {
        case 0:
          contents = HtmlConverter.toXhtml5(
              is,
              true,
              true);
          break;
        case 1:
          contents = HtmlConverter.toXhtmlTransitional(
              is,
              options.getBooleanProperty("editor.use.tabs"),
              options.getIntegerProperty("editor.indent.size.v9.2"), options.getIntegerProperty("editor.line.width"));
          break;
        case 2:
          contents = HtmlConverter.toXhtmlStrict(
              is,
              options.getBooleanProperty("editor.use.tabs"),
              options.getIntegerProperty("editor.indent.size.v9.2"), options.getIntegerProperty("editor.line.width"));
          break;
        // An index outside 0..2 leaves the contents null, and that null still reaches the new
        // editor below.
        default:
          break;
      }

      editorPage = mainEditorManager.newEditor("xhtml");
      String name = URLUtil.extractFileName(url);
      // Only the last extension is stripped. "a.b.html" becomes "a.b", and a name with no dot is
      // kept whole.
      int lastIndex = name.lastIndexOf('.');
      if (lastIndex != -1) {
        name = name.substring(0, lastIndex);
      }
      int index = 0;
      // The new editor gets a relative "<name>.xhtml" file URL. When that is already open a
      // counter is appended. For example, "page.html" tries page.xhtml, then page1.xhtml,
      // page2.xhtml and so on until a free name is found.
      URL testedURL = URLUtil.correct(new File(name + ".xhtml"));
      while (mainEditorManager.isAlreadyOpened(editorPage, testedURL)) {
        index++;
        testedURL = URLUtil.correct(new File(name + index + ".xhtml"));
      }
      editorPage.setLoadedURL(testedURL);
      try {
        // The reader type lets the editor read the content without the reader being closed.
        editorPage.setContent(new NonCloseableStringReader(contents), true, true);
      } catch (IOException e) {
        logger.error("IOException when create new XHTML editor ", e);
      }

    } catch (Exception e1) {
      if (logger.isDebugEnabled()) {
        logger.debug(e1.getMessage(), e1);
      }
      MessageDialogs.showMessage(
          messageBundle.getString("Cant_open_the_specified_file") + ":  " + e1.getMessage(),
          messageBundle.getString("Import_HTML"),
          JOptionPane.ERROR_MESSAGE);
    }

    return editorPage;
  }

  /**
   * Get the new document action.
   *
   * @return New action.
   */
  public ApplicationAction getNewAction() {
    return newAction;
  }

  /**
   * Handles the perspectiveChanged event. Update the current page for the actions.
   */
  @Override
  public void perspectiveChanged(
      EditorPage newPage,
      boolean gettingVisible,
      int prevPerspective,
      int currPerspective) {
    updateCurrentPage();
  }

  /**
   * Get the reopen menu.
   * @return The reopen menu.
   */
  public ReopenMenu getReopenMenu() {
    return reopenMenu;
  }

  /**
   * <p>Opens some URLs.</p>
   *
   * @param urls           URLs of the documents to open. It can be local or remote.
   * @param editorManager  The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager The Archive Manager.
   * @param errorDialog    <code>true</code> to stop at the first URL that could not be opened.
   * @return <code>true</code> if at least one editor was opened.
   */
  public static boolean openUrlsFromAction(
      URL[] urls,
      EditorManager editorManager,
      EditorManager otherEditorManager,
      ArchiveManager archiveManager,
      boolean errorDialog) {
    return openUrls(urls, editorManager, otherEditorManager, archiveManager, errorDialog);
  }

  // ============================================================
  // Utility methods.
  // ============================================================

  /**
   * <p>Opens some URLs.</p>
   *
   * @param urls           URLs of the documents to open. It can be local or remote.
   * @param editorManager  The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager The Archive Manager.
   * @param errorDialog    <code>true</code> to stop at the first URL that could not be opened.
   * @return <code>true</code> if at least one editor was opened.
   */
  public static boolean openUrls(
      URL[] urls,
      EditorManager editorManager,
      EditorManager otherEditorManager,
      ArchiveManager archiveManager,
      boolean errorDialog) {
    boolean isOpen = false;
    try {
      // Notify the manager that we begin with the opening process.
      editorManager.setOpenFilesInProgress(true);
      for (int i = 0; i < urls.length; i++) {
        // Try to open the current url
        if (!DocumentOpener.open(
                urls[i],
                null,
                null,
                editorManager,
                otherEditorManager,
                archiveManager).isSuccessful()) {
          // Failed to open the page
          if (errorDialog) {
            // Stop at the first failure.
            break;
          }
        } else {
          isOpen = true;
        }
      }
    } finally {
      editorManager.setOpenFilesInProgress(false);
    }
    return isOpen;
  }

  /**
   * Create a new editor from a template.
   *
   * @param template               Template.
   * @param editorManager          The editor manager.
   * @param otherEditorManager     The editor manager from other perspective.
   * @param archiveManager         The Archive Manager.
   * @return The created editor, null if no editor was created.
   */
  public static EditorPage createEditorFromTemplate(
      EditorTemplate template,
      EditorManager editorManager,
      EditorManager otherEditorManager,
      ArchiveManager archiveManager) {
    return createEditor(template, null, editorManager, otherEditorManager, archiveManager, null);

  }


  /**
   * Creates an editor built on the specified template or save the template if it is an archive.
   *
   * @param template          Template.
   * @param folder            The target file, used as context for the template content. Can be null.
   * @param editorManager     The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager    The Archive Manager.
   * @param contentProcessor  The Content Processor.
   * @return The created language specific editor or just saves the archive in a location.
   */
  private static EditorPage createEditor(
      EditorTemplate template,
      File folder,
      EditorManager editorManager,
      EditorManager otherEditorManager,
      ArchiveManager archiveManager,
      ContentProcessor contentProcessor) {
    EditorPage editorPage = null;
    // Template type 2 is a file template, 3 is an archive and 1 is a simple editor template. Any
    // other type creates nothing and returns null.
    if (template.getTemplateType() == 2) {
      String content = "";
      int offset = 0;
      URL url = null;
      try {
        // The "file:/Untitled.<ext>" URL only names the new editor and lets the DITA map check see
        // its extension. It is never written to disk.
        url = new URL("file:/" + messageBundle.getString("Untitled") + "." + template.getExtension());
        String contextUrl = (folder != null) ? URLUtil.correct(folder).toString() : null;
        TemplateContentInfo contentInfo = ((FileTemplate) template).getContentInfo(contextUrl);
        // Missing content info gives an empty document instead of a null string.
        content = (contentInfo != null) ? contentInfo.getContent() : "";
        if (contentProcessor != null) {
          content = contentProcessor.process(content != null ? content : "", contextUrl);
        }
        // An imposed caret offset from the content info wins over the template's own caret
        // position. -1 means none was imposed.
        offset = contentInfo != null && contentInfo.getImposedCaretOffset() != -1 ? contentInfo
            .getImposedCaretOffset() : ((FileTemplate) template).getCaretPosition();
      } catch (CancelledException cancelEx) {
        // User canceled the editor creation process. Do nothing.
        return null;
      } catch (IOException e) {
        logger.error("IOException when create editor from template ", e);
      }

      // One reader is built over the template content and handed to the map detection. Only the
      // detection reads it; the editor receives the content string itself.
      final StringReader reader = new StringReader(content);
      // Map detection only runs when a second editor manager exists, because opening in the maps
      // manager needs that manager. With no other manager every file template opens in the main
      // manager.
      if (otherEditorManager != null
          && ro.dalvetec.ecss.dita.DitaMapDetection.isDitaMap(url, null, new ro.dalvetec.io.ReaderProvider() {
            @Override
            public Reader getReader() throws IOException {
              return reader;
            }
          })) {
        // A new DITA map...
        boolean openInDitaMapsManager = false;

        // See if we need to ask for the destination manager or the user already set an option.
        boolean askForEditor = Options.getInstance().getIntegerProperty(
            "ask.open.ditamap.in.dita.manager") == 2;
        if (askForEditor) {
          // Ask for the destination manager
          ro.dalvetec.ui.RememberChoicePanel yesNoDialog = new ro.dalvetec.ui.RememberChoicePanel(
              messageBundle.getString("Question_where_the_map_should_be_opened"));
          final String selectedEditorMessage =
              messageBundle.getString("Select_editor");
          String[] buttonList =
              new String[]{messageBundle.getString("DITA_Maps_Manager"),
                  messageBundle.getString("Editor")};
          int option = MessageDialogs.showOptionDialog(
              yesNoDialog,
              selectedEditorMessage,
              JOptionPane.OK_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              buttonList,
              messageBundle.getString("DITA_Maps_Manager"));
          // The first button, the maps manager, returns 0 (OK_OPTION), and the second, the editor,
          // returns 1. Any other result, such as closing the dialog, cancels the creation and no
          // editor is made.
          if (option == JOptionPane.OK_OPTION) {
            openInDitaMapsManager = true;
          } else if (option != 1) {
            // The user canceled the operation.
            return null;
          }

          // The chosen button index, 0 or 1, is stored as is. It then matches the non-asking
          // branch, where 0 opens in the maps manager. It never equals 2, so the question is not
          // asked again.
          if (yesNoDialog.isRememberChoice()) {
            // Save the option
            Options.getInstance().setIntegerProperty("ask.open.ditamap.in.dita.manager", option);
          }
        } else {
          openInDitaMapsManager = Options.getInstance().getIntegerProperty(
              "ask.open.ditamap.in.dita.manager") == 0;
        }

        if (openInDitaMapsManager) {
          editorPage = otherEditorManager.newEditor(template.getExtension(), content, null);
        } else {
          editorPage = editorManager.newEditor(template.getExtension(), content, "Author");
        }
      } else {
        editorPage = editorManager.newEditor(template.getExtension(), content, null);
      }
      if (editorPage != null) {
        DocumentOpener.applyCaretOffset(offset, content, editorPage);
      }
    } else if (template.getTemplateType() == 3) {
      // Archive templates are copied to disk and opened from there, so this branch always returns
      // null.
      saveArchiveTemplate( (ArchiveTemplate)template, folder, editorManager, otherEditorManager, archiveManager);
    } else if (template.getTemplateType() == 1) {
      SimpleEditorTemplate simpleEditorTemplate = (SimpleEditorTemplate) template;
      String contextURL = null;
      try {
        contextURL = (folder != null) ? URLUtil.correct(folder).toString() : null;
      } catch (MalformedURLException e) {
        logger.error(e.getMessage(), e);
      }
      TemplateContentInfo contentInfo = simpleEditorTemplate.getContentInfo(contextURL);
      String initialContent = (contentInfo != null) ? contentInfo.getContent() : null;
      // Null content means the template supplies none. An empty editor with the template's
      // extension is created instead.
      if (initialContent == null) {
        // The template contributor don't want to provide a template.
        // Just create an empty page with this file extension.
        editorPage = editorManager.newEditor(template.getExtension());
      } else {
        if (template instanceof SimpleEditorTemplateWithImposedContentType) {
          // Create an editor with the right content type if it is imposed.
          editorPage = editorManager.newEditorWithContentType(template.getExtension(),
              ((SimpleEditorTemplateWithImposedContentType) template).getImposedContentType(),
              initialContent);
        } else {
          editorPage = editorManager.newEditor(template.getExtension(), initialContent, null);
        }
        // The caret is only set when the page has a text component, since a page may have no text
        // view.
        if (editorPage != null && editorPage.getTextPage() != null && editorPage.getTextPage().getTextComponent() != null) {
          // Imposing the initial caret position.
          editorPage.getTextPage().getTextComponent().setCaretPosition(
              template.getCaretPosition());
        }
      }
    }
    return editorPage;
  }

  /**
   * Save archive using the "Save As" dialog to get the save location.
   *
   * @param template The archive template that needs to be saved.
   * @param folder If the folder is not null we will save the archive here without displaying the "Save As" dialog.
   * @param editorManager The editor manager.
   * @param otherEditorManager The editor manager from other perspective.
   * @param archiveManager The Archive Manager.
   */
  private static void saveArchiveTemplate(
      ArchiveTemplate template,
      File folder,
      EditorManager editorManager,
      EditorManager otherEditorManager,
      ArchiveManager archiveManager) {

    // With no target given, the user picks one in a save dialog. Cancelling leaves folder null,
    // and nothing is copied.
    if (folder == null) {
      FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setDialogTitle(messageBundle.getString("File_Save_As"));

      // Select the correct file extension
      String[] templateEx = new String[]{template.getExtension() };
      if (templateEx.length > 0) {
       fileChooser.addChoosableFileFilter(
          new SimpleFileFilter(templateEx, null));
      }

      int result = fileChooser.showSaveDialog();
      if (result == 0) {
        folder = fileChooser.getSelectedFile();
      }
    }

    if (folder != null) {
      try {
        // Copy the archive to the save location
        FileSystemUtil.copyFile(template.getTemplateFile(), folder,  true);

        // Open the newly saved archive.
        URL url = URLUtil.correct(folder);
        String mimeType = "application/zip";

        DocumentOpener.open(url, mimeType,  null, editorManager, otherEditorManager, archiveManager);
      } catch (IOException e) {
        // Display the error message
        ErrorMessages.show(e);
      }
    }
  }

  /**
   * Get the <b>Close All</b> action.
   * @return The close all action.
   */
  public ApplicationAction getCloseAllAction() {
    return closeAllAction;
  }

  /**
   * Get the <b>Close</b> action.
   * @return The close action.
   */
  public ApplicationAction getCloseAction() {
    return closeAction;
  }

  /**
   * Get the <b>Close Others</b> action.
   * @return The close others action.
   */
  public ApplicationAction getCloseOthersAction() {
    return closeOthersAction;
  }

  /**
   * Get the <b>Close To The Right</b> action.
   * @return The close to the right action.
   */
  public ApplicationAction getCloseToTheRightAction() {
    return closeToTheRightAction;
  }

  /**
   * Get the <b>Undo Close</b> action.
   * @return The undo close action.
   */
  public DelegatingAction getUndoCloseAction() {
    return undoCloseAction;
  }

  /**
   * Get the "Open in System Application" action.
   */
  public DelegatingAction getViewInSystemAction() {
    return viewInSystemAction;
  }

  /**
   * <p>Open the start-up document, if any.</p>
   *
   * @param editorManager         The editor manager.
   * @param otherEditorManager    The editor manager from other perspective.
   */
  public static void openStartupDocument(
      EditorManager editorManager,
      EditorManager otherEditorManager) {
    ro.dalvetec.db.StartupDocumentOptions startupPrefs = ro.dalvetec.db.StartupDocumentOptions.getInstance();
    // Non-interactive mode is set before the start-up URL is read. The URL is opened with no
    // archive manager and stops at the first failure.
    startupPrefs.setInteractive(false);
    URL url = startupPrefs.getStartupUrl();

    if (url != null) {
      // A start up document was specified.
      openUrls(new URL[]{url}, editorManager, otherEditorManager, null,
          true);
    }

  }

  /**
   * <p>Opens an URL. If a file is already opened it is just brought in front (focused).</p>
   *
   * @param url  URL of the document to open. It can be local or remote.
   */
  public void openUrl(URL url) {
    DocumentOpener.open(
        url,
        null,
        null,
        mainEditorManager,
        editorManager,
        archiveManager);
  }

  /**
   * Get the reload action.
   * @return The reload action.
   */
  public DelegatingAction getReloadAction() {
    return reloadAction;
  }

  /**
   * Sets the handler notified about the files created from the new document dialog.
   *
   * @param fileOpenHandler The handler. Can be <code>null</code>.
   */
  public static void setFileOpenHandler(FileOpenHandler fileOpenHandler) {
    FileActions.fileOpenHandler = fileOpenHandler;
  }

  /**
   * @see AbstractEditorActions#updateActionsState()
   */
  @Override
  protected void updateActionsState() {
    super.updateActionsState();

    // Update the enable state of the save all action.
    boolean enable = false;
    //Is enabled when current document is modified
    if (mainEditorManager.hasUnsavedModifications()) {
      enable = true;
    } else if (editorManager != null) {
      // Is enabled if the other editor manager has modifications.
      enable = editorManager.hasUnsavedModifications();
    }
    saveAllAction.setEnabled(enable);

    ApplicationAction[] actionsToUpdate = new ApplicationAction[]{
        closeAction,
        closeOthersAction,
        closeAllAction,
        closeToTheRightAction
    };
    for (int i = 0; i < actionsToUpdate.length; i++) {
      // Some actions needs to be updated.
      updateCloseState(actionsToUpdate[i]);
    }
  }

  /**
   * Update the enable state for close actions.
   * @param action The action to be processed.
   */
  private void updateCloseState(ApplicationAction action) {
    boolean enable = false;
    String actionName = action.getName();
    EditorPage currPage = getCurrentPage();
    // The editors from the same group as the current page. Can be null.
    EditorView[] views = mainEditorManager.getEditorsFromTheSameGroup(currPage);
    // A null group, for example when there is no current page, leaves every close action disabled.
    if (views != null) {
      // Actions are matched by their localized display name, so the names must stay identical to
      // the bundle entries used when the actions were created.
      if (actionName.equals(messageBundle.getString("File_Close"))
          || actionName.equals(messageBundle.getString("File_Close_All"))) {
        // There always is a tab that can be closed.
        enable = true;
      } else if (actionName.equals(messageBundle.getString("File_Close_Others"))) {
        // If more then one tab must be available to close
        enable = views.length > 1;
      } else if (actionName.equals(messageBundle.getString("File_Close_To_The_Right"))) {
        // Close To The Right needs the current page to be found in the group at a position other
        // than the last. A page missing from the group leaves it disabled.
        if (views.length > 1) {
          for (int i = 0; i < views.length; i++) {
            if (views[i].getEditorPage(false) == currPage) {
              if (i < views.length - 1) {
                // Not the last
                enable = true;
              }
              break;
            }
          }
        }
      }
    }
    //Set updated state
    action.setEnabled(enable);
  }

  /**
   * Custom action for the Save All feature that updates its presentation.
   *
   */
  private class SaveAllAction extends ListenerAction {

    /**
     * Constructor.
     */
    private SaveAllAction() {
      super(
          resources,
          "File_Save_All",
          Icons.getIcon("/images/SaveAll24.png"),
          null,
          "File",
          false,
          null);
      setActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          saveAllEditors();
          // Completion is recorded only after the listener has run Save All. The trigger is
          // recorded after the superclass has dispatched to it.
          ActionStatistics.getInstance().recordCompleted(actionId);
        }
      });
    }

    /**
     * @see ListenerAction#performAction(java.awt.event.ActionEvent)
     */
    @Override
    protected void performAction(ActionEvent e) {
      super.performAction(e);
      ActionStatistics.getInstance().recordTriggered(actionId);
    }
  }

  /**
   * Action to allow the user to undo last tab close.
   */
  private class UndoCloseAction extends DelegatingAction {
    /**
     * The editor manager whose last closed tab should be reopen when calling this action.
     */
    private EditorManager editorManager;

    /**
     *  Constructor.
     */
    public UndoCloseAction() {
      // The superclass receives "Undo_close_tag" as the key for this action's name.
      super("File", "Undo_close_tag", null);
    }

    /**
     * @see DelegatingAction#performAction(ActionEvent)
     */
    @Override
    protected void performAction(ActionEvent e) {
      if (hasDelegate()) {
        // Use the custom action associated with this action.
        super.performAction(e);
      } else {
        // Without a delegate, the last closed tab of the most recently focused manager is
        // reopened.
        if (editorManager != null) {
          editorManager.reopenLastClosedEditor();
        } else {
          logger.warn("No default manager to try to reopen last closed editor");
        }
      }
    }

    /**
     * @see DelegatingAction#setDelegate(javax.swing.Action)
     */
    @Override
    public void setDelegate(Action action) {
      super.setDelegate(action);
      // Enabled only if there is at least an editor manager.
      setEnabled(editorManager != null);
    }

    /**
     * Set the editor manager whose last closed tab should be reopen when calling this action.
     * @param editorManager Editor manager.
     */
    public void setEditorManager(EditorManager editorManager) {
      this.editorManager = editorManager;
    }
  }

}
