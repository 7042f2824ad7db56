package ro.dalvetec.xml.transformer;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Finds the parameters that a stylesheet declares (its top-level <code>xsl:param</code> elements).
 */
public class ParametersAnalyzer {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ParametersAnalyzer.class.getName());
  /**
   * The XSLT namespace.
   */
  private static final String XSL_NS = "http://www.w3.org/1999/XSL/Transform";
  /**
   * The location of the stylesheet, may be null.
   */
  private final String systemId;
  /**
   * Resolves the entities of the stylesheet, may be null.
   */
  private final EntityResolver entityResolver;

  /**
   * Constructor.
   *
   * @param systemId The location of the stylesheet, may be null.
   * @param entityResolver Resolves the entities of the stylesheet, may be null.
   */
  public ParametersAnalyzer(String systemId, EntityResolver entityResolver) {
    this.systemId = systemId;
    this.entityResolver = entityResolver;
  }

  /**
   * @param parameters Parameters.
   * @param keepUnset Whether the parameters with no value are kept.
   * @return the parameters that have a value, with the others if kept
   */
  public static Set<TransformationParameter> filterParameters(Set<TransformationParameter> parameters,
      boolean keepUnset) {
    Set<TransformationParameter> filtered = new HashSet<>();
    for (TransformationParameter parameter : parameters) {
      if (keepUnset || parameter.getValue() != null && parameter.getValue().length() > 0) {
        filtered.add(parameter);
      }
    }
    return filtered;
  }

  /**
   * @param parameters The parameters set.
   * @return the parameters set, with a parameter of no value for each one that the stylesheet declares
   *         and that is not set; the parameters set alone if the stylesheet cannot be read
   */
  public Set<TransformationParameter> analyze(Set<TransformationParameter> parameters) {
    Set<TransformationParameter> result = new LinkedHashSet<>(parameters);
    if (systemId != null) {
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        if (entityResolver != null) {
          reader.setEntityResolver(entityResolver);
        }
        reader.setContentHandler(new DefaultHandler() {
          private int depth;

          @Override
          public void startElement(String uri, String localName, String qName, Attributes atts) {
            depth++;
            if (depth == 2 && XSL_NS.equals(uri) && "param".equals(localName) && atts.getValue("name") != null) {
              result.add(new TransformationParameter(atts.getValue("name"), ""));
            }
          }

          @Override
          public void endElement(String uri, String localName, String qName) {
            depth--;
          }
        });
        reader.parse(systemId);
      } catch (IOException | SAXException | ParserConfigurationException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    return result;
  }
}
