/*
 * Collects the settings for one transformation in a single modal dialog that the application
 * shares through getInstance. The settings are the input URL, the output file, the FOP options
 * (method, processor and which input FOP reads) and how the result is shown (XML pane, HTML pane,
 * base URL for images). Callers set the type with setType, load a TCBundle with setTCBundle, show
 * the dialog, then read the OK, cancel or other result and collect the settings with getTCBundle.
 * Which controls are enabled depends on performFOPCheckBox_actionPerformed, which setTCBundle also
 * runs. XSLT parameters and the header and footer URLs are not shown in any control; they live in
 * fields, are edited through child dialogs, and are copied to and from the bundle.
 */
package ro.dalvetec.exml.view.xmlview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.view.ViewManager;
import ro.dalvetec.fop.ExternalFOPDialog;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.OkCancelAndOtherDialog;
import ro.dalvetec.util.SimpleFileFilter;

/**
 * The one and only dialog used for transformation configuration. Is used either
 * for XML or for XSL.
 */
public class TCDialog extends OkCancelAndOtherDialog {
  /**
   * The Logger.
   */
  private static Category category =
    Category.getInstance("ro.dalvetec.exml.view.xmlview.TCDialog");

  /**
   * Supplies every localized label, tooltip and error text; the constructor loads it before jbInit
   * because jbInit reads it throughout.
   */
  private ResourceBundle messages;

  /**
   * Always the first entry of the processor combo box, because updateFOPNames adds it before any
   * external processor names.
   */
  public static final String BUILTIN = "Builtin( Apache FOP)";
  

  /**
   * <code>XML</code> type.
   */
  public static final String XML = "XML";
  
  /**
   * <code>XSL</code> type.
   */
  public static final String XSL = "XSL";
  
  /**
   * <code>XSLT</code> type.
   */
  public static final String XSLT = "XSLT";
  

  /** The type (<code>XML</code> or <code>XSL</code>). */
  private String type;

  /**
   * Owner frame, used for the shared file chooser and as the parent of the OK handler's error
   * boxes.
   */
  private Frame parentFrame;
  /**
   * Created lazily by getInstance; main builds its own separate instance through the private
   * constructor.
   */
  private static TCDialog instance;
  private JButton transformNowButton = new JButton();
  private JCheckBox performFOPCheckBox = new JCheckBox();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();

  /**
   * The three method names fill the method combo box, and the selected one doubles as the file
   * extension: with "pdf" selected, saving as "report" yields "report.pdf".
   */
  public static final String METHOD_PDF = "pdf";
  public static final String METHOD_PS = "ps";
  public static final String METHOD_TXT = "txt";
  /**
   * Set only by disableFOP and never cleared; while it is true, setTCBundle ignores the bundle's
   * FOP flag and skips the FOP handler.
   */
  private boolean fopDisabled = false;
  private JCheckBox showInXMLPane = new JCheckBox();
  private JCheckBox showInXHTMLPane = new JCheckBox();
  private JTextField imagesBaseURLField = new JTextField();
  private JButton configureXsltParams = new JButton();
  private JRadioButton inXSLTRadioButton = new JRadioButton();
  private JRadioButton inEditedRadioButton = new JRadioButton();
  private JComboBox methodComboBox = new JComboBox();
  private JComboBox processorComboBox = new JComboBox();
  private JButton configureExternalProcessorButton = new JButton();
  private JButton openButton = new JButton();
  private JButton browseButton = new JButton();
  private JLabel urlLabel = new JLabel();
  private JTextField inputUrlField = new JTextField();
  private ExternalFOPDialog externalFOPDialog = null;
  /**
   * Null until a bundle provides a list or the parameters button creates an empty one; passed back
   * out by getTCBundle.
   */
  private List xsltParamsList = null;
  /**
   * The header and footer URLs have no control of their own; they change only through setTCBundle
   * or the header/footer dialog.
   */
  private URL headerURL = null;
  private URL footerURL = null;
  private XsltParameterDialog xsltParameterDialog = null;
  private HeaderFooterDialog headerFooterDialog = null;
  private JButton headerFooterButton = new JButton();
  FlowLayout flowLayout6 = new FlowLayout();
  JLabel saveAsLabel = new JLabel();
  JPanel outputButtonAndFieldPanel2 = new JPanel();
  JButton saveButton = new JButton();
  /**
   * Read with surrounding blanks trimmed; text that is empty after trimming means no output file.
   */
  JTextField outputFileField = new JTextField();

  /**
   * Create a dialog.
   * @param frame the frame.
   * @param modal <code>true</code> if modal.
   */
  private TCDialog(Frame frame, boolean modal) {
    // The steps run in order: messages must exist before jbInit reads labels from it, and type
    // must be non-null before jbInit calls type.equals.
    super(frame, modal);
    this.messages = EXMLResourceBoundle.getResourceBundleInstance();
    this.parentFrame = frame;
    // With "" jbInit falls into the non-XML branch and installs the XSL tooltips; setType replaces
    // them later.
    this.type = "";
    jbInit();
    // The child dialogs are modal and owned by the same frame, so each show() call in the handlers
    // blocks until that dialog closes.
    xsltParameterDialog = new XsltParameterDialog(frame, true);
    headerFooterDialog = new HeaderFooterDialog(frame, true);
    externalFOPDialog = new ExternalFOPDialog(frame, true);
  }

  /**
   * Lets the user pick a local file and writes its file URL into the input field. The filter takes
   * the current type plus one extra entry: type XSL gives {"XSL", "XSLT"}, while type XML gives
   * {"XML", ""}.
   */
  void browseButton_actionPerformed(ActionEvent e) {
    try {
      AbstractFileChooser fc =
        FileChooserSingleton.getAbstractFileChooserInstance(getParentFrame());
      // The chooser is a shared singleton, so the previous selection is cleared first.
      fc.setSelectedFile(null);
      String[] filterTypes;
      filterTypes = new String[] {this.type, ""};
      if (this.type.equals(TCDialog.XSL)) {
        filterTypes[1] = TCDialog.XSLT;
      }
      fc.addChoosableFileFilter(new SimpleFileFilter(filterTypes));
      fc.setDialogTitle(messages.getString("File_Open"));
      fc.setMultiSelectionEnabled(false);

      // A result of 0 is taken as approval; any other result leaves the input field unchanged.
      if (fc.showOpenDialog(this.getOwner()) == 0) {
        File selected = fc.getSelectedFile();
        try {
          // Stores the file as URL text so getTCBundle and the open button can parse it back with
          // new URL; if the conversion fails, the field keeps its old text.
          inputUrlField.setText(selected.toURL()
                                        .toString());
        } catch (java.net.MalformedURLException me) {
        }
      }
    } catch (FileChooserSingletonException fcse) {
      // Failure to obtain the chooser is only logged; the dialog stays open and unchanged.
      category.error(fcse, fcse);
    }
  }

  //Component initialization
  private void jbInit() {

    // Builds the whole component tree. Panels and layouts stay local and are reachable only
    // through that tree, while the controls that other methods read or toggle are fields.
    BorderLayout inputLabelPanelLayout = new BorderLayout();
    JPanel inputPanel = new JPanel();
    JLabel inputLabel = new JLabel();
    JPanel inputLabelPanel = new JPanel();
    JPanel urlPanel = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel configureXsltPanel = new JPanel();
    JLabel configureXsltLabel = new JLabel();
    FlowLayout configureXsltPanelLayout = new FlowLayout();
    FlowLayout urlPanelLayout = new FlowLayout();
    BorderLayout showAsPanelLayout = new BorderLayout();
    JPanel imagesOptionsPanel = new JPanel();
    BorderLayout imagesOptionsPanelLayout = new BorderLayout();
    JPanel imagesBaseURLPanel = new JPanel();
    JLabel imagesBaseURLLabel = new JLabel();
    BorderLayout imagesBaseURLPanelLayout = new BorderLayout();
    JPanel imagesBaseURLFieldPanel = new JPanel();
    JLabel methodLabel = new JLabel();
    JLabel processorLabel = new JLabel();
    BorderLayout processorOuterPanelLayout = new BorderLayout();
    GridLayout fopSettingsPanelLayout = new GridLayout();
    JPanel methodLabelPanel = new JPanel();
    JPanel processorLabelPanel = new JPanel();
    BorderLayout processorLabelPanelLayout = new BorderLayout();
    BorderLayout methodLabelPanelLayout = new BorderLayout();
    FlowLayout methodPanelLayout = new FlowLayout();
    FlowLayout processorPanelLayout = new FlowLayout();
    FlowLayout inputPanelLayout = new FlowLayout();
    JPanel outputContainer = new JPanel();
    JPanel outputPanel = new JPanel();
    BorderLayout outputPanelLayout = new BorderLayout();
    BorderLayout outputContainerLayout = new BorderLayout();
    JPanel showAsPanel = new JPanel();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JPanel xsltPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    JPanel optionsPanel = new JPanel();
    JPanel fopPanel = new JPanel();
    JPanel fopCenterPanel = new JPanel();
    Container buttonsPanel = new JPanel();
    JPanel okPanel = new JPanel();
    JPanel cancelPanel = new JPanel();
    JPanel fopSettingsPanel = new JPanel();
    JPanel transformNowPanel = new JPanel();
    JPanel processorPanel = new JPanel();
    JPanel methodPanel = new JPanel();
    JPanel processorOuterPanel = new JPanel();
    Border border = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
    CompoundBorder border1 = BorderFactory.createCompoundBorder(new TitledBorder(border,
        messages.getString("Show_as")), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    Border border2 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
    BorderFactory.createEmptyBorder(0, 10, 0, 10);
    transformNowButton.setText(messages.getString("Transform_now"));
    transformNowButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        transformNowButton_actionPerformed(e);
      }
    });
    transformNowButton.setToolTipText(messages.getString("Apply_style_sheet_tooltip"));
    setTitle(messages.getString("Transformation_configuration"));
    Border border4 = BorderFactory.createEmptyBorder(5,20,5,20);
    new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
    new TitledBorder(BorderFactory.createEtchedBorder(),"FOP");
    CompoundBorder border7 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        "FOP"),BorderFactory.createEmptyBorder(5,20,15,5));
    EtchedBorder border8 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
    new TitledBorder(border8,"XSLT");
    CompoundBorder border10 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(148, 145, 140)),"XSLT"),BorderFactory.createEmptyBorder(0,5,0,5));
    Border border11 = BorderFactory.createEtchedBorder();
    new TitledBorder(border11,messages.getString("Input"));
    new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Input");
    Border border14 = BorderFactory.createEtchedBorder();
    CompoundBorder border15 = BorderFactory.createCompoundBorder(new TitledBorder(border14, messages.getString("Output")),
    BorderFactory.createEmptyBorder(5,20,5,20));
    Border border16 = BorderFactory.createEtchedBorder();
    new TitledBorder(border16, messages.getString("Method"));
    new TitledBorder(BorderFactory.createEmptyBorder(3,20,3,20),"");
    Border border19 = BorderFactory.createEtchedBorder();
    new TitledBorder(border19, messages.getString("Processor"));
    BorderFactory.createEmptyBorder(0,10,0,10);
    Border border22 = BorderFactory.createEmptyBorder();
    Border border23 = BorderFactory.createEmptyBorder();
    getContentPane().setLayout(new BorderLayout());
    // On the first call type is still "", so this picks the XSL tooltips; setType sets the right
    // pair each time the type changes.
    if (type.equals(TCDialog.XML)) {
      browseButton.setToolTipText(messages.getString("Browse_Xml_Tooltip"));
      openButton.setToolTipText(messages.getString("Open_Xml_Tooltip"));
    } else {
      browseButton.setToolTipText(messages.getString("Browse_Xsl_Tooltip"));
      openButton.setToolTipText(messages.getString("Open_Xsl_Tooltip"));
    }
    mainPanel.setBorder(border4);
    // Sizes are fixed, and the dialog is made non-resizable once laid out.
    mainPanel.setPreferredSize(new Dimension(620, 516));
    mainPanel.setLayout(new BorderLayout());
    optionsPanel.setLayout(new BorderLayout());
    fopPanel.setBorder(border7);
    fopPanel.setPreferredSize(new Dimension(500, 169));
    fopPanel.setLayout(new BorderLayout());
    xsltPanel.setBorder(border10);
    xsltPanel.setPreferredSize(new Dimension(500, 100));
    xsltPanel.setLayout(gridLayout1);
    performFOPCheckBox.setText(messages.getString("Perform_FOP"));
    performFOPCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        performFOPCheckBox_actionPerformed(e);
      }
    });
    fopCenterPanel.setLayout(new BorderLayout());
    buttonsPanel.setLayout(new BorderLayout());
    okButton.setText(messages.getString("Ok"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setText(messages.getString("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    processorPanel.setLayout(processorPanelLayout);
    methodPanel.setLayout(methodPanelLayout);
    processorOuterPanel.setLayout(processorOuterPanelLayout);
    processorOuterPanel.setBorder(border22);
    fopSettingsPanel.setLayout(fopSettingsPanelLayout);
    fopCenterPanel.setBorder(border23);
    outputPanel.setBorder(border15);
    outputPanel.setPreferredSize(new Dimension(300, 200));
    outputPanel.setLayout(outputPanelLayout);
    outputContainer.setLayout(outputContainerLayout);
    showAsPanel.setBorder(border1);
    showAsPanel.setPreferredSize(new Dimension(200, 136));
    showAsPanel.setLayout(showAsPanelLayout);
    // Both display checkboxes start selected; their enabled state is later driven by the FOP
    // handler.
    showInXMLPane.setSelected(true);
    showInXMLPane.setText("XML");
    showInXMLPane.setToolTipText(messages.getString("Check_XML_tooltip"));
    showInXHTMLPane.setSelected(true);
    showInXHTMLPane.setText("HTML");
    showInXHTMLPane.setToolTipText(messages.getString("Check_HTML_tooltip"));
    showInXHTMLPane.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showInXHTMLPane_actionPerformed(e);
      }
    });
    imagesOptionsPanel.setLayout(imagesOptionsPanelLayout);
    imagesBaseURLLabel.setText(messages.getString("Image_urls_are_relative_to"));
    imagesBaseURLField.setPreferredSize(new Dimension(300, 21));
    imagesBaseURLField.setToolTipText(messages.getString("Base_url_tooltip"));
    // The base URL is checked both on Enter and on focus loss, and both paths run the same
    // validation.
    imagesBaseURLField.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        imagesBaseURLField_focusLost(e);
      }
    });
    imagesBaseURLField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        imagesBaseURLField_actionPerformed(e);
      }
    });
    imagesBaseURLPanel.setBorder(border2);
    imagesBaseURLPanel.setLayout(imagesBaseURLPanelLayout);
    configureXsltParams.setText(messages.getString("Parameters"));
    configureXsltParams.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        configureXsltParams_actionPerformed(e);
      }
    });
    methodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    methodLabel.setText(messages.getString("Method"));
    processorLabel.setToolTipText("");
    processorLabel.setText(messages.getString("Processor"));
    // With both rows and columns non-zero, GridLayout fixes the rows and derives the columns: the
    // three panels added below give (3 + 3 - 1) / 3 = 1 column, so they stack vertically.
    fopSettingsPanelLayout.setRows(3);
    fopSettingsPanelLayout.setColumns(3);
    methodLabelPanel.setPreferredSize(new Dimension(65, 27));
    methodLabelPanel.setLayout(methodLabelPanelLayout);
    processorLabelPanel.setPreferredSize(new Dimension(65, 27));
    processorLabelPanel.setLayout(processorLabelPanelLayout);
    methodPanel.setPreferredSize(new Dimension(245, 27));
    methodPanelLayout.setAlignment(FlowLayout.LEFT);
    processorPanelLayout.setAlignment(FlowLayout.LEFT);
    inputPanelLayout.setAlignment(FlowLayout.LEFT);
    // The FOP input radios and the two combo boxes start disabled to match the unselected FOP
    // checkbox; the FOP handler toggles them.
    inXSLTRadioButton.setEnabled(false);
    inXSLTRadioButton.setSelected(true);
    inXSLTRadioButton.setText(messages.getString("XSLT_result_as_input"));
    inEditedRadioButton.setEnabled(false);
    inEditedRadioButton.setText(messages.getString("Edited_document_as_input"));
    inEditedRadioButton.setMaximumSize(new Dimension(300, 25));
    // Grouping makes the two input radios mutually exclusive.
    ButtonGroup buttonGroup2 = new ButtonGroup();
    inputPanel.setPreferredSize(new Dimension(350, 35));
    flowLayout6.setAlignment(FlowLayout.LEFT);
    saveAsLabel.setMinimumSize(new Dimension(60, 17));
    saveAsLabel.setText(messages.getString("File_Save_As"));
    outputButtonAndFieldPanel2.setPreferredSize(new Dimension(500, 33));
    outputButtonAndFieldPanel2.setLayout(flowLayout6);
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveButton_actionPerformed(e);
      }
    });
    saveButton.setBorderPainted(false);
    saveButton.setMargin(new Insets(0, 0, 0, 0));
    saveButton.setMaximumSize(new Dimension(27, 27));
    // The icons are loaded as classpath resources from /images.
    saveButton.setIcon(new ImageIcon(getClass().getResource("/images/Open16.gif")));
    outputFileField.setPreferredSize(new Dimension(200, 19));
    outputFileField.setMinimumSize(new Dimension(70, 21));
    // A later setPreferredSize or setMinimumSize call overrides the earlier one, so the field ends
    // at 250x19 preferred and 50x21 minimum.
    outputFileField.setPreferredSize(new Dimension(250, 19));
    outputFileField.setToolTipText(messages.getString("Save_result_in_tooltip"));
    outputFileField.setMinimumSize(new Dimension(50, 21));
    buttonGroup2.add(inXSLTRadioButton);
    buttonGroup2.add(inEditedRadioButton);
    inputPanel.setLayout(inputPanelLayout);
    inputLabel.setText(messages.getString("Input"));
    inputLabel.setPreferredSize(new Dimension(65, 17));
    inputLabelPanel.setLayout(inputLabelPanelLayout);
    methodComboBox.setEnabled(false);
    methodComboBox.setPreferredSize(new Dimension(100, 21));
    processorComboBox.setEnabled(false);
    processorComboBox.setPreferredSize(new Dimension(150, 21));
    configureExternalProcessorButton.setText(messages.getString("Other"));
    configureExternalProcessorButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        configureExternalProcessorButton_actionPerformed(e);
      }
    });
    openButton.setIcon(new ImageIcon(getClass().getResource("/images/Browse16.gif")));
    openButton.setMaximumSize(new Dimension(27, 27));
    openButton.setMargin(new Insets(0, 0, 0, 0));
    openButton.setBorderPainted(false);
    openButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openButton_actionPerformed(e);
      }
    });
    browseButton.setIcon(new ImageIcon(getClass().getResource("/images/Open16.gif")));
    browseButton.setMaximumSize(new Dimension(27, 27));
    browseButton.setMargin(new Insets(0, 0, 0, 0));
    browseButton.setBorderPainted(false);
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseButton_actionPerformed(e);
      }
    });
    urlLabel.setText("URL:");
    urlLabel.setMaximumSize(new Dimension(72, 15));
    urlLabel.setPreferredSize(new Dimension(70, 27));
    inputUrlField.setMinimumSize(new Dimension(70, 21));
    inputUrlField.setPreferredSize(new Dimension(300, 19));
    // Two rows and one column: the URL row sits above the row of parameter and header/footer
    // buttons.
    gridLayout1.setRows(2);
    gridLayout1.setColumns(1);
    configureXsltLabel.setText(messages.getString("Configure_xslt"));
    configureXsltPanel.setLayout(configureXsltPanelLayout);
    configureXsltPanelLayout.setAlignment(FlowLayout.LEFT);
    urlPanel.setLayout(urlPanelLayout);
    urlPanelLayout.setAlignment(FlowLayout.LEFT);
    fopSettingsPanel.setPreferredSize(new Dimension(385, 96));
    headerFooterButton.setText(messages.getString("Append_header_and_footer"));
    headerFooterButton.setToolTipText(messages.getString("Append_header_and_footer_tooltip"));
    headerFooterButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        headerFooterButton_actionPerformed(e);
      }
    });
    // Assembly. The XSLT panel goes north in the main panel and the options in its centre. Within
    // the options, the FOP panel is north, the output panel centre and the OK/Transform/Cancel
    // buttons south.
    getContentPane().add(mainPanel, BorderLayout.NORTH);
    mainPanel.add(optionsPanel, BorderLayout.CENTER);
    optionsPanel.add(fopPanel, BorderLayout.NORTH);
    fopPanel.add(fopCenterPanel, BorderLayout.CENTER);
    fopPanel.add(performFOPCheckBox, BorderLayout.NORTH);
    fopPanel.add(fopSettingsPanel, BorderLayout.SOUTH);
    methodPanel.add(methodLabelPanel, null);
    methodLabelPanel.add(methodLabel, BorderLayout.WEST);
    methodPanel.add(methodComboBox, null);
    fopSettingsPanel.add(inputPanel, null);
    fopSettingsPanel.add(methodPanel, null);
    inputPanel.add(inputLabelPanel, null);
    inputLabelPanel.add(inputLabel, BorderLayout.WEST);
    inputPanel.add(inXSLTRadioButton, null);
    inputPanel.add(inEditedRadioButton, null);
    fopSettingsPanel.add(processorOuterPanel, null);
    processorOuterPanel.add(processorPanel, BorderLayout.CENTER);
    processorPanel.add(processorLabelPanel, null);
    processorLabelPanel.add(processorLabel, BorderLayout.NORTH);
    processorPanel.add(processorComboBox, null);
    processorPanel.add(configureExternalProcessorButton, null);
    optionsPanel.add(buttonsPanel, BorderLayout.SOUTH);
    buttonsPanel.add(okPanel, BorderLayout.WEST);
    okPanel.add(okButton, null);
    buttonsPanel.add(transformNowPanel, BorderLayout.CENTER);
    transformNowPanel.add(transformNowButton, null);
    buttonsPanel.add(cancelPanel, BorderLayout.EAST);
    cancelPanel.add(cancelButton, null);
    optionsPanel.add(outputContainer, BorderLayout.CENTER);
    outputContainer.add(outputPanel, BorderLayout.NORTH);
    outputPanel.add(showAsPanel, BorderLayout.CENTER);
    showAsPanel.add(showInXMLPane, BorderLayout.CENTER);
    showAsPanel.add(imagesOptionsPanel, BorderLayout.NORTH);
    imagesOptionsPanel.add(showInXHTMLPane, BorderLayout.NORTH);
    imagesOptionsPanel.add(imagesBaseURLPanel, BorderLayout.CENTER);
    imagesBaseURLPanel.add(imagesBaseURLFieldPanel, BorderLayout.EAST);
    imagesBaseURLFieldPanel.add(imagesBaseURLField, null);
    imagesBaseURLPanel.add(imagesBaseURLLabel, BorderLayout.NORTH);
    outputPanel.add(outputButtonAndFieldPanel2, BorderLayout.NORTH);
    outputButtonAndFieldPanel2.add(saveAsLabel, null);
    outputButtonAndFieldPanel2.add(outputFileField, null);
    outputButtonAndFieldPanel2.add(saveButton, null);
    mainPanel.add(xsltPanel, BorderLayout.NORTH);
    configureXsltPanel.add(configureXsltLabel, null);
    configureXsltPanel.add(configureXsltParams, null);
    configureXsltPanel.add(headerFooterButton, null);
    xsltPanel.add(urlPanel, null);
    xsltPanel.add(configureXsltPanel, null);
    urlPanel.add(urlLabel, null);
    urlPanel.add(inputUrlField, null);
    urlPanel.add(browseButton, null);
    urlPanel.add(openButton, null);

    // The combo boxes are filled before pack() so their preferred sizes cover the items; passing
    // null leaves only the built-in processor.
    populateComboBoxWithFOPMethodNames();
    updateFOPNames(null);
    // pack() must come before centring, because the dialog size used below is known only after
    // layout.
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog: a 1280 wide screen and a 640 wide dialog give x = (1280 - 640) / 2 =
    // 320.
    setLocation((int)((screenSize.getWidth() - getWidth()) / 2),
                  (int)((screenSize.getHeight() - getHeight()) / 2));
    setResizable(false);    
  }
  
  /**
   * Populate the methods combo box with FOP methods. 
   */
  private void populateComboBoxWithFOPMethodNames() {
    // Adds pdf, ps and txt in fixed order; DefaultComboBoxModel selects the first element added to
    // an empty model, so "pdf" starts selected.
    DefaultComboBoxModel methodNames = new DefaultComboBoxModel();
    methodNames.addElement(METHOD_PDF);
    methodNames.addElement(METHOD_PS);
    methodNames.addElement(METHOD_TXT);

    methodComboBox.setModel(methodNames);    
  }
  
  /**
   * Update the list of FOP processor names.
   * @param fopNames the names of the external processors, may be <code>null</code>.
   */
  public void updateFOPNames(List fopNames) {
    // Each call builds a new model, replacing the old one and resetting the selection to BUILTIN.
    // For example, names ["A", "B"] give BUILTIN, A, B. Duplicates are added as given, and the
    // names must be Strings for getTCBundle's cast to succeed.
    DefaultComboBoxModel processorNames = new DefaultComboBoxModel();
    processorNames.addElement(BUILTIN);
    if (fopNames != null) {
      for (Iterator iter = fopNames.iterator(); iter.hasNext();) {        
        processorNames.addElement(iter.next());
      }      
    }    
    processorComboBox.setModel(processorNames);    
  }

  /**
   * Parses the field as a URL and checks its path part on the local disk: "file:/tmp/a.xml"
   * becomes /tmp/a.xml. Empty or malformed text raises MalformedURLException, a subclass of
   * IOException, which the catch below turns into the cannot-open message.
   */
  void openButton_actionPerformed(ActionEvent e) {
    try {
      File file = new File((new URL(inputUrlField.getText())).getFile());
      if (file.exists()) {
        // An existing file is handed to the ViewManager singleton to open.
        ViewManager.getInstance().open(file);
      } else {
        JOptionPane.showMessageDialog(this.getOwner(),
                                      messages.getString("Cant_find_the_specified_file"),
                                      messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
    } catch (IOException ie) {
      JOptionPane.showMessageDialog(this.getOwner(),
                                    messages.getString("Cant_open_the_specified_file") + " : "
                                    + ie.getMessage(),
                                    messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Keeps only the family of the given font, forcing plain style and the URL field's current size:
   * Serif bold 18 with a 12-point field gives Serif plain 12. Only the three text fields and two
   * combo boxes change; labels and buttons keep their font.
   */
  public void updateFont(Font font) {
    Font f = new Font(font.getName(), Font.PLAIN, inputUrlField.getFont().getSize());
    inputUrlField.setFont(f);
    outputFileField.setFont(f);
    imagesBaseURLField.setFont(f);
    
    methodComboBox.setFont(f);
    processorComboBox.setFont(f);
  }

  /**
   * Set the type of this dialog (<code>XML</code> or <code>XSL</code>).
   * @param type the type of this dialog.
   */
  public void setType(String type) {
    // The label embeds the type, so XML gives " XML URL:". Any type other than XML gets the XSL
    // tooltips, and a null type throws on equals. The FOP handler is not rerun here, so call
    // setType before setTCBundle so that the edited-input radio is enabled for the new type.
    this.type = type;
    urlLabel.setText(" " + this.type + " URL:");
    if (type.equals(TCDialog.XML)) {
      browseButton.setToolTipText(messages.getString("Browse_Xml_Tooltip"));
      openButton.setToolTipText(messages.getString("Open_Xml_Tooltip"));
    } else {
      browseButton.setToolTipText(messages.getString("Browse_Xsl_Tooltip"));
      openButton.setToolTipText(messages.getString("Open_Xsl_Tooltip"));
    }
  }

  /**
   * Set the {@link TCBundle} reflected by this dialog.
   * @param bundle the bundle.
   */
  public void setTCBundle(TCBundle bundle) {
    // The bundle must not be null. Null input and output values clear their fields instead of
    // leaving the previous text.
    if (bundle.getInputURL() != null) {
      inputUrlField.setText(bundle.getInputURL().toString());
    } else {
      inputUrlField.setText("");
    }
    if (bundle.getOutputFile() != null) {
      outputFileField.setText(bundle.getOutputFile().toString());
    } else {
      outputFileField.setText("");
    }

    // setSelected does not fire an ActionEvent, so the handler is called directly, with a null
    // event it does not read, to bring the enabled states in line.
    if (!fopDisabled) {
      performFOPCheckBox.setSelected(bundle.getIsFOPPerforming());
      performFOPCheckBox_actionPerformed(null);
    }
    // The two radios share a ButtonGroup, so if the bundle marks both as selected, the XSLT radio
    // wins because it is set last.
    inEditedRadioButton.setSelected(bundle.getUseEditedInput());
    inXSLTRadioButton.setSelected(bundle.getUseXSLTInput());
    // A null method or processor keeps the current selection. A non-editable JComboBox also
    // ignores names not in its model, so an external processor missing from the list leaves the
    // selection as it was.
    if(bundle.getFOPMethod() != null){
      methodComboBox.setSelectedItem(bundle.getFOPMethod());
    }
    if(bundle.getFOProcessorName() != null){
      processorComboBox.setSelectedItem(bundle.getFOProcessorName());
    }
    showInXHTMLPane.setSelected(bundle.getShowInHTMLPane());
    showInXMLPane.setSelected(bundle.getShowInXMLPane());

    if (bundle.getBaseURL() != null) {
      imagesBaseURLField.setText(bundle.getBaseURL().toString());
    } else {
      imagesBaseURLField.setText("");
    }
    // Runs after the FOP handler above: the base URL field follows the HTML pane flag, but stays
    // disabled while FOP is selected.
    imagesBaseURLField.setEnabled(bundle.getShowInHTMLPane() && !performFOPCheckBox.isSelected());
    // These three values are kept for the parameters and header/footer buttons and returned by
    // getTCBundle; no control displays them.
    xsltParamsList = bundle.getXsltParams();
    headerURL = bundle.getHeaderURL();
    footerURL = bundle.getFooterURL();
  }

  /**
   * One-way: nothing in the class clears fopDisabled or re-enables the checkbox afterwards.
   */
  public void disableFOP() {
    fopDisabled = true;
    performFOPCheckBox.setSelected(false);
    performFOPCheckBox.setEnabled(false);
  }

  /**
   * Build a <code>TCBundle</code> with the current state of this dialog.
   * @return a <code>TCBundle</code> with the current state of this dialog.
   */
  public TCBundle getTCBundle() {
    // Builds a new bundle from the controls on every call, without validating them; the OK handler
    // does the checks.
    TCBundle bundle = new TCBundle();
    URL url = null;

    // The input URL stays null unless the text parses: "" or "a.xml" with no protocol both give
    // null.
    bundle.setInputURL(null);
    try {
      url = new URL(inputUrlField.getText());
      bundle.setInputURL(url);
    } catch (MalformedURLException ex) {
    }

    bundle.setOutputFile(null);
    // "  out.pdf " becomes the file out.pdf, while blank or whitespace-only text leaves the output
    // file null.
    if (outputFileField.getText().trim().length() != 0) {
      bundle.setOutputFile(new File(outputFileField.getText().trim()));
    }

    bundle.setIsFOPPerforming(isFOPPerforming());
    bundle.setUseEditedInput(useEditedInput());
    bundle.setUseXSLTInput(inXSLTRadioButton.isSelected());
    // The method and processor are recorded even when FOP is off and the combo boxes are disabled.
    bundle.setFOPMethod((String) methodComboBox.getSelectedItem());
    bundle.setFOProcessorName((String) processorComboBox.getSelectedItem());
    bundle.setShowInHTMLPane(showInXHTMLPane.isSelected());
    bundle.setShowInXMLPane(showInXMLPane.isSelected());

    // An empty base URL is also malformed for new URL, so it ends as null here even though
    // isValidImagesBaseURL accepts it.
    bundle.setBaseURL(null);
    try{
      url = new URL(imagesBaseURLField.getText());
      bundle.setBaseURL(url);
    }catch(MalformedURLException ex){
      category.debug("A malformed base URL. Ignoring.");
    }
    bundle.setXsltParams(xsltParamsList);
    bundle.setHeaderURL(headerURL);
    bundle.setFooterURL(footerURL);

    return bundle;
  }

  /**
   * Picks the output file. The extension filter is added only while FOP is selected, and it takes
   * the method as its type.
   */
  void saveButton_actionPerformed(ActionEvent e) {
    try {
      AbstractFileChooser fc =
        FileChooserSingleton.getAbstractFileChooserInstance(getParentFrame());
      fc.setSelectedFile(null);
      if (performFOPCheckBox.isSelected()) {
        fc.addChoosableFileFilter(new SimpleFileFilter(
                                                (methodComboBox.getSelectedItem()).toString()));
      }
      fc.setDialogTitle(messages.getString("File_Save_As"));
      fc.setMultiSelectionEnabled(false);

      if (fc.showSaveDialog(this.getOwner()) == 0) {
        File selected = fc.getSelectedFile();
       try {
          // Prefers the canonical path and falls back to the absolute path when resolving the
          // canonical one fails.
          selected = selected.getCanonicalFile();
        } catch (IOException ex) {
          selected = selected.getAbsoluteFile();
        }
        if (performFOPCheckBox.isSelected()) {
          // With FOP, an extension is appended only if the name has no dot: "report" with pdf
          // becomes "report.pdf", while "report.v2" stays as it is.
          outputFileField.setText(correctFileExtension(selected));
        } else {
          outputFileField.setText(selected.toString());
        }
      }
    } catch (FileChooserSingletonException fcse) {
      category.error(fcse, fcse);
    }
  }

  private boolean isFOPPerforming() {
    return performFOPCheckBox.isSelected();
  }

  private boolean useEditedInput() {
    return inEditedRadioButton.isSelected();
  }

  /**
   * Get the only instance of this dialog.
   * @param frame <code>Frame</code> owner destined of the dialog.
   * @return the only instance of this dialog.
   */
  public synchronized static TCDialog getInstance(Frame frame) {
    // Synchronized so that concurrent first calls create one instance. The frame matters only on
    // the first call; later callers get the dialog owned by the first frame.
    if (instance == null) {
      instance = new TCDialog(frame, true);
    }
    return instance;
  }

  /**
   * Function to test this dialog.
   * @param args arguments.
   */
  public static void main(String[] args) {
    // Standalone check: builds a dialog with no owner, blocks in the modal show(), logs the
    // resulting bundle and exits with status 1.
    TCDialog tcDialog = new TCDialog(null, true);
    tcDialog.setType(TCDialog.XML);
    tcDialog.show();
    TCBundle bundle = tcDialog.getTCBundle();
    category.debug("The input URL: " + bundle.getInputURL());
    category.debug("Performing FOP: " + bundle.getIsFOPPerforming());
    if (tcDialog.isFOPPerforming()) {
      category.debug("The FOP method: " + bundle.getFOPMethod());
      category.debug("The FOP processor: " + bundle.getFOProcessorName());
      category.debug("The output file: " + bundle.getOutputFile());
    }
    System.exit(1);
  }


  //******************AND THE EVENT HANDLERS******************************************************
  void performFOPCheckBox_actionPerformed(ActionEvent e) {
    // Changes only enabled states, never selections. With FOP on, the FOP controls are enabled and
    // the display controls disabled, and the edited-input radio is enabled only for the XSL type.
    // With FOP off, the reverse holds, and the base URL field follows the HTML checkbox.
    if (performFOPCheckBox.isSelected()) {
      inXSLTRadioButton.setEnabled(true);
      if (type.equals(XSL)) {
        inEditedRadioButton.setEnabled(true);
      } else {
        inEditedRadioButton.setEnabled(false);
      }
      methodComboBox.setEnabled(true);
      processorComboBox.setEnabled(true);

      showInXHTMLPane.setEnabled(false);
      imagesBaseURLField.setEnabled(false);
      showInXMLPane.setEnabled(false);
    } else {
      inXSLTRadioButton.setEnabled(false);
      inEditedRadioButton.setEnabled(false);
      methodComboBox.setEnabled(false);
      processorComboBox.setEnabled(false);

      showInXHTMLPane.setEnabled(true);
      if (showInXHTMLPane.isSelected()) {
        imagesBaseURLField.setEnabled(true);
      } else {
        imagesBaseURLField.setEnabled(false);
      }
      showInXMLPane.setEnabled(true);
    }
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    // The result is set before hide() so that the code waiting in the modal show() reads cancel.
    this.setCancelResult();
    this.hide();
  }

  void okButton_actionPerformed(ActionEvent e) {
    // An input URL is required unless FOP runs on the edited document; the missing-input message
    // names the other file kind for the current type.
    if( !(isFOPPerforming() && useEditedInput())){
      if (inputUrlField.getText().length() == 0) {
        String message = "";
        if (type.equals(XML)) {
          message = messages.getString("Apply_XSL_XML_input_required");
        } else {
          message = messages.getString("Apply_XML_XSL_input_required");
        }
        JOptionPane.showMessageDialog(this.parentFrame, message, messages.getString("Error"),
        JOptionPane.ERROR_MESSAGE);
        // Returning here leaves the dialog open and the result unchanged.
        return;
      }
    }
    // Blank text counts as no output file, as in getTCBundle().
    if ((isFOPPerforming()) && (outputFileField.getText().trim().length() == 0)) {
      JOptionPane.showMessageDialog(this.parentFrame,
                                    messages.getString("No_output_file_specified"),
                                    messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
    } else {
      // As with cancel, the result is set before hiding so that the caller of show() sees OK.
      this.setOkResult();
      this.hide();
    }

  }

  protected String getFileExtension() {
    // Lowercases the selected method, so "pdf" stays "pdf"; the result serves both as the save
    // filter's type and as the appended extension.
    return methodComboBox.getSelectedItem().toString().toLowerCase();
  }

  /**
   * Looks for a dot in the file name only, not in the directories: "/a.b/report" has no dot in
   * "report", so it becomes "/a.b/report.pdf".
   */
  protected String correctFileExtension(File file) {
    String path = file.getAbsolutePath();
    String name = file.getName();
    if (name.lastIndexOf('.') == -1) {
      path += "."+getFileExtension();
    }
    return path;
  }

  void transformNowButton_actionPerformed(ActionEvent e) {
    // The OK handler hides the dialog and sets the OK result only when validation passes; only
    // then is the result turned into "other".
    okButton_actionPerformed(e);
    if (getResult() == OK_RESULT) {
      this.setOtherResult();
    }
    category.debug("Hello bioy!");
  }

  void imagesBaseURLField_actionPerformed(ActionEvent e) {
    // Only warns; the text is kept, and getTCBundle later turns a malformed value into a null base
    // URL.
    if( !isValidImagesBaseURL() ){
      JOptionPane.showMessageDialog(this, messages.getString("Invalid_url"));
    }
  }

  void imagesBaseURLField_focusLost(FocusEvent e) {
    // Focus loss reuses the Enter check; the event is not needed.
    imagesBaseURLField_actionPerformed(null);
  }

  /**
   * Return <code>true</code> if the input is an empty string or a well formed URL.
   * @return <code>true</code> if any.
   */
  private boolean isValidImagesBaseURL(){
    // Blank text counts as valid; anything else must parse as a URL, so "images/" fails for lack
    // of a protocol and "file:/tmp/img/" passes.
    boolean valid = true;
    try{
      if( imagesBaseURLField.getText().trim().length() == 0){
        return true;
      }
      new URL(imagesBaseURLField.getText());
    }catch( MalformedURLException ex){
      valid = false;
    }
    return valid;
  }

  void showInXHTMLPane_actionPerformed(ActionEvent e) {
     // The HTML checkbox is enabled only while FOP is off, so this runs only in that state, where
     // the base URL field follows it.
     imagesBaseURLField.setEnabled(showInXHTMLPane.isSelected());
  }

  void configureExternalProcessorButton_actionPerformed(ActionEvent e) {
    // The external-processor dialog edits the manager held by Configuration. After it closes, the
    // names are reloaded whatever its result, which resets the processor selection to BUILTIN.
    externalFOPDialog.setExternalFOPManager(
                          Configuration.getInstance().getExternalFOPManager() );
    externalFOPDialog.show();
    updateFOPNames(Configuration.getInstance().getExternalFOPManager().getFOPNames());
  }

  void configureXsltParams_actionPerformed(ActionEvent e) {
    // A null list is replaced with an empty Vector so the parameter dialog always gets a list to
    // show.
    if(xsltParamsList == null) xsltParamsList = new Vector();
    xsltParameterDialog.updateParamsList(xsltParamsList);
    xsltParameterDialog.show();
    // A result of 0 is taken as acceptance; any other result keeps the previous list.
    if(xsltParameterDialog.getResult() == 0){
      xsltParamsList = xsltParameterDialog.getParamsList();
    }
  }

  void headerFooterButton_actionPerformed(ActionEvent e) {
    headerFooterDialog.setHeaderURL(headerURL);
    headerFooterDialog.setFooterURL(footerURL);
    headerFooterDialog.show();
    // As with parameters, only a result of 0 replaces the stored header and footer URLs.
    if(headerFooterDialog.getResult() == 0){
      headerURL = headerFooterDialog.getHeaderURL();
      footerURL = headerFooterDialog.getFooterURL();
    }
  }
  
  void setSelectedTheFOPCheckbox(){
    // Sets the selection only; the dependent controls keep their enabled state until
    // performFOPCheckBox_actionPerformed runs.
    performFOPCheckBox.setSelected(true);
  }
}
