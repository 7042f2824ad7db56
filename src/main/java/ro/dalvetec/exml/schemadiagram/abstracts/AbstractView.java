package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The view of a node of a diagram.
 */
public interface AbstractView {
  /**
   * @return the node
   */
  Object getNode();
}
