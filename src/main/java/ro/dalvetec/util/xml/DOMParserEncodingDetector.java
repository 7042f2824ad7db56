package ro.dalvetec.util.xml;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.util.EncodingMap;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;

/**
 * DOMParser that we use to get the encoding.
 */
class DOMParserEncodingDetector extends DOMParser {
  /**
   * The mime encoding detected.
   * It can be set at the startDocument Event.
   */
  String _mimeEncoding;

  /**
   * Reference to the EncodingDetector
   * that is using it.
   */
  private final EncodingDetector encodingDetector;

  /**
   * Create an instance of <code>DOMParserEncodingDetector</code>.
   */
  DOMParserEncodingDetector(EncodingDetector encodingDetector) {
    this.encodingDetector = encodingDetector;
    _mimeEncoding = null;
  }

  /**
   * Get the Java encoding.
   *
   * @return Return the Java encoding that was
   * determined by Xerces.
   * @exception JavaMappingEncodingException in case the Java
   * mapping was not possible.
   */
  public String getJavaEncoding() throws JavaMappingEncodingException {
    String ret = null;
    String mimeEnc = getMimeEncoding();
    // _mimeEncoding stays null when startDocument never ran, and null is then returned without
    // mapping.
    if (mimeEnc != null) {
      // "DEFAULT" maps to the detector's platform default, "UTF8".
      if (mimeEnc.equals("DEFAULT")) {
        ret = encodingDetector.getDefaultJavaPlatformEncoding();
      } else if (mimeEnc.equalsIgnoreCase("UTF-16")) {
        // UTF-16 encoding doesn't define
        // whether it's little- or big-endian
        // in mime encoding.
        ret = "Unicode";
      } else {
        // Only this branch can yield null, which leads to the exception below.
        ret = EncodingMap.getIANA2JavaMapping(mimeEnc);
      }
      if (ret == null) {
        throw new JavaMappingEncodingException(
          "Could not map into Java the specified encoding: " +
           mimeEnc);
      }
      if (EncodingDetector.category.isDebugEnabled()) {
        EncodingDetector.category.debug("Returning: " + ret);
      }
    }
    return ret;
  }

  /**
   * Called by the parser to notify the start of the document.
   * We actually get all we need at this stage. So as a side-effect
   * we throw an XNIException, the parsing is stopped, and we can
   * deal with the Java encoding.
   */
  public void startDocument(XMLLocator locator,
                            String encoding,
                            NamespaceContext namespaceContext,
                            Augmentations augs) throws XNIException  {

    if (EncodingDetector.category.isDebugEnabled()) {
      EncodingDetector.category.debug("Started the document with encoding: "
                                          + encoding + " Aug:" +
                                          augs);
    }

    //It can be null if the parser is not set
    //to return it.
    if (encoding != null) {
      // The encoding must be stored before the throw below, because the throw ends the parse.
      setMimeEncoding(encoding);
    } else {
      //Assume the default encoding is UTF-8;
      //The other solution would be to return exception but this can be
      //misleading from a user point of view.
      setMimeEncoding("UTF-8");
    }
    // The throw stops the parse as soon as the encoding is known. The caller sees it as a
    // SAXException and reads _mimeEncoding afterwards.
    throw
        new XNIException("Breaking");
  }

  /**
   * Save the detected encoding.
   *
   * @param enc The mime encoding detected.
   */
  private void setMimeEncoding(String enc) {
      _mimeEncoding = enc;
  }

  /**
   * Get the mime encoding.
   */
  private String getMimeEncoding() {
      return _mimeEncoding;
  }

}
