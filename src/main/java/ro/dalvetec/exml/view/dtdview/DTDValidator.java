/*
 * Validates DTD text held in a Reader by running a Xerces DTD configuration over a tiny generated
 * XML document whose DOCTYPE points at the DTD's own system identifier. The entity resolver
 * answers that identifier with the supplied reader, so the DTD content comes from the given text
 * and not from the file at the URL. Other entities fall back to the parser's default resolution.
 * Warnings, errors and fatal errors become PositionedMessage objects collected in a list, which
 * scan returns, or null when nothing was reported.
 */
package ro.dalvetec.exml.view.dtdview;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.BasicParserConfiguration;
import org.apache.xerces.parsers.DTDConfiguration;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.exml.view.xmlview.ErrorScanner;
import ro.dalvetec.util.URLCorrector;

/**
 * The DTD Validator.
 */
public class DTDValidator implements ErrorScanner{
    /**
     * Logger for logging.
     */
    private static Category category = Category.getInstance("ro.dalvetec.exml.view.dtdview.DTDValidator");

    /**
     * @see ro.dalvetec.exml.view.xmlview.ErrorScanner#scan(ro.dalvetec.d.DocumentDescriptor, java.io.Reader, boolean)
     */
    public List scan(final DocumentDescriptor descriptor, final Reader reader, final boolean forceConfiguration) {
        // A new configuration is made on each call, and the anonymous resolver and handler capture
        // this call's reader and error list.
        DTDConfiguration parserConfig = new DTDConfiguration();
        final List errors = new Vector();

        try {
            // The corrected URL string serves as the DOCTYPE system identifier, as the key the
            // resolver matches and as the key the error handler compares against, so these three
            // uses must stay identical.
            final String systemId = URLCorrector.correct(
                    descriptor.getUrl().toString());
            // Create the document that stores the included
            // DTD
            String fakeXML =
                    "<?xml version=\"1.0\"?>" +
                    "<!DOCTYPE x SYSTEM \"" + systemId + "\">";

            // Use a reader to parse the fake XML
            StringReader stringReader = new StringReader(fakeXML);
            XMLInputSource is = new XMLInputSource(
                    null,
                    systemId,
                    null,
                    stringReader, "UTF-16");

            // Validation is switched on so that the parser reports validity errors. The other
            // three features add warnings for repeated attribute definitions, for references to
            // undeclared elements and for repeated entity declarations.
            parserConfig.setFeature(
                    "http://xml.org/sax/features/validation",
                    true);
            parserConfig.setFeature(
                    "http://apache.org/xml/features/validation/warn-on-duplicate-attdef",
                    true);
            parserConfig.setFeature(
                    "http://apache.org/xml/features/validation/warn-on-undeclared-elemdef",
                    true);
            parserConfig.setFeature(
                    "http://apache.org/xml/features/warn-on-duplicate-entitydef",
                    true);

            final String mainSystemId = systemId;
            parserConfig.setEntityResolver(new XMLEntityResolver () {
                /**
                 * @see org.apache.xerces.xni.parser.XMLEntityResolver
                 * #resolveEntity(org.apache.xerces.xni.XMLResourceIdentifier)
                 */
                public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier) throws XNIException, IOException {
                    // The DTD itself is read from the editor content
                    if (systemId.equals(resourceIdentifier.getLiteralSystemId())) {
                        // Only the external subset named in the generated DOCTYPE is redirected to
                        // the reader. The match uses the literal identifier exactly as it was
                        // written into the generated text.
                        return new XMLInputSource(
                                null,
                                systemId,
                                null,
                                reader, "UTF-16");
                    }
                    // Returning null leaves any other entity, such as an external parameter entity
                    // referenced by the DTD, to the parser's default resolution.
                    return null;
                }
            });
            parserConfig.setErrorHandler(new XMLErrorHandler () {
                /**
                 * @see org.apache.xerces.xni.parser.XMLErrorHandler#warning(java.lang.String, java.lang.String, org.apache.xerces.xni.parser.XMLParseException)
                 */
                public void warning(String domain, String key,
                                    XMLParseException exception) throws XNIException {
                    handleError("W", exception);
                }

                /**
                 * @see org.apache.xerces.xni.parser.XMLErrorHandler#error(java.lang.String, java.lang.String, org.apache.xerces.xni.parser.XMLParseException)
                 */
                public void error(String domain, String key,
                                  XMLParseException exception) throws XNIException {
                    handleError("E", exception);
                }

                /**
                 * @see org.apache.xerces.xni.parser.XMLErrorHandler#fatalError(java.lang.String, java.lang.String, org.apache.xerces.xni.parser.XMLParseException)
                 */
                public void fatalError(String domain, String key,
                                       XMLParseException exception) throws XNIException {
                    // Fatal errors without a system ID are ignored
                    if (exception.getLiteralSystemId() != null) {
                        handleError("F", exception);
                    }
                }

                /**
                 * Handles the error.
                 * @param type The type of the error
                 * @param exception the exception
                 */
                public void handleError(String type, XMLParseException exception) {
                    PositionedMessage error = null;
                    // Messages from the edited DTD carry a null location, so they refer to the
                    // editor text. Messages from other entities name the entity both in brackets
                    // within the text and as the message location. A warning in the main DTD, for
                    // instance, reads "W " followed by the parser message.
                    if (mainSystemId.equals(exception.getLiteralSystemId())) {
                        error = new PositionedMessage(
                                type + " " + exception.getMessage(),
                                null,
                                exception.getLineNumber(),
                                1,
                                exception.getColumnNumber());
                    } else {
                        error = new PositionedMessage(
                                type + " " +
                                "[" +
                                exception.getLiteralSystemId() +
                                "]" +
                                exception.getMessage(),
                                exception.getLiteralSystemId(),
                                exception.getLineNumber(),
                                1,
                                exception.getColumnNumber());
                    }

                    // This is the same list scan returns, so messages gathered before a later
                    // exception are still reported.
                    errors.add(error);
                }
            });
            parserConfig.parse(is);
        } catch (java.net.MalformedURLException mue) {
            category.warn(mue, mue);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // The generated document has only a DOCTYPE and no root element. An
            // ArrayIndexOutOfBoundsException is therefore treated as expected and logged only at
            // debug level.
            category.debug(
                    "Got this exceptios as we do not have root element in the fake doc " +
                    aioobe);
        } catch (Exception ex) {
            // Any other exception is logged and swallowed, so callers see only the messages
            // collected up to that point.
            category.warn(ex);
        }

        // An empty result is returned as null, which DtdView.checkForErrors reads as a valid
        // document.
        return errors.size() == 0 ? null : errors;
    }
}
