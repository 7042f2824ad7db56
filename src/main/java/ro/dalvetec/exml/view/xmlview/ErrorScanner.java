package ro.dalvetec.exml.view.xmlview;

import java.io.Reader;
import java.util.List;

import ro.dalvetec.d.DocumentDescriptor;

/**
 * An ErrorScanner scans a XML/SGML document and founds errors connected to tags.
 */
public interface ErrorScanner {

  /**
   * Scans a document.
   * 
   * @param urlError The document's location.
   * @param content The document's content.
   * @param showTagInformations <code>true</code> if tag informations are displayed.
   * @return The resulting <code>ErrorInformation</code> list.
   */
  public List scan(DocumentDescriptor urlError, Reader content, boolean showTagInformations);

}
