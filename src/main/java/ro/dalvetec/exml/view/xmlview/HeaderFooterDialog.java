package ro.dalvetec.exml.view.xmlview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.OkCancelAndOtherDialog;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * Dialog for the header and footer of the printed documents.
 */
public class HeaderFooterDialog extends OkCancelAndOtherDialog{
  private static Category category = Category.getInstance("ro.dalvetec.exml.view.xmlview.HeaderFooterDialog");
  private JTextField footerField = new JTextField();
  private JTextField headerField = new JTextField();
  private ResourceBundle messages;

  /**
   * Constructor.
   * 
   * @param parent The parent frame.
   * @param modal <code>true</code> if the dialog is modal.
   */
  public HeaderFooterDialog(Frame parent, boolean modal) {
    super(parent, modal);
    messages = EXMLResourceBoundle.getResourceBundleInstance();
    jbInit();
  }

  /**
   * Main method used in test purposes only.
   * 
   * @param args Not used.
   */
  public static void main(String[] args) {
    // Shows the dialog with no parent frame; as a modal dialog, show blocks until it is hidden.
    new HeaderFooterDialog(null, true).show();
  }

  /**
   * Sets the URL for the header.
   * 
   * @param url The URL for the header.
   */
  public void setHeaderURL(URL url) {
    // A null URL clears the field, and getHeaderURL then returns null.
    headerField.setText(url == null ? "" : url.toString());
  }

  /**
   * Sets the URL for the footer.
   * 
   * @param url The URL for the footer.
   */
  public void setFooterURL(URL url) {
    footerField.setText(url == null ? "" : url.toString());
  }

  /**
   * Updates the font of the header and footer fields.
   * 
   * @param f The font whose name is used.
   */
  public void updateFont(Font f) {
    // One font, sized from the header field, is applied to both fields, so the footer takes the
    // header's size.
    Font uniFont = new Font(f.getName(), Font.PLAIN, headerField.getFont().getSize());
    headerField.setFont(uniFont);
    footerField.setFont(uniFont);
  }

  /**
   * Returns the URL of the header.
   * 
   * @return The URL of the header.
   */
  public URL getHeaderURL() {
    // Stays null when the text is not a valid URL, including when the field is empty.
    URL headerURL = null;
    try {
      headerURL = new URL(headerField.getText());
    } catch (MalformedURLException mue) {}
    return headerURL;
  }

  /**
   * Returns the URL of the footer.
   * 
   * @return The URL of the footer.
   */
  public URL getFooterURL() {
    // Same rule as getHeaderURL: invalid or empty text gives null.
    URL footerURL = null;
    try {
      footerURL = new URL(footerField.getText());
    } catch (MalformedURLException mue) {}
    return footerURL;
  }

  /**
   * @see #jbInit()
   */
  void headerBrowse_actionPerformed(ActionEvent e) {
    browseAndPutResultInField(headerField);
  }

  /**
   * @see #jbInit()
   */
  void footerBrowse_actionPerformed(ActionEvent e) {
    browseAndPutResultInField(footerField);
  }

  /**
   * @see #jbInit()
   */
  void okButton_actionPerformed(ActionEvent e) {
    // The result is set before hiding, because a modal show returns as soon as the dialog is
    // hidden, and the caller reads the result then.
    setOkResult();
    hide();
  }

  /**
   * @see #jbInit()
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    // Set before hiding, for the same reason as the Ok result.
    setCancelResult();
    hide();
  }

  /**
   * Creates the graphical interface.
   */
  private void jbInit() {
    JPanel addressPanel = new JPanel();
    Container buttonPanel;
    BorderLayout borderLayout2;
    Container okButtonPanel;
    AbstractButton okButton;
    Container cancelButtonPanel;
    AbstractButton cancelButton;
    Container headerPanel;
    BorderLayout borderLayout3;
    Container topHeaderPanel;
    JLabel headerLabel;
    BorderLayout borderLayout5;
    AbstractButton headerBrowse;
    Container footerPanel;
    AbstractButton footerBrowse;
    BorderLayout borderLayout4;
    JPanel labelPanel1;
    FlowLayout flowLayout1;
    FlowLayout flowLayout2;
    JLabel footerLabel;
    buttonPanel = new JPanel();
    borderLayout2 = new BorderLayout();
    okButtonPanel = new JPanel();
    okButton = new JButton();
    cancelButtonPanel = new JPanel();
    cancelButton = new JButton();
    topHeaderPanel = new JPanel();
    borderLayout4 = new BorderLayout();
    headerPanel = new JPanel();
    headerLabel = new JLabel();
    borderLayout5 = new BorderLayout();
    headerBrowse = new JButton();
    footerPanel = new JPanel();
    footerBrowse = new JButton();
    borderLayout3 = new BorderLayout();
    labelPanel1 = new JPanel();
    flowLayout1 = new FlowLayout();
    flowLayout2 = new FlowLayout();
    footerLabel = new JLabel();

    Border border3;
    // Create the main panel (used as a border for the header and footer components).
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    addressPanel.setBorder(
    BorderFactory.createCompoundBorder(
    new TitledBorder(
    BorderFactory.createEtchedBorder(
    Color.white, new Color(148, 145, 140)), messages.getString("Header_and_footer_location")),
    BorderFactory.createEmptyBorder(5,5,5,5)));

    addressPanel.setLayout(borderLayout4);
    buttonPanel.setLayout(borderLayout2);
    // Create the buttons and their panel.
    okButton.setText(messages.getString("Ok"));
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setText(messages.getString("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    // Both labels get a preferred width of 100 so the header and footer fields line up.
    headerLabel.setPreferredSize(new Dimension(100, 17));
    headerLabel.setText(new StringBuffer().append(messages.getString("Header")).append(" - URL:").toString());
    // Creates the header panel.
    headerPanel.setLayout(borderLayout5);
    headerField.setPreferredSize(new Dimension(200, 21));
    headerField.setToolTipText("");
    headerBrowse.setText(messages.getString("Browse"));
    headerBrowse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        headerBrowse_actionPerformed(e);
      }
    });
    footerField.setPreferredSize(new Dimension(200, 21));
    footerBrowse.setText(messages.getString("Browse"));
    footerBrowse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        footerBrowse_actionPerformed(e);
      }
    });
    // Creates the footer panel.
    labelPanel1.setLayout(borderLayout3);
    this.setTitle(
    new StringBuffer().append(messages.getString("Header")).append(" / ").append(messages.getString("Footer")).toString());
    topHeaderPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    footerPanel.setLayout(flowLayout2);
    // Left-aligned like the header row.
    flowLayout2.setAlignment(FlowLayout.LEFT);
    footerLabel.setText(new StringBuffer().append(messages.getString("Footer")).append(" - URL:").toString());
    // Same preferred size as the header label, so the two rows line up.
    labelPanel1.setPreferredSize(new Dimension(100, 17));
    // Add all the added components.
    // The overall panel for the dialong
    this.getContentPane().add(addressPanel, BorderLayout.CENTER);
    // The header panel.
    addressPanel.add(topHeaderPanel, BorderLayout.CENTER);
    // The header label sits in its own panel, like the footer label in labelPanel1, so both take
    // the 100-pixel width.
    topHeaderPanel.add(headerPanel, null);
    headerPanel.add(headerLabel, BorderLayout.WEST);
    topHeaderPanel.add(headerField, null);
    topHeaderPanel.add(headerBrowse, null);
    // The footer panel.
    addressPanel.add(footerPanel, BorderLayout.SOUTH);
    footerPanel.add(labelPanel1, null);
    labelPanel1.add(footerLabel, BorderLayout.WEST);
    footerPanel.add(footerField, null);
    footerPanel.add(footerBrowse, null);
    // The action (ok, cancel) panel.
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButtonPanel, BorderLayout.WEST);
    okButtonPanel.add(okButton, null);
    buttonPanel.add(cancelButtonPanel, BorderLayout.EAST);
    cancelButtonPanel.add(cancelButton, null);

    pack();
    // Put the dialog in the middle of the screen.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centred the same way as the customize dialog: screen size minus dialog size, halved.
    this.setLocation((int)((screenSize.getWidth() - this.getWidth())/2), (int)((screenSize.getHeight() - this.getHeight())/2));
  }

  /**
   * Shows the file chooser, put the selected file into the specified <code>JTextField</code>.
   * 
   * @param field The text field where the selected file will be writed.
   */
  private void browseAndPutResultInField(JTextField field) {
    try {
      AbstractFileChooser fc = FileChooserSingleton.getAbstractFileChooserInstance(getParentFrame());
      fc.setSelectedFile(null);
      fc.addChoosableFileFilter(new SimpleFileFilter(new String[] {"htm", "html", ""}));
      fc.setDialogTitle(messages.getString("File_Open"));
      fc.setMultiSelectionEnabled(false);
      // The chooser is shown over this dialog's owner window.
      if (fc.showOpenDialog(getOwner()) == JFileChooser.APPROVE_OPTION){
        File f = fc.getSelectedFile();
        try {
          // The file is stored as a URL string so that getHeaderURL or getFooterURL can parse it
          // back. If the URL cannot be built, the field stays unchanged.
          field.setText(f.toURL().toString());
        } catch (MalformedURLException mue){}
      }
    } catch (FileChooserSingletonException fcse) {
      // When no chooser can be obtained, the error is logged and the field stays unchanged.
      category.error(fcse, fcse);
    }
  }
}
