package ro.dalvetec.basic.io;

/**
 * Gives the location of a document.
 */
public interface SystemIdProvider {
  /**
   * @return the system ID of the document
   */
  String getSystemId();
}
