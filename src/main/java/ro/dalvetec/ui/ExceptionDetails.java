package ro.dalvetec.ui;

import java.net.URL;

/**
 * The details of a failure, as the details dialog shows them.
 */
public class ExceptionDetails {
  /**
   * The message.
   */
  private final String message;
  /**
   * The reason.
   */
  private final String reason;
  /**
   * The location where it failed, may be null.
   */
  private final URL failURL;

  /**
   * Constructor.
   *
   * @param message The message.
   * @param reason The reason.
   * @param failURL The location where it failed, may be null.
   */
  public ExceptionDetails(String message, String reason, URL failURL) {
    this.message = message;
    this.reason = reason;
    this.failURL = failURL;
  }

  /**
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return the reason
   */
  public String getReason() {
    return reason;
  }

  /**
   * @return the location where it failed, null if not known
   */
  public URL getFailURL() {
    return failURL;
  }
}
