/*
 * Editor view for XSLT stylesheets, built on XmlView. It turns off structure learning and saving,
 * seeds new documents with an empty XSLT 1.0 stylesheet, and gives XSLT code insight. It checks
 * errors with the inherited scanner and then StylesheetErrorScanner. For transformations, the
 * stylesheet comes from the editor's current text and the XML input is read from its URL. The
 * XPath panel is kept pointed at the chosen input.
 */
package ro.dalvetec.exml.view.xslview;

import java.awt.Frame;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;

import ro.dalvetec.codeinsight.a.XsltVocabulary;
import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.codeinsight.xml.XmlCodeInsightManager;
import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.view.xmlview.XPathPanel;
import ro.dalvetec.exml.view.xmlview.XmlView;
import ro.dalvetec.util.URLCorrector;
import ro.dalvetec.util.xml.EncodingDetector;

public class XslView extends XmlView {
    private static Category category =
        Category.getInstance(
            "ro.dalvetec.exml.view.xslview.XslView");

    public XslView(Frame parentFrame) {
        super(parentFrame);
        learnStructureDisbled = true;
        saveStructureDisbled = true;
        transformationConfigDialogType = "XML";
    }

    public String getFileExtension() {
        return "xsl";
    }

    public void customizeDocument() {
    }

    public List processErrors(String content, boolean schemaValidation) {
        // The first pass always has schema validation off. The stylesheet compile below runs only
        // if this pass returned null, so a stylesheet that fails the first pass is never compiled.
        List result =
            errorScanner.scan(
                super.getDocumentDescriptor(),
                new StringReader(content),
                false);
        if (schemaValidation) {
            if (result == null) {
                result =
                    new StylesheetErrorScanner().scan(
                        super.getDocumentDescriptor(),
                        new StringReader(content),
                        true);
            }
        }
        return result;
    }

    protected CodeInsightManager createCodeInsightManager() {
        category.debug("Creating the CIM from XSL.");
        XmlCodeInsightManager result = new XmlCodeInsightManager();
        XsltVocabulary provider =
            new XsltVocabulary();
        result.setSource(
            provider,
            getDocumentDescriptor());
        return result;
    }

    /**
     * New document holding an XML declaration with the platform's default IANA encoding and an
     * empty xsl:stylesheet root, inserted at offset 0 with no attributes.
     */
    protected LineNumberDocument createEmptyLineNumberDocument() {
        LineNumberDocument document = new ro.dalvetec.d.XmlLineNumberDocument();
        try {
            document.insertString(0, new StringBuffer().
                                              append("<?" + "xml version=\"1.0\" encoding=\"").
                                              append(new EncodingDetector().getDefaultIANAPlatformEncoding()).
                                              append("\" ?>\n").
                                              append("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">\n\n").
                                              append("</xsl:stylesheet>").toString(), null);
        } catch (BadLocationException e) {
            // Only logged, so the document is returned even if the insert failed.
            category.warn("Unexpected exception:", e);
        }
        return document;
    }

    protected StreamSource createXMLSource(String sourceContent, URL source) throws IOException {
        // The XML input is read from the URL's connection, not from editor text. Its system id is
        // passed through URLCorrector like the other system ids in this view.
        StreamSource result = new StreamSource(source.openConnection().getInputStream(), URLCorrector.correct(source.toString()));
        return result;
    }

    protected StreamSource createXSLSource(String sourceContent, URL source) throws IOException {
        // The stylesheet is the unsaved editor text. Its system id comes from this view's document
        // descriptor, so relative xsl:include and xsl:import resolve against the stylesheet's own
        // location.
        StreamSource result =
            new StreamSource(
                new StringReader(sourceContent),
                URLCorrector.correct(getDocumentDescriptor().getUrl().toString()));
        return result;
    }

    protected void configureTransformation() {
        // The base configuration runs first, and only then is tcBundle's input URL read for the
        // XPath panel.
        super.configureTransformation();
        xPathPanel.setUrl(tcBundle.getInputURL());
    }

    protected XPathPanel createXPathPanel() {
        return new XPathPanel(this, false);
    }

}
