package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Category;
import org.apache.xml.serialize.OutputFormat;

import ro.dalvetec.exml.project.ProjectTree;
import ro.dalvetec.exml.view.PluggableMenu;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewEvent;
import ro.dalvetec.exml.view.ViewManager;
import ro.dalvetec.exml.view.ViewManagerListener;
import ro.dalvetec.exml.view.WindowMenu;
import ro.dalvetec.exml.view.xmlview.TCBundleRepository;
import ro.dalvetec.print.PrintingScaleDialog;
import ro.dalvetec.shellintegration.ShellMenuModifier;
import ro.dalvetec.sintaxhighlight.CustomizeColorsDialog;
import ro.dalvetec.ui.ExceptionDetails;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.FontChooser;
import ro.dalvetec.util.LFAndUnicodeFontManager;
import ro.dalvetec.util.LFAndUnicodeFontUpdatableFrame;
import ro.dalvetec.util.OkCancelAndOtherDialog;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.xml.OutputFormatDialog;

/**
 * The main window of the editor: the documents in tabs, the project beside them and the menus.
 */
public class MainFrame extends LFAndUnicodeFontUpdatableFrame implements VersionCallback {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(MainFrame.class.getName());

  /**
   * The title of the window.
   */
  public static final String TITLE = "XML Editor";

  /**
   * The sole instance.
   */
  private static MainFrame instance = null;

  /**
   * Resource bundle used for i18n.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * The manager of the documents.
   */
  private ViewManager viewManager = ViewManager.getInstance();

  /**
   * The recently opened files.
   */
  private FileHistory fileHistory;

  /**
   * The project view.
   */
  private ProjectTree projectTree;

  /**
   * The project view beside the documents.
   */
  private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

  /**
   * Applies and changes the HTTP proxy.
   */
  private ProxyConfigurator proxyConfigurator = new ProxyConfigurator(this);

  /**
   * The actions that need a selected document.
   */
  private Action[] documentActions;

  /**
   * Undo and redo.
   */
  private Action undoAction;
  private Action redoAction;

  /**
   * Show or hide the project.
   */
  private JCheckBoxMenuItem showProjectItem;

  /**
   * Create the main window.
   */
  public MainFrame() {
    instance = this;
    setTitle(TITLE);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    viewManager.setParentFrame(this);
    fileHistory = new FileHistory(viewManager);
    viewManager.setFileHistory(fileHistory);
    viewManager.setFileDropManager(new FileDropManager(viewManager));
    projectTree = new ProjectTree(this, viewManager);
    try {
      jbInit();
    } catch (Exception e) {
      category.error(e, e);
    }
    Configuration configuration = Configuration.getInstance();
    setSize(configuration.getApplicationWindowSize());
    setLocation(configuration.getApplicationWindowLocation());
    viewManager.setTabSize(configuration.getTabSize());
    LFAndUnicodeFontManager.getInstance().setEditingFont(configuration.getEditingFont());
    showProject(configuration.getIsShowingProject());
    File lastProject = configuration.getLastProjectFile();
    if (lastProject != null && lastProject.exists()) {
      openProject(lastProject);
    } else {
      projectTree.newProject();
    }
    proxyConfigurator.setHttpProxyFromConfig();
  }

  /**
   * @return the main window, null before it is created
   */
  public static MainFrame getInstance() {
    return instance;
  }

  /**
   * Start the program: the look and feel of the configuration, the main window, then the files
   * named on the command line.
   *
   * @param args The files to open.
   */
  public static void main(final String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        LookAndFeel lookAndFeel = Configuration.getInstance().getLookAndFeel();
        if (lookAndFeel != null) {
          try {
            UIManager.setLookAndFeel(lookAndFeel);
          } catch (Exception e) {
            category.warn(e, e);
          }
        }
        MainFrame frame = new MainFrame();
        frame.show();
        for (int i = 0; i < args.length; i++) {
          frame.openFile(new File(args[i]));
        }
        if (Configuration.getInstance().getVerifyVersion()) {
          frame.checkForNewVersions();
        }
      }
    });
  }

  /**
   * Build the window.
   */
  private void jbInit() throws Exception {
    splitPane.setLeftComponent(new JScrollPane(projectTree));
    splitPane.setRightComponent(viewManager.getContainerComponent());
    splitPane.setDividerLocation(200);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(splitPane, BorderLayout.CENTER);
    fileHistory.setText(messages.getString("File_Reopen"));

    JMenuBar menuBar = new JMenuBar();
    menuBar.add(createFileMenu());
    menuBar.add(createEditMenu());
    menuBar.add(new PluggableMenu(viewManager));
    menuBar.add(createOptionsMenu());
    menuBar.add(new WindowMenu(viewManager));
    menuBar.add(createHelpMenu());
    setJMenuBar(menuBar);

    viewManager.addViewManagerListener(new ViewManagerListener() {
      public void viewAdded(ViewEvent ev) {
        updateActions();
      }

      public void viewRemoved(ViewEvent ev) {
        updateActions();
      }

      public void viewSelected(ViewEvent ev) {
        updateActions();
      }
    });
    updateActions();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });
  }

  /**
   * Make an action.
   *
   * @param key The key of its name.
   * @param keyCode The key of its accelerator with the menu modifier, or 0.
   * @param command What it does.
   */
  private Action createAction(String key, int keyCode, final Runnable command) {
    Action action = new AbstractAction(messages.getString(key)) {
      public void actionPerformed(ActionEvent e) {
        command.run();
      }
    };
    if (keyCode != 0) {
      action.putValue(Action.ACCELERATOR_KEY,
          KeyStroke.getKeyStroke(keyCode, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }
    return action;
  }

  /**
   * @return the File menu
   */
  private JMenu createFileMenu() {
    JMenu menu = new JMenu(messages.getString("File"));
    menu.add(createAction("File_New", KeyEvent.VK_N, new Runnable() {
      public void run() {
        newDocument();
      }
    }));
    menu.add(createAction("File_Open", KeyEvent.VK_O, new Runnable() {
      public void run() {
        openDocument();
      }
    }));
    menu.add(fileHistory);
    Action save = createAction("File_Save", KeyEvent.VK_S, new Runnable() {
      public void run() {
        try {
          viewManager.getSelectedView().saveDocument();
        } catch (IOException e) {
          showErrorMessage(messages.getString("Cant_save_the_file") + " " + e.getMessage(),
              messages.getString("Error"), e);
        }
      }
    });
    Action saveAs = createAction("File_Save_As", 0, new Runnable() {
      public void run() {
        try {
          viewManager.getSelectedView().saveDocumentAs();
        } catch (IOException e) {
          showErrorMessage(messages.getString("Cant_save_the_file") + " " + e.getMessage(),
              messages.getString("Error"), e);
        }
      }
    });
    Action print = createAction("File_Print", KeyEvent.VK_P, new Runnable() {
      public void run() {
        viewManager.getSelectedView().print();
      }
    });
    Action close = createAction("File_Close", KeyEvent.VK_W, new Runnable() {
      public void run() {
        viewManager.getSelectedView().close();
      }
    });
    Action closeAll = createAction("File_Close_All", 0, new Runnable() {
      public void run() {
        viewManager.closeAllViews();
      }
    });
    Action saveResults = createAction("File_Save_Results", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().getResultsManagerPanel().saveSelectedTabContent();
      }
    });
    Action printResults = createAction("File_Print_Results", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().getResultsManagerPanel().printSelectedTabContent();
      }
    });
    Action closeResults = createAction("Close_the_results_tab", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().getResultsManagerPanel().closeSelectedTab();
      }
    });
    menu.add(save);
    menu.add(saveAs);
    menu.add(print);
    menu.add(close);
    menu.add(closeAll);
    menu.addSeparator();
    menu.add(saveResults);
    menu.add(printResults);
    menu.add(closeResults);
    menu.addSeparator();
    addProjectItems(menu);
    menu.addSeparator();
    menu.add(createAction("File_Exit", KeyEvent.VK_Q, new Runnable() {
      public void run() {
        exit();
      }
    }));

    Action cut = createAction("Edit_Cut", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().cut();
      }
    });
    Action copy = createAction("Edit_Copy", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().copy();
      }
    });
    Action paste = createAction("Edit_Paste", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().paste();
      }
    });
    Action selectAll = createAction("Edit_Select_All", 0, new Runnable() {
      public void run() {
        viewManager.getSelectedView().selectAll();
      }
    });
    undoAction = createAction("Edit_Undo", KeyEvent.VK_Z, new Runnable() {
      public void run() {
        viewManager.getSelectedView().undo();
      }
    });
    redoAction = createAction("Edit_Redo", KeyEvent.VK_Y, new Runnable() {
      public void run() {
        viewManager.getSelectedView().redo();
      }
    });
    documentActions = new Action[] {save, saveAs, print, close, closeAll, saveResults, printResults,
        closeResults, cut, copy, paste, selectAll};
    return menu;
  }

  /**
   * @return the Edit menu
   */
  private JMenu createEditMenu() {
    JMenu menu = new JMenu(messages.getString("Edit"));
    menu.add(undoAction);
    menu.add(redoAction);
    menu.addSeparator();
    for (int i = documentActions.length - 4; i < documentActions.length; i++) {
      menu.add(documentActions[i]);
    }
    menu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        updateActions();
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    });
    return menu;
  }

  /**
   * Add the project commands to a menu.
   *
   * @param menu The menu.
   */
  private void addProjectItems(JMenu menu) {
    menu.add(createAction("New_project", 0, new Runnable() {
      public void run() {
        if (askToSaveProject()) {
          projectTree.newProject();
        }
      }
    }));
    menu.add(createAction("Open_project", 0, new Runnable() {
      public void run() {
        File file = chooseProjectFile(false);
        if (file != null && askToSaveProject()) {
          openProject(file);
        }
      }
    }));
    menu.add(createAction("File_Reopen_Project", 0, new Runnable() {
      public void run() {
        File file = Configuration.getInstance().getLastProjectFile();
        if (file != null && askToSaveProject()) {
          openProject(file);
        }
      }
    }));
    menu.add(createAction("Save_project", 0, new Runnable() {
      public void run() {
        saveProject(false);
      }
    }));
    menu.add(createAction("Save_project_as", 0, new Runnable() {
      public void run() {
        saveProject(true);
      }
    }));
    menu.addSeparator();
    showProjectItem = new JCheckBoxMenuItem(messages.getString("Show_Project"));
    showProjectItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showProject(showProjectItem.isSelected());
      }
    });
    menu.add(showProjectItem);
    final JCheckBoxMenuItem fullPathItem = new JCheckBoxMenuItem(messages.getString("Show_full_path"));
    fullPathItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        projectTree.showFullPath(fullPathItem.isSelected());
      }
    });
    menu.add(fullPathItem);
  }

  /**
   * @return the Options menu
   */
  private JMenu createOptionsMenu() {
    JMenu menu = new JMenu(messages.getString("Options"));
    menu.add(createAction("Change_editor_font", 0, new Runnable() {
      public void run() {
        FontChooser chooser = new FontChooser(MainFrame.this, true);
        chooser.setSelectedFont(Configuration.getInstance().getEditingFont());
        chooser.show();
        if (chooser.getResult() == OkCancelAndOtherDialog.OK_RESULT) {
          Configuration.getInstance().setEditingFont(chooser.getSelectedFont());
          LFAndUnicodeFontManager.getInstance().setEditingFont(chooser.getSelectedFont());
        }
        chooser.dispose();
      }
    }));
    menu.add(createAction("Change_editor_colors", 0, new Runnable() {
      public void run() {
        new CustomizeColorsDialog(MainFrame.this, true).show();
      }
    }));
    menu.add(createAction("Pretty_print_formating_options", 0, new Runnable() {
      public void run() {
        OutputFormatDialog dialog = new OutputFormatDialog(MainFrame.this, true);
        dialog.setOutputFormat(Configuration.getInstance().getOutputFormat());
        dialog.show();
        if (dialog.getResult() == OkCancelAndOtherDialog.OK_RESULT) {
          OutputFormat format = dialog.getOutputFormat();
          Configuration.getInstance().setOutputFormat(format);
          viewManager.setTabSize(format.getIndent());
        }
        dialog.dispose();
      }
    }));
    menu.add(createAction("Change_printing_scale", 0, new Runnable() {
      public void run() {
        PrintingScaleDialog dialog = new PrintingScaleDialog(MainFrame.this, true);
        dialog.setScale(Configuration.getInstance().getPrintingScale());
        dialog.show();
        if (dialog.getResult() == OkCancelAndOtherDialog.OK_RESULT) {
          Configuration.getInstance().setPrintingScale(dialog.getScale());
        }
        dialog.dispose();
      }
    }));
    menu.add(createAction("Proxy_server_configuration", 0, new Runnable() {
      public void run() {
        proxyConfigurator.doProxyConfiguration();
      }
    }));
    final JCheckBoxMenuItem versionItem =
        new JCheckBoxMenuItem(messages.getString("Automatic_version_checking"),
            Configuration.getInstance().getVerifyVersion());
    versionItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Configuration.getInstance().setVerifyVersion(versionItem.isSelected());
      }
    });
    menu.add(versionItem);
    Action shellAction = createAction("Integrate_into_shell_menu", 0, new Runnable() {
      public void run() {
        try {
          ShellMenuModifier.getInstance().addToMenu(System.getProperty("user.dir") + File.separator
              + "exml");
        } catch (Exception e) {
          showErrorMessage(e.getMessage(), messages.getString("Error"), e);
        }
      }
    });
    shellAction.setEnabled(ShellMenuModifier.getInstance().canBeUsed());
    menu.add(shellAction);
    return menu;
  }

  /**
   * @return the Help menu
   */
  private JMenu createHelpMenu() {
    JMenu menu = new JMenu(messages.getString("Help"));
    menu.add(createAction("About", 0, new Runnable() {
      public void run() {
        AboutBoxDialog about = new AboutBoxDialog(MainFrame.this, true);
        about.show();
        about.dispose();
      }
    }));
    menu.add(createAction("Register", 0, new Runnable() {
      public void run() {
        new RegisterDialog(MainFrame.this).show();
      }
    }));
    menu.add(createAction("Check_for_new_versions", 0, new Runnable() {
      public void run() {
        checkForNewVersions();
      }
    }));
    return menu;
  }

  /**
   * Enable the actions that need a selected document only when there is one.
   */
  final void updateActions() {
    View view = viewManager.getSelectedView();
    for (int i = 0; i < documentActions.length; i++) {
      documentActions[i].setEnabled(view != null);
    }
    undoAction.setEnabled(view != null && view.isUndoEnabled());
    redoAction.setEnabled(view != null && view.isRedoEnabled());
  }

  /**
   * Ask for the type of a new document and create it.
   */
  final void newDocument() {
    NewDialog dialog = new NewDialog(this, messages.getString("File_New"), true);
    dialog.show();
    String type = dialog.getOption();
    dialog.dispose();
    if (type != null) {
      viewManager.newView(type);
    }
  }

  /**
   * Ask for files and open them.
   */
  final void openDocument() {
    try {
      AbstractFileChooser chooser = FileChooserSingleton.getAbstractFileChooserInstance(this);
      chooser.setDialogTitle(messages.getString("File_Open"));
      chooser.setMultiSelectionEnabled(true);
      chooser.setFileSelectionMode(AbstractFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(this) == AbstractFileChooser.APPROVE_OPTION) {
        File[] files = chooser.getSelectedFiles();
        for (int i = 0; i < files.length; i++) {
          openFile(files[i]);
        }
      }
    } catch (FileChooserSingletonException e) {
      category.warn(e, e);
    }
  }

  /**
   * Open a file, reporting the failure.
   *
   * @param file The file.
   */
  public void openFile(File file) {
    try {
      viewManager.open(file);
    } catch (IOException e) {
      showErrorMessage(messages.getString("Cant_open_the_specified_file") + " " + e.getMessage(),
          messages.getString("Error"), e);
    }
  }

  /**
   * Show or hide the project.
   *
   * @param show True to show it.
   */
  final void showProject(boolean show) {
    showProjectItem.setSelected(show);
    splitPane.getLeftComponent().setVisible(show);
    splitPane.resetToPreferredSizes();
    splitPane.revalidate();
  }

  /**
   * Open a project file.
   *
   * @param file The project file.
   */
  final void openProject(File file) {
    try {
      projectTree.loadProject(file);
      Configuration.getInstance().setLastProjectFile(file);
    } catch (IOException e) {
      showErrorMessage(messages.getString("Cant_open_the_specified_file") + " " + e.getMessage(),
          messages.getString("Error"), e);
    }
  }

  /**
   * Save the project.
   *
   * @param askForFile True to ask for the file even when the project has one.
   * @return true if the project was saved
   */
  final boolean saveProject(boolean askForFile) {
    File file = projectTree.getProjectFile();
    if (askForFile || projectTree.isNew()) {
      file = chooseProjectFile(true);
    }
    if (file == null) {
      return false;
    }
    if (!file.getName().endsWith(".xpr")) {
      file = new File(file.getPath() + ".xpr");
    }
    if (!projectTree.saveProject(file)) {
      showErrorMessage(messages.getString("Cant_save_the_file") + " " + file,
          messages.getString("Error"), null);
      return false;
    }
    Configuration.getInstance().setLastProjectFile(file);
    return true;
  }

  /**
   * Offer to save the project when it is modified.
   *
   * @return false if the user cancelled
   */
  final boolean askToSaveProject() {
    if (!projectTree.isModified()) {
      return true;
    }
    int answer = JOptionPane.showConfirmDialog(this, messages.getString("Save_the_current_project"),
        messages.getString("Project_unsaved"), JOptionPane.YES_NO_CANCEL_OPTION);
    if (answer == JOptionPane.YES_OPTION) {
      return saveProject(false);
    }
    return answer == JOptionPane.NO_OPTION;
  }

  /**
   * Ask for a project file.
   *
   * @param save True to save, false to open.
   * @return the file, or null if the user cancelled
   */
  private File chooseProjectFile(boolean save) {
    try {
      AbstractFileChooser chooser = FileChooserSingleton.getAbstractFileChooserInstance(this);
      chooser.addChoosableFileFilter(new SimpleFileFilter("xpr"));
      chooser.setMultiSelectionEnabled(false);
      chooser.setFileSelectionMode(AbstractFileChooser.FILES_ONLY);
      chooser.setDialogTitle(messages.getString(save ? "Save_project_as" : "Open_project"));
      int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
      if (result == AbstractFileChooser.APPROVE_OPTION) {
        return chooser.getSelectedFile();
      }
    } catch (FileChooserSingletonException e) {
      category.warn(e, e);
    }
    return null;
  }

  /**
   * Check, in the background, whether a newer version is available.
   */
  final void checkForNewVersions() {
    new VersionChecker(this, System.getProperty("java.version", "")).start();
  }

  /**
   * @see ro.dalvetec.exml.VersionCallback#onNewVersion(java.lang.String, java.lang.String)
   */
  public void onNewVersion(final String version, final String downloadLocation) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(MainFrame.this,
            messages.getString("New_version_available") + " " + version + "\n"
                + messages.getString("Check_the_link") + " " + downloadLocation,
            messages.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
      }
    });
  }

  /**
   * @see ro.dalvetec.exml.VersionCallback#onOldVersion()
   */
  public void onOldVersion() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(MainFrame.this, messages.getString("Same_version_detected"),
            messages.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
      }
    });
  }

  /**
   * Close the documents and the project, asking for the modified ones, and save the settings.
   *
   * @return false if the user cancelled
   */
  public boolean closeApplication() {
    if (!askToSaveProject() || !viewManager.closeAllViews()) {
      return false;
    }
    Configuration configuration = Configuration.getInstance();
    configuration.setApplicationWindowSize(getSize());
    configuration.setApplicationWindowLocation(getLocation());
    configuration.setIsShowingProject(showProjectItem.isSelected());
    if (!projectTree.isNew()) {
      configuration.setLastProjectFile(projectTree.getProjectFile());
    }
    TCBundleRepository.getInstance().store();
    try {
      configuration.dumpConfiguration();
    } catch (IOException e) {
      category.error(e, e);
    }
    return true;
  }

  /**
   * Close the program, unless the user cancels.
   */
  final void exit() {
    if (closeApplication()) {
      dispose();
      System.exit(0);
    }
  }

  /**
   * Use a new editing font in the documents and the project.
   *
   * @see ro.dalvetec.util.LFAndUnicodeFontUpdatableFrame#updateFont(java.awt.Font)
   */
  public void updateFont(Font editingFont) {
    viewManager.setEditingFont(editingFont);
    projectTree.setEditingFont(editingFont);
  }

  /**
   * Show an error message.
   *
   * @param message The message.
   * @param title The title.
   * @param e The exception that caused it, may be null.
   */
  public void showErrorMessage(String message, String title, Exception e) {
    if (e != null) {
      category.warn(e, e);
    }
    JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Show an error message whose remedy is an option.
   *
   * @param message The message.
   * @param optionPaneKey The key of the option page.
   * @param linkText The text of the link to the option page.
   * @param modal Ignored, the dialog is modal.
   */
  public void showErrorMessageWithOptionsLink(String message, String optionPaneKey, String linkText,
      boolean modal) {
    showErrorMessage(message, messages.getString("Error"), null);
  }

  /**
   * Show an error message with buttons and a details button.
   *
   * @param title The title.
   * @param message The message.
   * @param buttons The names of the buttons.
   * @param ids The results of the buttons.
   * @param checkBoxText Not shown.
   * @param defaultIndex The index of the default button.
   * @param detailsLabel The name of the details button.
   * @param showDetails Shows the details.
   * @return the result of the button pressed, -1 if the dialog was closed
   */
  public int showComplexErrorDialog(String title, Object message, String[] buttons, int[] ids,
      String checkBoxText, int defaultIndex, String detailsLabel, Runnable showDetails) {
    String[] options = new String[buttons.length + 1];
    System.arraycopy(buttons, 0, options, 0, buttons.length);
    options[buttons.length] = detailsLabel;
    int answer = JOptionPane.showOptionDialog(this, message, title, JOptionPane.DEFAULT_OPTION,
        JOptionPane.ERROR_MESSAGE, null, options, options[defaultIndex]);
    if (answer == buttons.length) {
      showDetails.run();
      return -1;
    }
    return answer < 0 ? -1 : ids[answer];
  }

  /**
   * Show the details of a failure.
   *
   * @param details The details.
   */
  public void showExceptionMessageDetails(ExceptionDetails details) {
    StringBuffer text = new StringBuffer(String.valueOf(details.getMessage()));
    if (details.getReason() != null) {
      text.append("\n").append(details.getReason());
    }
    if (details.getFailURL() != null) {
      text.append("\n").append(details.getFailURL());
    }
    JOptionPane.showMessageDialog(this, text.toString(), messages.getString("Error"),
        JOptionPane.ERROR_MESSAGE);
  }
}
