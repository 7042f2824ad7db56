package ro.dalvetec.options;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.Anchor;

/**
 * Compares the anchors of editor locations.
 */
public class AnchorUtil {
  /**
   * @param first An anchor, may be null.
   * @param second Another anchor, may be null.
   * @return true if both stand for the same place
   */
  public static boolean sameAnchor(Anchor first, Anchor second) {
    return Equaler.verifyEquals(first, second);
  }
}
