package ro.dalvetec.exml;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Opens the files dropped on components.
 */
public class FileDropManager {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(FileDropManager.class.getName());

  /**
   * Opens the dropped files.
   */
  private FileOpener fileOpener;

  /**
   * Receives the drops: a list of files is opened, anything else refused.
   */
  private DropTargetAdapter dropListener = new DropTargetAdapter() {
    public void drop(DropTargetDropEvent e) {
      if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        e.rejectDrop();
        return;
      }
      e.acceptDrop(DnDConstants.ACTION_COPY);
      try {
        List files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
        for (Iterator iter = files.iterator(); iter.hasNext();) {
          fileOpener.open((File) iter.next());
        }
        e.dropComplete(true);
      } catch (Exception ex) {
        category.warn(ex, ex);
        e.dropComplete(false);
      }
    }
  };

  /**
   * Constructor.
   *
   * @param fileOpener Opens the dropped files.
   */
  public FileDropManager(FileOpener fileOpener) {
    this.fileOpener = fileOpener;
  }

  /**
   * Make a component and all the components it holds accept dropped files.
   *
   * @param component The component.
   */
  public void recursivelyCreateDropTargets(Component component) {
    new DropTarget(component, DnDConstants.ACTION_COPY, dropListener);
    if (component instanceof Container) {
      Component[] children = ((Container) component).getComponents();
      for (int i = 0; i < children.length; i++) {
        recursivelyCreateDropTargets(children[i]);
      }
    }
  }
}
