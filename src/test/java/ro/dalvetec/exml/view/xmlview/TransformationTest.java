/*
 * Covers transformation scenarios end to end: editing them in the scenario dialog and its
 * sub-dialogs, keeping them across a restart, running XSLT into files and result tabs, running the
 * built-in and an external FO processor, and the dialogs' own main methods. A scenario is a
 * TCBundle stored in the TCBundleRepository under the string form of a document's URL. Tests
 * either fill a scenario through the dialogs or put one straight into the repository, then trigger
 * it from a menu. Dialog controls are reached through private fields read by name with reflection,
 * so renaming those fields breaks these tests. Output is checked by waiting for the output file to
 * appear and then reading it.
 */
package ro.dalvetec.exml.view.xmlview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.Gui;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.view.ResultsManagerTextPanelTab;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewManager;
import ro.dalvetec.fop.ExternalFOPDialog;

class TransformationTest {

  /**
   * The greeting parameter defaults to the string none. The template writes an image element, then
   * the parameter, a space and the doc element's text, so with greeting hi and the document
   * <doc>world</doc> the result holds "hi world".
   */
  private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
      + "<xsl:param name='greeting' select=\"'none'\"/><xsl:template match='/'>"
      + "<p><img src='pic.png'/><xsl:value-of select=\"concat($greeting, ' ', doc)\"/></p>"
      + "</xsl:template></xsl:stylesheet>";

  /**
   * A minimal XSL-FO document with one page master and one block; the word TEXT is a placeholder
   * that one test replaces with an xsl:value-of.
   */
  private static final String FO = "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'><fo:layout-master-set>"
      + "<fo:simple-page-master master-name='p'><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
      + "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'><fo:block>TEXT</fo:block>"
      + "</fo:flow></fo:page-sequence></fo:root>";

  @TempDir
  File dir;

  private File file(String name, String text) throws Exception {
    return Gui.write(new File(dir, name), text, "UTF-8");
  }

  /**
   * The file opens on the event thread, and the view returned is the one the view manager has
   * selected afterwards.
   */
  private static View open(File file) throws Exception {
    Gui.onEdt(() -> MainFrame.getInstance().openFile(file));
    return Gui.call(() -> ViewManager.getInstance().getSelectedView());
  }

  /**
   * Scenarios are stored in the repository and looked up by this string.
   */
  private static String key(View view) {
    return view.getDocumentDescriptor().getUrl().toString();
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object owner, String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner);
  }

  /** Open the scenario dialog of the selected document. */
  private static TCDialog configure(String menu) throws Exception {
    Gui.menu(menu, "Configure transformation");
    return (TCDialog) Gui.dialogWithButton("Transform now");
  }

  private static void setText(Object dialog, String name, String text) throws Exception {
    Gui.onEdt(() -> ((JTextField) field(dialog, name)).setText(text));
  }

  /** True when a control lies whole inside each of its containers, so it can be seen. */
  private static boolean whole(Object dialog, String name) throws Exception {
    // Each step adds the component's offset, turning the bounds into its parent's coordinates,
    // then checks them against the parent's size. For example, an 80 by 20 control at x 300 in a
    // parent 350 pixels wide spans 300 to 380 and fails. The walk stops at the window, whose
    // position on screen plays no part.
    return Gui.call(() -> {
      Component control = field(dialog, name);
      Rectangle bounds = new Rectangle(control.getSize());
      for (Component c = control; !(c instanceof Window); c = c.getParent()) {
        bounds.translate(c.getX(), c.getY());
        if (!new Rectangle(c.getParent().getSize()).contains(bounds)) {
          return false;
        }
      }
      return true;
    });
  }

  private static TCBundle bundle(File input, File output) throws Exception {
    TCBundle bundle = new TCBundle();
    bundle.setInputURL(input.toURI().toURL());
    bundle.setOutputFile(output);
    return bundle;
  }

  @Test
  void aScenarioSetInTheDialogIsKeptOnOkLeftOnCancelAndRunByTransformNow() throws Exception {
    Gui.start();
    String xsl = file("style.xsl", XSL).toURI().toURL().toString();
    String header = file("header.html", "<b>Top</b>").toURI().toURL().toString();
    File out = new File(dir, "out.xml");
    View view = open(file("data.xml", "<doc>world</doc>"));
    TCDialog dialog = configure("Xml");
    // In a scenario for an XML document, inputUrlField holds the stylesheet URL, which is later
    // kept as the input URL.
    setText(dialog, "inputUrlField", xsl);
    setText(dialog, "outputFileField", out.getPath());
    // Clicking the XHTML box turns it on, and the method is set to PS, so the kept scenario can be
    // compared field by field.
    Gui.onEdt(() -> {
      ((JCheckBox) field(dialog, "showInXHTMLPane")).doClick();
      ((JTextField) field(dialog, "imagesBaseURLField")).setText("http://example.org/img/");
      ((JComboBox<?>) field(dialog, "methodComboBox")).setSelectedItem(TCDialog.METHOD_PS);
    });
    // The header and footer button must lie fully inside every container up to the window, so that
    // a user can see it and click it.
    assertTrue(whole(dialog, "headerFooterButton"));
    Gui.press(dialog, "Parameters");
    JDialog parameters = Gui.dialog(d -> d instanceof XsltParameterDialog);
    // Two rows are added. The first is filled with greeting=hi, and the second, left empty, is
    // selected and deleted, so one parameter remains.
    Gui.press(parameters, "New");
    Gui.press(parameters, "New");
    JTable table = Gui.call(() -> Gui.find(parameters, JTable.class, t -> true));
    Gui.onEdt(() -> {
      table.setValueAt("greeting", 0, 0);
      table.setValueAt("hi", 0, 1);
      table.setRowSelectionInterval(1, 1);
    });
    Gui.press(parameters, "Delete");
    Gui.press(parameters, "OK");
    // Only a header is given, so the kept footer URL is null.
    Gui.press(dialog, "Append header and footer");
    JDialog headerFooter = Gui.dialog(d -> d instanceof HeaderFooterDialog);
    setText(headerFooter, "headerField", header);
    Gui.press(headerFooter, "OK");
    Gui.press(dialog, "OK");

    // OK stores the scenario under the edited document's URL, and the wait repeats until it
    // appears.
    TCBundle kept = Gui.waitFor(() -> TCBundleRepository.getInstance().getBundle(key(view)));
    assertEquals(xsl, kept.getInputURL().toString());
    assertEquals(out, kept.getOutputFile());
    assertEquals("[XsltParameter(name:greeting, value:hi)]", kept.getXsltParams().toString());
    assertEquals(header, kept.getHeaderURL().toString());
    assertNull(kept.getFooterURL());
    assertTrue(kept.getShowInXMLPane() && kept.getShowInHTMLPane());
    assertEquals("http://example.org/img/", kept.getBaseURL().toString());
    assertEquals(TCDialog.METHOD_PS, kept.getFOPMethod());
    // Choosing a FOP method alone does not turn FOP processing on.
    assertFalse(kept.getIsFOPPerforming());

    // A second dialog changes the stylesheet, and through the same parameter dialog and table
    // found earlier it changes the parameter value, then cancels. The kept scenario must show
    // neither change.
    TCDialog again = configure("Xml");
    setText(again, "inputUrlField", "file:/elsewhere.xsl");
    Gui.press(again, "Parameters");
    Gui.onEdt(() -> table.setValueAt("changed", 0, 1));
    Gui.press(parameters, "OK");
    Gui.press(again, "Cancel");
    Gui.waitFor(() -> again.isShowing() ? null : again);
    kept = TCBundleRepository.getInstance().getBundle(key(view));
    assertEquals(xsl, kept.getInputURL().toString());
    assertEquals("hi", ((XsltParameter) kept.getXsltParams().get(0)).getValue());

    // Transform now runs the stored scenario: greeting hi and the document text world give "hi
    // world" in the output file.
    Gui.press(configure("Xml"), "Transform now");
    Gui.waitFor(() -> out.isFile() ? out : null);
    assertTrue(Gui.read(out).contains("hi world"), Gui.read(out));
  }

  @Test
  void aNewStartFindsTheDocumentsScenarioAmongTheLastTwenty() throws Exception {
    Gui.start();
    View view = open(file("kept.xml", "<doc/>"));
    TCBundleRepository repository = TCBundleRepository.getInstance();
    // Twenty other documents are given scenarios first and the kept one last, 21 in all. The
    // restarted repository keeps 20, so other0, the first added, is the one dropped.
    for (int i = 0; i < 20; i++) {
      repository.putBundle("file:/other" + i + ".xml", new TCBundle());
    }
    TCBundle scenario = bundle(file("kept.xsl", XSL), new File(dir, "kept.out"));
    scenario.setXsltParams(new Vector<>(java.util.List.of(new XsltParameter("a", "1"))));
    repository.putBundle(key(view), scenario);
    // Rounded down to a whole second because file modification times may have only second
    // precision, so a file written within the same second still counts.
    long started = System.currentTimeMillis() / 1000 * 1000;
    // The array gives the lambda a slot for the result. closeApplication is queued because it may
    // show dialogs, and the wait ends once the slot is non-null.
    Boolean[] closed = new Boolean[1];
    Gui.later(() -> closed[0] = MainFrame.getInstance().closeApplication());
    assertTrue(Gui.waitFor(() -> closed[0]));

    // Closing writes the settings to a .cfg file in the user's home directory, and the time filter
    // picks out the file written by this close.
    File[] written = new File(System.getProperty("user.home")).listFiles(
        f -> f.getName().endsWith(".cfg") && f.lastModified() >= started);
    Properties settings = new Properties();
    try (FileInputStream in = new FileInputStream(written[0])) {
      settings.load(in);
    }
    // A fresh repository built from the written properties sees what a new start would see.
    TCBundleRepository restarted = new TCBundleRepository(settings);
    assertEquals(20, restarted.getNameList().size());
    // The restored scenario must equal the stored one, parameter included.
    assertEquals(scenario, restarted.getBundle(key(view)));
    assertNull(restarted.getBundle("file:/other0.xml"));
  }

  @Test
  void aStylesheetRunsOnItsXmlInputIntoTheResultTabsAndTheOutputFileAndReportsErrors() throws Exception {
    Gui.start();
    File out = new File(dir, "out.html");
    // Here the stylesheet is the edited document, and the XML file is the scenario's input.
    View view = open(file("style.xsl", XSL));
    TCBundle scenario = bundle(file("data.xml", "<doc>world</doc>"), out);
    scenario.setXsltParams(new Vector<>(java.util.List.of(new XsltParameter("greeting", "hello"))));
    scenario.setShowInXMLPane(true);
    scenario.setShowInHTMLPane(true);
    scenario.setBaseURL(new java.net.URL("http://example.org/img/"));
    scenario.setHeaderURL(file("header.html", "<b>Top</b>").toURI().toURL());
    scenario.setFooterURL(file("footer.html", "<i>End</i>").toURI().toURL());
    TCBundleRepository.getInstance().putBundle(key(view), scenario);
    Gui.menu("Xsl", "Apply the transformation");
    Gui.waitFor(() -> out.isFile() ? out : null);
    // The output file keeps the relative src, while the XHTML pane shows it joined to the base
    // URL.
    assertTrue(Gui.read(out).contains("<p><img src=\"pic.png\"/>hello world</p>"), Gui.read(out));
    JTabbedPane tabs = Gui.call(() -> Gui.find(view, JTabbedPane.class, t -> t.indexOfTab("XSLT result (XML)") >= 0));
    String xml = Gui.call(() -> ((ResultsManagerTextPanelTab) tabs.getComponentAt(
        tabs.indexOfTab("XSLT result (XML)"))).getSaveableContent());
    assertTrue(xml.contains("hello world"), xml);
    String html = Gui.call(() -> Gui.find((ResultsManagerTextPanelTab) tabs.getComponentAt(
        tabs.indexOfTab("XSLT result (XHTML)")), JEditorPane.class, p -> true).getText());
    // (?s) lets the dot match newlines, and the pattern requires header, resolved image, result
    // text and footer in that order.
    assertTrue(html.matches("(?s).*Top.*http://example.org/img/pic.png.*hello world.*End.*"), html);

    // An opening parenthesis added after doc leaves the select expression unparseable, so applying
    // the stylesheet fails with an Error dialog.
    Gui.onEdt(() -> view.getCodeInsightEditor().setText(XSL.replace("' ', doc", "' ', doc(")));
    Gui.menu("Xsl", "Apply the transformation");
    JDialog error = Gui.dialog(d -> "Error".equals(d.getTitle()));
    String message = Gui.call(() -> Gui.find(error, JOptionPane.class, p -> true).getMessage().toString());
    assertTrue(message.startsWith("XSLT transformation Failed: "), message);
    Gui.press(error, "OK");
  }

  @Test
  void theBuiltInProcessorWritesPdfFromTheEditedFoAndTextFromTheXsltResult() throws Exception {
    Gui.start();
    File pdf = new File(dir, "out.pdf");
    // With an .fo document open, the scenario dialog selects the edited document as the FO input
    // by default.
    open(file("doc.fo", FO));
    TCDialog dialog = configure("Xml");
    assertTrue(Gui.call(() -> ((JRadioButton) field(dialog, "inEditedRadioButton")).isSelected()));
    assertTrue(whole(dialog, "inEditedRadioButton"));
    setText(dialog, "outputFileField", pdf.getPath());
    Gui.press(dialog, "Transform now");
    Gui.waitFor(() -> pdf.isFile() ? pdf : null);
    // A PDF file starts with the %PDF header.
    assertTrue(Gui.read(pdf).startsWith("%PDF"));

    File text = new File(dir, "out.txt");
    View xml = open(file("data.xml", "<doc>world</doc>"));
    // The stylesheet emits the FO document with doc's text in the block, so the text output should
    // contain world.
    TCBundle scenario = bundle(file("fo.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl="
        + "'http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'>"
        + FO.replace("TEXT", "<xsl:value-of select='doc'/>") + "</xsl:template></xsl:stylesheet>"), text);
    // FOP runs on the XSLT result rather than on the edited document, with the built-in processor
    // writing plain text.
    scenario.setIsFOPPerforming(true);
    scenario.setUseXSLTInput(true);
    scenario.setFOPMethod(TCDialog.METHOD_TXT);
    scenario.setFOProcessorName(TCDialog.BUILTIN);
    TCBundleRepository.getInstance().putBundle(key(xml), scenario);
    Gui.menu("Xml", "Apply the transformation");
    Gui.waitFor(() -> text.isFile() ? text : null);
    assertTrue(Gui.read(text).contains("world"), Gui.read(text));
  }

  @Test
  void anExternalProcessorDefinedInItsDialogRunsOnTheFoInput() throws Exception {
    Gui.start();
    // The script writes its first argument and a space to the file named by the third argument,
    // then appends the file named by the second, so the output shows what each placeholder
    // received.
    File script = file("fop.sh", "printf '%s ' \"$1\" > \"$3\"; cat \"$2\" >> \"$3\"\n");
    File out = new File(dir, "out.txt");
    open(file("doc.fo", FO));
    TCDialog dialog = configure("Xml");
    Gui.press(dialog, "Other");
    ExternalFOPDialog processors = (ExternalFOPDialog) Gui.dialog(d -> d instanceof ExternalFOPDialog);
    JTable table = Gui.call(() -> Gui.find(processors, JTable.class, t -> true));
    // New rows are appended after the existing ones, so the first new row has index rows and the
    // second has rows + 1.
    int rows = Gui.call(table::getRowCount);
    Gui.press(processors, "New");
    // The command line goes to the row just added, and $1, $2 and $3 are handed on to the script.
    Gui.onEdt(() -> ((JTextArea) field(processors, "cmdLineArea")).setText("sh " + script + " $1 $2 $3"));
    Gui.press(processors, "New");
    Gui.onEdt(() -> {
      table.setValueAt("script", rows, 0);
      table.setValueAt("dropped", rows + 1, 0);
    });
    // Delete drops the second new row, so the configuration keeps FOP.script with its command line
    // and holds no FOP.dropped entry.
    Gui.press(processors, "Delete");
    Gui.press(processors, "OK");
    Gui.waitFor(() -> processors.isShowing() ? null : processors);
    assertEquals("sh " + script + " $1 $2 $3", Configuration.getInstance().getProperty("FOP.script"));
    assertNull(Configuration.getInstance().getProperty("FOP.dropped"));
    Gui.onEdt(() -> {
      ((JComboBox<?>) field(dialog, "processorComboBox")).setSelectedItem("script");
      ((JComboBox<?>) field(dialog, "methodComboBox")).setSelectedItem(TCDialog.METHOD_TXT);
      ((JTextField) field(dialog, "outputFileField")).setText(out.getPath());
    });
    Gui.press(dialog, "Transform now");
    Gui.waitFor(() -> out.isFile() ? out : null);
    // The output begins with txt, which is what $1 received for the TXT method, followed by the FO
    // text read from $2.
    assertTrue(Gui.read(out).startsWith("txt <fo:root"), Gui.read(out));
  }

  @Test
  void theScenarioInputOpensInANewTab() throws Exception {
    Gui.start();
    File xsl = file("style.xsl", XSL);
    open(file("data.xml", "<doc/>"));
    TCDialog dialog = configure("Xml");
    setText(dialog, "inputUrlField", xsl.toURI().toURL().toString());
    // The click is queued rather than awaited while the scenario dialog stays open, and the wait
    // ends when the stylesheet's view is selected.
    Gui.later(((javax.swing.JButton) field(dialog, "openButton"))::doClick);
    Gui.waitFor(() -> xsl.equals(ViewManager.getInstance().getSelectedView().getLoadedFile()) ? xsl : null);
    Gui.press(dialog, "Cancel");
  }

  @Test
  @SuppressWarnings("removal")
  void theDialogsMainMethodsOpenTheirDialogs() throws Exception {
    // Each main runs on its own thread, so this thread stays free to answer the dialogs it opens.
    Thread parameters = new Thread(() -> XsltParameterDialog.main(new String[0]));
    parameters.start();
    // After the first dialog is cancelled, the parameter main shows a second one whose table has
    // one row.
    Gui.press(Gui.dialog(d -> d instanceof XsltParameterDialog), "Cancel");
    JDialog second = Gui.dialog(d -> d instanceof XsltParameterDialog
        && Gui.find(d, JTable.class, t -> t.getRowCount() == 1) != null);
    Gui.press(second, "Cancel");

    Thread headerFooter = new Thread(() -> HeaderFooterDialog.main(new String[0]));
    headerFooter.start();
    Gui.press(Gui.dialog(d -> d instanceof HeaderFooterDialog), "Cancel");

    Thread processors = new Thread(() -> ExternalFOPDialog.main(new String[0]));
    processors.start();
    // The processor main's first dialog lists three rows. Deleting one and pressing OK leads to a
    // second dialog that lists two.
    JDialog first = Gui.dialog(d -> d instanceof ExternalFOPDialog
        && Gui.find(d, JTable.class, t -> t.getRowCount() == 3) != null);
    Gui.onEdt(() -> Gui.find(first, JTable.class, t -> true).setRowSelectionInterval(0, 0));
    Gui.press(first, "Delete");
    Gui.press(first, "OK");
    Gui.press(Gui.dialog(d -> d instanceof ExternalFOPDialog
        && Gui.find(d, JTable.class, t -> t.getRowCount() == 2) != null), "Cancel");

    // The array gives the thread a slot for the exception message.
    String[] ended = new String[1];
    Thread scenario = new Thread(() -> {
      try {
        TCDialog.main(new String[0]);
      } catch (SecurityException e) {
        ended[0] = e.getMessage();
      }
    });
    // Gui.NoExit is installed only while TCDialog.main runs and is removed in finally, even if a
    // step fails. main is expected to end in a SecurityException whose message is exit 1, which
    // the catch above records.
    System.setSecurityManager(new Gui.NoExit());
    try {
      scenario.start();
      Gui.press(Gui.dialog(d -> d instanceof TCDialog), "Cancel");
      scenario.join(10000);
    } finally {
      System.setSecurityManager(null);
    }
    assertEquals("exit 1", ended[0]);
    // Every main must have returned within ten seconds of its dialogs being closed.
    for (Thread thread : new Thread[] {parameters, headerFooter, processors}) {
      thread.join(10000);
      assertFalse(thread.isAlive());
    }
  }
}
