/*
 * Checks SiteMapURLConnection over file URLs. An existing page is reported as existing, reads back
 * unchanged, and reports the time passed to the constructor as its last-modified time, not the
 * file's. A missing page is reported as absent, and a null time gives 0.
 */
package ro.dalvetec.textsearch.webhelp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SiteMapURLConnectionTest {

  @Test
  void aSitemapPageIsCheckedAndStillReadableWithTheSitemapTime(@TempDir Path dir) throws Exception {
    Path page = Files.writeString(dir.resolve("topic.html"), "<html>topic</html>");
    // The second argument is the sitemap's time in milliseconds.
    SiteMapURLConnection connection = new SiteMapURLConnection(page.toUri().toURL(), 1714521600000L);
    assertTrue(connection.resourceExists());
    try (InputStream in = connection.getInputStream()) {
      assertEquals("<html>topic</html>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    assertEquals(1714521600000L, connection.getLastModified());

    SiteMapURLConnection missing = new SiteMapURLConnection(dir.resolve("missing.html").toUri().toURL(), null);
    assertFalse(missing.resourceExists());
    // With no sitemap time the connection reports 0.
    assertEquals(0, missing.getLastModified());
  }
}
