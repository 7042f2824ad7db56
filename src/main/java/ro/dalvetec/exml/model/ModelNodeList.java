package ro.dalvetec.exml.model;

/**
 * The children of a {@link ModelNode}.
 */
public interface ModelNodeList {
  /**
   * @param index An index.
   * @return the node at the index
   */
  ModelNode get(int index);

  /**
   * @return the number of nodes
   */
  int size();
}
