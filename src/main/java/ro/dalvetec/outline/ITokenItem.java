package ro.dalvetec.outline;

/**
 * A token of a document outline, such as an object, an array or a property of a JSON document. Lines and
 * columns are counted from 0.
 */
public interface ITokenItem {
  /**
   * @return the text of the token, such as "{" for an object
   */
  String getValue();

  /**
   * @return the type of the token; 15 for a property
   */
  int getType();

  /**
   * @return the name of the token, such as the name of a property
   */
  String getName();

  /**
   * @return the token that goes with this one, such as the value of a property; null if none
   */
  ITokenItem getMatchingTokenItem();

  /**
   * @return the line of the token
   */
  int getLine();

  /**
   * @return the column of the token
   */
  int getColumn();

  /**
   * @return the length of the token
   */
  int getLength();
}
