/*
 * Drives the running main window through Gui to check opening, creating, editing, saving, closing,
 * printing, the status bar, the Window menu and exit. Each test first calls Gui.start, which
 * closes every view left by an earlier test and waits for a new showing MainFrame. The tests
 * therefore share the MainFrame and ViewManager singletons and depend on that reset. An action
 * that raises a modal dialog is launched with Gui.later, because the dialog blocks the event
 * thread until it is answered. The test thread then answers it with Gui.press or Gui.choose, and
 * reads Swing state through Gui.call.
 */
package ro.dalvetec.exml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewManager;

class MainFrameTest {

  @TempDir
  File dir;

  /**
   * Asked on the event thread, so every event queued before it, such as an open or a close, has
   * already run.
   */
  private static View selected() throws Exception {
    return Gui.call(() -> ViewManager.getInstance().getSelectedView());
  }

  /**
   * Read on the event thread for the same reason, so edits queued there are visible in the
   * returned text.
   */
  private static String text(View view) throws Exception {
    return Gui.call(() -> view.getCodeInsightEditor().getText());
  }

  /**
   * openFile runs to its end inside onEdt, so the selected view read right after is the view for
   * that file.
   */
  private static View open(File file) throws Exception {
    Gui.onEdt(() -> MainFrame.getInstance().openFile(file));
    return selected();
  }

  @Test
  void startsWithItsMenusAndOpensTheFilesOfTheCommandLine() throws Exception {
    // The path is passed to Gui.start as a command-line argument.
    File file = Gui.write(new File(dir, "start.xml"), "<root/>", "UTF-8");
    MainFrame frame = Gui.start(file.getPath());
    java.util.List<String> menus = Gui.call(() -> {
      java.util.List<String> names = new java.util.ArrayList<>();
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        names.add(frame.getJMenuBar().getMenu(i).getText());
      }
      return names;
    });
    // containsAll is used so that additional menus, such as Xml, do not fail the check.
    assertTrue(menus.containsAll(Arrays.asList("File", "Edit", "Options", "Window", "Help")), menus.toString());
    // Polled because the command-line file may open after the window shows; Gui.waitFor tries 200
    // times, 50 ms apart.
    View view = Gui.waitFor(() -> ViewManager.getInstance().getSelectedView());
    assertEquals(file, view.getLoadedFile());
    assertEquals("<root/>", text(view).trim());
  }

  @Test
  void newDocumentsOfEachTypeGetTheirTemplate() throws Exception {
    Gui.start();
    // Each pair gives a type to pick in the New dialog and a text its template must contain. An
    // empty string is contained in any text, so for DTD and TXT the test only checks that a view
    // of that type opens.
    String[][] expected = {{"XSL", "xsl:stylesheet"}, {"XSD", "xs:schema"}, {"DTD", ""}, {"TXT", ""}};
    for (String[] type : expected) {
      Gui.menu("File", "New");
      // The New dialog is recognised by the JList of types it holds.
      javax.swing.JDialog dialog = Gui.dialog(d -> Gui.find(d, JList.class, l -> true) != null);
      JList<?> list = Gui.call(() -> Gui.find(dialog, JList.class, l -> true));
      Gui.onEdt(() -> list.setSelectedValue(type[0], false));
      Gui.press("OK");
      // Compared ignoring case, because the list entries are upper case while the XML case below
      // is matched against lower-case "xml".
      View view = Gui.waitFor(() -> {
        View v = ViewManager.getInstance().getSelectedView();
        return v != null && v.getFileExtension().equalsIgnoreCase(type[0]) ? v : null;
      });
      assertTrue(view.getTitle().startsWith("Untitled"), view.getTitle());
      assertTrue(text(view).contains(type[1]), text(view));
    }
    // No type is picked this time, so the first OK takes the dialog's own selection and the second
    // OK answers the dialog that follows, before an XML view appears.
    Gui.menu("File", "New");
    Gui.press("OK");
    Gui.press("OK");
    View xml = Gui.waitFor(() -> {
      View v = ViewManager.getInstance().getSelectedView();
      return v.getFileExtension().equals("xml") ? v : null;
    });
    assertTrue(text(xml).startsWith("<?xml"), text(xml));
  }

  @Test
  void opensInTheDeclaredEncodingOnceAndAsksForAnUnmappedOne() throws Exception {
    Gui.start();
    // é is written as one ISO-8859-1 byte; it shows correctly only if the file is decoded with its
    // declared encoding.
    File latin = Gui.write(new File(dir, "latin.xml"),
        "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a>caf\u00e9</a>\n", "ISO-8859-1");
    View view = open(latin);
    assertTrue(text(view).contains("caf\u00e9"), text(view));
    // Opening the same file again must return the existing view, so start's reset leaves exactly
    // one view.
    assertSame(view, open(latin));
    assertEquals(1, ViewManager.getInstance().getAllViews().length);

    File unknown = Gui.write(new File(dir, "unknown.xml"),
        "<?xml version=\"1.0\" encoding=\"no-such-charset\"?>\n<a>x</a>\n", "UTF-8");
    // Started with later because openFile first shows a modal message. The first OK dismisses it,
    // and then an encoding list appears.
    Gui.later(() -> MainFrame.getInstance().openFile(unknown));
    Gui.press("OK");
    javax.swing.JDialog chooser = Gui.dialog(d -> Gui.find(d, JList.class, l -> true) != null);
    JList<?> encodings = Gui.call(() -> Gui.find(chooser, JList.class, l -> true));
    // true scrolls the list to the chosen entry as well as selecting it.
    Gui.onEdt(() -> encodings.setSelectedValue("UTF8", true));
    Gui.press("OK");
    // The view is matched by its file because the selection may still point at the earlier view
    // for a moment.
    View asked = Gui.waitFor(() -> {
      View v = ViewManager.getInstance().getSelectedView();
      return v.getLoadedFile().equals(unknown) ? v : null;
    });
    assertTrue(text(asked).contains("<a>x</a>"));
  }

  /** Open the Edit menu, which refreshes its items, and choose one. */
  private static void edit(String item) throws Exception {
    // Gui.menu clicks the item without showing the menu, so the refresh the menu would trigger is
    // run here first.
    Gui.onEdt(() -> MainFrame.getInstance().updateActions());
    Gui.menu("Edit", item);
  }

  @Test
  void editsAreUndoneAndRedone() throws Exception {
    Gui.start();
    View view = open(Gui.write(new File(dir, "edit.txt"), "one two", "UTF-8"));
    JTextComponent editor = view.getCodeInsightEditor();
    // Trace: "one two" plus " three" gives "one two three". Cutting offsets 0 to 4 removes "one "
    // and leaves "two three". Pasting at the end gives "two threeone ".
    Gui.onEdt(() -> {
      editor.setCaretPosition(editor.getDocument().getLength());
      editor.replaceSelection(" three");
      editor.select(0, 4);
      view.cut();
      editor.setCaretPosition(editor.getDocument().getLength());
      view.paste();
    });
    assertEquals("two threeone ", text(view));
    Gui.onEdt(() -> {
      // copy must not disturb the selection, so the selected text still equals the whole document.
      view.selectAll();
      view.copy();
      assertEquals(text(view), editor.getSelectedText());
    });
    // A single Undo removes only the paste, giving "two three", so the paste is one undo step;
    // Redo restores it.
    edit("Undo");
    assertEquals("two three", text(view));
    edit("Redo");
    assertEquals("two threeone ", text(view));
  }

  @Test
  void saveAsAddsTheExtensionAsksBeforeOverwritingAndWritesTheDeclaredEncoding() throws Exception {
    Gui.start();
    File latin = Gui.write(new File(dir, "save.xml"),
        "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<a/>\n", "ISO-8859-1");
    View view = open(latin);
    // Replaces the four characters of "<a/>" with an element containing é, computing the start and
    // end from the current text.
    Gui.onEdt(() -> view.getCodeInsightEditor().replaceRange("<a>\u00e9</a>", text(view).indexOf("<a/>"),
        text(view).indexOf("<a/>") + 4));
    Gui.menu("File", "Save");
    // The title ends with an asterisk while the document is modified, so losing it shows the save
    // has finished.
    Gui.waitFor(() -> view.getTitle().endsWith("*") ? null : view);
    // The file is decoded as ISO-8859-1 and must contain é, which shows it was written in the
    // encoding the text declares.
    assertTrue(new String(java.nio.file.Files.readAllBytes(latin.toPath()), "ISO-8859-1").contains("<a>\u00e9</a>"));

    Gui.menu("File", "Save As");
    // The name is given without an extension; the save adds .xml, producing copy.xml.
    Gui.choose(new File(dir, "copy"));
    File copy = new File(dir, "copy.xml");
    Gui.waitFor(() -> view.getLoadedFile().equals(copy) ? view : null);
    assertTrue(copy.isFile());
    assertEquals("copy.xml", view.getTitle());
    // Takes the third component of the first menu, which is itself a menu, and its first entry,
    // which must name the file just saved.
    JMenuItem reopen = Gui.call(() -> (JMenuItem) ((javax.swing.JMenu) MainFrame.getInstance().getJMenuBar()
        .getMenu(0).getMenuComponent(2)).getMenuComponent(0));
    assertTrue(reopen.getText().endsWith("copy.xml"), reopen.getText());

    Gui.menu("File", "Save As");
    Gui.choose(new File(dir, "save"));
    // save.xml already exists, so an overwrite question appears; No must leave the view on
    // copy.xml.
    Gui.press("No");
    // getTitle is never null, so this returns on its first poll; it only makes the test wait until
    // the No click, queued earlier on the event thread, has run.
    Gui.waitFor(() -> view.getTitle());
    assertEquals(copy, view.getLoadedFile());
    Gui.menu("File", "Save As");
    Gui.choose(new File(dir, "save"));
    // Closing the overwrite question from its title bar must also leave the view on copy.xml.
    Gui.close(Gui.dialogWithButton("No"));
    assertEquals(copy, Gui.call(view::getLoadedFile));
  }

  @Test
  void closingAModifiedDocumentAsksToSave() throws Exception {
    Gui.start();
    File file = Gui.write(new File(dir, "close.txt"), "text", "UTF-8");
    View view = open(file);
    Gui.onEdt(() -> view.getCodeInsightEditor().append(" more"));
    // close asks about unsaved changes in a modal dialog, so it is started with later; Cancel
    // keeps the view open.
    Gui.later(view::close);
    Gui.press("Cancel");
    Gui.waitFor(() -> Arrays.asList(ViewManager.getInstance().getAllViews()).contains(view) ? view : null);
    Gui.later(view::close);
    // Dismissing the question from its title bar must act like Cancel.
    Gui.close(Gui.dialogWithButton("Cancel"));
    assertTrue(Arrays.asList(Gui.call(() -> ViewManager.getInstance().getAllViews())).contains(view));
    Gui.later(view::close);
    // Yes saves and then closes, so the file gains " more" and no views remain.
    Gui.press("Yes");
    Gui.waitFor(() -> ViewManager.getInstance().getAllViews().length == 0 ? view : null);
    assertEquals("text more", Gui.read(file).trim());

    View reopened = open(file);
    Gui.onEdt(() -> reopened.getCodeInsightEditor().append(" lost"));
    Gui.later(reopened::close);
    // No discards " lost" and closes, so the file keeps its earlier text.
    Gui.press("No");
    Gui.waitFor(() -> ViewManager.getInstance().getAllViews().length == 0 ? reopened : null);
    assertEquals("text more", Gui.read(file).trim());

    // Yes on a new document, then a cancelled Save As, keeps it open.
    View untitled = Gui.call(() -> ViewManager.getInstance().newView("txt"));
    Gui.onEdt(() -> untitled.getCodeInsightEditor().append("new"));
    Gui.later(untitled::close);
    // For an untitled document, Yes opens a file chooser, and its Cancel stops the close.
    Gui.press("Yes");
    Gui.press("Cancel");
    // A fixed pause is used because nothing changes that could be waited for; the check is that
    // the view stays.
    Thread.sleep(300);
    assertTrue(Arrays.asList(Gui.call(() -> ViewManager.getInstance().getAllViews())).contains(untitled));

    // A save that fails on an unmapped encoding keeps the document open.
    View unmapped = open(Gui.write(new File(dir, "unmapped.xml"), "<a/>", "UTF-8"));
    // The new text declares an unmapped charset, so the save triggered by Yes fails.
    Gui.onEdt(() -> unmapped.getCodeInsightEditor().setText("<?xml version=\"1.0\" encoding=\"no-such-charset\"?><a/>"));
    Gui.later(unmapped::close);
    Gui.press("Yes");
    // Two OK messages follow the failed save. Each one is pressed and awaited until it hides
    // before the next is searched for, so the same dialog is never pressed twice.
    for (int i = 0; i < 2; i++) {
      JDialog error = Gui.dialogWithButton("OK");
      Gui.press(error, "OK");
      Gui.waitFor(() -> error.isShowing() ? null : error);
    }
    assertTrue(Arrays.asList(Gui.call(() -> ViewManager.getInstance().getAllViews())).contains(unmapped));
  }

  /** A printer that renders the first page it is given into an image. */
  static class ImagePrinter implements PrintService {
    /**
     * Static, so a test can read what was printed without reaching the instance registered with
     * PrintServiceLookup; it holds the Printable of page 0.
     */
    static Printable printable;
    /**
     * Assigned only after rendering returns, so a non-null value means the page is complete and
     * Gui.waitFor can poll for it.
     */
    static BufferedImage page;

    public String getName() {
      return "Image printer";
    }

    public DocPrintJob createPrintJob() {
      // The job renders synchronously inside print and ignores every listener.
      return new DocPrintJob() {
        public PrintService getPrintService() {
          return ImagePrinter.this;
        }

        public PrintJobAttributeSet getAttributes() {
          return new HashPrintJobAttributeSet();
        }

        public void addPrintJobListener(PrintJobListener listener) {
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
          try {
            // The print data is used as a Pageable, and only its first page is rendered.
            Pageable pageable = (Pageable) doc.getPrintData();
            printable = pageable.getPrintable(0);
            // A white 600 by 800 image stands for the sheet, so the test can later look for any
            // pixel that is not white.
            BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, 600, 800);
            // Page 0 is drawn with that page's own format.
            printable.print(g, pageable.getPageFormat(0), 0);
            page = image;
          } catch (Exception e) {
            // Any failure while rendering is reported as a PrintException.
            throw new PrintException(e);
          }
        }
      };
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public PrintServiceAttributeSet getAttributes() {
      return new HashPrintServiceAttributeSet();
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
      return null;
    }

    public DocFlavor[] getSupportedDocFlavors() {
      // Declares both service-formatted flavors, so a lookup for a pageable or printable job can
      // return this service.
      return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
      return Arrays.asList(getSupportedDocFlavors()).contains(flavor);
    }

    public Class<?>[] getSupportedAttributeCategories() {
      return new Class<?>[0];
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
      return false;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
      return null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
      return null;
    }

    public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
      return false;
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
      return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
      return null;
    }
  }

  @Test
  void printingHandsTheTextAtTheConfiguredScaleToThePrintJob() throws Exception {
    Gui.start();
    View view = open(Gui.write(new File(dir, "print.txt"), "printed text", "UTF-8"));
    // Registered so that the print dialog can find this service among the available printers.
    PrintServiceLookup.registerService(new ImagePrinter());
    // The scale is set directly on the shared configuration before printing.
    Configuration.getInstance().setPrintingScale(0.5);
    {
      Gui.menu("File", "Print");
      Gui.press("Print");
      BufferedImage page = Gui.waitFor(() -> ImagePrinter.page);
      // PrintableText keeps its scale in a private field, so it is read by reflection from the
      // Printable the job received.
      java.lang.reflect.Field scale = ro.dalvetec.print.PrintableText.class.getDeclaredField("scale");
      scale.setAccessible(true);
      assertEquals(0.5, scale.get(ImagePrinter.printable));
      boolean inked = false;
      // Scans column by column and stops at the first pixel whose colour bits, with alpha masked
      // off, are not white; this proves the text drew something.
      for (int x = 0; x < 600 && !inked; x++) {
        for (int y = 0; y < 800 && !inked; y++) {
          inked = (page.getRGB(x, y) & 0xffffff) != 0xffffff;
        }
      }
      assertTrue(inked);
    }
  }

  @Test
  void theStatusBarShowsTheCaretAndTheModifiedState() throws Exception {
    Gui.start();
    View view = open(Gui.write(new File(dir, "status.txt"), "ab\ncdef\n", "UTF-8"));
    Gui.onEdt(() -> view.getCodeInsightEditor().setCaretPosition(5));
    assertNotNull(Gui.call(() -> Gui.find(view, JLabel.class, l -> l.getText().trim().equals("2:3"))));
    // Before any edit, no label reads Modified.
    assertFalse(Gui.call(() -> Gui.find(view, JLabel.class, l -> "Modified".equals(l.getText())) != null));
    // A single inserted character must make the Modified label appear.
    Gui.onEdt(() -> view.getCodeInsightEditor().insert("x", 0));
    assertNotNull(Gui.call(() -> Gui.find(view, JLabel.class, l -> "Modified".equals(l.getText()))));
  }

  @Test
  void theWindowMenuMovesBetweenDocuments() throws Exception {
    Gui.start();
    View first = open(Gui.write(new File(dir, "first.txt"), "1", "UTF-8"));
    // The second file opened last is selected, so Next moves to the first and Previous moves back.
    View second = open(Gui.write(new File(dir, "second.txt"), "2", "UTF-8"));
    Gui.menu("Window", "Next");
    Gui.waitFor(() -> ViewManager.getInstance().getSelectedView() == first ? first : null);
    Gui.menu("Window", "Previous");
    Gui.waitFor(() -> ViewManager.getInstance().getSelectedView() == second ? second : null);
    String firstPath = new File(dir, "first.txt").getPath();
    // Window menu entries are labelled with WindowMenu.truncateName of the path, so the same call
    // produces the text to click.
    Gui.menu("Window", ro.dalvetec.exml.view.WindowMenu.truncateName(firstPath));
    Gui.waitFor(() -> ViewManager.getInstance().getSelectedView() == first ? first : null);
  }

  @Test
  void exitAsksForModifiedDocumentsAndWritesTheSettings() throws Exception {
    // The start time is rounded down to a whole second, so a settings file whose modification time
    // is kept only to the second still counts as written during the test.
    long started = System.currentTimeMillis() / 1000 * 1000;
    Gui.start();
    View view = open(Gui.write(new File(dir, "exit.txt"), "text", "UTF-8"));
    Gui.onEdt(() -> view.getCodeInsightEditor().append(" more"));
    Boolean[] closed = new Boolean[1];
    // closeApplication asks about the modified document in a modal dialog. Its Boolean result is
    // put in an array the lambda can write, and waitFor polls until it is non-null.
    Gui.later(() -> closed[0] = MainFrame.getInstance().closeApplication());
    // No closes without saving the document.
    Gui.press("No");
    Gui.waitFor(() -> closed[0]);
    assertTrue(closed[0]);
    // Exactly one .cfg file under user.home may be changed since the start, and it must contain
    // the window width key.
    File[] written = new File(System.getProperty("user.home")).listFiles(
        f -> f.getName().endsWith(".cfg") && f.lastModified() >= started);
    assertEquals(1, written.length);
    assertTrue(Gui.read(written[0]).contains("ApplicationWindowWidth="));
  }
}
