package ro.dalvetec.exml.model;

/**
 * A node of the model of a document, as the grid editor shows it.
 */
public interface ModelNode {
  /**
   * @return the parent, null for the root
   */
  ModelNode getParent();

  /**
   * @param child A child of this node.
   * @return its index, -1 if it is no child of this node
   */
  int indexOf(ModelNode child);

  /**
   * @return the children
   */
  ModelNodeList getChildren();

  /**
   * @return the type of the node, such as element or attribute
   */
  int getNodeType();

  /**
   * @return the name of the node
   */
  String getName();
}
