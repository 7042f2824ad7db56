/*
 * Status bar for one edited document: the file name fills the centre, and a strip on the right
 * holds a transient message, the caret position as line:column and a modified marker. Registered
 * as a caret listener, the panel converts each caret offset through the LineNumberDocument set in
 * the constructor or in setLineNumberDocument, so a document must be set before caret events
 * arrive. setStatus briefly shows its message in the opposite font weight, and a helper thread
 * restores the default font.
 */
package ro.dalvetec.exml.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.EXMLResourceBoundle;

public class StatusPanel extends JPanel implements CaretListener {
  /**Access to the user locale messages.*/
  private ResourceBundle messages =
    EXMLResourceBoundle.getResourceBundleInstance();
  JLabel statusLabel;
  private JLabel nameLabel;
  private JLabel caretPositionLabel;
  private JLabel modifiedLabel;

  /**
   * Mirrors the text of modifiedLabel: true exactly while the localized "Modified" text is shown.
   */
  private boolean modifiedStatus;

  /**
   * Get the status of the controled document.
   * @return
   */
  public boolean getModifiedStatus() {
    return modifiedStatus;
  }

  /**
   * Instatiate a StatusPanel.
   * @param nameOfFile
   * @param numberLineDocument
   */
  public StatusPanel(String nameOfFile,
                     LineNumberDocument numberLineDocument) {

    document = numberLineDocument;

    // A null name is turned into an empty label instead of being passed to JLabel.
    if (nameOfFile == null) {
      nameOfFile = "";
    }


    nameLabel = new JLabel(nameOfFile);
    nameLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

    // Initial text matches the caret-at-offset-zero display until the first caret event replaces
    // it.
    caretPositionLabel = new JLabel("  1:1");
    caretPositionLabel.setPreferredSize(new Dimension(70, 20));
    caretPositionLabel.setBorder(
      BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    modifiedLabel = new JLabel();
    modifiedLabel.setPreferredSize(new Dimension(70, 20));
    modifiedLabel.setBorder(BorderFactory.createBevelBorder(
      BevelBorder.LOWERED));

    setLayout(new BorderLayout(2, 2));
    add(nameLabel, BorderLayout.CENTER);

    statusLabel = new JLabel();
    statusLabel.setPreferredSize(new Dimension(210, 20));
    statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    JPanel aux = new JPanel();
    aux.setLayout(new GridBagLayout());

    // statusLabel spans grid columns 0 to 2, then caretPositionLabel takes column 3 and
    // modifiedLabel column 4. Because aux sits in EAST, the name label gets whatever width is
    // left.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 3, 1, 1, 1,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0),
      0, 0);
    aux.add(statusLabel, gbc);

    gbc = new GridBagConstraints(3, 0, 1, 1, 1, 1,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0),
      0, 0);
    aux.add(caretPositionLabel, gbc);

    gbc = new GridBagConstraints(4, 0, 1, 1, 1, 1,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0),
      0, 0);
    aux.add(modifiedLabel, gbc);

    add(aux, BorderLayout.EAST);
    // Captured last, after statusLabel exists; until then the field is null, which updateUI relies
    // on.
    defaultStatusLabelFont = statusLabel.getFont();
  }

  /**
   * Set the controlled document.
   * @param line
   */
  public void setLineNumberDocument(LineNumberDocument line) {
    document = line;
  }

  /**
   * Set the document file name.
   * @param newNameOfFile
   */
  public void setNameOfFile(String newNameOfFile) {
    nameLabel.setText(newNameOfFile);
  }

  /**
   * Refresh the default status font after a look and feel change.
   */
  public void updateUI() {
    super.updateUI();
    // JPanel's constructor calls updateUI before statusLabel is created, and the field is still
    // null then, so this check skips the refresh during construction.
    if (defaultStatusLabelFont != null) {
      defaultStatusLabelFont = statusLabel.getFont();
    }

  }

  /**
   * Set the message to be displayed in the status bar.
   * @param message
   */
  public void setStatus(String message) {
    statusLabel.setText(message);
    // Flips the weight: a bold default gives a plain flash, and any other style gives bold.
    int style = (defaultStatusLabelFont.getStyle() == Font.BOLD) ? Font.PLAIN :
                Font.BOLD;
    Font boldStatusLabelFont = new Font(defaultStatusLabelFont.getName(), style,
                                        defaultStatusLabelFont.getSize());
    statusLabel.setFont(boldStatusLabelFont);

    // The sleep runs off the event thread so the UI stays responsive, and invokeLater puts the
    // font reset back on the event thread about 300 ms later. Overlapping calls each schedule
    // their own reset.
    new Thread() {
      public void run() {
        try {
          sleep(300);
        } catch (InterruptedException ie) {
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            statusLabel.setFont(defaultStatusLabelFont);
          }
        });
      }
    }.start();
  }

  /**
   * Set the modified status of the document.
   * @param isModified
   */
  public void setModifiedStatus(boolean isModified) {
    modifiedStatus = isModified;
    if (modifiedStatus) {
      // The marker text comes from the locale bundle and is cleared to an empty string when the
      // document is unmodified.
      modifiedLabel.setText(messages.getString("Modified"));
    } else {
      modifiedLabel.setText("");
    }

  }

  /** Update the text when the caret is changed in the doc.
   * @param caretEvent
   */
  public void caretUpdate(CaretEvent caretEvent) {
    caretPositionLabel.setText(getCaretPositionString(caretEvent.getDot()));
  }



  private LineNumberDocument document;

  /** Create the status string from the caret position.
   * @param caretPosition
   * @return
   */
  private String getCaretPositionString(int caretPosition) {
    int bias = 0;
    int length = 0;
    StringBuffer statusString = new StringBuffer();
    try {
      int lineNr = document.getLineOfOffset(caretPosition);
      int columnNr = document.getColumnOfOffset(caretPosition);
      if (lineNr < 10) {
        statusString.append("   ");
      } else if (lineNr < 100) {
        statusString.append("  ");
      } else if (lineNr < 1000) {
        statusString.append(" ");
      }
      statusString.append(lineNr);
      statusString.append(":");

      // The document's column is 0-based, so 1 is added. The line number is shown as returned.
      statusString.append(columnNr + 1);
    } catch (BadLocationException ble) {
    }

    return statusString.toString();
  }

  /**Deafult constructor*/
  public StatusPanel() {
    // Leaves the document null, so setLineNumberDocument must be called before the panel receives
    // caret events.
    this("", null);
  }

  Font defaultStatusLabelFont;

}
