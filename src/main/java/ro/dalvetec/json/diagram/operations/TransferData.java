package ro.dalvetec.json.diagram.operations;

import java.util.List;

import ro.dalvetec.json.diagram.nodes.SchemaNode;

/**
 * Nodes of a JSON Schema that were copied, with the location of their document.
 */
public interface TransferData {
  /**
   * @return the nodes
   */
  List<SchemaNode> getNodes();

  /**
   * @return the location of the document they were copied from, which their references are relative to
   */
  String getSourceSystemId();
}
