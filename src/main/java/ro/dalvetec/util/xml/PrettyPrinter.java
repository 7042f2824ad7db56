/*
 * Reformats XML text through a DOM round trip. The Reader overload detects the input's encoding,
 * parses without loading external entities or DTDs, and collapses whitespace in text nodes with
 * Util. It then hands the tree to the Document overload. That overload writes the tree through the
 * Xerces XML serializer into a byte buffer in the chosen IANA encoding, then decodes the bytes
 * back to a String with the matching Java charset name. Failures surface as PrettyPrintException,
 * except an encoding with no Java mapping, which surfaces as JavaMappingEncodingException.
 */
package ro.dalvetec.util.xml;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.xerces.util.EncodingMap;
import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.util.URLCorrector;

public class PrettyPrinter{

  private static Category category = Category.getInstance("ro.dalvetec.util.xml.PrettyPrinter");

  /**
   * Wraps the reader in a 200-character buffer, asks EncodingDetector for the Java encoding, and
   * then hands that same buffered reader to the parser.
   */
  public static String prettyPrint(Reader reader, String systemId, OutputFormat of)
     throws PrettyPrintException, JavaMappingEncodingException{
    try {
      EncodingDetector encodingDetector = new EncodingDetector();
      BufferedReader bufReader = new BufferedReader(reader, 200);
      String javaEncoding = encodingDetector.getJavaEncoding(bufReader, true);
      if(javaEncoding == null) // fallback to usual java encodings
        javaEncoding = encodingDetector.getDefaultJavaPlatformEncoding();
      // The Document overload works with an IANA name and maps it back to Java itself, so the Java
      // name is translated here; each lookup falls back to the platform encoding when it yields
      // nothing.
      String iana = EncodingMap.getJava2IANAMapping(javaEncoding);
      if(iana == null) {//the java encoding can't be mapped, fall back to the platform encoding
          iana = encodingDetector.getDefaultIANAPlatformEncoding();
      }

      InputSource inputSource = new InputSource(bufReader);
      //the reader is not the only input for the parser, we also must set the systemId, which might be corrected first
      inputSource.setSystemId(URLCorrector.correct(systemId));

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Entity references stay as reference nodes, and neither external entities nor an external
      // DTD are loaded. A factory that rejects these attributes throws IllegalArgumentException,
      // which lands in the general catch below.
      factory.setExpandEntityReferences(false);
      factory.setAttribute("http://xml.org/sax/features/external-general-entities",new Boolean(false));
      factory.setAttribute("http://xml.org/sax/features/external-parameter-entities",new Boolean(false));
      factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",new Boolean(false));
      DocumentBuilder docBuilder = factory.newDocumentBuilder();
      Document doc = docBuilder.parse(inputSource);

      // Collapses whitespace runs in text nodes outside xml:space="preserve" scopes before the
      // serializer adds its own indentation.
      Util.stripWhitespaces(doc);

      return prettyPrint(doc, iana, of);
    } catch(SAXException se){
      throw new PrettyPrintException(se.getMessage());
    } catch(IOException ioe) {
      throw new PrettyPrintException(ioe.getMessage());
    } catch(JavaMappingEncodingException e) {
      // Passed through unchanged so callers can tell an unmappable encoding apart from a parse
      // failure.
      throw e;
    } catch(Exception e) {
      // Any other failure, including a PrettyPrintException thrown by the Document overload, is
      // logged with its stack trace and rewrapped with the same message.
      category.warn(e,e);
      throw new PrettyPrintException(e.getMessage());
    }
  }

  public static String prettyPrint(Document document, String encoding, OutputFormat of) throws PrettyPrintException,
     JavaMappingEncodingException{
    try {
        // A null encoding falls back to the platform default in IANA form.
        if (encoding == null) {
            encoding = (new EncodingDetector()).getDefaultIANAPlatformEncoding();            
        }

      ByteArrayOutputStream os = new ByteArrayOutputStream();

      if(category.isDebugEnabled())
        category.debug("PP with encoding: "+encoding);

      // These settings overwrite the caller's OutputFormat in place, so the object passed in keeps
      // method XML, this encoding and the platform line separator afterwards.
      of.setMethod("XML");
      of.setEncoding(encoding);
      of.setLineSeparator(System.getProperty("line.separator"));
      DOMSerializer ds = (new EntityAwareXMLSerializer(os, of)).asDOMSerializer();

      // normalize merges adjacent text nodes and drops empty ones before writing.
      document.normalize();
      ds.serialize(document);

      // The bytes were written in the IANA encoding, so they are decoded with the Java name for
      // that same encoding; a missing mapping is found only after serialization has already run.
      String java = EncodingMap.getIANA2JavaMapping(encoding);

      if(java == null)
        throw new JavaMappingEncodingException("Could not obtain java encoding from IANA: "+encoding);

      if(category.isDebugEnabled())
          category.debug("PP To string with encoding: "+java);
      return os.toString(java);
    } catch(IOException e) {
      category.warn(e,e);
      throw new PrettyPrintException(e.getMessage());
    }
  }

  /**
   * Serializer with the entities feature on (its default), so entity reference nodes left by the
   * parser are written back as references.
   */
  static class EntityAwareXMLSerializer extends XMLSerializer{
    public EntityAwareXMLSerializer(java.io.OutputStream output, OutputFormat format){
      super(output, format);
    }
  }

  static class FakeResolver implements EntityResolver{
    private FakeResolver(){};
    public InputSource resolveEntity(String publicId, String systemId){
      return new InputSource(new StringReader(""));
    }
  }
}
