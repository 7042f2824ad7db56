/*
 * Editor view for XML Schema documents, built on XmlView. It turns off structure learning and
 * saving, names the file extension, seeds new documents with an empty schema, gives code insight
 * from the schema element vocabulary, and checks errors in two stages: the inherited scanner
 * first, then SchemaErrorScanner.
 */
package ro.dalvetec.exml.view.xsdview;

import java.awt.Frame;
import java.io.StringReader;
import java.util.List;

import org.apache.log4j.Category;

import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.codeinsight.o.Vocabulary;
import ro.dalvetec.codeinsight.xml.XmlCodeInsightManager;
import ro.dalvetec.exml.view.xmlview.XmlView;
import ro.dalvetec.util.xml.EncodingDetector;

public class XsdView extends XmlView {
    private static Category category = Category.getInstance("ro.dalvetec.exml.view.xslview.XsdView");

    public XsdView(Frame parentFrame) {
        super(parentFrame);
        // Set after the superclass constructor so these values replace whatever XmlView set.
        learnStructureDisbled = true;
        saveStructureDisbled = true;
    }

    public String getFileExtension() {
        return "xsd";
    }

    public void customizeDocument() {
    }

    /**
     * Text for a new document: an XML declaration naming the platform's default IANA encoding,
     * then an empty xs:schema root with the XML Schema namespace bound to xs.
     */
    protected String getTextForEmptyLineNumberDocument() {
        return new StringBuffer().append("<?" + "xml version=\"1.0\" encoding=\"")
                .append(new EncodingDetector().getDefaultIANAPlatformEncoding()).append("\"?>\n")
                .append("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n\n")
                .append("</xs:schema>").toString();
    }

    protected CodeInsightManager createCodeInsightManager() {
        XmlCodeInsightManager result = new XmlCodeInsightManager();
        Vocabulary provider = new Vocabulary();
        // Limits completion to the schema element list held by the vocabulary.
        provider.setElements(provider.schemaElements);
        result.setSource(provider, getDocumentDescriptor());
        return result;
    }

    public List processErrors(String content, boolean schemaValidation) {
        // The inherited scanner always runs with schema validation off. Its result decides whether
        // the schema scan below runs.
        List result = errorScanner.scan(super.getDocumentDescriptor(), new StringReader(content), false);
        if (category.isDebugEnabled()) {
            category.debug(new StringBuffer().append("The error list is:").append(result).toString());
        }
        if (schemaValidation) {
            // The schema scan runs only when the first pass found nothing, so schema problems
            // never mix with first-pass problems in one list.
            if (result == null) {
                result = new SchemaErrorScanner().scan(getDocumentDescriptor(), new StringReader(content), true);
            }
        }
        return result;
    }
}
