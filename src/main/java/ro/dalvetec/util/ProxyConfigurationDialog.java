package ro.dalvetec.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * The dialog that offer the posibility to set the proxy host and port for the access
 * to the internet.
 */
public class ProxyConfigurationDialog extends OkCancelAndOtherDialog {
	
  /**
   * Default proxy port.
   */
  public static final int DEFAULT_PORT = 80;

  /**
   * Logger for logging.
   */
  private static Category category = 
    Category.getInstance("ro.dalvetec.util.ProxyConfigurationDialog");
    		
  /**
   * The resource bundle.
   */
  private ResourceBundle messages = 
    EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * Flag for using the proxy.
   */
  JCheckBox wpSetCheckBox = new JCheckBox();
  
  /**
   * The host of the proxy server.
   */
  private JTextField wpHostField = new JTextField();
  
  /**
   * The port of the porxy server.
   */
  JTextField wpPortField = new JTextField();

  /**
   * Public Constructor. 
   * 
   * @param owner A parent frame for this dialog
   * @param modal Specifies whether dialog blocks user input to other top-level 
   *         windows when shown
   */
  public ProxyConfigurationDialog(java.awt.Frame owner, boolean modal) {
    super(owner, modal);
    jbInit();
  }
  
  /**
   * Main method for testing.
   * 
   * @param args The command line arguments.
   */
  public static void main(String[] args) {
    // No owner frame. show blocks because the dialog is modal.
    new ProxyConfigurationDialog(null, true).show();
  }
  
  /**
   * Set if use http proxy.
   * 
   * @param isHttpProxySet The use proxy flag.
   */
  public void setHttpProxySet(boolean isHttpProxySet) {
    wpSetCheckBox.setSelected(isHttpProxySet);
    // Needed because setSelected fires no ActionEvent, so the checkbox listener would not update
    // the fields.
    updateEnableState();
  }
  
  /**
   * Set the proxy server port.
   * 
   * @param httpProxyPort The proxy server port.
   */
  public void setHttpProxyPort(int httpProxyPort) {
    // The port is stored as text, with no range check.
    wpPortField.setText(Integer.toString(httpProxyPort));
  }
  
  /**
   * Set the proxy server host.
   * 
   * @param httpProxyHost The proxy server host name.
   */
  public void setHttpProxyHost(String httpProxyHost) {
    wpHostField.setText(httpProxyHost);
  }
  
  /**
   * Update the font.
   * 
   * @param font The new font.
   */
  public void updateFont(Font font) {
    // Takes the family only, forced to plain style. Both fields get the host field's current size.
    Font newFont = new Font(font.getName(),
      Font.PLAIN, wpHostField.getFont().getSize());
    wpHostField.setFont(newFont);
    wpPortField.setFont(newFont);
  }
  
  /**
   * Return true if http proxy must be used
   */
  public boolean isHttpProxySet() {
    return wpSetCheckBox.isSelected();
  }

  /**
   * Return the http proxy port, or the default port if the field is not a number.
   */
  public int getHttpProxyPort() {
    // Empty or non-numeric text, such as "" or "8o80", logs a warning and yields 80. Out-of-range
    // numbers such as "99999" or "-1" are returned unchanged.
    int toReturn = DEFAULT_PORT;
    try {
      // parseInt does not trim, so " 8080" also falls back to 80.
      toReturn = Integer.parseInt(wpPortField.getText());
    }
    catch (NumberFormatException e) {
      category.warn(e, e);
    }
    return toReturn;
  }
  
  /**
   * Return the http proxy host
   */
  public String getHttpProxyHost() {
    return wpHostField.getText();
  }
  
  /**
   * Hides rather than disposes, so the dialog stays registered and can be shown again.
   */
  void okButton_actionPerformed(ActionEvent e) {
    setOkResult();  
    hide();
  }

  /**
   * Closing from the title bar skips this, and the result stays as last set: CANCEL_RESULT on
   * first use.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    setCancelResult();
    hide();
  }

  /**
   * Update the enable state of the components.
   */
  void wpSetCheckBox_actionPerformed(ActionEvent e) {
    updateEnableState();
   }

  /**
   * Init GUI.
   */
  private void jbInit() {
    JPanel mainPanel = new JPanel();
    FlowLayout mainPanelLayout = new FlowLayout();
    JPanel buttonPanel = new JPanel();
    BorderLayout buttonPanelLayout = new BorderLayout();
    JPanel okPanel = new JPanel();
    AbstractButton okButton = new JButton();
    JPanel cancelPanel = new JPanel();
    AbstractButton cancelButton = new JButton();
    JLabel portLabel = new JLabel();
    this.setTitle(messages.getString("Proxy_server_configuration"));
    Border etchedBorder = 
      BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    CompoundBorder compoundBorder =
      BorderFactory.createCompoundBorder(
          new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), 
            messages.getString("Use_proxy_server")),
          BorderFactory.createEmptyBorder(5,5,5,5)
          );
    mainPanel.setLayout(mainPanelLayout);
    mainPanel.setBorder(compoundBorder);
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
    wpSetCheckBox.setText(messages.getString("Web_proxy"));
    wpSetCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          wpSetCheckBox_actionPerformed(e);
        }
      });
    wpHostField.setPreferredSize(new Dimension(150, 21));
    portLabel.setText(messages.getString("Port") + ":");
    wpPortField.setPreferredSize(new Dimension(50, 21));
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(wpSetCheckBox, null);
    mainPanel.add(wpHostField, null);
    mainPanel.add(portLabel, null);
    mainPanel.add(wpPortField, null);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okPanel, BorderLayout.WEST);
    okPanel.add(okButton, null);
    buttonPanel.add(cancelPanel, BorderLayout.EAST);
    cancelPanel.add(cancelButton, null);
    
    // The check applies only while the proxy checkbox is selected. It keeps focus in the port
    // field while its text is not an integer.
    wpPortField.setInputVerifier(
      new InputVerifier() {       
        public boolean verify(JComponent input){
          boolean toReturn = true;
          if (wpSetCheckBox.isSelected()) {
            JTextField textField = (JTextField)input;
            try {
              // Only parseability is checked, so 0 or a negative port passes.
              int port = Integer.parseInt(wpPortField.getText());
              toReturn = true;
            }
            catch (NumberFormatException e) {
              toReturn = false;
            }
          }
          return toReturn;
        }
      });

    // When the port field is about to gain focus, the verifier of the component losing focus runs
    // first.
    wpPortField.setVerifyInputWhenFocusTarget(true);
    // The checkbox starts unselected, so host and port start disabled.
    updateEnableState();
    pack();
    // Centers using the packed size. For example, a 300x120 dialog on a 1024x768 screen is placed
    // at (362, 324).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation((int)((screenSize.getWidth() - this.getWidth())/2),
                     (int)((screenSize.getHeight() - this.getHeight())/2));
    this.setResizable(false);
  }
  
  /**
   * Update the enable state for the host and port components.
   */
  private void updateEnableState() {
    wpHostField.setEnabled(wpSetCheckBox.isSelected());  
    wpPortField.setEnabled(wpSetCheckBox.isSelected());  
  }
}
