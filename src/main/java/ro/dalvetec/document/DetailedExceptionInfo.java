package ro.dalvetec.document;

import java.net.URL;

/**
 * The details of a failure: an exception that carries them implements this.
 */
public interface DetailedExceptionInfo {
  /**
   * @return the reason of the failure
   */
  String getReason();

  /**
   * @return the location where it failed, null if not known
   */
  URL getFailURL();
}
