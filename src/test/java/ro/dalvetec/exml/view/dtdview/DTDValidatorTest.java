/*
 * Checks that the DTD validator reports nothing for a sound DTD, and reports a broken declaration
 * at its line in the scanned text rather than in another resource.
 */
package ro.dalvetec.exml.view.dtdview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.d.PositionedMessage;

class DTDValidatorTest {

  @TempDir
  File dir;

  @Test
  void anErrorIsReportedAtItsLineOfTheEditedDTD() throws Exception {
    DocumentDescriptor descriptor = new DocumentDescriptor();
    // The URL only gives the descriptor a location: the scanned text comes from the reader, so no
    // file is created.
    descriptor.setUrl(new File(dir, "my book.dtd").toURI().toURL());
    String valid = "<!ELEMENT book (title)>\n<!ELEMENT title (#PCDATA)>\n";
    // A null result, rather than an empty list, means no errors were found.
    assertNull(new DTDValidator().scan(descriptor, new StringReader(valid), true));

    String broken = valid + "<!ELEMENT chapter SOMETHING>\n<!ATTLIST book id ID #REQUIRED>\n";
    List errors = new DTDValidator().scan(descriptor, new StringReader(broken), true);
    assertEquals(1, errors.size());
    PositionedMessage error = (PositionedMessage) errors.get(0);
    assertEquals(3, error.getLine());
    // A null system id marks the error as belonging to the edited text itself.
    assertNull(error.getSystemId());
    assertTrue(error.getMessage().startsWith("F "), error.getMessage());
  }
}
