/*
 * Exercises the check actions of the views in the running application: DTD validation,
 * well-formedness checks, validation against a DTD or an XML Schema, and schema and stylesheet
 * validation. Each test writes its files into a temporary folder whose name has a space, runs an
 * action from a menu or a button, and reads the Errors results tab: the line, column, message and
 * system id of each entry, and the editor selection an entry leads to. Other tests copy, save,
 * print and close the results, create a new document bound to a DTD, and pretty print with a
 * configured indent and line width.
 */
package ro.dalvetec.exml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Reader;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.xml.serialize.OutputFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewManager;
import ro.dalvetec.exml.view.dtdview.DtdView;

/** The checks of the views, with their navigable error lists. */
class ChecksTest {

  @TempDir
  File tmp;

  /** A file in a folder whose name has a space. */
  private File write(String name, String text) throws Exception {
    // The space makes every check work with a path that needs escaping; the new-document test
    // checks that it appears as %20.
    File dir = new File(tmp, "checks dir");
    dir.mkdirs();
    return Gui.write(new File(dir, name), text, "UTF-8");
  }

  private static void status(View view, String text) throws Exception {
    // Waits until the view shows a label with exactly this text, which is how the success messages
    // are found.
    Gui.waitFor(() -> Gui.find(view, JLabel.class, l -> text.equals(l.getText())));
  }

  private static JList<?> results(View view, String title) throws Exception {
    return Gui.waitFor(() -> Gui.results(view, title));
  }

  private static PositionedMessage entry(JList<?> list, int index) throws Exception {
    return Gui.call(() -> (PositionedMessage) list.getModel().getElementAt(index));
  }

  private static boolean hasErrorsTab(View view) throws Exception {
    // Looks once without waiting, so it tells whether an Errors tab is there at this moment.
    return Gui.call(() -> Gui.results(view, "Errors") != null);
  }

  @Test
  void validatingADtdListsItsErrorsOrSaysItIsValidAndAFailedRunBlocksNoOther() throws Exception {
    Gui.start();
    View view = Gui.open(write("book.dtd", "<!ELEMENT book (title)>\n<!ELEMENT title (#PCDATA)>\n"
        + "<!ELEMENT chapter SOMETHING>\n"));
    Gui.menu("Dtd", "Validate the DTD");
    PositionedMessage error = entry(results(view, "Errors"), 0);
    assertEquals(3, error.getLine());
    // A DTD syntax error is listed with the prefix "F " and marks more than one character; its
    // null system id means the error is in the edited text itself.
    assertTrue(error.getLength() > 1 && error.getMessage().startsWith("F "), error.toString());
    assertNull(error.getSystemId());

    // After the text is fixed in the editor, the toolbar button, found by its tooltip, runs the
    // validation again.
    Gui.onEdt(() -> view.getCodeInsightEditor().setText("<!ELEMENT book (#PCDATA)>\n"));
    JButton button = Gui.call(() -> Gui.find(view, JButton.class, b -> "Validate the DTD".equals(b.getToolTipText())));
    Gui.later(button::doClick);
    status(view, "Document is valid");
    // A valid document leaves no Errors tab.
    assertFalse(hasErrorsTab(view));

    // A run that fails lets the next one run.
    DtdView failing = Gui.call(() -> new DtdView(MainFrame.getInstance()) {
      boolean failed;

      protected void checkForErrors(Reader reader) {
        if (!failed) {
          failed = true;
          throw new IllegalStateException("the check fails once, as the test wants");
        }
        super.checkForErrors(reader);
      }
    });
    Action validate = Gui.call(() -> {
      // The frame is set up before the actions are read, and the first action of the view is taken
      // as the validation.
      failing.initFrame();
      return (Action) failing.getActionListIterator().next();
    });
    Gui.onEdt(() -> validate.actionPerformed(null));
    // The pause lets the failed run end before the second one starts.
    Thread.sleep(200);
    Gui.onEdt(() -> validate.actionPerformed(null));
    status(failing, "Document is valid");
  }

  @Test
  void aWellFormednessCheckListsAMissingEndTagAndValidatesNoSchema() throws Exception {
    Gui.start();
    View view = Gui.open(write("open.xml", "<?xml version=\"1.0\"?>\n<book>\n<title>T\n</book>\n"));
    Gui.menu("Xml", "Check that the document is well-formed");
    PositionedMessage error = entry(results(view, "Errors"), 0);
    assertEquals(4, error.getLine());
    assertTrue(error.getMessage().startsWith("F "), error.getMessage());

    // A root that the schema does not declare is still reported well-formed, so the
    // well-formedness check validates against no schema.
    write("book.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='book'/></xs:schema>");
    Gui.onEdt(() -> view.getCodeInsightEditor().setText("<chapter xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='book.xsd'/>"));
    Gui.menu("Xml", "Check that the document is well-formed");
    status(view, "Document is well-formed");
    assertFalse(hasErrorsTab(view));
  }

  @Test
  void validationListsTheErrorsAgainstTheDtdAndTheSchema() throws Exception {
    Gui.start();
    write("book.dtd", "<!ELEMENT book (title)>\n<!ELEMENT title (#PCDATA)>\n");
    View withDtd = Gui.open(write("dtd.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE book SYSTEM \"book.dtd\">\n"
        + "<book>\n<chapter/>\n</book>\n"));
    Gui.menu("Xml", "Validate the document");
    PositionedMessage error = entry(results(withDtd, "Errors"), 0);
    assertEquals(4, error.getLine());
    assertTrue(error.getMessage().startsWith("E ") && error.getMessage().contains("chapter"), error.getMessage());

    write("book.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='book'/></xs:schema>");
    View withSchema = Gui.open(write("xsd.xml", "<?xml version=\"1.0\"?>\n<chapter\n"
        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='book.xsd'/>\n"));
    Gui.menu("Xml", "Validate the document");
    error = entry(results(withSchema, "Errors"), 0);
    assertEquals(3, error.getLine());
    assertTrue(error.getMessage().startsWith("E cvc-elt.1"), error.getMessage());
  }

  @Test
  void anInvalidSchemaGetsItsErrorsWithPositions() throws Exception {
    Gui.start();
    View view = Gui.open(write("bad.xsd", "<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
        + "  <xs:element name='a' type='nosuch'/>\n</xs:schema>\n"));
    Gui.menu("Xsd", "Validate the document");
    JList<?> list = results(view, "Errors");
    PositionedMessage error = entry(list, 0);
    assertEquals(3, error.getLine());
    assertTrue(error.getColumn() > 1 && error.getMessage().contains("nosuch"), error.toString());
    assertNull(error.getSystemId());
    // Selecting the first entry and double-clicking it (click count 2) must select the editor text
    // from the start of the faulty line.
    Gui.onEdt(() -> {
      list.setSelectedIndex(0);
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    });
    JTextComponent editor = view.getCodeInsightEditor();
    assertEquals(Gui.call(() -> editor.getText().indexOf("  <xs:element")), Gui.call(editor::getSelectionStart));
  }

  @Test
  void aStylesheetWithAnErrorGetsItsErrorsWithPositions() throws Exception {
    Gui.start();
    View view = Gui.open(write("bad.xsl", "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='1.0'>\n"
        + "<xsl:template match='/'>\n<xsl:value-of select='1 +'/>\n</xsl:template>\n</xsl:stylesheet>\n"));
    Gui.menu("Xsl", "Validate the document");
    PositionedMessage error = entry(results(view, "Errors"), 0);
    assertEquals(3, error.getLine());
    assertNull(error.getSystemId(), error.toString());
  }

  @Test
  void anErrorIsFoundInTheEditorAndAllOfThemAreCopied() throws Exception {
    Gui.start();
    // The DTD declares a twice, so the first error comes from the DTD file and another from the
    // undeclared b in the document.
    write("dup.dtd", "<!ELEMENT a (#PCDATA)>\n<!ELEMENT a (#PCDATA)>\n");
    View view = Gui.open(write("nav.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE a SYSTEM \"dup.dtd\">\n<a>\n<b/></a>\n"));
    Gui.menu("Xml", "Validate the document");
    JList<?> list = results(view, "Errors");
    JTextComponent editor = view.getCodeInsightEditor();
    // The first entry's rendering names its other file in brackets, since its system id is not the
    // edited document.
    String other = Gui.call(() -> ((JLabel) ((javax.swing.ListCellRenderer) list.getCellRenderer())
        .getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false)).getText());
    assertTrue(other.contains("[ file:") && other.contains("dup.dtd]"), other);

    int at = Gui.call(() -> editor.getText().indexOf("<b/>"));
    // Selecting the second entry only highlights the b element; a double click then selects it,
    // and Enter typed in the list does the same after the selection is cleared.
    Gui.onEdt(() -> list.setSelectedIndex(1));
    assertEquals(at, Gui.call(() -> editor.getHighlighter().getHighlights()[0].getStartOffset()));
    Gui.onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
    assertEquals(at, Gui.call(editor::getSelectionStart));
    assertTrue(Gui.call(editor::getSelectedText).startsWith("<b/>"));
    Gui.onEdt(() -> {
      editor.select(0, 0);
      list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
    });
    assertTrue(Gui.call(editor::getSelectedText).startsWith("<b/>"));

    // Select All and Copy from the list's popup must put one line per entry on the clipboard, from
    // the first message to the last.
    int size = Gui.call(() -> list.getModel().getSize());
    JPopupMenu popup = Gui.call(() -> Gui.find(list, JPopupMenu.class, p -> true));
    Gui.onEdt(() -> Gui.find(popup, JMenuItem.class, i -> "Select All".equals(i.getText())).doClick());
    Gui.waitFor(() -> list.getSelectedIndices().length == size ? list : null);
    Gui.onEdt(() -> Gui.find(popup, JMenuItem.class, i -> "Copy".equals(i.getText())).doClick());
    String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertEquals(size, copied.split(System.lineSeparator()).length);
    assertTrue(copied.startsWith(entry(list, 0).getMessage()) && copied.endsWith(entry(list, size - 1).getMessage()), copied);
  }

  @Test
  void aResultsTabIsSavedPrintedAndClosed() throws Exception {
    Gui.start();
    View view = Gui.open(write("unclosed.xml", "<a>\n<b>\n</a>\n"));
    Gui.menu("Xml", "Check that the document is well-formed");
    JList<?> list = results(view, "Errors");
    // The expected text is the first entry's text and a newline, which both the saved file and the
    // printed text must hold.
    String saved = entry(list, 0) + "\n";

    JPopupMenu popup = Gui.call(() -> Gui.find(list, JPopupMenu.class, p -> true));
    Gui.later(() -> Gui.find(popup, JMenuItem.class, i -> "Save results".equals(i.getText())).doClick());
    File file = new File(tmp, "errors.txt");
    Gui.choose(file);
    Gui.waitFor(() -> file.isFile() && file.length() > 0 ? file : null);
    assertEquals(saved, Gui.read(file));

    // The printer from MainFrameTest is registered and its page cleared, so the wait below sees
    // only this print.
    javax.print.PrintServiceLookup.registerService(new MainFrameTest.ImagePrinter());
    MainFrameTest.ImagePrinter.page = null;
    Gui.menu("File", "Print Results");
    Gui.press("Print");
    Gui.waitFor(() -> MainFrameTest.ImagePrinter.page);
    // The printed text is read from the private pane field of PrintableText through reflection.
    java.lang.reflect.Field pane = ro.dalvetec.print.PrintableText.class.getDeclaredField("pane");
    pane.setAccessible(true);
    assertEquals(saved, ((JTextComponent) pane.get(MainFrameTest.ImagePrinter.printable)).getText());

    Gui.menu("File", "Close the results tab");
    // Closing hides the results panel and removes the Errors tab.
    Gui.waitFor(() -> view.getResultsManagerPanel().isVisible() ? null : view);
    assertFalse(hasErrorsTab(view));
  }

  @Test
  void aNewDocumentBoundToADtdGetsTheDoctypeAndTheRoot() throws Exception {
    Gui.start();
    File dtd = write("new.dtd", "<!ELEMENT book (#PCDATA)>\n");
    // New, then OK in the first dialog, leads to the dialog with radio buttons, where With DTD is
    // chosen and the DTD is picked through Browse.
    Gui.menu("File", "New");
    Gui.press("OK");
    javax.swing.JDialog dialog = Gui.dialog(d -> Gui.find(d, JRadioButton.class, b -> true) != null);
    Gui.onEdt(() -> Gui.find(dialog, JRadioButton.class, b -> "With DTD".equals(b.getText())).doClick());
    Gui.later(() -> Gui.find(dialog, JButton.class, b -> "Browse".equals(b.getText())).doClick());
    Gui.choose(dtd);
    JTextField path = Gui.call(() -> Gui.find(dialog, JTextField.class, f -> true));
    Gui.waitFor(() -> path.getText().endsWith("new.dtd") ? path : null);
    // The other text field of the dialog takes the root name, book.
    Gui.onEdt(() -> Gui.find(dialog, JTextField.class, f -> f != path).setText("book"));
    Gui.press("OK");
    View view = Gui.waitFor(() -> {
      View v = ViewManager.getInstance().getSelectedView();
      return v != null && v.getCodeInsightEditor().getText().contains("<book>") ? v : null;
    });
    String text = Gui.call(() -> view.getCodeInsightEditor().getText());
    // The DOCTYPE uses the path field's text as its system id, and the root follows with its start
    // and end tags on separate lines.
    assertTrue(text.contains("<!DOCTYPE book SYSTEM \"" + Gui.call(path::getText) + "\">\n<book>\n</book>"), text);
    assertTrue(Gui.call(path::getText).contains("checks%20dir"), text);
  }

  @Test
  void prettyPrintUsesTheConfiguredIndentAndLineWidth() throws Exception {
    Gui.start();
    // Worked case: with indent 3, b starts 3 spaces in and c 6; the line "<c x1="one" x2="two""
    // already reaches 26 columns, so x3 would pass the width of 30 and wraps to a line indented 9.
    OutputFormat format = new OutputFormat();
    format.setIndent(3);
    format.setLineWidth(30);
    Configuration.getInstance().setOutputFormat(format);
    View view = Gui.open(write("pretty.xml", "<a><b><c x1='one' x2='two' x3='three' x4='four'>t</c></b></a>"));
    Gui.menu("Xml", "Pretty print the document");
    String text = Gui.waitFor(() -> {
      String t = view.getCodeInsightEditor().getText();
      return t.contains("\n   <b>") ? t : null;
    });
    assertTrue(text.contains("\n      <c x1=\"one\" x2=\"two\"\n         x3="), text);
  }
}
