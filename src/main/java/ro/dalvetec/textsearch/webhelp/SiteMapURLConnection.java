package ro.dalvetec.textsearch.webhelp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Wraps a connection that is opened lazily and carries a last-modified value supplied by the
 * caller, not read from the server.
 */
public class SiteMapURLConnection extends URLConnection {

  private URLConnection openConnection;

  private Long lastModified;
    
  protected SiteMapURLConnection(URL url) {
    super(url);
  }

  public SiteMapURLConnection(URL url, Long lastModified) {
    this(url);
    this.lastModified = lastModified;
  }

  public void connect() throws IOException {
    // Opens only once, so repeated calls to connect and getInputStream share the same underlying
    // connection.
    if (openConnection == null) {
      openConnection = url.openConnection();
    }
  }

  public InputStream getInputStream() throws IOException {
    connect();
    return openConnection.getInputStream();
  }

  /**
   * The real length is not known in advance, so a very large value is reported.
   */
  @Override
  public int getContentLength() {
    // One below the int maximum, so callers that treat the length as an upper bound still treat
    // the content as effectively unbounded.
    return Integer.MAX_VALUE-1;
  }

  @Override
  public long getLastModified() {
    // A missing value is reported as 0, the URLConnection convention for an unknown modification
    // time.
    return lastModified != null ? lastModified : 0;
  }

  public void disconnect() {
    if (openConnection instanceof HttpURLConnection) {
      ((HttpURLConnection)openConnection).disconnect();
    }
  }

   /**
   * Check if the resource exists.
   * 
   * @return true if the HTTP resource responds with a code in the 200-399 range,
   * or, for other protocols, if its input stream can be opened.
   */
  public boolean resourceExists() {
    try {
      this.connect();
      if (openConnection instanceof HttpURLConnection) {
        HttpURLConnection httpConn = (HttpURLConnection) openConnection;
        int responseCode = httpConn.getResponseCode();
        // Redirect codes in the 300-399 range also count as existing.
        return responseCode >= 200 && responseCode < 400;
      } else {
        // For non-HTTP protocols, existence means the stream opens; it is closed right away, and
        // the connection is dropped so that a later getInputStream opens a fresh one.
        try (InputStream inputStream = openConnection.getInputStream()) {
          return inputStream != null;
        } finally {
          openConnection = null;
        }
      }
    } catch (IOException e) {
      return false;
    }
  }
}
