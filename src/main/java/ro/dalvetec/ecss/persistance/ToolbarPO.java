package ro.dalvetec.ecss.persistance;

/**
 * The stored description of a tool bar: its identifier and its entries.
 */
public interface ToolbarPO {
  /**
   * @return the identifier of the tool bar
   */
  String getId();

  /**
   * @return the identifiers of the entries of the tool bar, in their order
   */
  String[] getToolbarEntriesIDs();
}
