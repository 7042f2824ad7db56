/*
 * Presents a DOM tree as a two-column tree-table model: column 0 holds the Node itself and column
 * 1 its node value, which text nodes may edit. In element-only mode the child methods skip each
 * non-element child, so getChild, getChildCount and getIndexOfChild all count positions among
 * element children and must stay consistent with each other. The mutation helpers change the DOM
 * first and then fire TreeModelEvents to the listeners kept in listenerList, using getPathToRoot
 * for the parent path. Three static Class fields cache classes that are loaded by name on first
 * use. main builds a demo window from a sample XML file.
 */
package ro.dalvetec.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.util.xml.Util;

public class XmlTTModel extends AbstractTreeTableModel
{

  /**
   * The number of names sets getColumnCount, so any new name needs a matching entry in cTypes.
   */
  protected static String[] cNames = { "Name", "Content" };

  /**
   * Column 0 is typed as TreeTableModel and column 1 as String, so the String editor and renderer
   * that main registers by class on the table apply only to the content column.
   */
  protected static Class[] cTypes = { XmlTTModel.treeTableModelClass == null ? (XmlTTModel.treeTableModelClass = loadClass("ro.dalvetec.util.swing.TreeTableModel")) : XmlTTModel.treeTableModelClass,
      XmlTTModel.stringClass == null ? (XmlTTModel.stringClass = loadClass("java.lang.String")) : XmlTTModel.stringClass };

  private static Category category = Category.getInstance(XmlTTModel.class.getName());

  /**
   * Holds class and listener pairs, which the fire methods walk two entries at a time from the
   * end.
   */
  protected EventListenerList listenerList;

  /**
   * When true, only element children are shown; text, comment and other nodes are left out of the
   * tree.
   */
  private boolean presentOnlyElements;

  public XmlTTModel(Node root, boolean presentOnlyElements)
  {
    super(root);
    listenerList = new EventListenerList();
    this.presentOnlyElements = presentOnlyElements;
  }

  public XmlTTModel() throws SAXException, IOException, ParserConfigurationException
  {
    // Shows the sample document with every node type, because element-only mode is off here.
    this(buildDOMDocument(), false);
  }

  public XmlTTModel(Node root)
  {
    this(root, false);
  }

  public static void main(String[] args)
  {
    try
    {
      Document document = buildDOMDocument();
      Util.removeBlankTextNodes(document);

      final JFrame frame = new JFrame();
      frame.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          System.exit(0);
        }
      });

      final JTreeTable xmlEditorPart = new JTreeTable();
      xmlEditorPart.setBackground(Color.white);
      TreeTableModel treeTableModel = new XmlTTModel(document);
      TreeTableCellRenderer treeTableCellRenderer = new XmlTreeRenderer(treeTableModel, xmlEditorPart);
      treeTableCellRenderer.setBackground(Color.white);
      xmlEditorPart.init(treeTableModel, treeTableCellRenderer);

      xmlEditorPart.setDefaultEditor(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, new ValueEditor());
      xmlEditorPart.setDefaultRenderer(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, new ValueRenderer());

      xmlEditorPart.setGridColor(Color.white);
      xmlEditorPart.setShowGrid(true);
      xmlEditorPart.setIntercellSpacing(new Dimension(3, 3));

      xmlEditorPart.setSelectionBackground(Color.white);
      xmlEditorPart.setSelectionForeground(Color.black);
      xmlEditorPart.setFont(new Font("Default", Font.PLAIN, 12));
      // Adds 3 pixels to the default row height; ValueRenderer later puts rows with empty content
      // back to this table-wide value.
      xmlEditorPart.setRowHeight(xmlEditorPart.getRowHeight() + 3);
      JComponent jcomp = new JScrollPane(xmlEditorPart);
      jcomp.setPreferredSize(new Dimension(300, 300));
      frame.getContentPane().add(jcomp, BorderLayout.CENTER);

      frame.pack();
      frame.show();
    }
    catch (Exception e)
    {
      category.error(e, e);
    }
  }

  private static Document buildDOMDocument() throws ParserConfigurationException, IOException, SAXException
  {
    DocumentBuilderFactory creator = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = creator.newDocumentBuilder();
    // The name is a relative URI, so where it resolves depends on the working directory of the
    // process.
    Document document = builder.parse("samples/personal.xml");
    return document;
  }

  public void setValueAt(Object value, Object node, int column)
  {
    // Only column 1 is written; String.valueOf turns a null value into the text "null". No
    // TreeModelEvent is fired here.
    if (column == 1)
    {
      ((Node) node).setNodeValue(String.valueOf(value));
    }
  }

  /**
   * 
   * @param node
   */
  public void setRoot(Node node)
  {
    // root is replaced before reload, because reload calls getPathToRoot, which compares against
    // root; for the new root the event path is just [node].
    root = node;
    reload(node);
  }

  public int getColumnCount()
  {
    return cNames.length;
  }

  public String getColumnName(int column)
  {
    return cNames[column];
  }

  public Class getColumnClass(int column)
  {
    return cTypes[column];
  }

  public Object getValueAt(Object node, int column)
  {
    Node n = ((Node) node);
    switch (column)
    {
    case 1:
      // Under DOM rules, element and document nodes return null here, while text and attribute
      // nodes return their content.
      return n.getNodeValue();
    default:
    }
    // Column 0 and any other column get the Node itself, which the tree renderer turns into a
    // label.
    return n;
  }

  public Object getRoot()
  {
    if (root == null)
    {
      // Placeholder used while no root is set; isLeaf treats it as a leaf, so it shows as a single
      // row.
      return new String("No values");
    }
    else
    {
      return root;
    }
  }

  public boolean isLeaf(Object node)
  {
    if (node == null || (node instanceof String))
    {
      return true;
    }
    Node n = (Node) node;

    if (presentOnlyElements)
    {
      // In element-only mode an element is a leaf when none of its children is an element; e.g.
      // <name>Ann</name> has one text child, so it is a leaf. Non-element nodes skip this test and
      // reach the final false.
      if (n.getNodeType() == Node.ELEMENT_NODE)
      {
        NodeList nl = n.getChildNodes();
        int element = 0;
        for (int i = 0; i < nl.getLength(); i++)
        {
          if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
          {
            element++;
            // One element child is enough to decide, so the scan stops there.
            break;
          }
        }
        if (element == 0)
          return true;
        else
          return false;
      }
    }
    else
    {
      // Entity references count as leaves even when they carry replacement children.
      if (n.getNodeType() == Node.ENTITY_REFERENCE_NODE)
      {
        return true;
      }
      if (n.getChildNodes().getLength() == 0)
      {
        return true;
      }
    }

    return false;
  }

  public int getChildCount(Object parent)
  {
    Node node = (Node) parent;

    NodeList nl = node.getChildNodes();
    int count = nl.getLength();
    if (presentOnlyElements)
    {
      // Counts again from zero, keeping only elements; e.g. children [text, a, text, b] give 2
      // instead of 4.
      count = 0;
      for (int i = 0; i < nl.getLength(); i++)
      {
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
        {
          count++;
        }
      }
    }

    return count;
  }

  public Object getChild(Object parent, int index)
  {
    Node node = (Node) parent;
    NodeList nl = node.getChildNodes();
    Object child = null;
    if (presentOnlyElements)
    {
      int nr = 0;
      // index counts element children only; e.g. index 1 among [text, a, text, b] skips both text
      // nodes and returns b.
      for (int i = 0; i < nl.getLength(); i++)
      {
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
        {
          if (nr == index)
          {
            child = nl.item(i);
            break;
          }
          else
          {
            nr++;
          }
        }
      }
      // An index past the last element leaves child null, and that null is returned after the
      // debug message.
      if (child == null)
      {
        category.debug(new StringBuffer("Invalid state there are no :").append(index).append(" elements in ").append(node).toString());
      }
    }
    else
    {
      // Raw DOM position; under DOM rules NodeList.item returns null for an index outside the
      // list.
      child = nl.item(index);
    }
    return child;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    Node node = (Node) parent;
    NodeList nl = node.getChildNodes();
    int index = -1;
    if (presentOnlyElements)
    {
      // Counts the element siblings before child; e.g. finding b in [text, a, text, b] gives 1,
      // matching getChild(parent, 1).
      index = 0;
      boolean found = false;
      for (int i = 0; i < nl.getLength(); i++)
      {
        if (nl.item(i) == child)
        {
          found = true;
          break;
        }
        else if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
        {
          // Only elements count, matching getChild.
          index++;
        }
      }
      if (!found)
      {
        category.debug(new StringBuffer("Invalid state there is no :").append(child).append(" elements in ").append(node).toString());
        // A child missing from the list yields -1, even though elements were counted on the way.
        index = -1;
      }
    }
    else
    {
      // Compares by identity, not equals, so only this exact Node instance is found.
      for (int i = 0; i < nl.getLength(); i++)
      {
        if (child == nl.item(i))
        {
          index = i;
          break;
        }
      }
    }

    return index;
  }

  /**
   * Returns the nodes from root down to the parent of node, node excluded, or just [root] when
   * node is root. E.g. for root R > A > B, the walk up from B collects A then R, and reversing
   * gives [R, A], the parent path that TreeModelEvent expects together with child indices. The
   * walk stops only at root, so node must lie under root.
   */
  public Node[] getPathToRoot(Object node)
  {
    Node n = (Node) node;
    if (node == root)
    {
      Node[] a = new Node[1];
      a[0] = (Node) root;
      return a;
    }

    Vector p = new Vector();
    // A detached node has no parent and falls through to the [root] result at the end.
    n = n.getParentNode();
    if (n != null)
    {
      while (n != this.root)
      {
        p.add(n);
        n = ((Node) n).getParentNode();
      }
      p.add(root);

      Node a[] = new Node[p.size()];

      // The Vector holds the nodes from the parent up to root; filling the array backwards puts
      // root at index 0.
      for (int i = p.size() - 1; i >= 0; i--)
      {
        a[p.size() - 1 - i] = (Node) p.elementAt(i);
      }
      return a;
    }

    Node a[] = new Node[1];
    a[0] = (Node) root;
    return a;
  }

  /**
   * Returns the nodes from the root down to node, node included, the path that the events about
   * the children of node carry.
   */
  protected Object[] getPathIncluding(Object node)
  {
    Node[] parents = getPathToRoot(node);
    if (node == root)
    {
      return parents;
    }
    // One slot longer than the parent path, so node itself ends it; e.g. [R, A] for B becomes [R,
    // A, B].
    Object[] path = new Object[parents.length + 1];
    System.arraycopy(parents, 0, path, 0, parents.length);
    path[parents.length] = node;
    return path;
  }

  public boolean isCellEditable(Object node, int column)
  {
    // Column 0 is always editable; column 1 only for text nodes, so element, comment and attribute
    // values stay read-only here.
    if (column == 0)
      return true;
    if (((Node) node).getNodeType() == Node.TEXT_NODE)
    {
      return true;
    }
    return false;
  }

  /**
  	 * @see javax.swing.event.TreeModelListener
  	 */
  public void addTreeModelListener(TreeModelListener l)
  {
    listenerList.add(treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass, l);
  }

  /**
   * @see javax.swing.event.TreeModelListener
   */
  public void removeTreeModelListener(TreeModelListener l)
  {
    listenerList.remove(treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass, l);
  }

  /**
   * Messaged when the user has altered the value for the item identified by
   * <code>path</code>.  If <code>newValue</code> signifies a truly new value
   * the model should post a <code>treeNodesChanged</code> event.
   *
   * @param path path to the node that the user has altered.
   * @param newValue the new value from the TreeCellEditor.
   *
   */
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  public void nodeChanged(Node node)
  {
    if (listenerList != null && node != null)
    {
      Node parent = node.getParentNode();

      if (parent != null)
      {
        // In element-only mode a text node gets -1 here, and then no event is fired for it.
        int anIndex = getIndexOfChild(parent, node);
        if (anIndex != -1)
        {
          int[] cIndexs = new int[1];
          Object[] cChildren = new Object[1];

          cIndexs[0] = anIndex;
          cChildren[0] = node;
          fireTreeNodesChanged(this, getPathToRoot(node), cIndexs, cChildren);
        }
      }
      else if (node == getRoot())
      {
        // A root without a parent is reported with null indices and children, the TreeModelEvent
        // form for a changed root.
        fireTreeNodesChanged(this, getPathToRoot(node), null, null);
      }
    }
  }

  public void removeNodeFromParent(Object node)
  {
    Node n = (Node) node;
    Node parentNode = n.getParentNode();
    if (node == root)
    {
      // The root is never removed.
      return;
    }

    if (parentNode == null)
    {
      throw new IllegalArgumentException("node does not have a parent.");
    }

    Object[] cChildren = new Object[1];
    int[] cIndexs = new int[1];

    cChildren[0] = node;
    // The index and the path are taken before removeChild, because once detached the node has no
    // parent and neither could be found.
    cIndexs[0] = getIndexOfChild(parentNode, node);

    Node[] pathToRoot = getPathToRoot(n);

    parentNode.removeChild(n);
    // Fired after the DOM change, so listeners see the tree without the node.
    fireTreeNodesRemoved(this, pathToRoot, cIndexs, cChildren);
  }

  public void nodesWereRemoved(Object node, int[] childIndices, Object[] removedChildren)
  {
    if (node != null && childIndices != null)
    {
      // node is the parent of the removed children here, so the path ends with node itself, unlike
      // getPathToRoot.
      fireTreeNodesRemoved(this, getPathIncluding(node), childIndices, removedChildren);
    }
  }

  public void appendChildInto(Node child, Node parent)
  {
    parent.appendChild(child);
    // reload fires a structure change on the child's parent path; e.g. appending C to A under root
    // R reports [R, A].
    reload(child);
  }

  public void appendChildBefore(Node child, Node refChild, Node parent)
  {
    parent.insertBefore(child, refChild);
    reload(child);
  }

  public void reload(Node node)
  {
    if (node != null)
    {
      fireTreeStructureChanged(this, getPathToRoot(node), null, null);
    }
  }

  public void nodesWereInserted(Node node, int[] childIndices)
  {
    if (listenerList != null && node != null && childIndices != null && childIndices.length > 0)
    {
      int cCount = childIndices.length;
      Object[] cChildren = new Object[cCount];
      NodeList nl = node.getChildNodes();
      for (int i = 0; i < cCount; i++)
      {
        // childIndices are raw DOM positions, so in element-only mode they also count hidden
        // children.
        cChildren[i] = nl.item(childIndices[i]);
      }
      fireTreeNodesInserted(this, getPathIncluding(node), childIndices, cChildren);
    }
  }

  public void nodeStructureChanged(Node node)
  {
    if (node != null)
    {
      fireTreeStructureChanged(this, getPathToRoot(node), null, null);
    }
  }

  /**
   *  Metodele moveUpNode si moveDownNode sunt doar doua forme de a folosi 
   * metoda moveNode.
   * 
   * @param node
   */
  public void moveUpNode(Node node)
  {
    moveNode(node, true);
  }

  public void moveDownNode(Node node)
  {
    moveNode(node, false);
  }

  public void moveNode(Node node, boolean up)
  {
    if (node == root)
    {
      return;
    }
    Node parent = node.getParentNode();
    if (parent == null)
    {
      return;
    }
    NodeList nl = parent.getChildNodes();
    // A raw DOM position among all siblings, text nodes included, so in element-only mode a move
    // can swap with a hidden node; e.g. moving b up in [a, text, b] swaps it with the text node.
    int nodeIndex = 0;
    int childrenNumber = nl.getLength();
    // With zero or one child there is nothing to swap.
    if (childrenNumber <= 1)
    {
      return;
    }
    for (int i = 0; i < childrenNumber; i++)
    {
      if (nl.item(i) == node)
      {
        nodeIndex = i;
        break;
      }
    }

    if (up)
    {
      // se urca pe pozitie
      if (nodeIndex == 0)
      {
        // este deja pe prima
        return;
      }
        // The previous sibling is read before the removal; taking node out and inserting it before
        // that sibling swaps the two.
        Node previousElement = nl.item(nodeIndex - 1);
        parent.removeChild(node);
        parent.insertBefore(node, previousElement);
    }
    else
    {
      if (nodeIndex == childrenNumber - 1)
      {
        // este deja ultima
        return;
      }
        // Moving down lifts the next sibling and puts it back before node, which swaps them
        // without a second index lookup.
        Node nextElement = nl.item(nodeIndex + 1);
        parent.removeChild(nextElement);
        parent.insertBefore(nextElement,node);
    }
    // One structure-change event on the parent path of node redraws both swapped siblings.
    nodeStructureChanged(node);
  }

  /*
   * Notify all listeners that have registered interest for
   * notification on this event type.  The event instance 
   * is lazily created using the parameters passed into 
   * the fire method.
   * @see EventListenerList
   */
  protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e = null;
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      // Entries are compared by identity with the cached listener class, the same key that
      // addTreeModelListener stores.
      if (listeners[i] == (treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass))
      {
        if (e == null)
          e = new TreeModelEvent(source, path, childIndices, children);
        ((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
      }
    }
  }

  /*
   * Notify all listeners that have registered interest for
   * notification on this event type.  The event instance 
   * is lazily created using the parameters passed into 
   * the fire method.
   * @see EventListenerList
   */
  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e = null;
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == (treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass))
      {
        if (e == null)
          e = new TreeModelEvent(source, path, childIndices, children);
        ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
      }
    }
  }

  /*
   * Notify all listeners that have registered interest for
   * notification on this event type.  The event instance 
   * is lazily created using the parameters passed into 
   * the fire method.
   * @see EventListenerList
   */
  protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e = null;
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == (treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass))
      {
        if (e == null)
          e = new TreeModelEvent(source, path, childIndices, children);
        ((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
      }
    }
  }

  /*
   * Notify all listeners that have registered interest for
   * notification on this event type.  The event instance 
   * is lazily created using the parameters passed into 
   * the fire method.
   * @see EventListenerList
   */
  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    TreeModelEvent e = null;
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == (treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass))
      {
        if (e == null)
          e = new TreeModelEvent(source, path, childIndices, children);
        ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
      }
    }
  }

  /**
   * These three fields have no initializer, so the values set while cTypes is built during class
   * initialization are kept rather than reset.
   */
  static Class treeTableModelClass;

  static Class stringClass;

  static Class treeModelListenerClass;

  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class loadClass(String src)
  {
    try
    {
      return Class.forName(src);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
