/*
 * Drives the editor's XPath field through the Swing event queue and checks what each expression
 * yields: hit lists that locate nodes in the edited text, a results dialog when a transformation
 * scenario supplies the input, error messages and the field's history. Each test starts the
 * application, writes a document into the temporary directory and opens it. xpath() then queues
 * the typing and the Enter key, and the test waits for the list, dialog or message that follows.
 * message() both reads and closes a modal message dialog, so every expression expected to fail
 * must be followed by it before the next one is typed.
 */
package ro.dalvetec.exml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.xmlview.TCBundle;
import ro.dalvetec.exml.view.xmlview.TCBundleRepository;
import ro.dalvetec.exml.view.xmlview.XPathResultsDialog;

/** XPath over the edited document and over a transformation input. */
class XPathTest {

  @TempDir
  File dir;

  /**
   * The XPath field is picked out as an editable combo box inside the view, and the search runs on
   * the event thread through Gui.call.
   */
  private static JComboBox<?> field(View view) throws Exception {
    return Gui.call(() -> Gui.find(view, JComboBox.class, JComboBox::isEditable));
  }

  /** Type an expression in the XPath field of a view and press Enter: the field commits it, the panel runs it. */
  private static void xpath(View view, String expression) throws Exception {
    // The combo box's editor component is a text field here, so the typing goes into it rather
    // than into the combo model.
    JTextField editor = (JTextField) field(view).getEditor().getEditorComponent();
    // The steps are queued rather than awaited, because running the expression may open a modal
    // message dialog, which the caller reads and closes with message().
    Gui.later(() -> {
      editor.setText(expression);
      editor.postActionEvent();
      editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    });
  }

  /** The message of the showing message dialog, which is then closed. */
  private static String message() throws Exception {
    // The dialog is recognised by the JOptionPane it contains, whatever its title.
    JDialog dialog = Gui.dialog(d -> Gui.find(d, JOptionPane.class, p -> true) != null);
    String message = Gui.call(() -> Gui.find(dialog, JOptionPane.class, p -> true).getMessage().toString());
    Gui.press("OK");
    // The lambda yields null while the dialog still shows, so the method returns only after the
    // dialog has closed, before the next expression is typed.
    Gui.waitFor(() -> dialog.isShowing() ? null : dialog);
    return message;
  }

  @Test
  void theHitsInTheEditedDocumentAreListedAndFound() throws Exception {
    Gui.start();
    View view = Gui.open(Gui.write(new File(dir, "lib.xml"), "<lib xmlns:b=\"urn:books\">\n"
        + "<b:book id=\"1\">A</b:book>\n<book id=\"2\"/>\n<![CDATA[x]]>text<b/>&amp;</lib>\n", "UTF-8"));
    xpath(view, "//b:book");
    JList<?> list = Gui.waitFor(() -> Gui.results(view, "XPath"));
    PositionedMessage hit = Gui.call(() -> (PositionedMessage) list.getModel().getElementAt(0));
    assertEquals("/lib[1]/b:book[1]", hit.getMessage());
    assertEquals(2, hit.getLine());
    Gui.onEdt(() -> {
      list.setSelectedIndex(0);
      // A double click (click count 2) on the selected hit selects the node's whole markup in the
      // editor, from the start tag through the end tag.
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    });
    JTextComponent editor = view.getCodeInsightEditor();
    assertEquals("<b:book id=\"1\">A</b:book>", Gui.call(editor::getSelectedText));

    // The text after a CDATA section is found at its own line.
    xpath(view, "/lib/text()[last()]");
    // The list is the same component as before, so the wait compares its first entry with the new
    // path until the new result has replaced the old one.
    PositionedMessage text = Gui.waitFor(() -> {
      PositionedMessage first = (PositionedMessage) list.getModel().getElementAt(0);
      // The text children of lib are the newline after the root tag (1), the newline after the
      // first book (2), the newline after the second book (3), the CDATA x merged with the
      // following text into one XPath text node (4), and the entity reference (5), so last() gives
      // #text[5].
      return first.getMessage().equals("/lib[1]/#text[5]") ? first : null;
    });
    assertEquals(4, text.getLine(), text.toString());
    Gui.onEdt(() -> {
      list.setSelectedIndex(0);
      list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    });
    // The selection covers the entity reference as written in the source, five characters long,
    // not the single character it stands for.
    assertEquals("&amp;", Gui.call(editor::getSelectedText));
  }

  @Test
  void theHitsInTheScenarioInputShowInTheResultsDialog() throws Exception {
    Gui.start();
    // The stylesheet has no templates; it only provides a document that a transformation scenario
    // can be attached to.
    File input = Gui.write(new File(dir, "input.xml"), "<lib><book>A</book><book>B</book></lib>", "UTF-8");
    File xsl = Gui.write(new File(dir, "style.xsl"), "<xsl:stylesheet xmlns:xsl="
        + "'http://www.w3.org/1999/XSL/Transform' version='1.0'/>", "UTF-8");
    View view = Gui.open(xsl);
    TCBundle scenario = new TCBundle();
    scenario.setInputURL(input.toURI().toURL());
    // The scenario is stored under the stylesheet's URL string, and its input document is the one
    // the XPath expression runs on.
    TCBundleRepository.getInstance().putBundle(xsl.toURL().toString(), scenario);
    // The scenario dialog is opened and confirmed once, so the stored scenario is in effect for
    // the view before the expression is typed.
    Gui.menu("Xsl", "Configure transformation");
    Gui.press("OK");

    xpath(view, "//book");
    // Because the scenario has an input document, the hits arrive in a separate results dialog
    // instead of the view's results list.
    JDialog dialog = Gui.dialog(d -> d instanceof XPathResultsDialog);
    // The results area is the text component that already holds text, which skips the empty fields
    // of the dialog.
    JTextComponent results = Gui.call(() -> Gui.find(dialog, JTextComponent.class, t -> !t.getText().isEmpty()));
    String text = Gui.call(results::getText);
    // The second book's path shows that every hit in the input is listed, not only the first one.
    assertTrue(text.contains("<results>") && text.contains("<hit path=\"/lib[1]/book[2]\">"), text);

    JPopupMenu popup = Gui.call(() -> Gui.find(results, JPopupMenu.class, p -> true));
    // A press with the popup-trigger flag set makes the text area show its context menu.
    Gui.onEdt(() -> results.dispatchEvent(new MouseEvent(results, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
    Gui.waitFor(() -> popup.isVisible() ? popup : null);
    Gui.onEdt(() -> Gui.find(popup, JMenuItem.class, i -> "Select All".equals(i.getText())).doClick());
    Gui.onEdt(() -> Gui.find(popup, JMenuItem.class, i -> "Copy".equals(i.getText())).doClick());
    // Select All followed by Copy must put exactly the shown results on the system clipboard.
    assertEquals(text, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    Gui.press("OK");
  }

  @Test
  void mistakesAreReported() throws Exception {
    Gui.start();
    View view = Gui.open(Gui.write(new File(dir, "doc.xml"), "<doc><a/></doc>", "UTF-8"));
    // An unclosed predicate fails to compile. Each failure shows a modal dialog, which message()
    // reads and closes before the next expression is typed.
    xpath(view, "//a[");
    assertTrue(message().startsWith("Invalid XPath expression"));
    // A valid expression that matches no node gets its own message, distinct from a syntax error.
    xpath(view, "//none");
    assertEquals("The XPath expression has no result", message());
    // With the end tag of a removed, the document itself no longer parses, so the message comes
    // from parsing the text rather than from the expression.
    Gui.onEdt(() -> view.getCodeInsightEditor().setText("<doc><a></doc>"));
    xpath(view, "//a");
    assertTrue(message().contains("must be terminated"));
  }

  @Test
  void theExpressionsTypedAreKeptInTheHistory() throws Exception {
    Gui.start();
    View view = Gui.open(Gui.write(new File(dir, "doc.xml"), "<doc><a/></doc>", "UTF-8"));
    xpath(view, "//a");
    Gui.waitFor(() -> Gui.results(view, "XPath"));
    xpath(view, "//none");
    message();
    xpath(view, "//a");
    JComboBox<?> field = field(view);
    // The field's selected item shows the last expression committed, and the test waits for it
    // before reading the model.
    Gui.waitFor(() -> "//a".equals(field.getSelectedItem()) ? field : null);
    // Typing //a again moves it to the front instead of adding a second entry: the history lists
    // the most recent expression first and holds no duplicates, so its size stays 2.
    assertEquals(Arrays.asList("//a", "//none"),
        Gui.call(() -> Arrays.asList(field.getModel().getElementAt(0), field.getModel().getElementAt(1))));
    assertEquals(2, Gui.call(() -> field.getModel().getSize()));
  }
}
