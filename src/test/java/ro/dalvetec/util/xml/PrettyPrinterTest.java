/*
 * Sets a three-space indent and an 80-column line width on the shared Configuration. It then
 * pretty prints a document with an internal entity, checking that the entity reference stays
 * unexpanded and that element b is indented with its runs of spaces collapsed.
 */
package ro.dalvetec.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.apache.xml.serialize.OutputFormat;
import org.junit.jupiter.api.Test;

import ro.dalvetec.exml.Configuration;

class PrettyPrinterTest {

  @Test
  void indentsWithTheConfiguredIndentAndKeepsEntityReferences() throws Exception {
    Configuration configuration = Configuration.getInstance();
    OutputFormat format = new OutputFormat();
    format.setIndent(3);
    format.setLineWidth(80);
    // The format is set through the shared instance and read back from it for the call below.
    configuration.setOutputFormat(format);

    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<!DOCTYPE a [<!ENTITY e \"x\">]><a><b>  one   two </b><c>&e;</c></a>";
    String result = PrettyPrinter.prettyPrint(new StringReader(xml), "file:/a.xml", configuration.getOutputFormat());

    // Output lines end with the platform separator, so the split uses it.
    String[] lines = result.split(System.getProperty("line.separator"));
    assertTrue(result.contains("<c>&e;</c>"), result);
    // The third line from the end, with trailing spaces removed, must be b at one three-space
    // indent, with "  one   two " collapsed to " one two ".
    assertEquals("   <b> one two </b>", lines[lines.length - 3].replaceAll("\\s+$", ""), result);
  }
}
