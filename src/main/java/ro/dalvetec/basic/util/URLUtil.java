package ro.dalvetec.basic.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Objects;

/**
 * URL helpers.
 */
public class URLUtil {
  /**
   * @param file A file.
   * @return the URL of the file, from its absolute path
   * @throws MalformedURLException If the file gives no URL.
   */
  public static URL correct(File file) throws MalformedURLException {
    return file.getAbsoluteFile().toURI().toURL();
  }

  /**
   * @param url A URL.
   * @return the text that shows the URL to the user: the path of a local file, else the URL without its
   *         password
   */
  public static String getDescription(URL url) {
    File file = getAbsoluteFileFromFileUrl(url);
    return file != null ? file.getPath() : filterPasswords(url.toString());
  }

  /**
   * @param url The text of a URL.
   * @return the text without the password of the URL's user information, if any
   */
  public static String filterPasswords(String url) {
    return url.replaceFirst("^([^:/]+://[^/:@]*):[^/@]*@", "$1@");
  }

  /**
   * @param url A URL.
   * @return the local file of a "file" URL, null for another URL
   */
  public static File getAbsoluteFileFromFileUrl(URL url) {
    if (!"file".equals(url.getProtocol())) {
      return null;
    }
    try {
      return new File(url.toURI()).getAbsoluteFile();
    } catch (URISyntaxException | IllegalArgumentException e) {
      return new File(url.getPath()).getAbsoluteFile();
    }
  }

  /**
   * @param url A URL.
   * @return the last part of its path
   */
  public static String extractFileName(URL url) {
    String path = url.getPath();
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /**
   * @param url A URL.
   * @return the URL without its user information, such as a user name and password
   */
  public static URL clearUserInfo(URL url) {
    if (url == null || url.getUserInfo() == null) {
      return url;
    }
    try {
      return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()
          + (url.getRef() != null ? "#" + url.getRef() : ""));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param url A URL.
   * @return the canonical local file of a "file" URL, null for another URL
   */
  public static File getCanonicalFileFromFileUrl(URL url) {
    File file = getAbsoluteFileFromFileUrl(url);
    if (file != null) {
      try {
        file = file.getCanonicalFile();
      } catch (IOException e) {
        // The absolute file stands.
      }
    }
    return file;
  }

  /**
   * @param base The URL that the result is relative to, such as the location of a document.
   * @param url A URL.
   * @return the URL written relative to the base, such as "../schemas/a.json"; its external form if
   *         the two have another protocol or host
   */
  public static String makeRelative(URL base, URL url) {
    if (!base.getProtocol().equals(url.getProtocol()) || !Objects.equals(base.getAuthority(), url.getAuthority())) {
      return url.toExternalForm();
    }
    String[] from = base.getPath().split("/", -1);
    String[] to = url.getPath().split("/", -1);
    int common = 0;
    while (common < from.length - 1 && common < to.length - 1 && from[common].equals(to[common])) {
      common++;
    }
    StringBuilder relative = new StringBuilder();
    for (int i = common; i < from.length - 1; i++) {
      relative.append("../");
    }
    relative.append(String.join("/", Arrays.copyOfRange(to, common, to.length)));
    if (url.getQuery() != null) {
      relative.append('?').append(url.getQuery());
    }
    if (url.getRef() != null) {
      relative.append('#').append(url.getRef());
    }
    return relative.toString();
  }
}
