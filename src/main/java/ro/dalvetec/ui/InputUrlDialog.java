package ro.dalvetec.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ro.dalvetec.i18n.TranslatorProvider;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.fs.FileSystemType;

/**
 * A dialog that asks for a URL, typed or chosen among those given before under the same history key, with
 * some choices of one option if wanted. The result is 1 if the user confirmed.
 */
public class InputUrlDialog extends JDialog {
  /**
   * The URLs given before, by history key, the last one first.
   */
  private static final Map<String, List<String>> HISTORY = new HashMap<>();

  /**
   * The panel of the URL.
   */
  private final InputUrlPanel inputUrlPanel = new InputUrlPanel();
  /**
   * The panel of the choices.
   */
  private final JPanel choicesPanel = new JPanel(new GridLayout(0, 1));
  /**
   * The choices.
   */
  private final ButtonGroup choices = new ButtonGroup();
  /**
   * The key of the URLs given before.
   */
  private String historyKey;
  /**
   * The filter of the files to browse, may be null.
   */
  private SimpleFileFilter fileFilter;
  /**
   * 1 if the user confirmed, else 0.
   */
  private int result;

  /**
   * Constructor.
   *
   * @param owner The owner window, may be null.
   * @param modal Whether the dialog is modal.
   * @param historyKey The key of the URLs given before.
   * @param browseLocal Whether a Browse button lets the user choose a local file.
   */
  private InputUrlDialog(Frame owner, boolean modal, String historyKey, boolean browseLocal) {
    super(owner, modal);
    this.historyKey = historyKey;
    JButton okButton = new JButton(TranslatorProvider.getTranslator().getString("OK"));
    okButton.addActionListener(e -> close(1));
    JButton cancelButton = new JButton(TranslatorProvider.getTranslator().getString("Cancel"));
    cancelButton.addActionListener(e -> close(0));
    if (browseLocal) {
      JButton browseButton = new JButton(TranslatorProvider.getTranslator().getString("Browse"));
      browseButton.addActionListener(e -> browse());
      inputUrlPanel.add(browseButton, BorderLayout.EAST);
    }
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    JPanel content = new JPanel(new BorderLayout(0, 8));
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(inputUrlPanel, BorderLayout.NORTH);
    content.add(choicesPanel, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Makes a dialog.
   *
   * @param owner The owner window, may be null.
   * @param modal Whether the dialog is modal.
   * @param width The width of the dialog, -1 for the one its content needs.
   * @param historyKey The key of the URLs given before.
   * @param fileFilter The filter of the files to browse, may be null.
   * @param fileSelectionMode How files are chosen when browsing; the Browse button chooses one file.
   * @param browseLocal Whether a Browse button lets the user choose a local file.
   * @return the dialog
   */
  public static InputUrlDialog newInstance(Frame owner, boolean modal, int width, String historyKey,
      SimpleFileFilter fileFilter, int fileSelectionMode, boolean browseLocal) {
    InputUrlDialog dialog = new InputUrlDialog(owner, modal, historyKey, browseLocal);
    dialog.setFileFilter(fileFilter);
    dialog.pack();
    if (width != -1) {
      dialog.setSize(width, dialog.getHeight());
    }
    return dialog;
  }

  /**
   * Makes a dialog with a Browse button.
   *
   * @param owner The owner window, may be null.
   * @param modal Whether the dialog is modal.
   * @param width The width of the dialog, -1 for the one its content needs.
   * @param historyKey The key of the URLs given before.
   * @param fileFilter The filter of the files to browse, may be null.
   * @return the dialog
   */
  public static InputUrlDialog newInstance(Frame owner, boolean modal, int width, String historyKey,
      SimpleFileFilter fileFilter) {
    return newInstance(owner, modal, width, historyKey, fileFilter, JFileChooser.FILES_ONLY, true);
  }

  /**
   * The Browse button of this dialog shows the local files only, whatever the type.
   *
   * @param fileSystemType The file system to browse first.
   */
  public void setDefaultFSTypeToBrowse(FileSystemType fileSystemType) {
  }

  /**
   * @param fileFilter The filter of the files to browse, may be null.
   */
  public void setFileFilter(SimpleFileFilter fileFilter) {
    this.fileFilter = fileFilter;
  }

  /**
   * @param title The title.
   * @param helpTopic The topic of the user manual about the dialog, may be null.
   */
  public void setTitle(String title, String helpTopic) {
    setTitle(title);
  }

  /**
   * Sets the dialog up for another use.
   *
   * @param title The title.
   * @param historyKey The key of the URLs given before.
   * @param fileFilter The filter of the files to browse, may be null.
   * @param choiceLabels The labels of the choices of one option; the first is chosen.
   */
  public void customize(String title, String historyKey, SimpleFileFilter fileFilter, String[] choiceLabels) {
    setTitle(title);
    this.historyKey = historyKey;
    setFileFilter(fileFilter);
    for (int i = 0; i < choicesPanel.getComponentCount(); i++) {
      choices.remove((JRadioButton) choicesPanel.getComponent(i));
    }
    choicesPanel.removeAll();
    for (String label : choiceLabels) {
      JRadioButton choice = new JRadioButton(label, choicesPanel.getComponentCount() == 0);
      choices.add(choice);
      choicesPanel.add(choice);
    }
    pack();
  }

  /**
   * @return the panel of the URL
   */
  public InputUrlPanel getInputUrlPanel() {
    return inputUrlPanel;
  }

  /**
   * Shows the URLs given before under the history key when the dialog is shown.
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      result = 0;
      JComboBox<String> combo = inputUrlPanel.getUrlCombo();
      combo.removeAllItems();
      HISTORY.getOrDefault(historyKey, new ArrayList<>()).forEach(combo::addItem);
    }
    super.setVisible(visible);
  }

  /**
   * @return 1 if the user confirmed, else 0
   */
  public int getResult() {
    return result;
  }

  /**
   * @return the URL given
   * @throws MalformedURLException If the text is no URL.
   */
  public URL getSelectedUrl() throws MalformedURLException {
    Object url = inputUrlPanel.getUrlCombo().getEditor().getItem();
    return new URL(url == null ? "" : url.toString().trim());
  }

  /**
   * @return the index of the chosen choice, -1 if there are none
   */
  public int getSelectedButtonIndex() {
    for (int i = 0; i < choicesPanel.getComponentCount(); i++) {
      if (((JRadioButton) choicesPanel.getComponent(i)).isSelected()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Lets the user choose a local file, whose URL is then given.
   */
  private void browse() {
    FileChooser fileChooser = FileChooserSingleton.getFileChooserInstance();
    fileChooser.setMultiSelectionEnabled(false);
    if (fileFilter != null) {
      fileChooser.addChoosableFileFilter(fileFilter);
    }
    if (fileChooser.showOpenDialog() == 0) {
      inputUrlPanel.getUrlCombo().getEditor().setItem(fileChooser.getSelectedFile().toURI().toString());
    }
  }

  /**
   * Closes the dialog; a confirmed URL goes first in the history.
   *
   * @param result 1 if the user confirmed, else 0.
   */
  private void close(int result) {
    this.result = result;
    if (result == 1) {
      String url = String.valueOf(inputUrlPanel.getUrlCombo().getEditor().getItem()).trim();
      List<String> history = HISTORY.computeIfAbsent(historyKey, k -> new ArrayList<>());
      history.remove(url);
      history.add(0, url);
    }
    setVisible(false);
  }

  /**
   * The panel where the URL is typed or chosen.
   */
  public static class InputUrlPanel extends JPanel {
    /**
     * The URLs.
     */
    private final JComboBox<String> urlCombo = new JComboBox<>();

    /**
     * Constructor.
     */
    InputUrlPanel() {
      super(new BorderLayout());
      urlCombo.setEditable(true);
      urlCombo.setPrototypeDisplayValue("http://www.example.com/folder/document.xml");
      add(urlCombo, BorderLayout.CENTER);
    }

    /**
     * @return the combo of the URLs
     */
    public JComboBox<String> getUrlCombo() {
      return urlCombo;
    }
  }
}
