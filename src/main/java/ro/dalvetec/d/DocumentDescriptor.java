package ro.dalvetec.d;

import java.net.URL;

/**
 * Describes an edited document: its URL and its text.
 */
public class DocumentDescriptor {
  /**
   * The URL of the document.
   */
  private URL url;

  /**
   * The text of the document.
   */
  private LineNumberDocument document;

  /**
   * @return the URL of the document
   */
  public URL getUrl() {
    return url;
  }

  /**
   * @param url The URL of the document.
   */
  public void setUrl(URL url) {
    this.url = url;
  }

  /**
   * @param document The text of the document.
   */
  public void setDocument(LineNumberDocument document) {
    this.document = document;
  }
}
