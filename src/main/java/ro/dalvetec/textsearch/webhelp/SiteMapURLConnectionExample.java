package ro.dalvetec.textsearch.webhelp;

import java.io.InputStream;
import java.net.URL;
import java.time.Instant;

/**
 * Example: opens the page of a sitemap entry and prints whether it exists, the entry's last-modified
 * time and the page's size.
 */
public class SiteMapURLConnectionExample {

  /**
   * @param args The page URL and the entry's last-modified time (ISO-8601, such as 2024-05-01T00:00:00Z).
   * @throws Exception When the URL is malformed or the page cannot be read.
   */
  public static void main(String[] args) throws Exception {
    SiteMapURLConnection connection = new SiteMapURLConnection(new URL(args[0]), Instant.parse(args[1]).toEpochMilli());
    boolean exists = connection.resourceExists();
    System.out.println(args[0] + " exists: " + exists + ", last modified: "
        + Instant.ofEpochMilli(connection.getLastModified()));
    if (exists) {
      try (InputStream page = connection.getInputStream()) {
        System.out.println("page size: " + page.readAllBytes().length + " bytes");
      }
      connection.disconnect();
    }
  }
}
