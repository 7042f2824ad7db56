/*
 * Exercises the project tree through its popup menus and the File menu: adding, removing and
 * opening files, creating and editing folders, saving and reopening projects, and showing full
 * paths. The tree model's root is a DOM Element, so each test reads the project's state straight
 * from that XML, as the name attributes of file and folder elements, after waiting for a change to
 * show. popup() opens a node's context menu with a synthetic right-click and queues a click on one
 * item. answer() and chooseAll() then fill whichever input dialog or file chooser that item opens,
 * so these calls must follow one another in that order.
 */
package ro.dalvetec.exml.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.exml.Gui;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewManager;
import ro.dalvetec.util.xml.XmlTreeModel;

class ProjectTreeTest {

  @TempDir
  File dir;

  /**
   * Set by newProject() and read by the other helpers, so every test calls newProject() first.
   */
  private ProjectTree tree;

  /**
   * The wait ends when the tree's root is a DOM Element, which root() and names() then cast it to.
   */
  private ProjectTree newProject() throws Exception {
    MainFrame frame = Gui.start();
    Gui.menu("File", "New Project");
    tree = Gui.call(() -> Gui.find(frame, ProjectTree.class, t -> true));
    Gui.waitFor(() -> tree.getModel().getRoot() instanceof Element ? tree : null);
    return tree;
  }

  /**
   * Read on the event thread, where the tree model is changed.
   */
  private Element root() throws Exception {
    return Gui.call(() -> (Element) tree.getModel().getRoot());
  }

  /** Right-click a node and choose an item of its popup menu. */
  private void popup(Node node, String item) throws Exception {
    JMenuItem menuItem = Gui.call(() -> {
      // The path is built by the XML tree model, so it matches the path the tree displays, and its
      // bounds can be found.
      TreePath path = new TreePath(((XmlTreeModel) tree.getModel()).getPathToRoot(node));
      tree.setSelectionPath(path);
      Rectangle bounds = tree.getPathBounds(path);
      // The press lands 2 pixels inside the node's row, with the third button and the
      // popup-trigger flag set, so the tree shows the node's context menu.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
          bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3));
      // The open popup is read as the first element of the menu selection path, and each of its
      // sub-elements is cast to JMenuItem.
      JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      for (MenuElement element : menu.getSubElements()) {
        if (item.equals(((JMenuItem) element).getText())) {
          return (JMenuItem) element;
        }
      }
      // Failing here names the missing item, instead of leaving a later click to fail on null.
      throw new AssertionError("No item " + item);
    });
    // Clearing the selection path closes the popup first. The click is queued because the chosen
    // item may open a modal dialog, which would block this thread.
    Gui.later(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      menuItem.doClick();
    });
  }

  /** Answer the input dialog. */
  private void answer(String prompt, String text) throws Exception {
    // The dialog is recognised by a label whose text equals the prompt exactly, so the prompts in
    // the tests must match the application's wording.
    JDialog dialog = Gui.dialog(d -> Gui.find(d, JLabel.class, l -> prompt.equals(l.getText())) != null);
    Gui.onEdt(() -> Gui.find(dialog, JTextField.class, f -> true).setText(text));
    Gui.press("OK");
  }

  /** Answer the file chooser with several files. */
  private void chooseAll(File... files) throws Exception {
    JDialog dialog = Gui.dialog(d -> Gui.find(d, JFileChooser.class, c -> true) != null);
    JFileChooser chooser = Gui.call(() -> Gui.find(dialog, JFileChooser.class, c -> true));
    // The approval is queued because it may go on to a modal message, as when a file already in
    // the project is chosen again.
    Gui.later(() -> {
      chooser.setSelectedFiles(files);
      chooser.approveSelection();
    });
  }

  /**
   * Collects the name attribute of every descendant element with the given tag, in document order;
   * getAttribute gives an empty string where the attribute is absent.
   */
  private static List<String> names(Node node, String element) {
    List<String> names = new ArrayList<>();
    NodeList list = ((Element) node).getElementsByTagName(element);
    for (int i = 0; i < list.getLength(); i++) {
      names.add(((Element) list.item(i)).getAttribute("name"));
    }
    return names;
  }

  @Test
  void savedProjectsKeepRelativePathsAndDropMissingFilesWhenOpened() throws Exception {
    // The sibling directory's name starts with the project directory's name, so the test checks
    // that only the file really under the project directory is stored as a relative path.
    File projectDir = new File(dir, "proj");
    File sibling = new File(dir, "projX");
    new File(projectDir, "sub").mkdirs();
    sibling.mkdirs();
    File inside = Gui.write(new File(projectDir, "sub/a.xml"), "<a/>", "UTF-8");
    File beside = Gui.write(new File(sibling, "b.xml"), "<b/>", "UTF-8");
    newProject();
    popup(root(), "Add files");
    chooseAll(inside, beside);
    // Both files were chosen in a single dialog, so both entries appear together.
    Gui.waitFor(() -> names(root(), "file").size() == 2 ? tree : null);

    File projectFile = new File(projectDir, "p.xpr");
    Gui.menu("File", "Save Project As");
    Gui.choose(projectFile);
    // Saving has finished once the file exists and the tree no longer reports unsaved changes.
    Gui.waitFor(() -> projectFile.isFile() && !tree.isModified() ? tree : null);
    String saved = Gui.read(projectFile);
    // Inside the project directory the path is stored relative and uses the platform separator,
    // for example sub/a.xml on Unix-like systems. Outside it, the path is stored as the canonical
    // absolute path.
    assertTrue(saved.contains("name=\"sub" + File.separator + "a.xml\""), saved);
    assertTrue(saved.contains("name=\"" + beside.getCanonicalPath() + "\""), saved);
    // A new, empty project followed by Reopen Project shows that the saved file brings both
    // entries back.
    Gui.menu("File", "New Project");
    Gui.waitFor(() -> names(root(), "file").isEmpty() ? tree : null);
    Gui.menu("File", "Reopen Project");
    Gui.waitFor(() -> names(root(), "file").size() == 2 ? tree : null);

    // With a.xml deleted, opening the saved project again keeps only the entry whose file still
    // exists.
    assertTrue(inside.delete());
    Gui.menu("File", "Open Project");
    Gui.choose(projectFile);
    Gui.waitFor(() -> names(root(), "file").size() == 1 ? tree : null);
    assertEquals(beside.getCanonicalPath(), names(root(), "file").get(0));
  }

  @Test
  void foldersAreCreatedRenamedAndRemoved() throws Exception {
    newProject();
    popup(root(), "New folder");
    answer("Specify the name of the new folder", "docs");
    Element folder = Gui.waitFor(() -> (Element) root().getElementsByTagName("folder").item(0));
    assertEquals("docs", folder.getAttribute("name"));
    popup(folder, "Rename folder");
    answer("Specify the new name of the folder", "texts");
    Gui.waitFor(() -> "texts".equals(folder.getAttribute("name")) ? folder : null);
    popup(folder, "Remove folder");
    Gui.waitFor(() -> root().getElementsByTagName("folder").getLength() == 0 ? tree : null);
    // Removing a folder counts as a change to the project.
    assertTrue(tree.isModified());
    // The modified project is offered for saving before another one replaces it.
    Gui.menu("File", "New Project");
    // Declining to save discards the changes, and the fresh project then starts unmodified.
    Gui.press("No");
    Gui.waitFor(() -> tree.isModified() ? null : tree);
  }

  @Test
  void filesAreAddedOnceRemovedAndOpened() throws Exception {
    File one = Gui.write(new File(dir, "one.xml"), "<one/>", "UTF-8");
    File two = Gui.write(new File(dir, "two.xml"), "<two/>", "UTF-8");
    File edited = Gui.write(new File(dir, "edited.txt"), "text", "UTF-8");
    newProject();
    popup(root(), "Add files");
    chooseAll(one, two);
    Gui.waitFor(() -> names(root(), "file").size() == 2 ? tree : null);
    // Choosing a file that is already in the project adds nothing and shows a message, which is
    // closed with OK, so the count stays 2.
    popup(root(), "Add files");
    chooseAll(one);
    Gui.press("OK");
    assertEquals(2, names(root(), "file").size());

    // The edited file is plain text, and Add edited file adds the document that has just been
    // opened in the editor.
    Gui.onEdt(() -> MainFrame.getInstance().openFile(edited));
    popup(root(), "Add edited file");
    Gui.waitFor(() -> names(root(), "file").size() == 3 ? tree : null);
    // Entries are stored by canonical path, so the check uses getCanonicalPath.
    assertTrue(names(root(), "file").contains(edited.getCanonicalPath()));

    // The element is kept so its name can still be checked after it has left the tree.
    Element first = Gui.call(() -> (Element) root().getElementsByTagName("file").item(0));
    popup(first, "Remove file");
    Gui.waitFor(() -> names(root(), "file").size() == 2 ? tree : null);
    assertFalse(names(root(), "file").contains(first.getAttribute("name")));

    Element second = Gui.call(() -> (Element) root().getElementsByTagName("file").item(0));
    // A double click with the first button inside the file's row opens the file in a view, which
    // becomes the selected one.
    Gui.onEdt(() -> {
      Rectangle bounds = tree.getPathBounds(
          new TreePath(((XmlTreeModel) tree.getModel()).getPathToRoot(second)));
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 2, bounds.y + 2, 2,
          false, MouseEvent.BUTTON1));
    });
    View view = Gui.waitFor(() -> ViewManager.getInstance().getSelectedView());
    assertEquals(second.getAttribute("name"), view.getLoadedFile().getCanonicalPath());
  }

  @Test
  void fullPathsAreShownOnDemand() throws Exception {
    File file = Gui.write(new File(dir, "shown.xml"), "<a/>", "UTF-8");
    newProject();
    popup(root(), "Add files");
    chooseAll(file);
    Element node = Gui.waitFor(() -> (Element) root().getElementsByTagName("file").item(0));
    // The renderer is asked directly for a row's label, which by default shows just the file name.
    String label = Gui.call(() -> ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node,
        false, false, true, 1, false)).getText());
    assertEquals("shown.xml", label);
    // After the toggle the same node renders as its canonical path, and the wait repeats until it
    // does.
    Gui.menu("File", "Show full path");
    Gui.waitFor(() -> ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false,
        true, 1, false)).getText().equals(file.getCanonicalPath()) ? tree : null);
    assertNotNull(tree);
  }
}
