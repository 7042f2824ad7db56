package ro.dalvetec.sintaxhighlight.e;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTextArea;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import ro.dalvetec.sintaxhighlight.StyleRepository;

class XmlColouringTest {

  @Test
  void eachTokenOfATagIsPaintedInTheColourOfItsStyle() throws Exception {
    String text = "<!-- c -->\n<tag attr=\"value\">text</tag>";
    JTextArea area = new JTextArea(text);
    area.setUI(new a());
    area.setSize(400, 60);
    BufferedImage image = new BufferedImage(400, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    area.paint(g);
    g.dispose();

    assertPainted(image, area, text.indexOf("tag"), 3, "xml_tag");
    assertPainted(image, area, text.indexOf("attr"), 4, "xml_attributeName");
    assertPainted(image, area, text.indexOf("value"), 5, "xml_attributeValue");
    assertPainted(image, area, text.indexOf(">text") + 1, 4, "xml_text");
    assertPainted(image, area, 5, 1, "xml_comment");
  }

  /**
   * Assert that the characters of a token have pixels of their style's colour.
   */
  private static void assertPainted(BufferedImage image, JTextArea area, int offset, int length,
      String style) throws Exception {
    Color color = StyleConstants.getForeground(
        StyleRepository.getInstance().getAttributeSet(style));
    Rectangle bounds = area.modelToView2D(offset).getBounds().union(
        area.modelToView2D(offset + length).getBounds());
    for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
      for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
        if (image.getRGB(x, y) == color.getRGB()) {
          return;
        }
      }
    }
    assertTrue(false, style + " is not painted at " + offset);
  }
}
