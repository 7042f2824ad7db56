/*
 * A dialog for picking a font family and size, with a read-only text area that previews the
 * current choice. The constructor builds the layout through jbInit, which fills the family combo
 * from the fonts of the local graphics environment and the size combo from a fixed list. It then
 * previews the first entries and preselects Monospaced, plain, 12. Each combo's item listener
 * calls updateSample, which rebuilds selectedFont from both combos. OK and Cancel record the
 * result through the inherited setOkResult or setCancelResult and hide the dialog, and closing the
 * window counts as Cancel.
 */
package ro.dalvetec.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * Let the user choose what font he wants to use.
 *
 */
public class FontChooser extends OkCancelAndOtherDialog {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(
      FontChooser.class.getName ());

  /**
   * Every visible text comes from this bundle by key, and getString throws
   * MissingResourceException when a key is absent.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance ();
  /**
   * Holds the current choice; it is replaced by updateSample on every combo change, not only by
   * setSelectedFont.
   */
  private Font selectedFont;
  JComboBox sizeCombo = new JComboBox();
  JComboBox familyCombo = new JComboBox();
  private JTextArea sampleArea = new JTextArea();

  public FontChooser(Frame parent, boolean modal) {
    super(parent, modal);
    jbInit();
    // Runs after jbInit because the combos must already have models; DefaultComboBoxModel selects
    // its first entry, so this first preview uses the first family name at size 6.
    updateSample ();
    setSelectedFont (new Font("Monospaced", Font.PLAIN, 12));
  }

  public void setSelectedFont(Font selectedFont) {
    this.selectedFont = selectedFont;
    // A non-editable JComboBox ignores an item that is not in its list, so a size such as 11
    // leaves the previous size selected. A selection that does change fires the listener, which
    // rebuilds selectedFont as a plain font from both combos, so the font passed in is kept as is
    // only when neither combo changes.
    sizeCombo.setSelectedItem (new Integer(selectedFont.getSize ()));
    familyCombo.setSelectedItem (selectedFont.getName ());
  }

  public Font getSelectedFont() {
    return selectedFont;
  }

  public void updateFont(Font font) {
  }

  void familyCombo_itemStateChanged(ItemEvent e) {
    updateSample ();
  }

  void sizeCombo_itemStateChanged(ItemEvent e) {
    updateSample ();
  }

  void updateSample () {
    String family = (String) familyCombo.getSelectedItem ();
    Integer size = (Integer) sizeCombo.getSelectedItem ();
    // The style is always PLAIN, whatever style an earlier setSelectedFont passed. The casts hold
    // because the size model holds Integer objects and the family model holds String names.
    selectedFont = new Font(family, Font.PLAIN, size.intValue ());
    sampleArea.setFont (selectedFont);
  }

  void okButton_actionPerformed(ActionEvent e) {
    setOkResult ();
    // For a modal dialog, hiding returns control to the caller of show, which can then read the
    // result and getSelectedFont.
    hide ();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    setCancelResult ();
    hide ();
  }

  void this_windowClosing(WindowEvent e) {
    // Handles closing like Cancel; the null event is safe here because
    // cancelButton_actionPerformed never reads it.
    cancelButton_actionPerformed (null);
  }

  private void jbInit() {
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JPanel familyPanel = new JPanel();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel5 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JPanel jPanel6 = new JPanel();
    JButton okButton = new JButton();
    JPanel jPanel7 = new JPanel();
    JButton cancelButton = new JButton();
    Border border1 = BorderFactory.createEmptyBorder (10, 10, 10, 10);
    TitledBorder titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white,
                                                                   new Color(148, 145, 140)), messages.getString ("Sample"));
    // The sample panel gets the titled etched border with 4 pixels of padding inside it, while the
    // outer panel uses a plain 10 pixel margin.
    Border border2 = BorderFactory.createCompoundBorder (titledBorder1, BorderFactory.createEmptyBorder (4, 4, 4, 4));
    jPanel1.setBorder (border1);
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(borderLayout2);
    jLabel1.setText (messages.getString ("Font_size"));
    jLabel2.setText (messages.getString ("Font_family"));
    jLabel2.setToolTipText("");
    sizeCombo.setPreferredSize(new Dimension(70, 21));
    sizeCombo.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        sizeCombo_itemStateChanged (e);
      }
    });
    familyCombo.setPreferredSize(new Dimension(220, 21));
    familyCombo.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        familyCombo_itemStateChanged (e);
      }
    });
    jPanel4.setBorder (border2);
    jPanel4.setLayout(borderLayout3);
    sampleArea.setPreferredSize(new Dimension(290, 120));
    sampleArea.setBorder (BorderFactory.createLoweredBevelBorder());
    sampleArea.setText (messages.getString ("Font_sample_text"));
    sampleArea.setToolTipText("");
    sampleArea.setEditable (false);
    this.setTitle (messages.getString ("Font"));
    this.addWindowListener(new java.awt.event.WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        this_windowClosing (e);
      }
    });
    jPanel5.setLayout(borderLayout5);
    okButton.setText (messages.getString ("Ok"));
    okButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed (e);
      }
    });
    cancelButton.setText (messages.getString ("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed (e);
      }
    });
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jPanel3, BorderLayout.EAST);
    jPanel3.add(jLabel1, null);
    jPanel3.add(sizeCombo, null);
    jPanel2.add(familyPanel, BorderLayout.CENTER);
    familyPanel.add(jLabel2, null);
    familyPanel.add(familyCombo, null);
    jPanel1.add(jPanel4, BorderLayout.CENTER);
    jPanel4.add(sampleArea, BorderLayout.CENTER);
    jPanel1.add(jPanel5, BorderLayout.SOUTH);
    jPanel5.add(jPanel6, BorderLayout.WEST);
    jPanel6.add(okButton, null);
    jPanel5.add(jPanel7, BorderLayout.EAST);
    jPanel7.add(cancelButton, null);
    // The models are filled only after the listeners are attached and the layout is assembled, and
    // before pack, so pack can size the combos with their entries.
    initFamilyCombo();
    initSizeCombo();
    // Center the frame
    Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
    int x = screenSize.width / 2,
        y = screenSize.height / 2;
    // pack gives the dialog its size, so it must run before getWidth and getHeight are read. For
    // example, a 1280x1024 screen and a 400x300 dialog give the location (640 - 200, 512 - 150) =
    // (440, 362).
    pack ();
    setLocation (x - getWidth () / 2, y - getHeight () / 2);
  }

  /**
   * Initialize the sizeCombo
   */
  private void initSizeCombo() {
    // This list is fixed, so setSelectedFont can select only one of these twelve sizes.
    Integer defaultValues[] = {
                              new Integer(6),
                              new Integer(7),
                              new Integer(8),
                              new Integer(9),
                              new Integer(10),
                              new Integer(12),
                              new Integer(14),
                              new Integer(16),
                              new Integer(18),
                              new Integer(20),
                              new Integer(24),
                              new Integer(30)};
    sizeCombo.setModel (new DefaultComboBoxModel(defaultValues));
  }

  /**
   * load the font name.
   */
  private void initFamilyCombo() {
    // The names depend on the fonts installed on the machine, so the list and its first entry vary
    // between systems.
    String fontNames[] = GraphicsEnvironment.getLocalGraphicsEnvironment ().getAvailableFontFamilyNames ();
    familyCombo.setModel (new DefaultComboBoxModel(fontNames));
  }
}
