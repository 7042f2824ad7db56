package ro.dalvetec.exml.view.xmlview;

import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import ro.dalvetec.d.PositionedMessage;

/**
 * The class <code>ErrorDetectorHandler</code> implements 
 * <code>ErrorHandler</code>.
 */
class ErrorDetectorHandler implements ErrorHandler {

  /**
   * The error list used to add the errors found by a SAX parser.
   */
  private List erList;
  private String mainSystemID;
  
  /**
   * The XMLDocumentErrorScanner object using this class.
   */
  private final XMLDocumentErrorScanner scanner;

  /**
   * Constructor.
   */
  public ErrorDetectorHandler(XMLDocumentErrorScanner _scanner, List _erList, String _mainSystemID) {
    scanner = _scanner;
    // erList and mainSystemID are set twice; only the final assignments count.
    erList = null;
    mainSystemID = null;
    if (_mainSystemID == null) {
      // A null system ID becomes an empty string so that equals() below never throws.
      mainSystemID = "";
    } 
    else {
      mainSystemID = _mainSystemID;
    }    
    erList = _erList;
  }


  /**
   * Called by SAX parsers whenever they detect a warning.
   *
   * @param e the SAXParseException 
   */
  public void warning(SAXParseException e) {
    PositionedMessage er = null;
    // Messages from the main document carry no system ID. Messages from other documents carry
    // their ID both inside the message and as a separate argument.
    if(mainSystemID.equals(e.getSystemId())) { //Referenced documents using URI might be embedded into the SAXParserException 
      er = new PositionedMessage(
        "W " + e.getMessage(),  // Message
        null,
        e.getLineNumber(),     // Line number
        1,                     // Severity
        e.getColumnNumber()); // Column number
    }
    else {
      er = new PositionedMessage(
        "W [" + e.getSystemId() + "]" + e.getMessage(),  // Message
      e.getSystemId(),
      e.getLineNumber(),     // Line number
      1,                     // Severity
      e.getColumnNumber()); // Column number
    }
    // Errors are added to the caller's list and nothing is thrown, so parsing continues after
    // warnings and errors.
    erList.add(er);
  }

  /**
   * Called by SAX parsers whenever they detect an error.
   *
   * @param e the SAXParseException 
   */
  public void error(SAXParseException e) {
    PositionedMessage er = null;
    if(mainSystemID.equals(e.getSystemId())) { //Referenced documents using URI might be embedded into the SAXParserException 
      er = new PositionedMessage(
        "E " + e.getMessage(),  // Message
        null,
        e.getLineNumber(),     // Line number
        1,                     // Severity
        e.getColumnNumber()); // Column number
    }
    else {
      er = new PositionedMessage(
        "E [" + e.getSystemId() + "]" + e.getMessage(),  // Message
      e.getSystemId(),
      e.getLineNumber(),     // Line number
      1,                     // Severity
      e.getColumnNumber()); // Column number
    }
    erList.add(er);
  }

  /**
   * Called by SAX parsers whenever they detect a fatal error.
   *
   * @param e the SAXParseException
   */
  public void fatalError(SAXParseException e) {
    PositionedMessage er = null;
    if(mainSystemID.equals(e.getSystemId())) { //Referenced documents using URI might be embedded into the SAXParserException 
    er = new PositionedMessage(
      "F " + e.getMessage(),  // Message
      null,
      e.getLineNumber(),     // Line number
      1,                     // Severity
      e.getColumnNumber()); // Column number
    }
    else {
      er = new PositionedMessage(
        "F [" + e.getSystemId() + "]" + e.getMessage(),  // Message
      e.getSystemId(),
      e.getLineNumber(),     // Line number
      1,                     // Severity
      e.getColumnNumber()); // Column number
    }
    erList.add(er);
  }
}
