/*
 * Checks XML read from a Reader for well-formedness and, optionally, DTD and XML Schema validity
 * with a Xerces SAX parser, and returns the problems as PositionedMessage objects. The public scan
 * methods turn the descriptor's URL into a system id, and the private scan installs a new
 * ErrorDetectorHandler with a fresh list, sets the features and parses. Every call reuses the one
 * parser created in the constructor. An empty result is returned as null.
 */
package ro.dalvetec.exml.view.xmlview;

import java.io.Reader;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.util.URLCorrector;

public class XMLDocumentErrorScanner implements ErrorScanner {
  
  /**
   * Logger for this class
   */
  private static Category category 
      = Category.getInstance("ro.dalvetec.exml.view.xmlview.XMLDocumentErrorScanner");
  
  /**
   * The Xerces SAX parser.
   */
  private XMLReader parser = null;
  
//##################### CONSTRUCTORS
  
  /**
   * Creates the scanner with a Xerces SAX parser.
   */
  public XMLDocumentErrorScanner() {  
    super();
    parser =  new SAXParser();
  } 
  
  public List scan(DocumentDescriptor location, Reader reader, boolean validate){
    // The same flag turns on both DTD validation and schema validation.
    return scan(location, reader, validate, validate);
  }

  public List scan(DocumentDescriptor location, Reader reader, boolean validate, boolean pschema) {
    try {
      String systmID = location.getUrl().toString();
      
      return scan(URLCorrector.correct(systmID), reader, validate, pschema);
    }
    catch(NullPointerException e) {
      // A null descriptor or URL ends here with null, the same value that is returned when no
      // problems are found.
      category.warn("The document location is not set! " + e);
    }
    return null;
  }

  private List scan(String systmID, Reader reader, boolean validate) {
    return scan(systmID, reader, validate, true);
  }
  
  private List scan(String systmID, Reader reader, boolean validate, boolean pschema) {
    List errors = new Vector();
    try {
      // The handler compares each exception's system id with this one to decide whether to prefix
      // the message with the other document's id.
      parser.setErrorHandler(new ErrorDetectorHandler(this, errors, systmID));
      parser.setFeature("http://xml.org/sax/features/validation", validate );
      parser.setFeature("http://apache.org/xml/features/validation/schema", pschema);
      parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", pschema);

      
      InputSource is = new InputSource(reader);
      is.setSystemId(URLCorrector.correct(systmID));
      
      if (category.isDebugEnabled()) {
        category.debug("Start parsing for: " + systmID);
      }
      parser.parse(is);
      if (category.isDebugEnabled()) {
        category.debug("Parse ended.");
      }
    }
    catch (SAXParseException e) {
      // A SAXException ends the parse, but the list keeps every message the handler added before
      // it.
      if (category.isDebugEnabled()) {
        category.debug(e);
      }
      //The errors were already listed by the ErrorDetectorHandler.
    }
    catch (SAXException e) {
      if (category.isDebugEnabled()) {
        category.debug(e);
      }
      //The errors were already listed by the ErrorDetectorHandler.
    }
    catch (Exception e) {
      //Fatal error happend. 
      errors.add(new PositionedMessage(e.getClass().getName() + "-"+e.getMessage()));
      // Any other failure, such as an I/O error from the reader, is added as one message without a
      // position, formed from the class name, a dash and the message.
      if (category.isDebugEnabled()) {
        category.debug(e);
      }
    }

    // Callers must test for null, not for an empty list.
    if(errors.isEmpty()) {
      errors = null;
    }    
    return errors;
  }
    
}
