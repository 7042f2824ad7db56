package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Category;

import ro.dalvetec.util.OkCancelAndOtherDialog;

/**
 * Asks for the type of a document: XML, XSL, XSD, DTD or TXT.
 */
public class NewDialog extends OkCancelAndOtherDialog {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(NewDialog.class.getName());

  /**
   * The types of documents, as the file extensions of their views.
   */
  private static final String[] TYPES = {"XML", "XSL", "XSD", "DTD", "TXT"};

  /**
   * Resource bundle used for i18n.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * The list of the types.
   */
  private JList typesList = new JList(TYPES);

  /**
   * Constructor.
   *
   * @param owner The parent frame.
   * @param title The title.
   * @param modal The modal flag.
   */
  public NewDialog(Frame owner, String title, boolean modal) {
    super(owner, modal);
    setTitle(title);
    try {
      jbInit();
    } catch (Exception ex) {
      category.error(ex, ex);
    }
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Component initialization.
   */
  private void jbInit() throws Exception {
    final Action okAction = new AbstractAction(messages.getString("Ok")) {
      public void actionPerformed(ActionEvent e) {
        setOkResult();
        hide();
      }
    };
    Action cancelAction = new AbstractAction(messages.getString("Cancel")) {
      public void actionPerformed(ActionEvent e) {
        setCancelResult();
        hide();
      }
    };
    typesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    typesList.setSelectedIndex(0);
    typesList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          okAction.actionPerformed(null);
        }
      }
    });
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton(okAction);
    buttonsPanel.add(okButton);
    buttonsPanel.add(new JButton(cancelAction));
    getRootPane().setDefaultButton(okButton);
    JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.add(new JScrollPane(typesList), BorderLayout.CENTER);
    mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
    setContentPane(mainPanel);
  }

  /**
   * @return the chosen type in lower case ("xml", "xsl", "xsd", "dtd" or "txt"), or null if
   *         the dialog was cancelled
   */
  public String getOption() {
    if (getResult() != OK_RESULT || typesList.getSelectedValue() == null) {
      return null;
    }
    return ((String) typesList.getSelectedValue()).toLowerCase();
  }

  /**
   * @see ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog#updateFont(java.awt.Font)
   */
  public void updateFont(Font font) {
    typesList.setFont(new Font(font.getName(), Font.PLAIN, typesList.getFont().getSize()));
  }
}
