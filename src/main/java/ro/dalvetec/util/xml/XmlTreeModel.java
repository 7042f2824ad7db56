package ro.dalvetec.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.util.swing.XmlTTModel;

/**
 * Tree model whose nodes are the nodes of a DOM document, used by the trees that show and edit a
 * document. It is the tree part of {@link XmlTTModel}; its changes of the document fire the model
 * events.
 */
public class XmlTreeModel extends XmlTTModel {
  /**
   * Constructor.
   *
   * @param root The root node, may be null.
   */
  public XmlTreeModel(Node root) {
    super(root);
  }

  /**
   * Constructor.
   *
   * @param root The root node, may be null.
   * @param presentOnlyElements True to show only the elements.
   */
  public XmlTreeModel(Node root, boolean presentOnlyElements) {
    super(root, presentOnlyElements);
  }

  /**
   * Get the path of a node.
   *
   * @param node The node.
   * @return the nodes from the root down to the node, the node included
   */
  public Object[] getPathToRoot(Node node) {
    return getPathIncluding(node);
  }

  /**
   * Rename an element.
   *
   * @param element The element.
   * @param newName The new qualified name.
   * @return the renamed element, which may be a new node that replaced the old one
   */
  public Node renameElement(Element element, String newName) {
    Node renamed = element.getOwnerDocument().renameNode(element, element.getNamespaceURI(), newName);
    nodeStructureChanged(renamed);
    return renamed;
  }
}
