/*
 * Starts the TreeView sample through its main and finds its showing window. On the event thread it
 * then drives the tree, the attributes table, the text area and the popup menu. After each edit it
 * checks both the view and the DOM element behind the selected node.
 */
package ro.dalvetec.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import ro.dalvetec.exml.Gui;
import ro.dalvetec.util.xml.XmlTreeModel;

class TreeViewTest {

  @Test
  void showsTheSampleAndEditsItsAttributesAndElements() throws Exception {
    TreeView.main(new String[0]);
    // waitFor polls until the lambda returns a window instead of null.
    TreeView view = Gui.waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof TreeView && w.isShowing()) {
          return (TreeView) w;
        }
      }
      return null;
    });
    Gui.onEdt(() -> {
      XmlTreeModel model = ((TreeView.JXMLTree) view.tree).getXmlTreeModel();
      // The sample's root has a book element first, with two children in the model.
      Element book = (Element) model.getChild(model.getRoot(), 0);
      assertEquals("book", book.getNodeName());
      assertEquals(2, model.getChildCount(book));
      // Selecting the book fills the attributes table, with names in column 0 and values in column
      // 1, and shows the book's markup in a text area.
      view.tree.setSelectionPath(new TreePath(model.getPathToRoot(book)));

      assertEquals("title", view.attributesTable.getValueAt(0, 0));
      assertEquals("Notes", view.attributesTable.getValueAt(0, 1));
      // The text area is found by showing a chapter element.
      JTextArea text = Gui.find(view, JTextArea.class, a -> a.getText().contains("<chapter"));
      assertTrue(text.getText().startsWith("<book title=\"Notes\">"), text.getText());

      // A new attribute gets a row, is set on the DOM element as "name1" with an empty value, and
      // appears in the text.
      view.addAttributeButton_actionPerformed(null);
      assertEquals(2, view.attributesTable.getRowCount());
      assertTrue(book.hasAttribute("name1"));
      assertTrue(text.getText().contains("name1=\"\""), text.getText());
      // Row 0 is selected before removing, so one of the two rows goes away.
      view.attributesTable.setRowSelectionInterval(0, 0);
      view.removeAttributeButton_actionPerformed(null);
      assertEquals(1, view.attributesTable.getRowCount());

      // A child named "new" is appended last and selected, so the Delete item below acts on it.
      view.addElementAsChild();
      assertEquals("new", book.getLastChild().getNodeName());
      assertEquals(3, model.getChildCount(book));
      assertEquals(book.getLastChild(), view.tree.getSelectionPath().getLastPathComponent());
      javax.swing.JPopupMenu menu = Gui.find(view.tree, javax.swing.JPopupMenu.class, m -> true);
      Gui.find(menu, javax.swing.JMenuItem.class, i -> "Delete".equals(i.getText())).doClick();
      assertEquals(2, model.getChildCount(book));
      // The DOM child count matching the model's shows the book has only its element children
      // here.
      assertEquals(2, book.getChildNodes().getLength());

      // The deleted element was the selection, so the book is selected again before adding a
      // comment as its last child.
      view.tree.setSelectionPath(new TreePath(model.getPathToRoot(book)));
      javax.swing.JMenu asChild = Gui.find(menu, javax.swing.JMenu.class, m -> "Add as child".equals(m.getText()));
      Gui.find(asChild.getPopupMenu(), javax.swing.JMenuItem.class, i -> "Comment".equals(i.getText())).doClick();
      assertEquals(org.w3c.dom.Node.COMMENT_NODE, book.getLastChild().getNodeType());
    });
  }
}
