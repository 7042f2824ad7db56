/*
 * Checks how EncodingDetector maps an XML document's encoding to a Java encoding name. It reads
 * the declared encoding from Latin-1 bytes and the byte order mark from UTF-16, and checks that
 * the stream is put back at its start. A declared name with no Java mapping raises
 * JavaMappingEncodingException, through both the string and the stream form.
 */
package ro.dalvetec.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class EncodingDetectorTest {

  /**
   * BufferedInputStream supports mark and reset, so the stream can be read again from its first
   * byte after detection.
   */
  private static InputStream stream(byte[] bytes) {
    return new BufferedInputStream(new ByteArrayInputStream(bytes));
  }

  @Test
  void declarationAndByteOrderMarkGiveTheEncodingAndTheStreamIsReset() throws Exception {
    EncodingDetector detector = new EncodingDetector();
    InputStream latin = stream("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>".getBytes("ISO-8859-1"));
    assertEquals("ISO8859_1", detector.getJavaEncoding(latin, true));
    // Reading '<' next shows the stream was reset to its start.
    assertEquals('<', latin.read());

    ByteArrayOutputStream utf16 = new ByteArrayOutputStream();
    // Java's "UTF-16" encoder writes a big-endian byte order mark before the text, so UnicodeBig
    // is expected.
    utf16.write("<a>text</a>".getBytes("UTF-16"));
    assertEquals("UnicodeBig", detector.getJavaEncoding(stream(utf16.toByteArray()), true));
  }

  @Test
  void aDeclaredEncodingWithoutJavaMappingIsRefused() {
    EncodingDetector detector = new EncodingDetector();
    assertThrows(JavaMappingEncodingException.class,
        () -> detector.getJavaEncoding("<?xml version=\"1.0\" encoding=\"no-such-charset\"?><a/>"));
    assertThrows(JavaMappingEncodingException.class,
        () -> detector.getJavaEncoding(stream("<?xml version=\"1.0\" encoding=\"no-such-charset\"?><a/>".getBytes()), true));
  }
}
