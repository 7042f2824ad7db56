package ro.dalvetec.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * This is a simple input dialog. With an input field and two buttons OK and Cancel.
 */ 
public class InputDialog extends OkCancelAndOtherDialog {

  
  /**
   * Editor input field.
   */
  private JTextField inputField = new JTextField();
  
  private ResourceBundle messages = 
    EXMLResourceBoundle.getResourceBundleInstance();

  private Font editingFont;
  
  /**
   * Only instance of the dialog. The first getInstance call creates it and every later call reuses
   * it.
   */
  private static InputDialog instance;
  
  /**
   * The message label.
   */
  private JLabel messageLabel = new JLabel();
  
  /**
   * Constructor.
   * 
   * @param owner The parent frame.
   * @param modal The modal flag.
   */
  private InputDialog(Frame owner, boolean modal) {
    super(owner, modal);
    jbInit();
  }

  /**
   * The instance of the singleton.
   * 
   * @param owner The parent frame used when the instance is created.
   * @return The one and only instance of this dialog.
   */  
  public static InputDialog getInstance(Frame owner) {
    if (instance == null) {
      instance = new InputDialog(owner, true);
    }
    return instance;
  }
  
  /**
   * Set the message.
   * @param message The message to show.
   */
  public void setMessage(String message) {
    messageLabel.setText(message);
    // Repacks so the dialog size follows the length of the new message.
    this.pack();
  }
  
  /**
   * Update the font
   * 
   * @param font The new font
   */
  public void updateFont(Font font) {
    // Takes only the family of the given font. The style is forced to plain and the field keeps
    // its current size, so the layout does not grow with the editing font.
    Font newFont = new Font(font.getName(), Font.PLAIN, inputField.getFont().getSize());
    inputField.setFont(newFont);
  }
    
  /**
   * Get the input.
   * 
   * @return The text of the input field.
   */
  public String getInput() {
    return inputField.getText();
  }

  /**
   * Set the input.
   * 
   * @param inputText The text to put in the input field.
   */
  public void setInput(String inputText) {
    inputField.setText(inputText);
  }

  void okButton_actionPerformed(ActionEvent e) {
    setOkResult();
    hide();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    setCancelResult();
    hide();
  }

  /**
   * Closing the window counts as Cancel, so getResult reports CANCEL_RESULT.
   */
  void this_windowClosing(WindowEvent e) {
    cancelButton_actionPerformed(null);
  }

  private void jbInit() {
    JPanel mainPanel = new JPanel();
    BorderLayout mainPanelLayout = new BorderLayout();
    JPanel inputFieldPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    BorderLayout buttonPanelLayout = new BorderLayout();
    JPanel okPanel = new JPanel();
    AbstractButton okButton = new JButton();
    JPanel cancelPanel = new JPanel();
    AbstractButton cancelButton = new JButton();
  
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    mainPanel.setLayout(mainPanelLayout);
    messageLabel.setToolTipText("");
    inputField.setPreferredSize(new Dimension(175, 21));
    // Pressing Enter in the field acts like the OK button.
    inputField.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          okButton_actionPerformed(e);
        }
      });
    buttonPanel.setLayout(buttonPanelLayout);
    okButton.setText(messages.getString("Ok"));
    okButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          okButton_actionPerformed(e);
        }
      });
    cancelButton.setText(messages.getString("Cancel"));
    cancelButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelButton_actionPerformed(e);
        }
      });
    this.addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          this_windowClosing(e);
        }
      });
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(messageLabel, BorderLayout.NORTH);
    mainPanel.add(inputFieldPanel, BorderLayout.CENTER);
    inputFieldPanel.add(inputField, null);
    inputFieldPanel.setPreferredSize(new Dimension(200,50));
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okPanel, BorderLayout.WEST);
    okPanel.add(okButton, null);
    buttonPanel.add(cancelPanel, BorderLayout.EAST);
    cancelPanel.add(cancelButton, null);
    
    // Centers the dialog on the screen. For example, a packed 220x120 dialog on a 1280x1024 screen
    // is placed at (530, 452).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int screenWidth = screenSize.width;
    int screenHeight = screenSize.height;
    int dialogX = screenWidth/2;
    int dialogY = screenHeight/2;
    // pack must run before setLocation because the offsets use the packed width and height.
    pack();
    this.setLocation(dialogX-this.getWidth()/2, dialogY-this.getHeight()/2);
  }
}
