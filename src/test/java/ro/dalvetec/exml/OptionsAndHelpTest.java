/*
 * Checks the Options and Help menus through the running window. Each options dialog changes the
 * shared Configuration, and the test follows that change to the editors, pretty printing, printing
 * or the http proxy system properties. About, registration and the version check are exercised
 * against local HTTP stubs, which the program reaches by configuring them as its proxy. After each
 * test, noProxy turns the proxy and version checking off and applies that configuration again, so
 * a later test does not send requests to a stopped stub.
 */
package ro.dalvetec.exml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.print.PrintServiceLookup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.filechooser.FileView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ro.dalvetec.exml.stubs.RegistrationServer;
import ro.dalvetec.exml.stubs.VersionServer;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewManager;
import ro.dalvetec.shellintegration.ShellMenuModifier;

class OptionsAndHelpTest {

  @TempDir
  File dir;

  @AfterEach
  void noProxy() {
    Configuration.getInstance().setHttpProxySet(false);
    Configuration.getInstance().setVerifyVersion(false);
    // Applying the configuration clears the proxy the running program would otherwise keep using.
    new ProxyConfigurator(null).setHttpProxyFromConfig();
  }

  /**
   * Finds a showing dialog by the type of a component it contains.
   */
  private static JDialog dialogWith(Class<? extends java.awt.Component> type) throws Exception {
    return Gui.dialog(d -> Gui.find(d, type, c -> true) != null);
  }

  private static String message() throws Exception {
    JDialog dialog = dialogWith(JOptionPane.class);
    // String.valueOf turns whatever object the option pane holds as its message into text the
    // tests can compare.
    return Gui.call(() -> String.valueOf(Gui.find(dialog, JOptionPane.class, p -> true).getMessage()));
  }

  /**
   * Points the proxy at the stub's port on localhost, so the program's HTTP requests reach the
   * stub.
   */
  private static void proxyTo(HttpServer server) {
    Configuration.getInstance().setHttpProxySet(true);
    Configuration.getInstance().setHttpProxyHost("localhost");
    Configuration.getInstance().setHttpProxyPort(server.getAddress().getPort());
  }

  @Test
  void theEditingFontReachesTheEditorsAndIsKept() throws Exception {
    Gui.start();
    Gui.onEdt(() -> MainFrame.getInstance().openFile(Gui.write(new File(dir, "f.txt"), "x", "UTF-8")));
    View view = Gui.call(() -> ViewManager.getInstance().getSelectedView());
    Gui.menu("Options", "Change editor font");
    JDialog dialog = dialogWith(JComboBox.class);
    // The size combo is told apart as the one whose selection is an Integer, and 20 is chosen.
    Gui.onEdt(() -> Gui.find(dialog, JComboBox.class, c -> c.getSelectedItem() instanceof Integer)
        .setSelectedItem(Integer.valueOf(20)));
    Gui.press("OK");
    // Waits until the open editor uses the new size, then checks that the configuration kept it.
    Gui.waitFor(() -> view.getCodeInsightEditor().getFont().getSize() == 20 ? view : null);
    assertEquals(20, Configuration.getInstance().getEditingFont().getSize());
  }

  @Test
  void theIndentChosenIsKeptAndUsedByTheNextPrettyPrint() throws Exception {
    Gui.start();
    Gui.menu("Options", "Pretty print formatting options");
    JDialog dialog = dialogWith(JComboBox.class);
    // The indent combo is recognised by its first item, 1, and 8 is chosen.
    Gui.onEdt(() -> Gui.find(dialog, JComboBox.class, c -> Integer.valueOf(1).equals(c.getItemAt(0)))
        .setSelectedItem(Integer.valueOf(8)));
    Gui.press("OK");
    Gui.waitFor(() -> Configuration.getInstance().getOutputFormat().getIndent() == 8 ? dialog : null);
    Gui.onEdt(() -> MainFrame.getInstance().openFile(Gui.write(new File(dir, "p.xml"), "<a><b/></a>", "UTF-8")));
    Gui.menu("Xml", "Pretty print the document");
    View view = Gui.call(() -> ViewManager.getInstance().getSelectedView());
    // After pretty printing, the <b/> child must start a line indented by eight spaces, the indent
    // just chosen.
    Gui.waitFor(() -> view.getCodeInsightEditor().getText().contains("\n        <b/>") ? view : null);
  }

  @Test
  void thePrintingScaleChosenIsKeptAndUsedByTheNextPrint() throws Exception {
    Gui.start();
    Gui.menu("Options", "Change printing scale");
    JDialog dialog = dialogWith(JSlider.class);
    Gui.onEdt(() -> Gui.find(dialog, JSlider.class, s -> true).setValue(60));
    // The slider's value is shown as a percentage label with a leading space.
    assertNotNull(Gui.call(() -> Gui.find(dialog, JLabel.class, l -> " 60%".equals(l.getText()))));
    Gui.press("OK");
    // The percentage is stored as a fraction, so 60 becomes a scale of 0.6.
    Gui.waitFor(() -> Configuration.getInstance().getPrintingScale() == 0.6 ? dialog : null);

    PrintServiceLookup.registerService(new MainFrameTest.ImagePrinter());
    Gui.onEdt(() -> MainFrame.getInstance().openFile(Gui.write(new File(dir, "s.txt"), "x", "UTF-8")));
    // Cleared because it is static and may still hold a Printable from an earlier print, which
    // would satisfy the wait too early.
    MainFrameTest.ImagePrinter.printable = null;
    Gui.menu("File", "Print");
    Gui.press("Print");
    Object printable = Gui.waitFor(() -> MainFrameTest.ImagePrinter.printable);
    java.lang.reflect.Field scale = ro.dalvetec.print.PrintableText.class.getDeclaredField("scale");
    scale.setAccessible(true);
    assertEquals(0.6, scale.get(printable));
  }

  @Test
  void theProxyIsKeptAndAppliedAndANonNumericPortRefused() throws Exception {
    Gui.start();
    Gui.menu("Options", "Proxy server configuration");
    JDialog dialog = dialogWith(JCheckBox.class);
    Gui.onEdt(() -> {
      Gui.find(dialog, JCheckBox.class, c -> true).doClick();
      // The host and port fields are told apart by their preferred widths of 150 and 50.
      JTextField host = Gui.find(dialog, JTextField.class, f -> f.getPreferredSize().width == 150);
      JTextField port = Gui.find(dialog, JTextField.class, f -> f.getPreferredSize().width == 50);
      host.setText("proxy.test");
      port.setText("80a");
      // The port verifier refuses "80a" and accepts "3128".
      assertFalse(port.getInputVerifier().verify(port));
      port.setText("3128");
      assertTrue(port.getInputVerifier().verify(port));
    });
    Gui.press("OK");
    // OK applies the proxy to the http.proxyHost and http.proxyPort system properties, which the
    // test polls for.
    Gui.waitFor(() -> "3128".equals(System.getProperty("http.proxyPort")) ? dialog : null);
    assertEquals("proxy.test", System.getProperty("http.proxyHost"));
    assertEquals(3128, Configuration.getInstance().getHttpProxyPort());

    // The property is cleared, so finding it again after a new start shows that startup applies
    // the saved proxy.
    System.clearProperty("http.proxyHost");
    Gui.start();
    assertEquals("proxy.test", System.getProperty("http.proxyHost"));
  }

  @Test
  void theShellMenuIsNotOfferedWhereItCannotBeUsed() throws Exception {
    MainFrame frame = Gui.start();
    // The test relies on shell integration being unusable on this machine, and in that case the
    // menu item must be disabled.
    assertFalse(ShellMenuModifier.getInstance().canBeUsed());
    JMenuItem item = Gui.call(() -> {
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        // A menu's items live in its popup menu, so each popup is searched.
        JMenuItem found = Gui.find(frame.getJMenuBar().getMenu(i).getPopupMenu(), JMenuItem.class,
            m -> "Integrate into shell menu".equals(m.getText()));
        if (found != null) {
          return found;
        }
      }
      return null;
    });
    assertFalse(item.isEnabled());
  }

  @Test
  void aboutShowsTheVersionAndNoMadeUpLicence() throws Exception {
    Gui.start();
    Gui.menu("Help", "About");
    JDialog about = Gui.dialog(d -> "About".equals(d.getTitle()));
    assertNotNull(Gui.call(() -> Gui.find(about, JLabel.class, l -> l.getText().endsWith("v.1.2.2"))));
    // No label may begin with either licence text.
    assertEquals(null, Gui.call(() -> Gui.find(about, JLabel.class, l -> l.getText() != null
        && (l.getText().startsWith("Licensed to") || l.getText().startsWith("License type")))));
    Gui.press("Close");
  }

  @Test
  void registrationRefusesEmptyFieldsAndShowsTheServiceAnswer() throws Exception {
    // Port 0 lets the system pick a free port; the stub is stopped in finally even when an
    // assertion fails.
    HttpServer server = RegistrationServer.start(0);
    try {
      proxyTo(server);
      Gui.start();
      Gui.menu("Help", "Register");
      JDialog register = Gui.dialogWithButton("Submit");
      Gui.press("Submit");
      // Submitting with no fields filled is refused with this message.
      assertEquals("E-mail is requested !", message());
      Gui.press("OK");
      Gui.onEdt(() -> {
        // The dialog found by its Submit button is the RegisterDialog itself, so its fields are
        // filled directly.
        RegisterDialog form = (RegisterDialog) register;
        form.emailField.setText("ann@example.com");
        form.firstNameField.setText("Ann");
        form.lastNameField.setText("Smith");
        form.companyField.setText("Example");
      });
      Gui.press("Submit");
      // The stub's answer must lead to the failure message.
      assertTrue(message().startsWith("Registration failed."));
      Gui.press("OK");

      // The file named by BROWSER_LOG is expected to receive the address that Buy opens; it is
      // deleted first, so only output from this click is seen.
      File log = new File(System.getenv("BROWSER_LOG"));
      log.delete();
      Gui.press("Buy");
      Gui.waitFor(() -> log.isFile() && log.length() > 0 ? log : null);
      // The expected address is the registration CGI with register3 replaced by buy.
      assertEquals(RegisterDialog.CGI.replace("register3", "buy"), Gui.read(log).trim());
      Gui.press("Close");
    } finally {
      server.stop(0);
    }
  }

  @Test
  void aNewerVersionIsAnnouncedAtStartAndTheSameOneFromHelp() throws Exception {
    // The stub reports a newer version and a download address, both of which the start-up
    // announcement must show.
    HttpServer newer = VersionServer.start(0, "9.9.9", "http://downloads.example/");
    try {
      proxyTo(newer);
      // Version checking is switched on before start, so the announcement appears during
      // Gui.start.
      Configuration.getInstance().setVerifyVersion(true);
      Gui.start();
      String announced = message();
      assertTrue(announced.contains("9.9.9") && announced.contains("http://downloads.example/"), announced);
      Gui.press("OK");
    } finally {
      newer.stop(0);
    }
    HttpServer same = VersionServer.start(0, "1.2.2", "http://downloads.example/");
    try {
      proxyTo(same);
      // Reapplied because the program is not restarted; otherwise it would still use the first
      // stub's port.
      new ProxyConfigurator(null).setHttpProxyFromConfig();
      Gui.menu("Help", "Check for new versions");
      assertEquals("You have the current version.", message());
      Gui.press("OK");
    } finally {
      same.stop(0);
    }
  }

  @Test
  void theSmallWindowsOpenFromTheirOwnMain() throws Exception {
    // Each small window's own main must show it.
    AWTFatalErrorMessage.main(new String[0]);
    Frame fatal = Gui.waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof AWTFatalErrorMessage && w.isShowing()) {
          return (Frame) w;
        }
      }
      return null;
    });
    // The fatal-error frame must show a message containing "requires JRE".
    assertNotNull(Gui.call(() -> Gui.find(fatal, java.awt.TextArea.class, t -> t.getText().contains("requires JRE"))));
    Gui.onEdt(fatal::dispose);

    ro.dalvetec.util.SetTabSize.main(new String[0]);
    Window tabs = Gui.waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof ro.dalvetec.util.SetTabSize && w.isShowing()) {
          return w;
        }
      }
      return null;
    });
    Gui.onEdt(tabs::dispose);

    // Started with later because this main shows a modal dialog that blocks until Cancel is
    // pressed.
    Gui.later(() -> ro.dalvetec.util.ProxyConfigurationDialog.main(new String[0]));
    dialogWith(JCheckBox.class);
    Gui.press("Cancel");
  }

  @Test
  void theFileChooserShowsTheTypesAndIconsOfTheDocuments() throws Exception {
    Gui.start();
    Gui.menu("File", "Open");
    JDialog dialog = dialogWith(JFileChooser.class);
    // The file chooser's FileView supplies the type descriptions and icons checked below.
    FileView view = Gui.call(() -> Gui.find(dialog, JFileChooser.class, c -> true).getFileView());
    String[][] types = {{"a.xml", "XML"}, {"a.xsl", "XSL"}, {"a.xsd", "XSD"}, {"a.dtd", "DTD"}};
    for (String[] type : types) {
      assertEquals(type[1], view.getTypeDescription(new File(type[0])));
      assertNotNull(view.getIcon(new File(type[0])));
    }
    // The xpr description only has to begin with XPR, while the other types must match exactly.
    assertTrue(view.getTypeDescription(new File("a.xpr")).startsWith("XPR"));
    assertNotNull(view.getIcon(new File("a.xpr")));
    Gui.press("Cancel");
  }
}
