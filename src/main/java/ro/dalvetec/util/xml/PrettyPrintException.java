/*
 * Checked exception carrying the message of a failed pretty-print.
 */
package ro.dalvetec.util.xml;

public class PrettyPrintException extends Exception {
  public PrettyPrintException() {}

  public PrettyPrintException(String message){
    super(message);
  }
}
