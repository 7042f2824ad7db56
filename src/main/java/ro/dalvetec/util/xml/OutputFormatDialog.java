/*
 * Swing dialog, modal or not as the caller chooses, that lets the user pick an indent size and a
 * line width for an Apache serializer OutputFormat. A caller passes a format to setOutputFormat,
 * which preselects the matching combo entries. The caller then shows the dialog and, after OK,
 * reads getOutputFormat, which copies the two chosen values back into that same format object.
 * jbInit builds the layout, fills both combos and centers the packed dialog on screen. The OK and
 * Cancel buttons record the result through the base dialog and then hide it.
 */
package ro.dalvetec.util.xml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.xml.serialize.OutputFormat;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.OkCancelAndOtherDialog;

public class OutputFormatDialog extends OkCancelAndOtherDialog{
  /**
   * Localized strings for the title, labels and button texts; every getString key used in jbInit
   * must exist in this bundle.
   */
  ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * Format the dialog edits. It starts as a default OutputFormat and is replaced by
   * setOutputFormat, so getOutputFormat mutates whichever object was set last.
   */
  private OutputFormat outputFormat = null;

  private JComboBox indentSizeCombo = new JComboBox();
  private JComboBox lineWidthCombo = new JComboBox();

  /**
   * jbInit runs first so both combos already hold their value lists when a caller selects values
   * through setOutputFormat.
   */
  public OutputFormatDialog(Frame frame, boolean modal) {
    super(frame, modal);
    jbInit();
    outputFormat = new OutputFormat();
  }

  public void setOutputFormat(OutputFormat of) {
    outputFormat = of;
    // setSelectedItem matches by Integer.equals; on these non-editable combos a value not in the
    // list, such as an indent of 3, leaves the previous selection in place.
    indentSizeCombo.setSelectedItem(new Integer(outputFormat.getIndent()));
    lineWidthCombo.setSelectedItem(new Integer(outputFormat.getLineWidth()));
  }

  public OutputFormat getOutputFormat() {
    // The casts hold because both models contain only Integers, and a non-empty
    // DefaultComboBoxModel starts with its first item selected, so the defaults are an indent of 1
    // and a width of 80.
    outputFormat.setIndent(((Integer)indentSizeCombo.getSelectedItem()).intValue());
    outputFormat.setLineWidth(((Integer)lineWidthCombo.getSelectedItem()).intValue());
    return outputFormat;
  }

  private void initIndentSizeCombo() {
    Integer[] options = {new Integer(1), new Integer(2), new Integer(4), new Integer(8)};
    indentSizeCombo.setModel(new DefaultComboBoxModel(options));
  }

  private void initLineWidthCombo() {
    Integer[] options = {new Integer(80), new Integer(100), new Integer(120), new Integer(200), new Integer(1000)};
    lineWidthCombo.setModel(new DefaultComboBoxModel(options));
  }

  private void jbInit() {
    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel southPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel eastPanel = new JPanel();
    JButton cancelButton = new JButton();
    JPanel westPanel = new JPanel();
    JButton okButton = new JButton();
    JPanel centerPanel = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel northPanel = new JPanel();
    GridLayout gridLayout2 = new GridLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();

    // ----- Set dialog stuff -----
    setTitle(messages.getString("Pretty_print_formating_options"));

    // The same 10-pixel empty border pads the main panel and the inside of the titled options
    // frame.
    Border emptyBorder10 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    EtchedBorder loweredetched = new EtchedBorder(EtchedBorder.LOWERED,Color.white,new Color(148, 145, 140));

    // ----- mainPanel -----
    mainPanel.setLayout(borderLayout1);
    mainPanel.setBorder(emptyBorder10);

    // ----- southPanel -----
    southPanel.setLayout(borderLayout2);

    // ----- eastPanel -----
    cancelButton.setText(messages.getString("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });

    // ----- westPanel -----
    okButton.setText(messages.getString("Ok"));
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });

    // ----- centerPanel -----
    CompoundBorder titledBorder1 =
      BorderFactory.createCompoundBorder(
        new TitledBorder(loweredetched,messages.getString("Options")+": ")
        ,emptyBorder10);
    // Etched titled frame on the outside and empty border on the inside, so the option grid sits
    // 10 pixels in from the frame line.
    centerPanel.setBorder(titledBorder1);
    centerPanel.setLayout(borderLayout3);

    // ----- northPanel -----
    northPanel.setLayout(gridLayout2);

    // ----- gridLayout2 -----
    gridLayout2.setRows(2);
    // Two rows, each a label beside its combo, with 10-pixel gaps between cells.
    gridLayout2.setColumns(2);
    gridLayout2.setHgap(10);
    gridLayout2.setVgap(10);

    // ----- jLabel1 -----
    jLabel1.setText(messages.getString("Indent_size")+":");

    // ----- indentSizeCombo -----
    indentSizeCombo.setPreferredSize(new Dimension(100, 21));
    jLabel2.setToolTipText("");

    // ----- jLabel2 -----
    jLabel2.setText(messages.getString("Line_width")+":");

    // ----- lineWidthCombo -----
    lineWidthCombo.setPreferredSize(new Dimension(100, 21));

    // ----- add components -----
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(southPanel,  BorderLayout.SOUTH);
    // Cancel goes east and OK goes west in the button strip, so the two buttons sit at opposite
    // ends.
    southPanel.add(eastPanel,  BorderLayout.EAST);
    eastPanel.add(cancelButton, null);
    southPanel.add(westPanel,  BorderLayout.WEST);
    westPanel.add(okButton, null);
    mainPanel.add(centerPanel,  BorderLayout.CENTER);
    centerPanel.add(northPanel,  BorderLayout.NORTH);
    northPanel.add(jLabel1, null);
    // Each combo is wrapped in a left-aligned FlowLayout panel because a GridLayout cell would
    // otherwise stretch it; the wrapper keeps its 100 by 21 preferred size.
    Container indentSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    indentSizePanel.add(indentSizeCombo);
    northPanel.add(indentSizePanel, null);
    northPanel.add(jLabel2, null);
    Container lineWidthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    lineWidthPanel.add(lineWidthCombo);
    northPanel.add(lineWidthPanel, null);

    // Models are installed after layout, and their first items become the initial selections.
    initIndentSizeCombo();
    initLineWidthCombo();


    //Center the dialog in the screen
    Toolkit kit = Toolkit.getDefaultToolkit();
    Dimension screenSize = kit.getScreenSize();
    int screenHeight = screenSize.height;
    int screenWidth  = screenSize.width;
    int centerX = screenWidth  / 2;
    int centerY = screenHeight / 2;
    // pack must come before the width and height are read, since both are zero until the dialog is
    // laid out; for a 1280 by 1024 screen and a 300 by 150 dialog the location becomes (490, 437).
    this.pack();
    int dlgX = centerX - this.getWidth()  / 2;
    int dlgY = centerY - this.getHeight() / 2;
    this.setLocation(dlgX, dlgY);
  }

  void okButton_actionPerformed(ActionEvent e) {
    // The result is recorded before hiding because hiding a modal dialog returns control to the
    // caller, which then reads the result.
    setOkResult();
    this.hide();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    // Same order as OK: the cancel result must be set before the dialog is hidden.
    setCancelResult();
    this.hide();
  }

  public void updateFont(Font dialogFont) {
  }


}
