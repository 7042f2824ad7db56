/*
 * Drives the code-insight editors of the running application: characters and keys are sent as
 * events at the caret, the proposal list that opens is read, and the text that choosing a proposal
 * inserts is checked. The tests cover the vocabularies of the stylesheet and schema editors,
 * proposals from a document's DTD or XML Schema or from the default DTD of the options, and names
 * learned from a document and saved as a DTD. One case replaces the options in the configuration;
 * a finally block puts back a fresh bundle so other tests see the defaults.
 */
package ro.dalvetec.codeinsight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.codeinsight.xml.CodeInsightBundle;
import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.Gui;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.view.PluggableMenu;
import ro.dalvetec.exml.view.View;

class CodeInsightTest {

  @TempDir
  File dir;

  /** Type the characters at the caret of an editor, each as its own key event. */
  private static void type(CodeInsightEditor editor, String text) throws Exception {
    // Each character is its own KEY_TYPED event, as with real typing, so the editor can react
    // after every character, for example open the list after "<".
    for (char ch : text.toCharArray()) {
      Gui.onEdt(() -> editor.dispatchEvent(
          new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)));
    }
    Gui.onEdt(() -> { });
  }

  /** Press a key in an editor. */
  private static void press(CodeInsightEditor editor, int key) throws Exception {
    Gui.onEdt(() -> editor.dispatchEvent(
        new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
  }

  /** @return the shown proposals, or null if none are shown */
  private static List<Object> proposals() throws Exception {
    // The list is taken to be the showing JList that cannot take focus, which lets the editor keep
    // the focus while it is open; the first window holding one gives the result.
    return Gui.call(() -> {
      for (Window window : Window.getWindows()) {
        JList<?> list = Gui.find(window, JList.class, l -> l.isShowing() && !l.isFocusable());
        if (list != null) {
          List<Object> shown = new ArrayList<>();
          for (int i = 0; i < list.getModel().getSize(); i++) {
            shown.add(list.getModel().getElementAt(i));
          }
          return shown;
        }
      }
      return null;
    });
  }

  /** Open a file and put the caret after its text up to a mark. */
  private CodeInsightEditor edit(String name, String text, String mark) throws Exception {
    // The caret goes right after the first occurrence of the mark; for the stylesheet the mark
    // "\n" puts it at the start of the empty second line.
    CodeInsightEditor editor = Gui.open(Gui.write(new File(dir, name), text, "UTF-8"))
        .getCodeInsightEditor();
    Gui.onEdt(() -> editor.setCaretPosition(text.indexOf(mark) + mark.length()));
    return editor;
  }

  @Test
  void typingALessThanOffersTheVocabularyOfTheEditorAndEnterInsertsTheChosenName() throws Exception {
    Gui.start();
    CodeInsightEditor xsl = edit("a.xsl", "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/"
        + "Transform\" version=\"1.0\">\n\n</xsl:stylesheet>", "\n");
    // "<xsl:va" narrows the XSLT vocabulary to the two names with that prefix, in sorted order.
    type(xsl, "<xsl:va");
    assertEquals(Arrays.asList("xsl:value-of", "xsl:variable"), Gui.waitFor(() -> proposals()));
    press(xsl, KeyEvent.VK_ENTER);
    String text = Gui.call(xsl::getText);
    // Enter inserts the first proposal with an empty select attribute and the end tag; 8 is the
    // length of select=" so the caret must sit inside the empty value.
    assertTrue(text.contains(">\n<xsl:value-of select=\"\"></xsl:value-of>\n<"), text);
    assertEquals(text.indexOf("select=\"") + 8, (int) Gui.call(xsl::getCaretPosition));
    // Inserting a proposal closes the list.
    assertNull(proposals());

    // The schema editor names the XML Schema elements with the prefix that the document binds.
    CodeInsightEditor xsd = edit("a.xsd", "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
        + "\n</xsd:schema>", ">");
    // The mark ">" puts the caret after the root start tag, where the prefix xsd bound by the
    // document is used.
    type(xsd, "<xsd:key");
    assertEquals(Arrays.asList("xsd:key", "xsd:keyref"), Gui.waitFor(() -> proposals()));
    press(xsd, KeyEvent.VK_ESCAPE);
    assertNull(proposals());
    // Ctrl+Space shows them again, and the space it types does not close them.
    Gui.onEdt(() -> {
      // Both the key press and the typed space are sent, as a real Ctrl+Space produces both.
      xsd.dispatchEvent(new KeyEvent(xsd, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK,
          KeyEvent.VK_SPACE, ' '));
      xsd.dispatchEvent(new KeyEvent(xsd, KeyEvent.KEY_TYPED, 0, KeyEvent.CTRL_DOWN_MASK,
          KeyEvent.VK_UNDEFINED, ' '));
    });
    // The caret is still after "<xsd:key", so the same two names come back.
    assertEquals(2, proposals().size());
    press(xsd, KeyEvent.VK_ESCAPE);
    // A text file and a DTD get no proposals when "<" is typed.
    for (String name : new String[] {"a.txt", "a.dtd"}) {
      type(edit(name, "text\n", "\n"), "<");
      assertNull(proposals(), name);
    }
  }

  @Test
  void anXmlDocumentIsOfferedTheElementsOfItsGrammarInsertedAsTheOptionsSay() throws Exception {
    Gui.start();
    // The DTD makes id required and lang optional, so only id is inserted with book; the same file
    // serves as the default DTD of the third case.
    File dtd = Gui.write(new File(dir, "book.dtd"), "<!ELEMENT book (title)>\n"
        + "<!ATTLIST book id CDATA #REQUIRED lang CDATA #IMPLIED>\n<!ELEMENT title (#PCDATA)>", "UTF-8");
    Gui.write(new File(dir, "lib.xsd"), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='lib'><xs:complexType><xs:sequence><xs:element name='item'>"
        + "<xs:complexType><xs:attribute name='code' use='required'/></xs:complexType>"
        + "</xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>", "UTF-8");
    // Each case holds the document start, a name expected among exactly two proposals, and the
    // text that inserting it must leave at the "<".
    String[][] cases = {
      {"<!DOCTYPE book SYSTEM 'book.dtd'>\n<book id='1'>\n", "book", "<book id=\"\"></book>"},
      {"<lib xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation="
        + "'lib.xsd'>\n", "item", "<item code=\"\"></item>"},
      // Without a grammar, the options' default DTD, and neither attributes nor end tag.
      {"<book>\n", "book", "<book>"}};
    try {
      for (String[] c : cases) {
        // Only the third case, which names no grammar, changes the options; they stay set until
        // the finally block replaces them.
        if (c == cases[2]) {
          CodeInsightBundle options = new CodeInsightBundle();
          options.setInsertRequiredAttributes(false);
          options.setCloseInsertedTags(false);
          options.setDefaultDTD(dtd.toURI().toURL());
          Configuration.getInstance().setCICBundle(options);
        }
        // After each prefix the document holds a lone "<", the caret position, then an end tag.
        String text = c[0] + "<\n</x>";
        // The file is named by the length of the case's prefix, so each case opens its own file.
        View view = Gui.open(Gui.write(new File(dir, c[0].length() + ".xml"), text, "UTF-8"));
        Document document = view.getLineNumberDocument();
        // The offset is right after the last "<", where proposals are asked for and the chosen
        // name is inserted.
        int offset = text.lastIndexOf("<\n") + 1;
        CodeInsightManager manager = view.getCodeInsightManager();
        List<?> names = Gui.call(() -> manager.getProposals(document, offset));
        assertTrue(names.contains(c[1]) && names.size() == 2, names.toString());
        Gui.call(() -> manager.insertProposal(document, offset, c[1]));
        // The inserted text takes the place of the typed "<", so the result holds only one; with
        // both options off, the third case inserts just "<book>".
        assertEquals(c[0] + c[2] + "\n</x>", document.getText(0, document.getLength()));
      }
    } finally {
      // Runs even when an assertion fails, so the changed options never reach other tests.
      Configuration.getInstance().setCICBundle(new CodeInsightBundle());
    }
  }

  @Test
  void theLearnedNamesAreProposedAndSavedAsADtdButNotInSchemaAndStylesheetViews() throws Exception {
    Gui.start();
    View view = Gui.open(Gui.write(new File(dir, "notes.xml"), "<notes><note id='1'><to/></note></notes>",
        "UTF-8"));
    Document document = view.getLineNumberDocument();
    CodeInsightManager manager = view.getCodeInsightManager();
    // A "<" put before the root gives the offset to ask at; before learning, nothing is proposed
    // there.
    Gui.onEdt(() -> document.insertString(0, "<", null));
    assertEquals(Arrays.asList(), Gui.call(() -> manager.getProposals(document, 1)));
    Gui.menu("Xml", "Learn the document structure");
    // Learning runs from the menu, so the check waits until proposals appear.
    Gui.waitFor(() -> manager.getProposals(document, 1).isEmpty() ? null : true);
    // Removing everything after the "<" leaves only it in the document, so the names proposed next
    // come from what was learned, not from the text.
    Gui.onEdt(() -> document.remove(1, document.getLength() - 1));
    assertEquals(Arrays.asList("note", "notes", "to"), Gui.call(() -> manager.getProposals(document, 1)));

    File saved = new File(dir, "learned.dtd");
    Gui.menu("Xml", "Save the learned structure as a DTD");
    Gui.choose(saved);
    Gui.waitFor(() -> saved.length() > 0 ? saved : null);
    // Each learned element is declared with ANY content and its attributes as optional CDATA,
    // elements in name order.
    assertEquals("<!ELEMENT note ANY>\n<!ATTLIST note id CDATA #IMPLIED>\n<!ELEMENT notes ANY>\n<!ELEMENT to ANY>\n",
        Gui.read(saved));

    // Schema and stylesheet views must show a pluggable menu that has items yet no item about the
    // structure.
    for (String name : new String[] {"a.xsd", "a.xsl"}) {
      Gui.open(Gui.write(new File(dir, name), "<a/>", "UTF-8"));
      List<String> items = Gui.call(() -> {
        List<String> texts = new ArrayList<>();
        for (Component item : Gui.find(MainFrame.getInstance().getJMenuBar(), PluggableMenu.class,
            m -> true).getMenuComponents()) {
          texts.add(((JMenuItem) item).getText());
        }
        return texts;
      });
      assertFalse(items.isEmpty() || items.toString().contains("structure"), items.toString());
    }
  }
}
