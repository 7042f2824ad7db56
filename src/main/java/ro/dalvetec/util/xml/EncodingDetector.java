package ro.dalvetec.util.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A wrapper for the EncodingMap stuff.
 *
 * <p>
 * The transformation of the IANA encoding into the Java encoding
 * is done with org.apache.xerces.util.EncodingMap.
 * </p>
 */
public class EncodingDetector {
  /** The default header size for the XML encoding read. */
  public final static int HEADER_SIZE = 200;

  /** The special case when no encoding is specified. */
  public final static String XML_NO_ENCODING = "xmlNoEncoding";

  /**  The log4j instance. */
  static Category category =
      Category.getInstance("ro.dalvetec.util.xml.EncodingDetector");

  /**
   * The constructor.
   */
  public EncodingDetector()
  {
  }

  /**
   * Find the encoding of the specified XML <code>header</code> part.
   * This method is case sensitive !
   *
   * @param header the header part from an XML instance document.
   * @return the Java encoding, {@link #XML_NO_ENCODING} if the XML declaration
   * has no encoding, or null if the header has no XML declaration.
   * @exception JavaMappingEncodingException in case the Java mapping
   * is not found.
   * @see #getDefaultJavaPlatformEncoding
   * @see #getDefaultIANAPlatformEncoding
   * @see #getSupportedJavaEncodings
   */
  public String getJavaEncoding(String header) throws JavaMappingEncodingException
  {
    String encoding = null;

    // A header that does not start with "<?xml" leaves encoding null, and the method returns null.
    if (header == null)
    {
      throw new IllegalArgumentException("Argument header cannot be null.");
    }

    // try to find the XML encoding declaration
    if (header.startsWith("<?xml"))
    {
      String EncodingToken = "encoding";
      // Quotes, '=' and whitespace are delimiters. For <?xml version="1.0" encoding='UTF-8'?> the
      // tokens are <?xml, version, 1.0, encoding, UTF-8, ?>. The first token equal to "encoding"
      // supplies the name.
      StringTokenizer strTokenizer = new StringTokenizer(header, " \t\r\n='\"");
      while (strTokenizer.hasMoreTokens())
      {
        String tok = strTokenizer.nextToken();

        if (tok.equals(EncodingToken) && strTokenizer.hasMoreTokens())
        {
          encoding = strTokenizer.nextToken();
          break;
        }
      }

      //maybe we are on the safe side to assume "UTF-8"
      //if there is no encoding specified.
      if (encoding == null)
      {
        return XML_NO_ENCODING;
      }
    }

    //Handle the Java mapping
    String javaEcoding =
        (encoding != null)
        ? AccessibleEncodingMap.getIANA2JavaMapping(encoding)
          : null;

    //Warning: EncodingMapping is case sensitive !
    if (javaEcoding == null && encoding != null)
    {
      // retry with the encoding converted to uppercase
      String encodingUpper = encoding.toUpperCase();
      // The lookup is retried in upper case, so "utf-8" is looked up as "UTF-8". If both forms
      // fail, the method throws.
      javaEcoding =
          (encoding != null)
          ? AccessibleEncodingMap.getIANA2JavaMapping(encodingUpper)
            : null;

      if (javaEcoding == null)
      {
        throw new JavaMappingEncodingException(
            "Has no Java encoding corespondent: "
            + encoding);
      }
    }

    return javaEcoding;
  }

  /**
   * Find the encoding of the specified XML Reader and resets the mark if
   * the parameter is set to true.
   *
   * @param reader a Reader that holds the beginning of an XML document
   * @param markReset - Reset the mark.
   * @return the Java encoding, or null if there is no XML declaration
   * @exception JavaMappingEncodingException in case the Java mapping
   * is not found.
   * @exception IOException
   */
  public String getJavaEncoding(Reader reader, boolean markReset)
           throws IOException, JavaMappingEncodingException{
    String enc = null;
    if (reader != null){
      if (markReset){
        //Make sure we can always reset if is necessary.
        reader.mark(HEADER_SIZE);
      }

      final char[] buf = new char[HEADER_SIZE];

      // A null or empty reader leaves enc null, and getJavaEncoding(String) then throws
      // IllegalArgumentException. A short read leaves '\0' characters at the end of the header.
      if (reader.read(buf) != -1){
        //Get the header part.
        enc = new String(buf);
      }

      // The reset lets the caller read again from the start. It stays valid because at most
      // HEADER_SIZE chars were read after the mark.
      if (markReset){
        //Make sure we can always reset if is necessary.
        reader.reset();
      }
    }

    return getJavaEncoding(enc);

  }

  /**
   * Find the encoding of the specified XML InputStream and resets the mark if
   * the parameter is set to true.
   *
   * @param inputStream an InputStream that holds the beginning of an XML document
   * @param markReset - reset the mark on the input stream.
   * @return the Java encoding.
   * @exception JavaMappingEncodingException in case the Java mapping
   * is not found or the encoding cannot be determined.
   * @exception IOException
   * @see #getDefaultJavaPlatformEncoding
   * @see #getDefaultIANAPlatformEncoding
   * @see #getSupportedJavaEncodings
   */
  public String getJavaEncoding(InputStream inputStream, boolean markReset)
             throws IOException, JavaMappingEncodingException
  {
    if (inputStream == null)
    {
      throw new IllegalArgumentException("Argument inputStream cannot be null.");
    }

    //First get the Java Encoding. We have to try to use
    //it to get the encoding.
    if (markReset){
      // The mark limit equals the buffer size, so reset still works after reading at most 200
      // bytes.
      inputStream.mark(HEADER_SIZE);
    }

    final byte[] buf = new byte[HEADER_SIZE];
    int total = 0;
    int n;
    while (total < HEADER_SIZE
           && (n = inputStream.read(buf, total, HEADER_SIZE - total)) != -1)
    {
      total += n;
    }

    // In the first pass, Xerces detects the encoding from the raw bytes, which lets the header be
    // decoded into text before the declaration is read.
    String javaEnc = getJavaEncoding(new InputSource(new ByteArrayInputStream(buf)));

    if (javaEnc == null)
    {
      throw new JavaMappingEncodingException("Cannot determine the encoding, possible bad Xerces parser.");
    }

    try
    {
      // The bytes are decoded with the detected encoding so the declaration can be tokenized. A
      // Java name the platform lacks ends in UnsupportedEncodingException.
      String header = new String(buf,javaEnc);

      if (category.isDebugEnabled())
        category.debug("The header is: " + header);

      //The encoding declared in the header is preferred, unless it is
      //a Unicode one or it is missing.
      String enc = getJavaEncoding(header);

      // The header's value replaces the parser's result unless it starts with "Unicode", is
      // XML_NO_ENCODING or is missing.
      if (enc != null && !(enc.startsWith("Unicode") || enc.equals(XML_NO_ENCODING))){
        if (category.isDebugEnabled())
          category.debug("The encoding is: " + javaEnc);

        javaEnc = enc;
      }
    }
    catch (UnsupportedEncodingException ex)
    {
      category.warn(ex, ex);
      throw new JavaMappingEncodingException(
          "Cannot determine the encoding.");
    }
    finally
    {
      // The stream is reset whether or not an exception was thrown in the block above.
      if (markReset){
        inputStream.reset();
      }
    }

    return javaEnc;
  }

  /**
   * Ask the DOMParser to find the encodings.
   *
   * @param inputSource the input stream from where to read the encoding.
   * @return the InputSource encoding. It is return when a StartDocument event is triggered by the
   * DOM parser.
   * @exception JavaMappingEncodingException in case the Java mapping
   * is not found, or for some problems with the DOM parser.
   * @exception IOException
   */
  String getJavaEncoding(InputSource inputSource) throws IOException, JavaMappingEncodingException
  {
    if (inputSource == null)
    {
      throw new IllegalArgumentException(
          "inputSource argument cannot be null.");
    }

    // The parser stops itself in startDocument. That stop and any real parse error arrive as
    // SAXException and are only logged, and the encoding recorded so far is returned.
    final DOMParserEncodingDetector parser = new DOMParserEncodingDetector(this);

    try
    {
      if (category.isDebugEnabled())
      {
        category.debug("Parsing..");
      }

      // With this Xerces feature the declaration may name a Java encoding as well as an IANA one.
      final String str = "http://apache.org/xml/features/allow-java-encodings";

      category.debug("Setting to true: " + str);

      //this is required for the DOM parser !
      parser.setFeature((str),
                        true);

      parser.parse(inputSource);

    }
    catch (SAXException ex)
    {
      category.debug(ex);
    }

    // This returns null if the parse failed before startDocument was reached.
    return parser.getJavaEncoding();

  }

  /**
   * Get the default Java platform encoding.
   *
   * @return  the default Java platform encoding.
   */
  public String getDefaultJavaPlatformEncoding()
  {
    // This is the Java name. getDefaultIANAPlatformEncoding returns the IANA form "UTF-8" of the
    // same encoding.
    return "UTF8";
  }

  /**
   * Get the list of all supported Java encodings.
   *
   * @return an array containing all Java supported encodings.
   */
  public static String[] getSupportedJavaEncodings()
  {
    // The keys of the Java-to-IANA table are Java names. Hashtable order is unspecified, so
    // callers must sort the result themselves.
    final Object[] encodings = (new AccessibleEncodingMap()).getFJava2IANAMap().keySet().toArray();
    final String[] strEncodings = new String[encodings.length];

    for (int i = 0; i < encodings.length; i++)
    {
      strEncodings[i] = (String) encodings[i];
    }
    return strEncodings;
  }

  /**
   * Get the default IANA platform encoding.
   *
   * @return the default IANA platform encoding.
   */
  public String getDefaultIANAPlatformEncoding()
  {
    return "UTF-8";
  }
}
