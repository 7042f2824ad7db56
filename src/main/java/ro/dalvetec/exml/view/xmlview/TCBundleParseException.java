/*
 * Signals a TCBundle external form that lacks mandatory tokens and carries that form as its
 * message.
 */
package ro.dalvetec.exml.view.xmlview;

public class TCBundleParseException extends Exception {

  public TCBundleParseException() {
    
    super();

  }
    
  public TCBundleParseException(String badForm) {
    
    super(badForm);

  }
}
