package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Category;

import ro.dalvetec.util.BrowserOpener;

/**
 * This dialog submits the user's personal information to the registration
 * server in order to obtain a trial license.
 */
public class RegisterDialog extends JDialog {
  /**
   * oXygen configuration and parametrization persistent data.
   * 
   * @see Configuration
   */
  private Configuration configuration = Configuration.getInstance();
  /**
   * Logger for logging.
   */
  static Category category = Category.getInstance(RegisterDialog.class.getName());
  /**
   * 'E-mail' label.
   */
  private JLabel emailLabel = new JLabel();
  /**
   * 'E-mail' field.
   */
  JTextField emailField = new JTextField();
  /**
   * 'First name' field label.
   */
  private JLabel firstNameLabel = new JLabel();
  /**
   * 'Last name' field label.
   */
  private JLabel lastNameLabel = new JLabel();
  /**
   * 'Last name' field.
   */
  JTextField lastNameField = new JTextField();
  /**
   * 'First name' field.
   */
  JTextField firstNameField = new JTextField();
  /**
   * 'Address' field label.
   */
  private JLabel addressLabel = new JLabel();
  /**
   * 'Address' field.
   */
  JTextField addressField = new JTextField();
  /**
   * 'City' field label.
   */
  private JLabel cityLabel = new JLabel();
  /**
   * 'City' field.
   */
  JTextField cityField = new JTextField();
  /**
   * 'State' field label.
   */
  private JLabel stateLabel = new JLabel();
  /**
   * 'State' field.
   */
  JTextField stateField = new JTextField();
  /**
   * 'Country' field label.
   */
  private JLabel countryLabel = new JLabel();
  /**
   * 'Country' field.
   */
  JTextField countryField = new JTextField();
  /**
   * 'Company' field label.
   */
  private JLabel companyLabel = new JLabel();
  /**
   * 'Company' field.
   */
  JTextField companyField = new JTextField();
  /**
   * 'Department' field label.
   */
  private JLabel departmentLabel = new JLabel();
  /**
   * 'Department' field.
   */
  JTextField departmentField = new JTextField();
  /**
   * 'Position' field label.
   */
  private JLabel positionLabel = new JLabel();
  /**
   * 'Position' field.
   */
  JTextField positionField = new JTextField();
  /**
   * Proxy configurator dialog.
   */
  private ProxyConfigurator proxyConfigurator;
  /**
   * Web server to which the personal information is submitted.
   */
  public static final String CGI = "http://www.registration.example/register3.html";
  /**
   * Text contained in the server response when the registration was successfull.
   */
  public static final String OK_STRING = "success";
  /**
   * Panel holding the 'close' button.
   */
  private JPanel resetPanel = new JPanel();
  /**
   * 'Close' button.
   */
  private JButton cancelButton = new JButton();
  /**
   * 'Submit' button.
   */
  JButton submitButton = new JButton();
  /**
   * 'Buy' button.
   */
  private JButton buyButton = new JButton();
  /**
   * 'Reset' button.
   */
  private JButton resetButton = new JButton();
  /**
   * Privacy note.
   */
  private JTextArea personalInformationArea = new JTextArea();
  /**
   * 'Proxy configuration' button.
   */
  private JButton proxyConfiguration = new JButton();

  /** 
   * Creates a new register dialog.
   * 
   * @param frame Parent frame.
   */
  public RegisterDialog(Frame frame) {
    super(frame, true);
    proxyConfigurator = new ProxyConfigurator(frame);
    proxyConfigurator.setHttpProxyFromConfig();
    setTitle("Register");
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a new register dialog.
   * 
   * @see #RegisterDialog(Frame)
   */
  public RegisterDialog() {
    this(new Frame());
  }

  /** 
   * Test method.
   *
   * @param args Command line arguments.
   */
  public static void main(String[] args) {
    new RegisterDialog().show();
  }

  /**
   * GUI initialization.
   */
  private void jbInit() {
    //Layout of the panel holding the 'submit' and 'reset' buttons.
    FlowLayout submitPanelLayout = new FlowLayout();
    //Layout of the panel holding the 'close' button.
    FlowLayout resetPanelLayout = new FlowLayout();
    //Panel holding the 'Buy', 'Proxy configuration' buttons.
    FlowLayout buyPanelLayout = new FlowLayout();
    //South panel.
    BorderLayout southPanelLayout = new BorderLayout();
    //Panel holding the 'submit' and 'reset' buttons.
    Container submitPanel = new JPanel();
    //Panel holding the 'buy' and 'proxy configuration' buttons.
    Container buyPanel = new JPanel();
    //Bottom panel.
    JPanel southPanel = new JPanel();
    //Spacer label placed below the input fields.
    JLabel jLabel1 = new JLabel();
    //Panel in the center of the dialog.
    JPanel centerPanel = new JPanel();
    //Layout for the central panel.
    BorderLayout centerPanelLayout = new BorderLayout();
    //Panel for the input fields in the center panel.
    Container fieldsPanel = new JPanel();
    //Layout for the input fields panel.
    BorderLayout fieldsPanelLayout = new BorderLayout();
    //Panel that contains the input fields of the dialog.
    JPanel gridPanel = new JPanel();
    //Layout for the grid panel that contains the input fields.
    GridLayout gridLayout = new GridLayout();
    //North panel.
    Container northPanel = new JPanel();
    //Layout for the north panel.
    GridLayout northLayout = new GridLayout();
    //Unused label.
    JLabel mailingListLabel = new JLabel();
    //Survey label.
    JLabel surveyLabel = new JLabel();
    //'Required fields' label.
    JLabel requiredLabel = new JLabel();
    //Panel containing the e-mail field(label and text field).
    Container emailRow = new JPanel();
    //Panel containing the 'state' field ( label and text field).
    Container stateRow = new JPanel();
    //Panel containing the 'first name' field ( label and text field).
    Container firstNameRow = new JPanel();
    //Panel containing the 'country' field ( label and text field).
    Container countryRow = new JPanel();
    //Panel containing the 'last name' field ( label and text field).
    Container lastNameRow = new JPanel();
    //Panel containing the 'company' field ( label and text field).
    Container companyRow = new JPanel();
    //Panel containing the 'address' field ( label and text field).
    Container addressRow = new JPanel();
    //Panel containing the 'department' field ( label and text field).
    Container departmentRow = new JPanel();
    //Panel containing the 'city' field ( label and text field).
    Container cityRow = new JPanel();
    //Panel containing the 'position' field ( label and text field).
    Container positionRow = new JPanel();
    //Layout for the 'e-mail' panel.
    BorderLayout emailRowLayout = new BorderLayout();
    //Layout for the 'state' panel.
    BorderLayout stateRowLayout = new BorderLayout();
    //Layout for the 'first name' panel.
    BorderLayout firstNameRowLayout = new BorderLayout();
    //Layout for the 'country' panel.
    BorderLayout countryRowLayout = new BorderLayout();
    //Layout for the 'last name' panel.
    BorderLayout lastNameRowLayout = new BorderLayout();
    //Layout for the 'company' panel.
    BorderLayout companyRowLayout = new BorderLayout();
    //Layout for the 'address' panel.
    BorderLayout addressRowLayout = new BorderLayout();
    //Layout for the 'department' panel.
    BorderLayout departmentRowLayout = new BorderLayout();
    //Layout for the 'city' field panel.
    BorderLayout cityRowLayout = new BorderLayout();
    //Layout for the 'position' panel.
    BorderLayout positionRowLayout = new BorderLayout();
    
    CompoundBorder panelBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder(
              BorderFactory.createEmptyBorder(5,5,5,5),
              new javax.swing.border.EtchedBorder(EtchedBorder.RAISED,new java.awt.Color(255, 255, 248),new java.awt.Color(161, 151, 121))),
              BorderFactory.createEmptyBorder(10, 10, 10, 10));
     //Begin setting visual characteristics
    //Center panel
    centerPanel.setLayout(centerPanelLayout);
    centerPanelLayout.setHgap(10);
    centerPanelLayout.setVgap(10);
    //Fields panel.
    fieldsPanel.setLayout(fieldsPanelLayout);
    //Grid panel.
    gridPanel.setLayout(gridLayout);
    gridLayout.setRows(5);
    gridLayout.setColumns(2);
    gridLayout.setHgap(10);
    gridLayout.setVgap(10);
    //North panel.
    northPanel.setLayout(northLayout);
    northLayout.setVgap(10);
    northLayout.setColumns(1);
    northLayout.setRows(3);
    //Row panels.
    emailRow.setLayout(emailRowLayout);
    stateRow.setLayout(stateRowLayout);
    firstNameRow.setLayout(firstNameRowLayout);
    countryRow.setLayout(countryRowLayout);
    lastNameRow.setLayout(lastNameRowLayout);
    companyRow.setLayout(companyRowLayout);
    departmentRow.setLayout(departmentRowLayout);
    addressRow.setLayout(addressRowLayout);
    cityRow.setLayout(cityRowLayout);
    positionRow.setLayout(positionRowLayout);
    //North Panel
    surveyLabel.setText("Please complete this brief survey in order to recieve your trial license: ");
    requiredLabel.setForeground(Color.red);
    requiredLabel.setText("* Indicates requiered fields.");
    //building the e-mail field
    Color backgroundColor = new Color(southPanel.getBackground().getRed(),southPanel.getBackground().getGreen(),southPanel.getBackground().getBlue());
    
    emailLabel.setText("e-mail*:");
    emailField.setPreferredSize(new Dimension(130, 21));
    emailField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    emailField.setNextFocusableComponent(firstNameField);
    firstNameLabel.setText("first name*:");
    lastNameLabel.setText("last name*:");
    //building the last name field
    lastNameField.setPreferredSize(new Dimension(130, 21));
    lastNameField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    lastNameField.setNextFocusableComponent(addressField);
    //building the first name field
    firstNameField.setPreferredSize(new Dimension(130, 21));
    firstNameField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    firstNameField.setNextFocusableComponent(lastNameField);
    //building the address field
    addressLabel.setText("address:");
    addressField.setPreferredSize(new Dimension(130, 21));
    addressField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    addressField.setNextFocusableComponent(cityField);
    //building the city field
    cityLabel.setText("city:");
    cityField.setPreferredSize(new Dimension(130, 21));
    cityField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    cityField.setNextFocusableComponent(stateField);
    //building the state field
    stateLabel.setText("state or province:");
    stateField.setPreferredSize(new Dimension(130, 21));
    stateField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    stateField.setNextFocusableComponent(countryField);
    //building the country field
    countryLabel.setText("country");
    countryField.setPreferredSize(new Dimension(130, 21));
    countryField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    countryField.setNextFocusableComponent(companyField);
    //building the company field
    companyLabel.setText("company/org. name*:");
    companyField.setPreferredSize(new Dimension(130, 21));
    companyField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    companyField.setNextFocusableComponent(departmentField);
    //building the department field
    departmentLabel.setText("department:");
    departmentField.setPreferredSize(new Dimension(130, 21));
    departmentField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    departmentField.setNextFocusableComponent(positionField);
    //  building the position field
    positionLabel.setText("position:");
    positionField.setPreferredSize(new Dimension(130, 21));
    positionField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    centerPanel.setBorder(panelBorder);
    gridPanel.setPreferredSize(new Dimension(538, 145));
    jLabel1.setToolTipText("");
    jLabel1.setText("  ");
    //submit panel
    submitPanelLayout.setAlignment(FlowLayout.CENTER);
    //the reset panel
    resetPanel.setLayout(resetPanelLayout);
    //the close button
    cancelButton.setNextFocusableComponent(resetButton);
    cancelButton.setText("Close");
    cancelButton.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      } 
    });
    resetPanelLayout.setAlignment(FlowLayout.CENTER);
    //the submit button
    submitButton.setNextFocusableComponent(cancelButton);
    submitButton.setText("Submit");
    submitButton.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        submitButton_actionPerformed(e);
      } 
    });
    //the submit panel
    submitPanel.setLayout(submitPanelLayout);

    //the buy panel
    buyPanelLayout.setAlignment(FlowLayout.CENTER);
    southPanelLayout.setVgap(10);
    buyPanel.setLayout(buyPanelLayout);
    buyButton.setText("Buy");
    buyButton.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        buyButton_actionPerformed(e);
      } 
    });
    
    //the south panel
    southPanel.setLayout(southPanelLayout);
    //the reset button
    resetButton.setNextFocusableComponent(emailField);
    resetButton.setText("Reset");
    resetButton.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        resetButton_actionPerformed(e);
      } 
    });

    personalInformationArea.setWrapStyleWord(true);
    personalInformationArea.setLineWrap(true);
    personalInformationArea.setText(
      "The personal information requested is used for no other purposes "+
      "than to keep a connection with your regarding our oXygen application.");
    personalInformationArea.setBackground(backgroundColor);
    personalInformationArea.setEditable(false);
    
    proxyConfiguration.setText("Proxy Configuration");
    proxyConfiguration.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
      proxyConfiguration_actionPerformed(e);
      } 
    });
    
    getContentPane().add(centerPanel,BorderLayout.CENTER);
    centerPanel.add(fieldsPanel,  BorderLayout.CENTER);
    fieldsPanel.add(gridPanel,  BorderLayout.NORTH);
    gridPanel.add(emailRow, null);
    emailRow.add(emailLabel, BorderLayout.WEST);
    emailRow.add(emailField,  BorderLayout.EAST);
    gridPanel.add(stateRow, null);
    stateRow.add(stateLabel, BorderLayout.WEST);
    stateRow.add(stateField,  BorderLayout.EAST);
    gridPanel.add(firstNameRow, null);
    firstNameRow.add(firstNameLabel, BorderLayout.WEST);
    firstNameRow.add(firstNameField,  BorderLayout.EAST);
    gridPanel.add(countryRow, null);
    countryRow.add(countryLabel, BorderLayout.WEST);
    countryRow.add(countryField,  BorderLayout.EAST);
    gridPanel.add(lastNameRow, null);
    lastNameRow.add(lastNameLabel, BorderLayout.WEST);
    lastNameRow.add(lastNameField,  BorderLayout.EAST);
    gridPanel.add(companyRow, null);
    companyRow.add(companyLabel, BorderLayout.WEST);
    companyRow.add(companyField, BorderLayout.EAST);
    gridPanel.add(addressRow, null);
    addressRow.add(addressLabel, BorderLayout.WEST);
    addressRow.add(addressField,  BorderLayout.EAST);
    gridPanel.add(departmentRow, null);
    departmentRow.add(departmentLabel, BorderLayout.WEST);
    departmentRow.add(departmentField,  BorderLayout.EAST);
    gridPanel.add(cityRow, null);
    cityRow.add(cityLabel, BorderLayout.WEST);
    cityRow.add(cityField, BorderLayout.EAST);
    gridPanel.add(positionRow, null);
    positionRow.add(positionLabel, BorderLayout.WEST);
    positionRow.add(positionField,  BorderLayout.EAST);
    fieldsPanel.add(jLabel1, BorderLayout.CENTER);
    centerPanel.add(northPanel,  BorderLayout.NORTH);
    northPanel.add(surveyLabel, null);
    northPanel.add(new JLabel(), null);
    northPanel.add(requiredLabel, null);
    centerPanel.add(personalInformationArea,  BorderLayout.SOUTH);
    getContentPane().add(southPanel,  BorderLayout.SOUTH);
    southPanel.add(submitPanel, BorderLayout.WEST);
    submitPanel.add(submitButton, null);
    submitPanel.add(resetButton, null);
    southPanel.add(resetPanel,  BorderLayout.EAST);
    resetPanel.add(cancelButton, null);
    southPanel.add(buyPanel, BorderLayout.CENTER);
    buyPanel.add(buyButton, null);
    buyPanel.add(proxyConfiguration, null);

    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final int width = screenSize.width/2;
    final int height = screenSize.height/2;
    
    pack();
    setResizable(false);
    setLocation(width - getWidth()/2, height - getHeight()/2);
  }

  /**
   * 'Reset' button.
   *
   * @param e Ignored.
   */
  void resetButton_actionPerformed(ActionEvent e) {
    emailField.setText("");
    lastNameField.setText("");
    firstNameField.setText("");
    addressField.setText("");
    cityField.setText("");
    stateField.setText("");
    countryField.setText("");
    companyField.setText("");
    departmentField.setText("");
    positionField.setText("");
  }
  
  /**
   * 'Close' button.
   *
   * @param e Ignored.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    hide();
  }

  /**
   * Submit the data to CGI
   * 
   * @param data The POST data send to CGI for processing.
   *
   * @return Server response.
   *
   * @throws IOException Can not open connection to server.
   */
  String submitData(String data) throws IOException {
    URL cgi = new URL(CGI);
    HttpURLConnection conn = (HttpURLConnection)cgi.openConnection();
    conn.setDoOutput(true);
    conn.setDoInput(true);
    conn.setRequestMethod("POST");
    OutputStream os = conn.getOutputStream();
    OutputStreamWriter writer = 
      new OutputStreamWriter(os,"UTF8");
    writer.write(data);
    writer.flush();
    os.close();
 
    InputStream in = conn.getInputStream();
    ByteArrayOutputStream output = new ByteArrayOutputStream(2000);
    int chr;
    while((chr = in.read()) != -1){
      output.write(chr);
    }
    String response = new String(output.toByteArray(),"UTF8");
    in.close();
    os.close();
    conn.disconnect();
    return response;
  }

  /**
   * Checks if the specified required fields are filled in
   * 
   * @return <code>true</code> All the required fields are completed.<br>
   * <code>false</code> Incomplete fields.
   */
  private boolean checkFieldsForIntegrity() {
    // the email field
    if(emailField.getText().length() == 0){
      JOptionPane.showMessageDialog(
        this,"E-mail is requested !",
        "ERROR",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // the first name field
    if(firstNameField.getText().length() == 0){
      JOptionPane.showMessageDialog(
        this,
        "First name is requested !.",
        "ERROR",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // the last name field
    if(lastNameField.getText().length() == 0) {
      JOptionPane.showMessageDialog(
        this,
        "Last name is requested.",
        "ERROR",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // the company field
    if(companyField.getText().length() == 0){
      JOptionPane.showMessageDialog(
        this,
        "Company is requested.",
        "ERROR",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true ;
  }

  /**
   * 'Submit' button.
   *
   * @param ae The action event, passed on to the 'Close' action after success.
   */
  void submitButton_actionPerformed(final ActionEvent ae) {
    if(checkFieldsForIntegrity()){
      Thread submitThread = new Thread(){
        public void run(){
          try{
            StringBuffer buffer = new StringBuffer();
            buffer.append("email=");
            buffer.append(URLEncoder.encode(emailField.getText()));
            buffer.append("&fname=");
            buffer.append(URLEncoder.encode(firstNameField.getText()));
            buffer.append("&lname=");
            buffer.append(URLEncoder.encode(lastNameField.getText()));
            buffer.append("&address=");
            buffer.append(URLEncoder.encode(addressField.getText()));
            buffer.append("&city=");
            buffer.append(URLEncoder.encode(cityField.getText()));
            buffer.append("&state=");
            buffer.append(URLEncoder.encode(stateField.getText()));
            buffer.append("&country=");
            buffer.append(URLEncoder.encode(countryField.getText()));
            buffer.append("&company=");
            buffer.append(URLEncoder.encode(companyField.getText()));
            buffer.append("&depart=");
            buffer.append(URLEncoder.encode(departmentField.getText()));
            buffer.append("&position=");
            buffer.append(URLEncoder.encode(positionField.getText()));
            String data = buffer.toString();
            category.debug("Submitting: "+data);
            String response = submitData(data);
            if(response.indexOf(OK_STRING) != -1){
              JOptionPane.showMessageDialog(
                RegisterDialog.this,
                "Registration successfull.\n"+
                "You will receive an e-mail with the licence attached in few minutes.\n"+
                "Please copy the license.key file attached into "+
                System.getProperty("user.dir"),
                "Success",
                JOptionPane.INFORMATION_MESSAGE);
              cancelButton_actionPerformed(ae);
            }
            else {
              JOptionPane.showMessageDialog(
                RegisterDialog.this,
                "Registration failed. Contact support@vendor.example",
                "ERROR",
                JOptionPane.ERROR_MESSAGE);
            }
          }
          catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(
              RegisterDialog.this,
              "Could not contact server.",
              "ERROR",
              JOptionPane.ERROR_MESSAGE);
          }
          finally{
            submitButton.setEnabled(true);
          }
        }
      };
      submitButton.setEnabled(false);
      submitThread.start(); 
    }
  }

	/**
	 * 'Buy' button.
	 *
	 * @param e   Ignored.
	 */
	void buyButton_actionPerformed(ActionEvent e) {
    new BrowserOpener().open("http://www.registration.example/buy.html"); 
	}

	/** 
	 * 'Proxy configuration' button.
	 *
	 * @param ae  Ignored.
	 */
	void proxyConfiguration_actionPerformed(ActionEvent ae) {
    proxyConfigurator.doProxyConfiguration();
    try {
      configuration.dumpConfiguration();
    } catch (IOException e) {
      category.warn(e,e);
     }
	}
}
