/*
 * Checks an XML Schema document by loading it with the Xerces abstract-schema builder and
 * collecting each problem the builder reports as a PositionedMessage. Nothing runs unless
 * schemaValidation is true. An anonymous DOMErrorHandler adds each message to a list, with an "E
 * ", "F " or "W " prefix for its severity. Exceptions from the load are logged, and the list is
 * returned, or null when it stayed empty. A message's file is left null when the problem is in the
 * scanned document itself, judged by comparing the reported URI with the corrected system id.
 */
package ro.dalvetec.exml.view.xsdview;

import java.io.Reader;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.parsers.DOMASBuilderImpl;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.exml.view.xmlview.ErrorScanner;
import ro.dalvetec.util.URLCorrector;

public class SchemaErrorScanner implements ErrorScanner {
    private static Category category = Category.getInstance("ro.dalvetec.exml.view.xsdview.SchemaValidator");
    /**
     * @see ro.dalvetec.exml.view.xmlview.ErrorScanner#scan(ro.dalvetec.d.DocumentDescriptor, java.io.Reader, boolean)
     */
    public List scan(
        final DocumentDescriptor descriptor,
        Reader reader,
        boolean schemaValidation) {
        // Stays null when validation is off or no problem was found, so callers such as XsdView
        // read null as "no errors".
        List result = null;
        if (schemaValidation) {
            DOMASBuilderImpl builder = new DOMASBuilderImpl();
            final List errors = new Vector();
            try {
                // Corrected once and captured by the handler, so the same string serves as the
                // parse system id and as the reference for deciding whether a problem lies in
                // another file.
                final String systemId = URLCorrector.correct(descriptor.getUrl().toString());
                // The text arrives as a character stream from the reader, and the system id gives
                // relative schema references a base to resolve against.
                DOMInputImpl source =
                    new DOMInputImpl(null, systemId, null, reader, "UTF-16");
                // Must be registered before parseASInputSource, because this handler is the only
                // place problems are collected.
                builder.getDomConfig().setParameter("error-handler", new DOMErrorHandler() {
                    public boolean handleError(DOMError domError) {
                        StringBuffer errorMessage = new StringBuffer();
                        // Any other severity value adds no prefix, so the message text stands
                        // alone.
                        switch (domError.getSeverity()) {
                            case DOMError.SEVERITY_ERROR :
                                {
                                    errorMessage.append("E ");
                                    break;
                                }
                            case DOMError.SEVERITY_FATAL_ERROR :
                                {
                                    errorMessage.append("F ");
                                    break;
                                }
                            case DOMError.SEVERITY_WARNING :
                                {
                                    errorMessage.append("W ");
                                    break;
                                }
                            default :
                                break;
                        }
                        errorMessage.append(domError.getMessage());
                        PositionedMessage error = null;
                        // An error inside an included or imported schema keeps its URI as the
                        // file. A null URI and a URI equal to systemId both end with a null file.
                        String errorLocation = domError.getLocation().getUri();
                        if (errorLocation == null
                            || !systemId.equals(errorLocation)) {
                            error =
                                new PositionedMessage(
                                	errorMessage.toString(),
                                    errorLocation
                                            ,
                                    domError.getLocation().getLineNumber(),
                                    domError.getLocation().getColumnNumber(),
                                    1 - domError.getLocation().getColumnNumber());
                        } else {
                            error =
                                new PositionedMessage(
                                	errorMessage.toString(),
                                    null,
                                    domError.getLocation().getLineNumber(),
                                    domError.getLocation().getColumnNumber(),
                                    1 - domError.getLocation().getColumnNumber());
                        }
                        errors.add(error);
                        // Returning false on a fatal error stops the load, while errors and
                        // warnings let it continue and report more.
                        return domError.getSeverity()
                            != DOMError.SEVERITY_FATAL_ERROR;
                    }
                });
                // The handler runs from within this call, so errors is complete once it returns or
                // throws.
                builder.parseASInputSource(source);
            } catch (MalformedURLException e1) {
                // Parse failures are logged. Problems collected before the failure are still
                // returned.
                category.warn(e1,e1);
            } catch (Exception e) {
                category.warn(e,e);
                // A failure with nothing collected is itself reported as a problem.
                if (errors.isEmpty()) {
                    // Carries no file, line -1, column -1 and the "F " prefix, so the failure
                    // still shows up as one problem.
                    errors.add(new PositionedMessage("F " + e.toString(), null, -1, -1, 2));
                }
            }
            // An empty list is turned into a null result rather than being returned.
            if (errors.size() != 0) {
                result = errors;
            }
        }
        return result;
    }

}
