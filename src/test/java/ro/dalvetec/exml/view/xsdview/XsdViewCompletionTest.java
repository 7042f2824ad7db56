package ro.dalvetec.exml.view.xsdview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.d.f;

class XsdViewCompletionTest {

  @Test
  void anXsdDocumentIsOfferedTheXmlSchemaElementsWithItsOwnPrefix() throws Exception {
    XsdView view = new XsdView(new JFrame());
    view.initFrame();
    f document = view.getLineNumberDocument();
    String text = document.getText(0, document.getLength()).replace("xmlns:xs=", "xmlns:xsd=");
    document.remove(0, document.getLength());
    document.insertString(0, text, null);
    int offset = text.indexOf("\n\n") + 1;
    document.insertString(offset, "<xsd:key", null);
    offset += "<xsd:key".length();

    CodeInsightManager manager = view.getCodeInsightManager();
    assertEquals(Arrays.asList(new String[] {"xsd:key", "xsd:keyref"}),
        manager.getProposals(document, offset));
    int caret = manager.insertProposal(document, offset, "xsd:keyref");
    String inserted = "<xsd:keyref name=\"\" refer=\"\"></xsd:keyref>";
    assertEquals(inserted, document.getText(offset - 8, inserted.length()));
    assertEquals(offset - 8 + inserted.indexOf('"') + 1, caret);
  }
}
