package ro.dalvetec.exml.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Swing helpers of the editors.
 */
public class EditorSwingUtils {
  /**
   * @param clipboard The clipboard.
   * @param contents What to put on it.
   * @param owner Told when the contents are replaced, may be null.
   */
  public static void setClipboardContents(Clipboard clipboard, Transferable contents, ClipboardOwner owner) {
    clipboard.setContents(contents, owner);
  }
}
