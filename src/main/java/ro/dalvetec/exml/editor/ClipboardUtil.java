package ro.dalvetec.exml.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Puts contents on a clipboard and gets them.
 */
public class ClipboardUtil {
  /**
   * @param clipboard The clipboard.
   * @param contents The contents.
   * @param owner Told when other contents replace them, may be null.
   */
  public static void setContents(Clipboard clipboard, Transferable contents, ClipboardOwner owner) {
    clipboard.setContents(contents, owner);
  }

  /**
   * @param clipboard The clipboard.
   * @return the contents, null if none
   */
  public static Transferable getContents(Clipboard clipboard) {
    return clipboard.getContents(null);
  }
}
