/*
 * Edits the indent size and line width of a serializer OutputFormat through two combo boxes, in a
 * centred dialog whose labels come from the locale resource bundle. A caller hands in a format
 * with setOutputFormat, which moves each combo to the matching value. Later, getOutputFormat
 * writes the current selections into that same format object and returns it. The OK and Cancel
 * buttons both only hide the dialog, so the selections are read whenever getOutputFormat is
 * called.
 */
package ro.dalvetec.util;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.xml.serialize.OutputFormat;

import ro.dalvetec.exml.EXMLResourceBoundle;

public class TabSizeDialog extends JDialog{
    
  /**
   * Resource bundle instance. This is used to display the labels according
   * to current locale.
   */
  ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  private OutputFormat outputFormat = null;

  private JComboBox indentSizeCombo = new JComboBox();
  private JComboBox lineWidthCombo = new JComboBox();
    

  /**
   * The messages field is set before this body runs, so jbInit can read its labels. A new
   * OutputFormat is held so that getOutputFormat works even if setOutputFormat is never called.
   * The frame and modal arguments are not passed on to JDialog.
   */
  public TabSizeDialog(Frame frame,boolean isModal){
      jbInit();
      outputFormat = new OutputFormat();
  }

  public void setOutputFormat(OutputFormat format){
    this.outputFormat = format;

    // A non-editable combo changes its selection only when an equal item is in its list, and
    // Integer compares by value. An indent of 4 selects the third entry, while an indent of 3 is
    // not in the list and leaves the earlier selection in place.
    indentSizeCombo.setSelectedItem(new Integer(format.getIndent()));
    lineWidthCombo.setSelectedItem(new Integer(format.getLineWidth()));
  } 

  public OutputFormat getOutputFormat(){
    // The casts hold because both models contain only Integer values and each always has a
    // selection. A DefaultComboBoxModel built from an array starts on its first item, so untouched
    // combos give an indent of 1 and a width of 80. The format is changed in place, not copied.
    outputFormat.setIndent(((Integer)indentSizeCombo.getSelectedItem()).intValue());
    outputFormat.setLineWidth(((Integer)lineWidthCombo.getSelectedItem()).intValue());

    return outputFormat;
  }

  /**
   * These four values are the only indents the dialog can select.
   */
  private void initIndentSizeCombo(){
    Integer[] indentSizes = {new Integer(1),new Integer(2),
                             new Integer(4),new Integer(8)};
    indentSizeCombo.setModel(new DefaultComboBoxModel(indentSizes));                           
  }

  private void initLineWidthCombo(){
    Integer[] lineWidthSizes = {new Integer(80),new Integer(100),
                             new Integer(120),new Integer(200),new Integer(1000)};

    lineWidthCombo.setModel(new DefaultComboBoxModel(lineWidthSizes));
  }

  
  /**
   * <b>Purpose: </b> Inits window's GUI elements.<br>
   */
  private void jbInit() {
    //init buttons
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel cancelButtonPanel = new JPanel();
    JButton cancelButton = new JButton();
    JPanel okButtonPanel = new JPanel();
    JButton okButton = new JButton();
    JPanel optionsPanel = new JPanel();
    BorderLayout optionsBorderLayout = new BorderLayout();
    JPanel optionsGridPanel = new JPanel();

    setTitle(messages.getString("Pretty_print_formating_options"));
    
    Border border1 = BorderFactory.createEmptyBorder(10,10,10,10);
                                    
    Border border2 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
    Border border3 = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(148, 145, 140)),messages.getString("Options") + ": ");
    Border border4 = BorderFactory.createCompoundBorder(border3,BorderFactory.createEmptyBorder(10,10,10,10));
    
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBorder(border1);
    jPanel3.setLayout(borderLayout3);
    cancelButton.setText(messages.getString("Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    
    okButton.setText(messages.getString("Ok"));
    okButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    
    JLabel labelIndent = new JLabel();
    JLabel labelSilbings = new JLabel();

    optionsPanel.setBorder(border4);
    optionsPanel.setLayout(optionsBorderLayout);
    // The grid has two rows by two columns and fills in the order components are added. The indent
    // label and indent combo go on top, and the fixed English label and the line-width combo go
    // below.
    optionsGridPanel.setLayout(new GridLayout());
    ((GridLayout)optionsGridPanel.getLayout()).setRows(2);
    ((GridLayout)optionsGridPanel.getLayout()).setColumns(2);
    ((GridLayout)optionsGridPanel.getLayout()).setHgap(10);
    ((GridLayout)optionsGridPanel.getLayout()).setVgap(10);
    labelIndent.setText(messages.getString("Indent_size")+":");
    indentSizeCombo.setPreferredSize(new Dimension(100, 21));
    labelSilbings.setToolTipText("");
    labelSilbings.setText("Use the same indent for pretty print.");
    lineWidthCombo.setPreferredSize(new Dimension(100, 21));

    getContentPane().add(jPanel1, BorderLayout.CENTER);
    
    //add buttons.
    jPanel1.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(cancelButtonPanel,BorderLayout.EAST);
    cancelButtonPanel.add(cancelButton, null); 

    jPanel3.add(okButtonPanel,BorderLayout.WEST);
    okButtonPanel.add(okButton, null);
    
    jPanel1.add(optionsPanel, BorderLayout.CENTER);
    optionsPanel.add(optionsGridPanel, BorderLayout.NORTH);
    optionsGridPanel.add(labelIndent, null);
    
    // The left-aligned flow panel keeps the combo at its preferred size instead of stretching it
    // over the grid cell.
    JPanel indentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    indentPanel.add(indentSizeCombo);
    optionsGridPanel.add(indentPanel, null);
    optionsGridPanel.add(labelSilbings, null);
    
    JPanel linewidthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    linewidthPanel.add(lineWidthCombo);
    optionsGridPanel.add(linewidthPanel, null);
    
    //init comboboxes 
    initIndentSizeCombo();
    initLineWidthCombo();

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    int x = dim.width / 2;
    int y = dim.height / 2;

    // pack must come first, as the width and height used for centring are known only once it has
    // sized the window. For a 1280 by 1024 screen and a 400 by 200 dialog, the location is (440,
    // 412).
    pack();

    setLocation( x-getWidth() / 2 , y-getHeight() / 2 );
  }

    /**
     * Neither button touches the format; it changes only when getOutputFormat is called.
     */
    void okButton_actionPerformed(ActionEvent e) {
        hide();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        hide();
    }

  /**
   * Ignores the font; this dialog has no editing area.
   */
  public void setEditingFont(Font f){
  }


}
