/*
 * Opens a dialog holding a text area drawn by XmlTextAreaUI and a combo box of tab sizes, so tab
 * widths can be tried by hand. Choosing an entry applies it as the area's tab size, sets the font
 * again and repaints, then prints the value set and the value read back. main builds, packs and
 * shows the dialog.
 */
package ro.dalvetec.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI;

public class SetTabSize extends JDialog{
    
  JPanel jPanel1 = new JPanel();
  JComboBox sizeCombo = new JComboBox();
  JTextArea textArea = new JTextArea(5,5);
    

  /**
   * Creates a new instance of <code>SetTabSize</code>. <br>
   */
  public SetTabSize(){
      try{
        jbInit();
      }
      catch (Exception e){
        e.printStackTrace();
      }
  }

  public static void main(String[] args){
      SetTabSize tabSize = new SetTabSize();
      tabSize.pack();
      tabSize.show();
  }


  /**
   * <b>Purpose: </b> Initializes the GUI components.<br>
   */
  private void jbInit() throws Exception {
        sizeCombo.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            sizeCombo_actionPerformed(e);
          }
        });
        textArea.setPreferredSize(new Dimension(300,300));
        textArea.setUI(new XmlTextAreaUI());
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(sizeCombo, null);
        getContentPane().add(textArea, BorderLayout.CENTER);
        sizeCombo.setModel(new DefaultComboBoxModel(new String[] {"16", "2", "4", "8", "0"}));
  }

  void sizeCombo_actionPerformed(ActionEvent e) {
    // The cast holds because the model holds only strings, and each of them, "0" included, parses
    // as a whole number.
    int size = Integer.parseInt((String)sizeCombo.getSelectedItem());
    System.out.println("Set:" + size);
    textArea.setTabSize(size);
    // The font is replaced by one derived from itself with the same style, just before the
    // repaint.
    textArea.setFont(textArea.getFont().deriveFont(textArea.getFont().getStyle()));
    textArea.repaint();
    System.out.println("Get:" + textArea.getTabSize());
    
  }
}
