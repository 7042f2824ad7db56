package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog;

/**
 * The about oXygen dialog.
 *
 */
public class AboutBoxDialog extends LFAndUnicodeFontUpdatableDialog{
  /**
   * Every localized string in this dialog is looked up through this bundle. A key that is absent
   * makes getString throw MissingResourceException during construction.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  private JLabel licenseText = new JLabel();
  private JLabel licenseLabel = new JLabel();
  private JLabel daysLeftLabel = new JLabel();

  public AboutBoxDialog(Frame frame, boolean modal) {
    super(frame, modal);
    this.setTitle(messages.getString("About_SyncRO_oXygen"));
    BorderLayout borderLayout1 = new BorderLayout(3,0);
    JPanel panel1 = new JPanel();
    Container panel2 = new JPanel(new BorderLayout(3,3));
    Container panel3 = new JPanel(new BorderLayout(3,3));
    JPanel panel4 = new JPanel(new BorderLayout(3,3));
    JPanel buttonPanel = new JPanel(new BorderLayout(0,0));

    panel4.setBorder(BorderFactory.createEmptyBorder(20,40,0,0));
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel1.setLayout(borderLayout1);
    JLabel label1 = new JLabel("oXygen XML editor v.1.2.2");
    label1.setHorizontalAlignment(SwingConstants.CENTER);

    panel2.add(label1, BorderLayout.NORTH);

    // The logo is resolved from the classpath root, relative to this class's loader.
    ImageIcon icon = new ImageIcon(getClass().getResource("/images/oxygenLogo.gif"));
    JLabel label2 = new JLabel(icon);
    label2.setVerticalAlignment(SwingConstants.TOP);
    panel2.add(label2, BorderLayout.CENTER);

    JLabel label3 = new JLabel(messages.getString("Copyright_SyncRO_Soft"));
    label3.setHorizontalAlignment(SwingConstants.CENTER);
    panel3.add(label3, BorderLayout.CENTER);
    JLabel label4 = new JLabel(messages.getString("SyncRO_url"));
    label4.setHorizontalAlignment(SwingConstants.CENTER);
    panel3.add(label4, BorderLayout.NORTH);

    licenseLabel.setHorizontalAlignment(SwingConstants.LEFT);
    panel4.add(licenseLabel, BorderLayout.NORTH);

    panel4.add(licenseText, BorderLayout.CENTER);

    daysLeftLabel.setHorizontalAlignment(SwingConstants.LEFT);
    // The fixed preferred height of 27 keeps the label's row from collapsing while its text is
    // still empty.
    daysLeftLabel.setPreferredSize(new Dimension(80, 27));
    panel4.add(daysLeftLabel, BorderLayout.CENTER);


    // The button hides and then disposes the dialog, releasing its native resources. This is the
    // same sequence cancelActionPerformed runs for Escape.
    AbstractButton button = new JButton(messages.getString("File_Close"));
    button.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        hide();
        dispose();
      }

    });
    buttonPanel.add(button, BorderLayout.SOUTH);

    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 20, 20));
    panel4.add(buttonPanel, BorderLayout.EAST);


    panel1.add(panel2, BorderLayout.NORTH);
    panel1.add(panel3, BorderLayout.CENTER);
    panel1.add(panel4, BorderLayout.SOUTH);

    setContentPane(panel1);

    // The listener is on the dialog and on its button, which owns the keyboard focus.
    KeyAdapter escapeListener = new KeyAdapter(){
      public void keyPressed(KeyEvent e){
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
          cancelActionPerformed();
        }
      }
    };
    addKeyListener(escapeListener);
    button.addKeyListener(escapeListener);

    // The dialog is packed before centring because the centring arithmetic below needs its real
    // width and height.
    pack();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation(
        (int)((screenSize.getWidth() - getWidth()) / 2.0),
        (int)((screenSize.getHeight() - getHeight()) / 2.0));
  }

  /**
   * Sets the license text
   */

  public void setLicenseText(String text){
    // The localized prefix and the caller's text are joined by one space. Packing again lets a
    // long name widen the dialog.
    licenseLabel.setText(messages.getString("Licensed_to") + " " + text);
    pack();
  }
  /**
   * Sets the license type
   */
  public void setLicenseType(int type, Date expiredDate){
    // A nonzero type marks a time-limited license, and the type itself is shown as a count of
    // days.
    if (type!=0){
      licenseText.setText(messages.getString("License_type") + " " +
                  type + " " + messages.getString("Days"));
      Date today=new Date();
      // The remaining milliseconds are divided by one day and rounded up. For example, 36 hours
      // left gives 1.5, which rounds to 2. Twelve hours past expiry gives -0.5, which rounds to
      // -0.0 and casts to 0. An expiredDate of null would throw here.
      int daysLeft=(int)(Math.ceil((((double)(expiredDate.getTime()-today.getTime()))/((double)(3600*1000*24)))));
      daysLeftLabel.setText(messages.getString("Days_left") + " " +daysLeft);
    } else {
      // A type of zero is shown as permanent, and the days-left label is blanked.
      licenseText.setText(messages.getString("License_type") + " " +messages.getString("Permanent"));
      daysLeftLabel.setText("");
    }
    pack();
  }

  /**
   * This is called by the Escape key listener. It repeats the close button's hide-then-dispose
   * steps.
   */
  final void cancelActionPerformed() {
    hide();
    dispose();
  }

  /**
   * Font updates are ignored by this dialog.
   */
  public void updateFont(Font font){}
}
