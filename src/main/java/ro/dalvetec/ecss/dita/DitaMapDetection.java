package ro.dalvetec.ecss.dita;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.io.ReaderProvider;

/**
 * Tells DITA maps from other documents.
 */
public class DitaMapDetection {
  /**
   * Stops the parse at the root element.
   */
  private static class RootFound extends SAXException {
    /**
     * The name of the root element.
     */
    private final String rootName;

    /**
     * @param rootName The name of the root element.
     */
    RootFound(String rootName) {
      this.rootName = rootName;
    }
  }

  /**
   * A document is a DITA map if its name ends with ".ditamap" or its root is a "map" or "bookmap" element.
   *
   * @param url The location of the document, may be null.
   * @param contentType The content type of the document, may be null.
   * @param readerProvider Gives the content, may be null.
   * @return true for a DITA map
   */
  public static boolean isDitaMap(URL url, String contentType, ReaderProvider readerProvider) {
    if (url != null && url.getPath().endsWith(".ditamap")) {
      return true;
    }
    if (readerProvider == null) {
      return false;
    }
    try (Reader reader = readerProvider.getReader()) {
      XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      // The DTD of a map is not read.
      xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      xmlReader.setContentHandler(new DefaultHandler() {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
          throw new RootFound(qName);
        }
      });
      xmlReader.parse(new InputSource(reader));
    } catch (RootFound root) {
      return "map".equals(root.rootName) || "bookmap".equals(root.rootName);
    } catch (IOException | SAXException | ParserConfigurationException e) {
      // Not XML: not a map.
    }
    return false;
  }
}
