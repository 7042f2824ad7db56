/*
 * Modal dialog that shows a sorted list of encoding names with an OK button that only hides it.
 * One shared instance is created on the first getInstance call. Callers fill it with setEncodings,
 * may preselect with setSelectedEncoding, show it, and read getSelectedEncoding once it is hidden.
 */
package ro.dalvetec.util.xml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog;

public class EncodingChooser extends LFAndUnicodeFontUpdatableDialog {
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
  private static EncodingChooser instance;
  
  /**
   * The parent frame is used only on the first call; later calls return the existing dialog with
   * its first owner.
   */
  public static EncodingChooser getInstance(Frame parent){
    if (instance == null){
      instance = new EncodingChooser(parent, true);
    }
    
    return instance;
  }
  
  private EncodingChooser(Frame parent, boolean modal) {
    super(parent, modal);
    jbInit();
  }
  
  /**
   * The TreeSet sorts in case-sensitive String order and drops duplicates, so
   * {"UTF8","ASCII","UTF8"} lists ASCII, UTF8. A null array or element throws
   * NullPointerException. The new model replaces the old one, so any earlier selection is lost.
   */
  public void setEncodings(String[] encodings){
    DefaultListModel model =new DefaultListModel();
    //We need them sorted.
    TreeSet set = new TreeSet();
    for (int i = 0; i < encodings.length; i++) {
      set.add(encodings[i]);
    }
    
    Iterator it = set.iterator();
    while(it.hasNext()){
      model.addElement(it.next());
    }

    encodingList.setModel(model);
  }

  /**
   * Call after setEncodings, because replacing the model discards this selection.
   */
  public void setSelectedEncoding(String encoding){
    //Select it and scroll to make it visible.
    encodingList.setSelectedValue(encoding, true);
  }

  /**
   * Returns null when nothing is selected.
   */
  public String getSelectedEncoding(){
    return (String)encodingList.getSelectedValue();
  }

  /**
   * The dialog is hidden, not disposed, so the shared instance can be shown again with its list
   * and selection intact.
   */
  void okButton_actionPerformed(ActionEvent e) {
    hide();
  }

  public void updateFont(Font font){

  }

  /**
   * This initializer runs after the superclass constructor and before jbInit, so the list exists
   * when jbInit places it.
   */
  private JList encodingList = new JList();
  /**
   * Component initialization
   */
  private void jbInit() {
    //variable declaration
    Container buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JPanel listPanel = new JPanel();
    JPanel contentPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane jScrollPane = new JScrollPane();
    BorderLayout borderLayout3 = new BorderLayout();

    //Set dialog general property
    setTitle(messages.getString("Available_java_encodings"));
    BorderFactory.createEmptyBorder(10,10,10,10);
    // The list panel gets a raised etched, titled border with 5 pixels of padding inside it.
    Border emptyBorder5 =
        BorderFactory.createCompoundBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.RAISED, Color.white,
                              new Color(148, 145, 140)),
                    messages.getString("Available_java_encodings")+":" ),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));
    Border combinedBorder =
        BorderFactory.createEmptyBorder(10, 10, 10, 10);

    //Define the "OK" button.
    okButton.setText(messages.getString("Ok"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    }
    );
    listPanel.setBorder(emptyBorder5);
    listPanel.setLayout(borderLayout3);
    contentPanel.setBorder(combinedBorder);
    contentPanel.setLayout(borderLayout2);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    //Fill in the button panel.
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    contentPanel.add(listPanel, BorderLayout.CENTER);
    listPanel.add(jScrollPane, BorderLayout.CENTER);
    // The list goes into the scroll pane's viewport so long encoding lists scroll.
    jScrollPane.getViewport().add(encodingList, null);
    //Position it in the center of the desktop.
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    int screenWidth = screenDim.width/2;
    int screenHeight = screenDim.height/2;
    // pack must come first so getWidth and getHeight give the real size: on a 1920x1080 screen a
    // 300x400 dialog goes to (960-150, 540-200) = (810, 340).
    pack();
    setLocation(screenWidth - getWidth()/2, screenHeight -getHeight()/2);
  }
}
