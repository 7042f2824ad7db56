/*
 * Asks whether a new XML document should declare a DTD and, if so, takes the DTD location and the
 * root element name. getInstance lazily builds one shared modal dialog. Callers show it and, once
 * it hides, read isUsingDTD, getDTDPath and getRoot. The two radio actions switch both text fields
 * and the browse action on or off together, and browsing writes a corrected file URL into the path
 * field. Enter or Escape in any control that has focus hides the dialog exactly as Ok does.
 */
package ro.dalvetec.exml.view.xmlview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.URLCorrector;

/**
 * The dialog that customizes a new created document: with/without DTD, provided root name.
 */
public class CustomizeDialog extends LFAndUnicodeFontUpdatableDialog {
  static Category category = Category.getInstance(
    "ro.dalvetec.exml.view.xmlview.CustomizeDialog");
    ResourceBundle messages;
    private Action okAction;
    private Action withDTDAction, withoutDTDAction;
    Action browseDTDAction;
    private JButton okButton, browseDTDButton;
    private ButtonGroup buttonGroup;
    private JRadioButton withDTDRadioButton, withoutDTDRadioButton;
    /**
     * Shared single instance; entered text and the radio choice persist between showings because
     * nothing resets them.
     */
    private static CustomizeDialog instance = null;
    JTextField dtdPathTextField = new JTextField();  
    JTextField rootTextField = new JTextField();
    private JLabel rootLabel = new JLabel();
    Color defaultColor;

  /**
   * Constructor.
   * 
   * @param parent The dialog's parent frame.
   * @param modal <code>true</code> if the dialog is modal.
   */
  private CustomizeDialog(Frame parent, boolean modal) {
        super(parent, modal);                
        category.debug("Enter customize dialog constructor");        
        messages = EXMLResourceBoundle.getResourceBundleInstance();
        this.setTitle(messages.getString("Create_an_XML_document"));
        JPanel contentPane = new JPanel(new BorderLayout(8,8));
        contentPane.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
        // A copy of the panel background, used as the greyed look of the disabled text fields and
        // restored by withoutDTDAction.
        defaultColor = new Color(contentPane.getBackground().getRed(), contentPane.getBackground().getGreen(), contentPane.getBackground().getBlue());
        getContentPane().add(contentPane);

        dtdPathTextField.setPreferredSize(new Dimension(210,20));
        dtdPathTextField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        dtdPathTextField.setBackground(defaultColor);
        // Both fields start disabled to match the "without DTD" radio button that is selected by
        // default further down.
        dtdPathTextField.setEnabled(false);

        rootTextField.setPreferredSize(new Dimension(140,20));
        rootTextField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        rootTextField.setBackground(defaultColor);
        rootTextField.setEnabled(false);
        
        // Must run before the buttons are created below, because each button takes its text and
        // behaviour from an action field that is still null until this call.
        buildActions();
        // make the ok button work also with the ESC and ENTER keys
        KeyAdapter keyListener = new KeyAdapter() {
          public void keyTyped(KeyEvent e) {
            // Enter and Escape both just hide the dialog; there is no cancel result, so whatever
            // was typed stays readable by callers.
            if (e.getKeyChar() == '\n') {
              okActionPerformed();
            }
          }
          
          public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
              okActionPerformed();
            }
          }
        };
        // Registered on the dialog here and on every child below, since key events go to the
        // focused component.
        addKeyListener(keyListener);
        
        // Create here the buttons
        okButton = new JButton(okAction);
        browseDTDButton = new JButton(browseDTDAction);
        withDTDRadioButton = new JRadioButton(withDTDAction);
        withoutDTDRadioButton = new JRadioButton(withoutDTDAction);
        // The keys reach the component that owns the focus, not the dialog.
        okButton.addKeyListener(keyListener);
        browseDTDButton.addKeyListener(keyListener);
        withDTDRadioButton.addKeyListener(keyListener);
        withoutDTDRadioButton.addKeyListener(keyListener);
        dtdPathTextField.addKeyListener(keyListener);
        rootTextField.addKeyListener(keyListener);
        // Selecting programmatically fires no ActionEvent, so withoutDTDAction does not run; the
        // fields were already disabled in the constructor for this reason.
        withoutDTDRadioButton.setSelected(true);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(withDTDRadioButton);
        buttonGroup.add(withoutDTDRadioButton);
        

        Container dialogPanel = new JPanel(new BorderLayout(8,8));
        dialogPanel.add(withoutDTDRadioButton, BorderLayout.NORTH);
        // Three equal rows: the "with DTD" radio button, the DTD path row and the root name row.
        JPanel pathPanel = new JPanel(new GridLayout(3,1,8,8));
        pathPanel.setBorder(BorderFactory.createEtchedBorder());
        pathPanel.add(withDTDRadioButton);
        Container panel = new JPanel();
        panel.add(dtdPathTextField);
        panel.add(browseDTDButton);
        pathPanel.add(panel);
        panel = new JPanel();
        rootLabel.setText(messages.getString("Document_root"));
        panel.add(rootLabel);
        panel.add(rootTextField);
        pathPanel.add(panel);
        dialogPanel.add(pathPanel, BorderLayout.CENTER);
        contentPane.add(dialogPanel, BorderLayout.CENTER);

        // Creates the action panel
        Container actionPanel = new JPanel(new BorderLayout(8, 8));
        actionPanel.add(new JLabel(" "), BorderLayout.CENTER);
        actionPanel.add(okButton, BorderLayout.EAST);
        contentPane.add(actionPanel, BorderLayout.SOUTH);

        pack();
        // Adds 5 pixels to each packed dimension.
        setSize(getSize().width + 5, getSize().height+5);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on screen, e.g. a 1024-pixel-wide screen and a 400-pixel dialog give x = (1024 -
        // 400) / 2 = 312.
        setLocation((int)((screenSize.getWidth() - getWidth())/2), (int)((screenSize.getHeight() - getHeight())/2));
        setResizable(false);
  }

    /**
     * Gets an instance of the dialog.
     * 
     * @param parent The dialog's parent frame.
     * @return The new created instance.
     */
    public static CustomizeDialog getInstance(Frame parent) {
        // The parent is used only on the first call; later calls return the existing dialog and
        // ignore the argument.
        if (instance == null) {
            instance = new CustomizeDialog(parent, true);
        }
        return instance;
    }


  /**
   * Returns the path of the specified DTD.
   * 
   * @return The path of the specified DTD.
   */
  public String getDTDPath() {
    // Returns the field text whether or not the DTD option is selected, so callers should check
    // isUsingDTD first; it may be empty.
    return dtdPathTextField.getText();
  }

  /**
   * Returns the root name of the document to create.
   * 
   * @return The root name of the document to create.
   */
  public String getRoot() {
    return rootTextField.getText();
  }


  /**
   * Returns <code>true</code> if the document will contain a DTD declaration.
   * 
   * @return <code>true</code> if the document will contain a DTD declaration.
   */
  public boolean isUsingDTD(){
    // The radio state, not the field contents, decides whether a DTD is used.
    return withDTDRadioButton.isSelected();
  }

  /**
   * The 'Ok' action.
   */
  final void okActionPerformed() {
        // Only hides; the instance is kept for the next getInstance call.
        this.hide();
  }

  /**
   * Creates the actions.
   */
  private void buildActions() {
    okAction = new AbstractAction(messages.getString("Ok")) {
      public void actionPerformed(ActionEvent e) {
        okActionPerformed();
      }
    };
    okAction.setEnabled(true);

        browseDTDAction = new AbstractAction(messages.getString("Browse")) {
            public void actionPerformed(ActionEvent e) {
              try {
                // The chooser is a shared instance, so its selection, title and selection mode are
                // set again on each browse.
                AbstractFileChooser fc = FileChooserSingleton.getAbstractFileChooserInstance(getParentFrame());
                fc.setSelectedFile(null);
                fc.addChoosableFileFilter(new SimpleFileFilter("DTD"));
                fc.setMultiSelectionEnabled(false);
                fc.setDialogTitle(messages.getString("File_Open"));

                if (fc.showOpenDialog(CustomizeDialog.this) == JFileChooser.APPROVE_OPTION){
                    try {
                      java.io.File f = fc.getSelectedFile();
                      // The file becomes a URL string passed through URLCorrector before display;
                      // a MalformedURLException leaves the field unchanged.
                      String url = URLCorrector.correct(f.toURL().toString());
                      dtdPathTextField.setText(url);
                    } catch (MalformedURLException ex) {}
                }
              } catch (FileChooserSingletonException fcse) {
                // If the chooser cannot be obtained, the error is logged and the field keeps its
                // old text.
                category.error(fcse);
              }
            }
        };
        // Starts disabled to match the default "without DTD" choice; the radio actions switch it.
        browseDTDAction.setEnabled(false);
        
        withDTDAction = new AbstractAction(messages.getString("With_DTD")) {
          public void actionPerformed(ActionEvent e) {
            // Choosing "with DTD" makes both fields editable with a white background and enables
            // browsing.
            dtdPathTextField.setEnabled(true);
            dtdPathTextField.setBackground(Color.white);
            rootTextField.setEnabled(true);
            rootTextField.setBackground(Color.white);
            browseDTDAction.setEnabled(true);
              }
            };
            withDTDAction.setEnabled(true);

        withoutDTDAction = new AbstractAction(messages.getString("Without_DTD")) {
          public void actionPerformed(ActionEvent e) {
            dtdPathTextField.setEnabled(false);
            dtdPathTextField.setBackground(defaultColor);
            rootTextField.setEnabled(false);
            rootTextField.setBackground(defaultColor);
            browseDTDAction.setEnabled(false);              
          }
            };
            withoutDTDAction.setEnabled(true);
  }

   /**
    * Updates the font of the text fields.
    * 
    * @param font The font whose name is used.
    */
   public void updateFont(Font font) {
        // Only the font family comes from the argument; each field keeps its own size and uses
        // plain style, e.g. a bold 14-point font applied to a 12-point field gives a plain
        // 12-point field in that family.
        Font uniFont = new Font(font.getName(), Font.PLAIN, dtdPathTextField.getFont().getSize());
        dtdPathTextField.setFont(uniFont);
        uniFont = new Font(font.getName(), Font.PLAIN, rootTextField.getFont().getSize());
        rootTextField.setFont(uniFont);
    }
 
}
