/*
 * Checks an XSLT stylesheet by compiling it with a JAXP TransformerFactory and collecting reported
 * problems as PositionedMessages prefixed "W", "E" or "F". Nothing runs unless schemaValidation is
 * true. The factory's ErrorListener and the TransformerConfigurationException handler add to the
 * same list. A NullPointerException is only logged, keeping whatever was gathered before it. The
 * list is returned, or null when empty.
 */
package ro.dalvetec.exml.view.xslview;

import java.io.Reader;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.exml.view.xmlview.ErrorScanner;
import ro.dalvetec.util.URLCorrector;

public class StylesheetErrorScanner implements ErrorScanner {
    private static Category category = Category.getInstance("ro.dalvetec.exml.view.xslview.StylesheetValidator");

    public List scan(final DocumentDescriptor descriptor, Reader reader, boolean schemaValidation) {
        // Null means validation was off or nothing was reported.
        List result = null;
        if (schemaValidation) {
            final List errors = new Vector();
            try {
                StreamSource source = new StreamSource(reader);
                if (category.isDebugEnabled()) {
                    category.debug("got source");
                }
                // The system id lets relative includes and imports resolve, and lets locators name
                // this stylesheet. As in the schema scanner, it is passed through URLCorrector, the
                // form that the locators report.
                source.setSystemId(URLCorrector.correct(descriptor.getUrl().toString()));
                if (category.isDebugEnabled()) {
                    category.debug("set system id");
                }
                TransformerFactory factory = TransformerFactory.newInstance();
                // Same value as the source's system id. It is kept in a final local so the
                // listener can compare locator ids against it.
                final String systemId = URLCorrector.correct(descriptor.getUrl().toString());
                // Set before newTransformer, so every problem found while compiling reaches this
                // listener instead of the factory's default reporting.
                factory.setErrorListener(new ErrorListener() {
                    public void warning(TransformerException e) throws TransformerException {
                        addError("W", e);
                    }

                    public void error(TransformerException e) throws TransformerException {
                        addError("E", e);
                    }

                    public void fatalError(TransformerException e) throws TransformerException {
                        addError("F", e);
                    }

                    // With a locator, the file stays null when the locator names this stylesheet.
                    // It also stays null when the locator has no system id, since equals(null) is
                    // false. The message gets the locator's line, the constant 1 and then the
                    // locator's column. Without a locator, only the text is kept.
                    private void addError(String prefix, TransformerException e) {
                        if (e.getLocator() != null) {
                            String file = null;
                            if (!systemId.equals(e.getLocator().getSystemId())) {
                                file = e.getLocator().getSystemId();
                            }
                            PositionedMessage error =
                                    new PositionedMessage(new StringBuffer().append(prefix).append(" ")
                                            .append(e.getMessage()).toString(), file,
                                            e.getLocator().getLineNumber(), 1, e.getLocator().getColumnNumber());
                            errors.add(error);
                        } else {
                            PositionedMessage error = new PositionedMessage(new StringBuffer().append(prefix).append(" ").append(e.getMessage()).toString());
                            errors.add(error);
                        }
                    }
                });
                // Compiling is the check: the transformer is discarded, and its only effect is the
                // problems passed to the listener or thrown.
                factory.newTransformer(source);
                if (category.isDebugEnabled()) {
                    category.debug("set the transformer");
                }
            }
            catch (TransformerConfigurationException e1) {

                // Here the file is always the locator's system id, taken without the comparison
                // addError makes, and the prefix is always "E".
                if (e1.getLocator() != null) {
                    PositionedMessage error =
                            new PositionedMessage(new StringBuffer().append("E ").append(e1.getMessage()).toString(),
                                    e1.getLocator().getSystemId(), e1.getLocator().getLineNumber(), 1,
                                    e1.getLocator().getColumnNumber());
                    errors.add(error);
                } else {
                    PositionedMessage error = new PositionedMessage(new StringBuffer().append("E ").append(e1.getMessage()).toString());
                    errors.add(error);
                }
            } catch (NullPointerException npe) {
                // Logged only. errors keeps any messages added before the exception, so those are
                // still returned.
                npe.printStackTrace();
                category.error(new StringBuffer()
                                .append("Got a NPE trying to validate a stylesheet!! ")
                                .append(npe).toString(), npe);
            }
            // An empty list becomes a null result.
            if (errors.size() != 0) {
                result = errors;
            }
        }
        return result;
    }

}
