package ro.dalvetec.d;

import java.net.URL;

/**
 * The location of a document (DocumentDescriptor).
 */
public abstract class e {
  /**
   * @return the URL of the document
   */
  public abstract URL a();
}
