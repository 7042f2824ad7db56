package ro.dalvetec.exml.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Category;

import ro.dalvetec.codeinsight.CodeInsightEditor;
import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.d.DocumentReader;
import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.print.PrintableText;
import ro.dalvetec.print.Printer;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.swing.PopupTriggerListener;
import ro.dalvetec.util.xml.EncodingChooser;
import ro.dalvetec.util.xml.EncodingDetector;
import ro.dalvetec.util.xml.JavaMappingEncodingException;

public abstract class View extends JPanel
{

  /**
   * Logging and debugging
   */
  static Category category = Category.getInstance(View.class.getName());
  /**
   * Use this object for encoding detection.
   */
  private EncodingDetector encodingDetector;
  
  // Some public constants for window sizes. These are the default values.
  public static final double DIVIDER_LOCATION = 0.7; // editor height / frame height
  /**
   * Offsets for placing windows.
   */
  static final int XOFFSET = 30;
  static final int YOFFSET = 30;

  /**
   * Resource bundle used for i18n.
   */
  public ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
  
  /**
   * The number of currently opened frames for the current editing session.
   */
  private static int openFrameCount = 0;

  /**
   * The title of the current frame
   */
  private String title;
  
  /**
   * The file history for the application. Can be null.
   */
  protected FileHistory fileHistory;
  
  /**
   * Panel responsible for result managing. It is responsible for creating and
   * dispatching the results.
   */
  public ResultsManagerPanel resultsManagerPanel;
  
  /**
   * The list of actions that should be included in the menu.
   * This list is returned by the <code>createActionList()</code> method and
   * can be null if there are no such actions.
   */
  protected List actionList;
  
  private DocumentDescriptor documentDescriptor;

  /**
   * The undoable edit support. */
  protected UndoManager undo;

  /**
   * View listeners.
   */
  private List viewListeners = new Vector();
  
  /**
   * A cached container for the parent Frame. So we don't have to go up the
   * frame's tree until we find the frame.
   */
  public Frame parentFrame;

  /**
   * Return the document descriptor for this view. When the document is moved
   * the url is changed.
   */
  public DocumentDescriptor getDocumentDescriptor()
  {
    return documentDescriptor;
  }

  /**
   * Builds the editor context menu; each action runs on this view, and the save actions turn an
   * IOException into an error dialog.
   */
  protected JPopupMenu createEditorPopupMenu(){
    editorPopupMenu= new JPopupMenu();

    Action cutAction = new AbstractAction(messages.getString("Edit_Cut"),
         new ImageIcon(getClass().getResource("/images/Cut16.gif"))){
      public void actionPerformed(ActionEvent e){
        cut();
      }
    };
    cutAction.setEnabled(true);
    cutAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    Action copyAction = new AbstractAction(messages.getString("Edit_Copy"),
         new ImageIcon(getClass().getResource("/images/Copy16.gif"))){
      public void actionPerformed(ActionEvent e){
        copy();
      }
    };
    copyAction.setEnabled(true);
    copyAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    Action pasteAction = new AbstractAction(messages.getString("Edit_Paste"),
        new ImageIcon(getClass().getResource("/images/Paste16.gif"))){
      public void actionPerformed(ActionEvent e){
        paste();
      }
    };
    pasteAction.setEnabled(true);
    pasteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    Action selectAllAction = new AbstractAction(messages.getString("Edit_Select_All"),
        new ImageIcon(getClass().getResource("/images/Empty16.gif"))){
      public void actionPerformed(ActionEvent e){
        selectAll();
      }
    };
    selectAllAction.setEnabled(true);
    selectAllAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    Action saveAction = new AbstractAction(messages.getString("File_Save"),
        new ImageIcon(getClass().getResource("/images/Empty16.gif"))){
      public void actionPerformed(ActionEvent e){
        try{
          saveDocument();
        }catch(IOException ex){
          category.warn(ex,ex);
          String message = messages.getString("Cant_save_the_file");
          JOptionPane.showMessageDialog(parentFrame,message + ":"+ex.getMessage(),
              messages.getString("Cant_save_the_file"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    };
    saveAction.setEnabled(true);
    saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    Action saveAsAction = new AbstractAction(messages.getString("File_Save_As"),
        new ImageIcon(getClass().getResource("/images/Empty16.gif"))){
      public void actionPerformed(ActionEvent e){
        try{
          saveDocumentAs();
        }catch(IOException ex){
          category.warn(ex,ex);
          String message = messages.getString("Cant_save_the_file");
          JOptionPane.showMessageDialog(parentFrame,message + ":"+ex.getMessage(),
              messages.getString("Cant_save_the_file"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    };
    saveAsAction.setEnabled(true);

    Action closeAction = new AbstractAction(messages.getString("File_Close"),
        new ImageIcon(getClass().getResource("/images/Empty16.gif"))){
      public void actionPerformed(ActionEvent e){
        close();
      }
    };
    closeAction.setEnabled(true);
    closeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    editorPopupMenu.add(cutAction);
    editorPopupMenu.add(copyAction);
    editorPopupMenu.add(pasteAction);
    editorPopupMenu.add(selectAllAction);
    editorPopupMenu.addSeparator();
    editorPopupMenu.add(saveAction);
    editorPopupMenu.add(saveAsAction);
    editorPopupMenu.addSeparator();
    editorPopupMenu.add(closeAction);

    return editorPopupMenu;
  }

  public void setFileHistory(FileHistory fileHistory) {
    this.fileHistory = fileHistory;
  }

  public FileHistory getFileHistory() {
    return fileHistory;
  }

  public void cut() {
    try{
      category.debug("Cut");
      codeInsightEditor.cut();
      category.debug("Cut ok");
    }catch(OutOfMemoryError ex){
      category.error(ex,ex);
      // The error message is used as the resource key.
      JOptionPane.showConfirmDialog(parentFrame,
          messages.getString(ex.getMessage()),
          messages.getString("Error"),
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void copy() {
    try{
      category.debug("Copy");
      codeInsightEditor.copy();
      category.debug("Copy ok");
    }catch(OutOfMemoryError ex){
      category.error(ex,ex);
      JOptionPane.showConfirmDialog(parentFrame,
          messages.getString(ex.getMessage()),
          messages.getString("Error"),
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void paste() {
    try{
      category.debug("Paste");
      codeInsightEditor.paste();
      category.debug("Paste ok");
    }catch(OutOfMemoryError ex){
      category.error(ex,ex);
      JOptionPane.showConfirmDialog(parentFrame,
          messages.getString(ex.getMessage()),
          messages.getString("Error"),
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void selectAll() {
    codeInsightEditor.setSelectionStart(0);
    codeInsightEditor.setSelectionEnd(codeInsightEditor.getDocument().getLength());
    codeInsightEditor.requestFocus();
  }

  /* ------------------- REGION BEGIN ----------------- 
   *         Creating the default document for editing.
   *         On default the document will be empty.
   */
  
  public View(Frame parentFrame)
  {
    this.parentFrame = parentFrame;
    
    addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent event)
      {
        this_focusLost(event);
      }

      public void focusGained(FocusEvent event)
      {
        this_focusGained(event);
      }
    });
    // Found the number of opened doc.
    openFrameCount++;
    // Every new view starts as a new document, so the first save goes through Save As.
    fileEverSaved = false; // The frame has not been saved yet.
    undo = new UndoManager(); // The handler for the undo - redo.
    // At most 1000 edits are kept; older ones are dropped from the undo history.
    undo.setLimit(1000); // Maximum number of edits.
    documentDescriptor = new DocumentDescriptor();
    encodingDetector= new EncodingDetector();
  }

  public ResultsManagerPanel getResultsManagerPanel()
  {
    return resultsManagerPanel;
  }

  
  /**
   * Creates the list of actions used to build the menu.
   * This method can return null if no such actions are needed.
   * @return the list of actions needed to build the menu.
   */
  protected abstract List createActionList();
  
  
  /**
   * Returns an iterator for the actions that should be included in the menus.
   * @return The iterator.
   */
  public Iterator getActionListIterator()
  {
    if(actionList == null) {
      return null;
    }
    return actionList.iterator();
  }


  /**
   * @return The parent Frame for this view.
   */
  public Frame getParentFrame()
  {
    return parentFrame;
  }
  
  public LineNumberDocument getLineNumberDocument()
  {
    return (LineNumberDocument)codeInsightEditor.getDocument();
  }

  /**
   * The file of the edited document. For a new document this is an
   * "Untitled" file name.
   */
  private File loadedFile = null;
  private LineNumberDocument lineNumberDocument = null;
  
  public File getLoadedFile()
  {
    return loadedFile;
  }
  
  public CodeInsightEditor getCodeInsightEditor()
  {
    return codeInsightEditor;
  }
  
  /**
   * To be implemented by the sub-classes.
   */
  public abstract String getFileDescription();

  public abstract String getFileExtension();

  // Tells if a redo can be done
  boolean redoEnabled = false;
  
  // Tells if an undo can be done
  boolean undoEnabled = false;

  /**
   * @return true if the redo is enabled.
   */
  public boolean isRedoEnabled()
  {
    return redoEnabled;
  }

  /**
   * @return true if undo is enabled.
   */
  public boolean isUndoEnabled()
  {
    return undoEnabled;
  }

  /**
   * @return Returns <code>true</code> if is a new document.
   */
  public boolean isNewDocument()
  {
    return !fileEverSaved;
  }
  
  /**
   * Handle user's save request.
   * 
   * @throws IOException If something went wrong while saving.
   */
  public File saveDocument() throws IOException
  {
    if(fileEverSaved)
    {
      // The file was previously saved under a file name.
      category.debug("Saving the curent file.");
      saveInFile(loadedFile);
      return loadedFile;
    } else {
      category.debug("The document is new.");
      return saveDocumentAs();
    }
  }

  /**
   * Handle user's save as request.
   * @throws IOException If something went wrong while saving.
   */
  public File saveDocumentAs() throws IOException
  {
    try{
      File returnFile = null;
      AbstractFileChooser fileChooser = FileChooserSingleton.getAbstractFileChooserInstance(getParentFrame());
      fileChooser.setSelectedFile(null);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // loadedFile must be set, which initFrame or createDocument guarantee, or getName throws
      // here.
      fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory()+File.separator+loadedFile.getName()));
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setDialogTitle(messages.getString("File_Save_As")+" - "+loadedFile.getName());
      fileChooser.addChoosableFileFilter(new SimpleFileFilter(getFileExtension()));
      if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
        // The extension is added first, so the overwrite question is asked for the file written.
        returnFile = correctFileExtension(fileChooser.getSelectedFile());
        // Overwrite confirmation is skipped when the chooser already confirms overwriting itself.
        if ( returnFile.exists() && !fileChooser.isAutoConfirmingOverwriting() )
        {
          // Daca fisierul exista si nu exista "autoconfirm for overwriting".
          int n = JOptionPane.showConfirmDialog(parentFrame,
                            messages.getString("Overwrite")+" ?",  loadedFile.getName(),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

          // Anything but an explicit YES cancels, including closing the dialog (CLOSED_OPTION).
          if (n != JOptionPane.YES_OPTION)
          {
            return null;
          }
        }
        saveInFile(returnFile);
        // saveInFile already called setLoadedFile with the corrected file, so loadedFile is the
        // path really written.
        setTitleAndStatusPanelFile(loadedFile);
      }
      return returnFile;
    }catch(FileChooserSingletonException ex){
      throw new IOException(ex.getMessage());
    }
  }
  
  public void setTitle(String title){
    
    this.title = title;
    ViewEvent ev = new ViewEvent(this, "NAME_CHANGED");
    fireViewChanged(ev);
    
  }

  /**
   * Modify the Internal Frame's title with the name of the file.
   * Also modify the <code>StatusPanel</code>'s name of file.
   * 
   * @param file The file, its name including the extension.
   */
  private void setTitleAndStatusPanelFile(File file)
  {
    setTitle(file.getName());
    try{
      // The canonical path is preferred, with the absolute path when resolving fails and only the
      // name when file system access is denied.
      try{
        statusPanel.setNameOfFile(file.getCanonicalPath());
      }
      catch(IOException ex){
        statusPanel.setNameOfFile(file.getAbsolutePath());
      }
    }
    catch (AccessControlException ex){
      category.error(ex);
      statusPanel.setNameOfFile(file.getName());
    }
  }
  
  public String getTitle(){
    return title;
  }


  // Whether the document was ever saved to a file
  private boolean fileEverSaved = false;
  private JPopupMenu editorPopupMenu = null;
  private CodeInsightManager codeInsightManager = null;
  

  /**
   * Prints the document.
   */
  public void print(){
    try{
      Printer.print(new PrintableText(lineNumberDocument.getText(0,lineNumberDocument.getLength()),
                                             "text/plain",
                                             getEditingFont()),
                    getDocumentDescriptor().getUrl().toString(),
                    Configuration.getInstance().getPrintingScale());

    }catch(BadLocationException ble){}
  }

  public void customizeDocument(){
    // Do nothing, leave this to the sub-classes.
  }

  private String askUserForEncoding()
  {
    EncodingChooser ec= EncodingChooser.getInstance(parentFrame);
    ec.setEncodings(EncodingDetector.getSupportedJavaEncodings());
    // Offers ISO8859_1 first; when no choice is made, UTF8 is used.
    ec.setSelectedEncoding("ISO8859_1");
    ec.show();
    String encoding = ec.getSelectedEncoding();
    if(encoding == null)
    {
      category.warn("No selected encoding from list. Using UTF8");
      encoding = "UTF8";
    }
    return encoding;
  }
  /**
   * Create and populate the visual editor with the content loaded
   * from the <code>File</code> given as parameter.
   * @param file
   */
  public void createDocument(File file) throws IOException
  {
    try{
      if(file == null)
      {
        throw new IllegalArgumentException("The file cannot be null.");
      }
      setLoadedFile(file);
      // The encoding is detected from a separate stream, which is closed before the content is
      // read through a new one.
      String encoding = null;
      {
        FileInputStream fis = new FileInputStream(file);
        try{
          encoding = encodingDetector.getJavaEncoding(fis, false);
        }catch(JavaMappingEncodingException jme){
          category.warn(jme);
          JOptionPane.showMessageDialog(
              parentFrame,
              messages.getString("The_document_encoding_cannot_be_mapped_into_a_Java_encoding")+
              " "+ jme.getMessage(),
              messages.getString("Error"),
              JOptionPane.ERROR_MESSAGE);
          //Ask the user to choose the encoding
          encoding = askUserForEncoding();
        }finally{
          fis.close();
        }
      }
      boolean loaded = false;
      // Loops until the document loads: each IOException while reading shows an error and asks the
      // user for a new encoding, so the user must pick a working one to leave the loop.
      while(!loaded)
      {
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader reader = null;
        // A null encoding means the detector found none; the reader then uses the platform default
        // encoding.
        if(encoding == null)
        {
          reader = new InputStreamReader(fis);
          category.debug("No encoding specified in the file, using the platform default: "+reader.getEncoding());
        }else{
          reader = new InputStreamReader(fis, encoding);
        }
        try{
          reloadDocument(reader);
          loaded = true;
        }catch(IOException oe)
        {
          category.warn(oe.getMessage());
          JOptionPane.showMessageDialog(
              parentFrame,
              messages.getString("The_document_could_not_be_loaded_using_the_choosed_Java_encoding")+
              " "+ oe.getMessage(),
              messages.getString("Error"),
              JOptionPane.ERROR_MESSAGE);
          //Ask the user to choose another encoding
          encoding = askUserForEncoding();
        }
        reader.close();
        fis.close();
      }

      // Loading fills the document through edits, and reloadDocument marks the view modified; both
      // are cleared here so the freshly opened file is neither undoable nor marked dirty.
      undo.discardAllEdits();
      setModifiedStatus(false);
      // Set last so that saveDocument() writes back to this file instead of asking for a name only
      // after a complete load.
      fileEverSaved = true;
    }
    catch (IOException ex){
      category.warn(ex, ex);
      throw ex;
    } catch (Throwable ex) {
      category.warn(ex, ex);
      throw new IOException(ex.getMessage());
    }
    // Focus is requested later on the event thread, after the load and the dialogs it may have
    // shown are finished.
    SwingUtilities.invokeLater(
        new Runnable(){
          public void run()
          {
            codeInsightEditor.requestFocus();
          }
        }
        );
  }

  /**
   * Close the view. If the buffer is modified then ask the user 
   * for saving the document.
   * Returns <code>true</code> if the document can be closed, otherwise
   * returns <code>false</code>.
   * The actions done in this view are:
   * <UL>
   * <LI>If the doc has been modified it asks the user if the doc should be
   * saved.</li>
   * <li>If the user does not cancel the operation, the view closes.</li>
   * </ul>
   */
  public boolean close(){
    int n;
    boolean ok = true;
    category.debug("View closing.");
    
    // lineNumberDocument is created in initFrame, so close() and print() require initFrame to have
    // run.
    if(lineNumberDocument.isModified()){
      category.debug("Try to save if it is something to save...");
      n = JOptionPane.showConfirmDialog(parentFrame,
                          messages.getString("File_Save") + "?",
                          loadedFile.getName(),
                          JOptionPane.YES_NO_CANCEL_OPTION,
                          JOptionPane.QUESTION_MESSAGE);
      // Ask the user if he wants to save the file being closed.
      if (n == JOptionPane.YES_OPTION){
        // ok becomes false when the save fails or the save dialog is cancelled, because
        // saveDocumentAs then returns null without throwing.
        try{
          ok = saveDocument() != null;
        }catch(IOException ex){
          JOptionPane.showMessageDialog(this,
                                        messages.getString("Cant_save_the_file"),
                                        messages.getString("Cant_save_the_file"),
                                        JOptionPane.ERROR_MESSAGE);
          ok = false;
        }
      }else if (n == JOptionPane.NO_OPTION){
        // Nothing to do.
        category.debug("Do not save.");
        ok = true;
      }else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION){
        // Restore the frame state.
        category.debug("Canceling the close operation");
        ok = false;
      }
    }else{
      ok = true;
    }
    
    // Only a view that may close releases its editor and leaves the ViewManager; a cancelled close
    // keeps everything.
    if(ok){
      codeInsightEditor.release();
      ViewManager.getInstance().removeView(this);
      
    }
    return ok;
  }

  /**
   * Show the result panel if it is hidden by the user.
   */
  public void showResultsPanel(){
    // The panel counts as hidden when the divider is at or past either limit; it is then moved
    // back to the default proportion.
    if(splittedPanel.getDividerLocation() <= splittedPanel.getMinimumDividerLocation() ||
       splittedPanel.getDividerLocation() >= splittedPanel.getMaximumDividerLocation())
      {
      splittedPanel.setDividerLocation(DIVIDER_LOCATION);
    }
  }

  /**
   * Split panel containing the editor on top and
   * the result panel on the bottom.
   */
  private JSplitPane splittedPanel=null;


  /**
   * The code insight editor.
   */
  CodeInsightEditor codeInsightEditor;
  /**
   * The status panel. Includes information about caret position.
   */
  private StatusPanel statusPanel=null;
  private boolean initialized=false;

  /**
   * Redo the previously operation.
   * In some cases it can can happen that the document becomes empty.
   * This is solved by calling for the second time the <b>redo()</b> methode.
   */
  public void redo(){
    try{
      String redo=undo.getRedoPresentationName();
      if(redo.equalsIgnoreCase("Redo addition")){
        // Consecutive edits reported as "addition" are redone as one group, so a typed run comes
        // back together; the loop ends when the next redo has another name or a
        // CannotRedoException leaves through the catch.
        while(redo.equalsIgnoreCase("Redo addition")){
          if(category.isDebugEnabled())
            category.debug("Redoing addition from a series");
          undo.redo();
          redo=undo.getRedoPresentationName();
        }
      }
      else undo.redo();
      // A redo that leaves the document empty gets one more redo, so the user is not left looking
      // at a blank editor while another step is still available.
      if(lineNumberDocument.getLength()==0 && undo.canRedo()){
          category.info("Empty doc REDOING.");
          undo.redo();
      }
      repaint();
      // The flags are refreshed only on success; when CannotRedoException is caught, they keep
      // their previous values.
      redoEnabled = undo.canRedo ();
      undoEnabled = undo.canUndo();
    }catch (CannotRedoException ex){
      if(category.isDebugEnabled())
        category.debug("Unable to redo");
    }
  }

  /**
   * Undo the last performed action on the document.
   * In some cases it can can happen that the document becomes empty.
   * This is solved by calling for the second time the <b>undo()</b> methode.
   */
  public void undo ()
  {
    try{
      String undo_=undo.getUndoPresentationName();
      if(undo_.equalsIgnoreCase("Undo addition")){
        // Mirror of redo: consecutive "addition" edits are undone as a group until the next undo
        // name differs or nothing is left to undo.
        while(undo_.equalsIgnoreCase("Undo addition")){
          if(category.isDebugEnabled())
            category.debug("Undoing an addition from a series");
          undo.undo();
          undo_=undo.getUndoPresentationName();
        }
      }
      else undo.undo();
      // An undo that empties the document is followed by one more undo while one is possible, for
      // the same reason as in redo().
      if(lineNumberDocument.getLength()==0&&undo.canUndo()){
        category.info("Empty doc UNDOING.");
        undo.undo();
      }
    }catch (CannotUndoException ex){
      if(category.isDebugEnabled())
        category.debug("Unable to undo.");
    }
    // Unlike redo(), the repaint and the flag refresh happen even when the undo throws, because
    // they sit outside the try.
    repaint();
    undoEnabled = undo.canUndo();
    redoEnabled = undo.canRedo();
  }

  /**
   * Each particular view will create its own code insight editor here.
   */
  protected abstract CodeInsightEditor createCodeInsightEditor();

  protected void showEditorPopupMenu(int x, int y){
    editorPopupMenu.show(codeInsightEditor,x,y);
  }

  /**
   * Set the modified status of this view. If the view is modified 
   * then a star will be appended to the title. Otherwise the title
   * <code>JInternalFrame</code> should not end in "*".
   * 
   * @param modified
   */
  public void setModifiedStatus(boolean modified)
  {
    lineNumberDocument.setModified(modified);

    statusPanel.setModifiedStatus(modified);
    
    // The title carries at most one trailing "*"; it is added or removed only when needed, so
    // repeated calls fire no extra name changes.
    if(modified){
      if(!title.endsWith("*")){
        setTitle(title + "*");
      }
    }else{
      if(title.endsWith("*")){
        setTitle(title.substring(0, title.length() - 1));
      }
    }
  }
  
  
  /**
   * Runs once; later calls return at once. Later steps need the editor, status panel and document
   * built in this order, and setModifiedStatus needs the title set by setLoadedFile.
   */
  public void initFrame(){
    if(initialized == true){
      return;
    }
    initialized=true;
    codeInsightEditor = createCodeInsightEditor();
    
    editorPopupMenu=createEditorPopupMenu();
    codeInsightEditor.add(editorPopupMenu);
    codeInsightEditor.addPopupTriggerListener(new PopupTriggerListener(){
      public void popupTrigger(MouseEvent me){
        showEditorPopupMenu(me.getX(),me.getY() );
      }
    });


    // Wrap behavior.
    codeInsightEditor.setLineWrap(false);
    codeInsightEditor.setWrapStyleWord(true);

    //Set the default font for this editor (familly,style size).
    codeInsightEditor.setFont(new Font ("Monospaced",Font.PLAIN, 12));

    resultsManagerPanel = new ResultsManagerPanel(parentFrame, this);
    resultsManagerPanel.setEditor(codeInsightEditor);

    splittedPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    splittedPanel.add(codeInsightEditor.getScrollPane(),"top");
    splittedPanel.add(resultsManagerPanel,"bottom");
    splittedPanel.setDividerLocation(DIVIDER_LOCATION);

    setLayout(new BorderLayout());
    add(splittedPanel,BorderLayout.CENTER);

    statusPanel=new StatusPanel();
    codeInsightEditor.addCaretListener(statusPanel);
    add(statusPanel,BorderLayout.SOUTH);

    codeInsightEditor.requestFocus();
    // New documents get the name Untitled plus the running frame count, e.g. Untitled3.xml for the
    // third view when the extension is "xml".
    setLoadedFile(new File(messages.getString("Untitled") + openFrameCount + "."+ getFileExtension()));

    lineNumberDocument = createEmptyLineNumberDocument();

    documentDescriptor.setDocument(lineNumberDocument);

    lineNumberDocument.addUndoableEditListener(new UndoableEditListenerImpl());

    statusPanel.setLineNumberDocument(lineNumberDocument);

    /**
     * Listener for the document 
     */
    lineNumberDocument.addDocumentListener(new DocumentListener(){
      // After an insert the caret moves to the end of the inserted text; after a removal it moves
      // to where the text was removed.
      public void insertUpdate(DocumentEvent ev){
        int l = ev.getOffset() + ev.getLength ();
        codeInsightEditor.setCaretPosition (l);
        setModifiedStatus(true);
      }
      public void removeUpdate(DocumentEvent ev){
        int l = ev.getOffset ();
        codeInsightEditor.setCaretPosition (l);
        setModifiedStatus(true);
      }
      public void changedUpdate(DocumentEvent ev)
      {

      }
    });
    
    codeInsightEditor.setDocument(lineNumberDocument);
    resultsManagerPanel.setLineNumberDocument(lineNumberDocument);
    codeInsightManager = createCodeInsightManager();
    codeInsightEditor.setCodeInsightManager(codeInsightManager);

    actionList = createActionList();
    
    JToolBar toolBar = createToolBar();
    if(toolBar != null){
      toolBar.setFloatable(false);
      add(toolBar, BorderLayout.NORTH);
    }
    
    setModifiedStatus(false);
  }
 
  
  public CodeInsightManager getCodeInsightManager()
  {
    return codeInsightManager;
  }
  
  
  /**
   * @param listener
   */
  public void addViewListener(ViewListener listener)
  {
    // Listeners are kept in a Vector and notified in the order they were added, duplicates
    // included.
    viewListeners.add(listener);
  }

  /**
   * @param listener
   */
  public void removeViewListener(ViewListener listener)
  {
    viewListeners.remove(listener);
  }
  
  public void fireViewChanged(ViewEvent event)
  {
    if(category.isDebugEnabled()){
      category.debug("Fireing view changed.");
    }
    for (Iterator iter = viewListeners.iterator(); iter.hasNext();)
    {
      ViewListener listener = (ViewListener) iter.next();
      listener.viewChanged(event);
    }
  }

  /**
   * Reload the document using the given reader. If something fails 
   * it is thrown to the caller.
   * 
   * @param reader The reader used to load the new document.
   * 
   * @throws IOException if something goes wrong.
   */
  protected final void reloadDocument(Reader reader) throws IOException
  {
    // The cursor is reset only when read succeeds; an IOException leaves the wait cursor on the
    // frame.
    parentFrame.setCursor(new Cursor (Cursor.WAIT_CURSOR));
   
     // Load the content.
    lineNumberDocument.read(reader);
    // Loading marks the view modified; createDocument clears the mark after a successful load.
    setModifiedStatus(true);

    parentFrame.setCursor(null);
    codeInsightEditor.setCaretPosition (0);
    codeInsightEditor.requestFocus();
  }

  /**
   * Create an empty document.
   * @return The resulting document.
   */
  protected LineNumberDocument createEmptyLineNumberDocument()
  {
    return new LineNumberDocument();
  }
  
  /**
   * Create the tool bar for the current view. If <code>null</code> is returned
   * then no tool bar is added to the view.
   */
  protected abstract JToolBar createToolBar();

  protected abstract CodeInsightManager createCodeInsightManager();

  /**
   * Add to the <code>File</code> given as param the correct exntension.
   */
  protected File correctFileExtension(File file) 
  {
    String absolutePath = file.getAbsolutePath();
    if (file.getName().lastIndexOf('.') == -1)
    {
      absolutePath += "." + getFileExtension();
    }
    return new File(absolutePath);
    
  }//correctFileExtension

  /* ---------------------------- REGION END -------------- */
 
  
  void this_internalFrameActivated(InternalFrameEvent e)
  {
    if(category.isDebugEnabled()){
      category.debug("IF activated. Requesting focus for the editor.");
    }
    codeInsightEditor.requestFocus();
  }//end of this_internalFrameActivated


  // -------------------------------------------
  // Auxiliary privates..
  // -------------------------------------------
  /**
   * Methode used internally to set the <code>loadedFile</code> field as
   * loaded <code>File</code>.
   * Call always this methode instead of setting the field
   * <code>loadedFile</code> directly!
   * @param file
   */
  private void setLoadedFile(File file)
  {
    loadedFile = file;
    setTitleAndStatusPanelFile(file);
    
    try
    {
      try
      {
        // Under a restricted security manager toURL may be denied; the URL is then built from the
        // bare file name.
        documentDescriptor.setUrl(loadedFile.toURL());
      }
      /* AccessControlException extends SecurityException */
      catch (AccessControlException ex)
      {
        category.error(ex);
        // The fallback URL uses only the file name, so the directory is dropped.
        documentDescriptor.setUrl(new URL("file:/"+loadedFile.getName()));
      }
    }
    catch (MalformedURLException ex)
    {
      category.error(ex, ex);
    }
    
    ViewEvent ev = new ViewEvent(this, "LOADED_FILE_CHANGED");
    fireViewChanged(ev);
  }
  
  /**
   * Saves the content of the document into a file.
   * @param file
   * @throws IOException
   */
  void saveInFile(File file)  throws IOException
  {
    // The extension is added only when the file name has no dot, e.g. "a" becomes "a." +
    // getFileExtension(), while "a.txt" is kept.
    file = correctFileExtension(file);

    BufferedReader breader = new BufferedReader(new DocumentReader(lineNumberDocument));
    String javaEncoding = null;
    try{
      // The encoding is read from the document text itself; when it cannot be mapped to a Java
      // encoding the save is dropped after an error dialog and an IOException tells the caller,
      // so the document stays modified.
      javaEncoding = encodingDetector.getJavaEncoding(breader, true);
    }catch(JavaMappingEncodingException jme){
      category.warn(jme);
      JOptionPane.showMessageDialog(
          parentFrame,
          messages.getString("The_specified_encoding_cannot_be_mapped_into_a_Java_encoding_try_UTF8"),
          messages.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
      throw new IOException(jme.getMessage());
    }
    OutputStreamWriter writer;
    FileOutputStream fos = new FileOutputStream(file);
    try{
    if(javaEncoding == null)
    {
      //No encoding was detected so we use the default platform encoding.
      writer = new OutputStreamWriter(fos);
      category.debug(
          "No encoding specified in the file, using the platform default: "
              + writer.getEncoding());
    }else if(javaEncoding.equals("xmlNoEncoding")){
      //XML internal entitie is missing so we use the default platform encoding.
      category.debug("No encoding specified in the XML doc. Using: "
          + encodingDetector.getDefaultIANAPlatformEncoding());
      writer = new OutputStreamWriter(fos, encodingDetector.getDefaultIANAPlatformEncoding());
    }else{
      category.debug("Saving document using java encoding: "
          + javaEncoding);

      writer = new OutputStreamWriter(
          fos,
          javaEncoding);
    }

    PrintWriter pw = new PrintWriter(writer);
    // Lines are read back without terminators and rewritten with the platform separator, so saving
    // normalizes line endings, and a last line without a newline gains one.
    String lineSep = System.getProperty("line.separator");
    if(lineSep == null){
      lineSep = "\n";
    }

    String line = breader.readLine();
    while (line != null)
    {
      pw.print(line);
      pw.print(lineSep);
      line = breader.readLine();
    }
    pw.flush();
    pw.close();
    if(pw.checkError()){
      throw new IOException(messages.getString("Cant_save_the_file"));
    }
    }finally{
      fos.close();
    }
    // The document is marked unmodified only after the writer is flushed, closed and checked for
    // errors.
    setModifiedStatus(false);

    // The saved path, which may now carry the added extension, becomes the loaded file and updates
    // the title, status panel and descriptor URL.
    setLoadedFile(file);

    if (fileHistory != null)
    {
      fileHistory.addToHistory(file);
    }

    fileEverSaved=true;
  }//saveInFile
  
  /**
   * When the focus is lost we realease the code snsight editor - the popup
   * will be dismissed.
   * @param e The focus event.
   */
  final void this_focusLost(FocusEvent e)
  {
    category.debug("Focus lost");
    // Releasing the editor dismisses any code insight popup when focus leaves the view.
    codeInsightEditor.release();
  }
  
  /**
   * When the focus is gained we request the focus for the primary layer of 
   * the code insight editor.
   * @param e The focus event.
   */
  final void this_focusGained(FocusEvent e)
  {
    category.debug("Focus gained");
    codeInsightEditor.requestFocus();
  }

  /**
   * @param font
   */
  public void setEditingFont(Font font)
  {
    codeInsightEditor.setEditingFont(font);
    resultsManagerPanel.setEditingFont(font);
  }
  public Font getEditingFont()
  {
    return codeInsightEditor.getEditingFont();
  }
  
  public void setStatus(String status) {
    if(statusPanel != null) {
      statusPanel.setStatus(status);
    }
  }

  /**
   * Invoked when the UI was changed. Call <code>updateUI()</code> on the
   * editor popup menu and on all its components.
   */
  public void updateUI()
  {
    super.updateUI();
    if (editorPopupMenu != null)
    {
      category.debug("\n\nUpdating the EPM");
      editorPopupMenu.updateUI();
      // Menu items keep their old look unless each child is updated as well.
      Component components[] = editorPopupMenu.getComponents();
      for (int componentNo = 0; componentNo < components.length; componentNo++)
      {
        ((JComponent) components[componentNo]).updateUI();
      }
    }
  }

  /**
   * Records every document edit in the shared UndoManager and refreshes the cached undo/redo
   * flags, so isUndoEnabled() and isRedoEnabled() follow each keystroke.
   */
  private class UndoableEditListenerImpl implements UndoableEditListener{
    public void undoableEditHappened(UndoableEditEvent ev){
      undo.addEdit(ev.getEdit());
      undoEnabled = undo.canUndo();
      redoEnabled = undo.canRedo();
    }
  }

  public void setTabSize(int tabSize)
  {
    codeInsightEditor.setTabSize(tabSize);
    
    // Setting an equal but new Font makes the editor recompute its layout so the new tab size is
    // applied.
    Font editorFont = codeInsightEditor.getFont();
    Font newFont = new Font(editorFont.getName(), editorFont.getStyle(), 
        editorFont.getSize());
    codeInsightEditor.setFont(newFont);
  }
  
}
