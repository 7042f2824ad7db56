package ro.dalvetec.json.diagram.operations;

import ro.dalvetec.json.diagram.JSONSchemaViewport;

/**
 * Copies the selection of the design page of a JSON Schema.
 */
public interface CopySupport {
  /**
   * This program has no design page of JSON Schemas, so it has no such support.
   *
   * @return the support: null
   */
  static CopySupport getInstance() {
    return null;
  }

  /**
   * @param viewport The view of the diagram.
   * @param sourceSystemId The location of the document.
   * @param withReferencedNodes Whether the nodes that the selection refers to are copied too.
   * @param asText Whether the nodes are copied as JSON text.
   * @return the {@link TransferData} of the selected nodes, null if nothing is selected
   */
  Object createTransferData(JSONSchemaViewport viewport, String sourceSystemId, boolean withReferencedNodes,
      boolean asText);
}
