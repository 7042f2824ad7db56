/*
 * Tests XmlTTModel, a tree-table model over a DOM. The first test runs the sample window from
 * main, finds its JTreeTable, and expands rows down to the first name's text. It edits the value
 * column and checks that the edit reaches the DOM. It then checks that closing the window exits
 * with status 0. The second test builds the model over samples/personal.xml and checks that insert
 * and remove notices carry the path from the document to the parent.
 */
package ro.dalvetec.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ro.dalvetec.exml.Gui;

class XmlTTModelTest {

  /**
   * Searches depth-first in component order and returns the first JTreeTable, or null if there is
   * none.
   */
  private static JTreeTable find(Container container) {
    for (Component c : container.getComponents()) {
      if (c instanceof JTreeTable) {
        return (JTreeTable) c;
      }
      if (c instanceof Container) {
        JTreeTable found = find((Container) c);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first row whose node has the name, or -1. Rows change with expansion, so it is
   * called again after each expand.
   */
  private static int rowOf(JTreeTable table, String name) {
    for (int row = 0; row < table.getRowCount(); row++) {
      if (((Node) table.getValueAt(row, 0)).getNodeName().equals(name)) {
        return row;
      }
    }
    return -1;
  }

  @Test
  @SuppressWarnings("removal")
  void theWindowShowsTheSampleAndEditsItsValues() throws Exception {
    XmlTTModel.main(new String[0]);
    // A one-element array lets the lambda pass the found table out of invokeAndWait.
    JTreeTable[] table = new JTreeTable[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Frame frame : Frame.getFrames()) {
        // Only the first showing frame that holds a tree table is kept.
        if (frame.isShowing() && table[0] == null) {
          table[0] = find(frame);
        }
      }
    });
    assertNotNull(table[0]);
    JTreeTable treeTable = table[0];
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("#document", ((Node) treeTable.getValueAt(0, 0)).getNodeName());
      // Open the rows down to the first name's text, through the tree of the first column.
      for (String name : new String[] {"#document", "personnel", "person", "name"}) {
        treeTable.tree.expandRow(rowOf(treeTable, name));
      }
      // The test expects the first #text row after these expansions to be the first name's text.
      int text = rowOf(treeTable, "#text");
      assertEquals("Ann Smith", treeTable.getValueAt(text, 1));
      // Writing column 1 must change the DOM node's value, checked both on the node and through a
      // lookup in its document.
      treeTable.setValueAt("Ann Brown", text, 1);
      Node textNode = (Node) treeTable.getValueAt(text, 0);
      assertEquals("Ann Brown", textNode.getNodeValue());
      assertEquals("Ann Brown", textNode.getOwnerDocument().getElementsByTagName("name").item(0).getTextContent());
    });
    Window window = SwingUtilities.getWindowAncestor(treeTable);
    // With Gui.NoExit installed, the closing handler's exit becomes an exception that the test
    // expects to carry "exit 0", so the JVM keeps running. invokeAndWait wraps it in
    // InvocationTargetException.
    System.setSecurityManager(new Gui.NoExit());
    try {
      InvocationTargetException closed = assertThrows(InvocationTargetException.class, () -> SwingUtilities
          .invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING))));
      assertEquals("exit 0", closed.getCause().getMessage());
    } finally {
      // The security manager is removed even if the check fails, so later tests run without it.
      System.setSecurityManager(null);
    }
  }

  @Test
  void insertAndRemoveEventsCarryThePathOfTheParent() throws Exception {
    // The sample is read from a path relative to the working directory.
    Document document = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new java.io.File("samples/personal.xml"));
    XmlTTModel model = new XmlTTModel(document);
    List<TreeModelEvent> events = new ArrayList<>();
    model.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) {
      }

      public void treeNodesInserted(TreeModelEvent e) {
        events.add(e);
      }

      public void treeNodesRemoved(TreeModelEvent e) {
        events.add(e);
      }

      public void treeStructureChanged(TreeModelEvent e) {
      }
    });
    Node person = document.getElementsByTagName("person").item(0);
    // The DOM is changed first and the model told after. The index is the appended child's
    // position, the last one.
    person.appendChild(document.createElement("phone"));
    int index = person.getChildNodes().getLength() - 1;
    model.nodesWereInserted(person, new int[] {index});
    Node phone = person.getLastChild();
    person.removeChild(phone);
    // The removed node is passed along because it is no longer in the DOM to be looked up.
    model.nodesWereRemoved(person, new int[] {index}, new Object[] {phone});

    for (TreeModelEvent e : events) {
      Object[] path = e.getPath();
      // Each path must start at the document and end at the parent, with the changed child as the
      // event's child.
      assertEquals(person, path[path.length - 1]);
      assertEquals(document, path[0]);
      assertEquals(phone, e.getChildren()[0]);
    }
    // Exactly one insert and one remove were heard.
    assertEquals(2, events.size());
  }
}
