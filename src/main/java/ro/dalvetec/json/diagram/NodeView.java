package ro.dalvetec.json.diagram;

import java.util.List;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractView;
import ro.dalvetec.exml.view.DiagramView;
import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * The view of a node of the diagram of a JSON Schema.
 */
public interface NodeView extends AbstractView, DiagramView {
  @Override
  SchemaNode getNode();

  /**
   * @return the view of the parent node, null for the root
   */
  NodeView getParentView();

  /**
   * @return the views of the child nodes
   */
  List<AbstractView> getChildViews();

  /**
   * @return the location of the document the node belongs to
   */
  String getDocumentSystemId();
}
