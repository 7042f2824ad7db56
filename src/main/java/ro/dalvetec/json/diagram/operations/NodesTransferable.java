package ro.dalvetec.json.diagram.operations;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Nodes of a JSON Schema on the clipboard.
 */
public class NodesTransferable implements Transferable {
  /**
   * The flavor of the nodes: a {@link TransferData} of this program.
   */
  public static final DataFlavor NODES_FLAVOR = new DataFlavor(TransferData.class, "JSON Schema nodes");
  /**
   * The nodes.
   */
  private final TransferData data;

  /**
   * Constructor.
   *
   * @param data The nodes.
   */
  public NodesTransferable(TransferData data) {
    this.data = data;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] {NODES_FLAVOR};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return NODES_FLAVOR.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return data;
  }
}
