/*
 * Shows named results in a tabbed pane placed at the bottom, and hides the whole panel whenever no
 * tab is left. List tabs and text tabs are kept in two separate maps keyed by tab title. The
 * updateResults overloads create a tab the first time a name arrives with non-null results,
 * refresh it on later calls, and remove it when the results are null. The editor, line-number
 * document and font are stored here so tabs created later receive them, and setEditingFont also
 * pushes the font to existing tabs. Printing and saving act on whichever tab is selected, and
 * saving writes the text in the encoding detected from the text itself.
 */
package ro.dalvetec.exml.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;

import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.xml.EncodingDetector;
import ro.dalvetec.util.xml.JavaMappingEncodingException;

/**
 * This class implements the ResultsManager interface
 * and shows the results in a tabbed pane.
 */

public class ResultsManagerPanel extends JPanel implements ResultsManager {

  /**
   * Logger used for the debug message when a list tab is selected and for file chooser errors.
   */
  private static Category category = Category
					.getInstance("ro.dalvetec.exml.view.ResultsManagerPanel");


  /**
   * Localized strings for dialog titles and messages, loaded once in the constructor.
   */
  private ResourceBundle messages;

  private JTabbedPane jTabbedPane = new JTabbedPane();

  /**
   * Maps a tab name to its list tab; it is checked separately from tabTextMap, so one name can own
   * both a list tab and a text tab with the same title.
   */
  private HashMap tabListMap = new java.util.HashMap();

  /**
   * Maps a tab name to its text tab.
   */
  private HashMap tabTextMap = new java.util.HashMap();

  /**
   * Handed to list tabs when they are created and on each non-null refresh, so a new value reaches
   * an existing list tab only on its next update.
   */
  private LineNumberDocument lineNumberDocument;

  /**
   * Remembered so tabs created after setEditingFont get the same font; while null, new tabs keep
   * their own default font.
   */
  private Font resultsFont;

  /**
   * Editor handed to list tabs, with the same timing as lineNumberDocument.
   */
  private JTextComponent editor;

  /**
   * Owner of the save, overwrite-confirm and error dialogs.
   */
  private Container parent;

  /**
   * Supplies the frame used to obtain the shared file chooser.
   */
  private View parentView;

  /**
   * Creates a new instance of ResultsManagerPanel
   */
  public ResultsManagerPanel(Container parent, View parentView) {
    this.parent   = parent;
    this.parentView = parentView;
    messages  = EXMLResourceBoundle.getResourceBundleInstance();
    // jbInit leaves the panel hidden until the first tab is added.
    jbInit();
  }

  /**
   * Set line number document
   */
  public synchronized void setLineNumberDocument(LineNumberDocument doc) {
    this.lineNumberDocument = doc;
  }

  /**
   * set editor
   */
  public synchronized void setEditor(JTextComponent editorComp){
    this.editor = editorComp;
  }

  /**
   * Updates ResultsManagerListPanelTab
   * and selects the tab.
   */
  public synchronized void updateResults(String name,List messages){
    updateResults(name, messages, true);
  }

  /**
   * Updates ResultsManagerPanel tab
   * either editing the tab or adding one if needed.
   */
  public synchronized void updateResults(String name,List results,
                                         boolean selectTab) {
    // Only the list map is searched, so a text tab of the same name is neither found nor touched
    // here.
    ResultsManagerListPanelTab tab =
      (ResultsManagerListPanelTab) tabListMap.get(name);

    if(tab == null){
      // A null result for an unknown name creates nothing; only the visibility check below runs.
      if(results != null ){
        tab = new ResultsManagerListPanelTab(name, results, lineNumberDocument,
                                             editor, this);
        if (resultsFont != null){
          tab.setEditingFont(resultsFont);
        }

        jTabbedPane.add(name, tab );
        tabListMap.put(name,tab);
        if (selectTab) {
          jTabbedPane.setSelectedComponent(tab);
        }

      }
    }else{
      if(results != null) {
        // A refresh also re-sends the current editor and document, which may have changed since
        // the tab was created.
        tab.updateResults(results);
        tab.setEditor(editor);
        tab.setLineNumberDocument(lineNumberDocument);
        if (selectTab) {
          if (category.isDebugEnabled()) {
            category.debug("Results. - Requesting focus !!!");
          }
          jTabbedPane.setSelectedComponent(tab);
        }
      }else{
        // Null results for an existing tab remove both the tab and its map entry.
        jTabbedPane.remove(tab);
        tabListMap.remove(name);
      }
    }
    // Visibility is recomputed after every update; for example, removing the last tab leaves a
    // count of 0 and hides the panel, while adding one to an empty pane shows it again.
    if (jTabbedPane.getTabCount()==0){
      setVisible(false);
    }else{
      setVisible(true);
    }
    
  }

  /**
   * Updates ResultsManagerTextPanelTab
   * either editing the tab or adding one if needed.
   */
  public synchronized void updateResults(String name, String resultsText, String contypeType) {
    // Selects the tab by default.
    updateResults(name, resultsText, contypeType, true);
  }

  /**
   * Updates ResultsManagerTextPanelTab
   * either editing the tab or adding one if needed.
   */
  public synchronized void updateResults(String name, String resultsText,
                                         String contypeType, boolean selectTab)
  {
    // No base URL is passed, so HTML references are resolved without one.
    updateResults(name, resultsText, contypeType, selectTab, null);
  }

  /**
   * Updates ResultsManagerTextPanelTab
   * either editing the tab or adding one if needed.
   */
  public synchronized void updateResults(String name, String resultsText,
                                         String contypeType,
                                         boolean selectTab, URL url)
  {
    // Text tabs are looked up only in their own map; the URL is passed through so HTML content can
    // have its references made absolute.
    ResultsManagerTextPanelTab tab =
      (ResultsManagerTextPanelTab) tabTextMap.get(name);

    if(tab == null){
      if(resultsText != null ){
        tab = new ResultsManagerTextPanelTab(name, resultsText, contypeType,
                                             url, this);
        if (resultsFont != null){
          tab.setEditingFont(resultsFont);
        }

        jTabbedPane.add(name, tab );
        tabTextMap.put(name,tab);
        if (selectTab) {
          jTabbedPane.setSelectedComponent(tab);
        }

      }
    } else {
      if(resultsText != null) {
        // Unlike list tabs, no editor or document is re-sent, because a text tab owns its own
        // editor.
        tab.updateResults(resultsText, url);
        if (selectTab) {
          jTabbedPane.setSelectedComponent(tab);
        }
      }else{
        jTabbedPane.remove(tab);
        tabTextMap.remove(name);
      }
    }
    
    if (jTabbedPane.getTabCount()==0){
      setVisible(false);
    }else{
      setVisible(true);
    }
    
  }
  
  /**
   * Prints the currently selected result tab content.
   */
  public synchronized void printSelectedTabContent() {
    // A null selection means the pane is empty, and then nothing is printed.
    PrintableTab tab = (PrintableTab)jTabbedPane.getSelectedComponent();
    if (tab != null){
      tab.printContent();
    }
  }

  /**
   * The file's charset comes from the encoding the detector finds in the text: null falls back to
   * the platform default, "xmlNoEncoding" uses the detector's IANA form of the platform encoding,
   * and any other value is used as a Java encoding name. A JavaMappingEncodingException from
   * detection is passed to the caller.
   */
  void saveTabContent(File file, SaveableTab saveableTab) throws IOException,
                                                                 JavaMappingEncodingException
  {
    String encodedText = saveableTab.getSaveableContent();
    // Find out the encoding
    EncodingDetector detector = new EncodingDetector();
    String javaEncoding = detector.getJavaEncoding(encodedText);
    OutputStreamWriter fw = null;
    if (javaEncoding == null) {
      // Use default virtual machine platform encoding.
      fw = new OutputStreamWriter(new FileOutputStream(file));
    } else {
      if (javaEncoding.equals("xmlNoEncoding")) {
        // Encoding attribute was omitted, then use IANA subset of platform encoding
        fw = new OutputStreamWriter(new FileOutputStream(file),
                                    detector.getDefaultIANAPlatformEncoding());
      } else {
        // Use encoding found
        fw = new OutputStreamWriter(new FileOutputStream(file), javaEncoding);
      }
    }
    PrintWriter printWriter = new PrintWriter(fw);
    printWriter.print(encodedText);
    printWriter.close();
    // PrintWriter does not throw on write failures, so checkError after close is the only signal.
    // The failure is raised as an IOException whose message is the path, which
    // saveSelectedTabContent shows in its error dialog.
    if (printWriter.checkError()) {
      throw new IOException(file.getPath());
    }
  }

  /**
   * Saves current results selected tab content to a file.
   */
  public synchronized void saveSelectedTabContent() {
    // Null when nothing is selected, and then no dialog opens.
    SaveableTab saveableTab = (SaveableTab)jTabbedPane.getSelectedComponent();
    if (saveableTab != null){
      try {
        // Show a dialog asking the user to specify the file name
        AbstractFileChooser fc = FileChooserSingleton.getAbstractFileChooserInstance(
            this.parentView.getParentFrame());
        // Clears the previous choice so the dialog does not propose the last file saved.
        fc.setSelectedFile(null);
        fc.setDialogTitle(messages.getString("File_Save_Results"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);
        if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          try {
            // Short-circuit order: the confirm dialog appears only when the file exists and the
            // chooser does not auto-confirm overwriting. Answering No skips the save without any
            // message.
            if (file.exists() == false || fc.isAutoConfirmingOverwriting()
                || JOptionPane.showConfirmDialog(parent,
                                                 messages.getString("Overwrite")
                                                 + "?",
                                                 file.getName() + " " +
                                                 messages.getString(
                "Already_exists"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE) ==
                JOptionPane.YES_OPTION) {
              saveTabContent(file, saveableTab);
            }
          } catch (IOException er) {
            // The dialog text joins the localized message with the exception message, for example
            // the file path from saveTabContent.
            JOptionPane.showMessageDialog(parent,
                                          messages.getString("Cant_save_the_file") +
                                          " " + er.getMessage(),
                                          messages.getString("Cant_save_the_file"),
                                          JOptionPane.ERROR_MESSAGE);
          } catch (JavaMappingEncodingException e) {
            JOptionPane.showMessageDialog(parent,
                                          "The specified encoding cannot be mapped into a java encoding.",
                                          "Title",
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
      } catch (FileChooserSingletonException fcse) {
	// If the chooser cannot be obtained, the failure is only logged and the user sees no dialog.
	category.error(fcse);
				}
    }
  }

  /**
   * Initialises the tabbed pane.
   */
  private void jbInit() {
    setLayout(new BorderLayout());
    // Tabs are placed at the bottom and fill the panel's centre.
    jTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
    add(jTabbedPane,BorderLayout.CENTER);
    // Starts hidden, matching the empty-pane rule used by updateResults and closeSelectedTab.
    setVisible(false);
  }

  /**
   * Sets the editing font for the component.
   */
  public synchronized void setEditingFont(Font font) {
    // Keys are copied into an array before iterating, and every existing list tab and text tab
    // gets the font.
    Object [] keyList = tabListMap.keySet().toArray();
    for (int i=0;i<keyList.length;i++) {
    	((ResultsManagerListPanelTab)tabListMap.get(keyList[i])).setEditingFont(font);
    }

    Object [] keyTabList = tabTextMap.keySet().toArray();
    for (int i=0;i<keyTabList.length;i++) {
    	((ResultsManagerTextPanelTab)tabTextMap.get(keyTabList[i])).setEditingFont(font);
    }

    // Stored last so tabs created later start with this font.
    this.resultsFont = font;
  }

  /**
   * Close the selected results tab.
   */
  public void closeSelectedTab() {
    // The selected component is compared by identity against every tab in both maps, and each
    // match is removed from the pane and from its map. Keys are copied to arrays first so removing
    // entries does not disturb the loop.
    Object [] keyList = tabListMap.keySet().toArray();
    Component tab = jTabbedPane.getSelectedComponent();

    // Remove the tab from the list of tabs.
    for (int i=0;i<keyList.length;i++) {
      if (tab == tabListMap.get(keyList[i])){
        jTabbedPane.remove((Component)tabListMap.get(keyList[i]));
        tabListMap.remove(keyList[i]);
      }
    }

    Object [] keyTabList = tabTextMap.keySet().toArray();
    for (int i=0;i<keyTabList.length;i++) {
      if ( tab == tabTextMap.get(keyTabList[i])){
        jTabbedPane.remove((Component)tabTextMap.get(keyTabList[i]));
        tabTextMap.remove(keyTabList[i]);
      }
    }

    // Closing can only reduce the tab count, so this only ever hides the panel.
    if (jTabbedPane.getTabCount()==0){
      setVisible(false);
    }
  }

  /**
   * Returns the currently selected tab as a {@link SaveableTab saveable result tab}
   */
  SaveableTab getSelectedSaveableTab() {
    // Returns null when no tab is selected.
    return (SaveableTab)jTabbedPane.getSelectedComponent();
  }
}
