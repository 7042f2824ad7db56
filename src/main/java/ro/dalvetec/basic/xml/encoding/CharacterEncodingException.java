package ro.dalvetec.basic.xml.encoding;

import java.io.IOException;

/**
 * A document could not be read in its character encoding.
 */
public class CharacterEncodingException extends IOException {
  /**
   * What failed, in detail: the encoding and the place.
   */
  private final String detailedMessage;

  /**
   * Constructor.
   *
   * @param message The message.
   * @param detailedMessage What failed, in detail: the encoding and the place.
   */
  public CharacterEncodingException(String message, String detailedMessage) {
    super(message);
    this.detailedMessage = detailedMessage;
  }

  /**
   * @return what failed, in detail: the encoding and the place
   */
  public String getDetailedMessage() {
    return detailedMessage;
  }
}
