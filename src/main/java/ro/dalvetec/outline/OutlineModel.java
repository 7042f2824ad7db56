package ro.dalvetec.outline;

import java.util.List;

/**
 * The outline of a document: a tree of its tokens.
 */
public interface OutlineModel {
  /**
   * @return the root, an {@link ITokenItem}
   */
  Object getRoot();

  /**
   * @param parent A token.
   * @return the tokens under it
   */
  List<ITokenItem> getChildren(ITokenItem parent);
}
