/*
 * Drives the running editor through the Gui helper to check syntax colouring. It opens XML and DTD
 * files and paints each editor into an image. It then looks for pixels of a style's foreground
 * colour near each token, and checks that the XML results tab and the XPath results dialog use
 * XmlTextAreaUI. The second test changes the XML tag colour in the colours dialog and waits for
 * the screen to show it. It then reads the user's colours file through a new StyleRepository and
 * puts the old colour back the same way.
 */
package ro.dalvetec.sintaxhighlight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.exml.Gui;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.view.ResultsManagerTextPanelTab;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.xmlview.XPathResultsDialog;

class ColouringTest {

  @TempDir
  File dir;

  /**
   * Reads from the shared repository, so it gives whatever colour the styles currently hold,
   * including one changed by the dialog.
   */
  private static Color colour(String style) {
    return StyleConstants.getForeground(StyleRepository.getInstance().getAttributeSet(style));
  }

  /** @return true if the first characters of a token have pixels of a colour in the editor's image */
  private static boolean painted(JTextComponent editor, BufferedImage image, String token, Color color)
      throws Exception {
    // indexOf takes the first occurrence of the token in the editor's text.
    int offset = editor.getText().indexOf(token);
    // The box runs from the caret rectangle at the token's start to the one at most three
    // characters on. For "attr" that covers the glyphs "att"; for a one-letter token it covers one
    // glyph.
    Rectangle bounds = editor.modelToView2D(offset).getBounds().union(
        editor.modelToView2D(offset + Math.min(token.length(), 3)).getBounds());
    for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
      for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
        // The match is exact, so anti-aliased edge pixels do not count; at least one fully
        // coloured pixel inside the box is needed.
        if (image.getRGB(x, y) == color.getRGB()) {
          return true;
        }
      }
    }
    return false;
  }

  /** Assert that an editor paints the first characters of a token in a colour. */
  private static void assertPainted(JTextComponent editor, String token, Color color) throws Exception {
    // The editor is painted into an off-screen image of its own size. TYPE_INT_RGB has no alpha,
    // so getRGB returns opaque values comparable to Color.getRGB.
    assertTrue(Gui.call(() -> {
      BufferedImage image = new BufferedImage(editor.getWidth(), editor.getHeight(),
          BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      editor.paint(g);
      g.dispose();
      return painted(editor, image, token, color);
    }), token + " is not painted in " + color);
  }

  @Test
  void theTokensOfXmlAndDtdArePaintedInTheColoursOfTheirStyles() throws Exception {
    Gui.start();
    String xml = "<!-- note -->\n<tag attr=\"value\">text</tag>";
    View view = Gui.open(Gui.write(new File(dir, "c.xml"), xml, "UTF-8"));
    // Each pair is a token in the text and the name of the style whose foreground it must show.
    String[][] tokens = {{"tag", "xml_tag"}, {"attr", "xml_attributeName"},
      {"value", "xml_attributeValue"}, {"text", "xml_text"}, {"note", "xml_comment"}};
    for (String[] token : tokens) {
      assertPainted(view.getCodeInsightEditor(), token[0], colour(token[1]));
    }
    // The XML results tab and the XPath results colour in the same way.
    Gui.onEdt(() -> view.getResultsManagerPanel().updateResults("Result", xml,
        ResultsManagerTextPanelTab.CONTENT_XML));
    XPathResultsDialog results = Gui.call(() -> XPathResultsDialog.getInstance(MainFrame.getInstance()));
    Gui.onEdt(() -> results.setResult(xml));
    for (java.awt.Container parent : new java.awt.Container[] {view.getResultsManagerPanel(), results}) {
      JTextComponent text = Gui.call(() -> Gui.find(parent, JTextComponent.class, c -> xml.equals(c.getText())));
      assertTrue(text.getUI() instanceof ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI, parent.toString());
    }

    View dtd = Gui.open(Gui.write(new File(dir, "c.dtd"),
        "<!ELEMENT a (#PCDATA)>\n<!-- note -->\n<!ATTLIST a b CDATA \"value\">", "UTF-8"));
    String[][] declarations = {{"ELEMENT", "dtd_declaration"}, {"value", "dtd_value"},
      {"note", "dtd_comment"}, {"CDATA", "dtd_text"}};
    for (String[] token : declarations) {
      assertPainted(dtd.getCodeInsightEditor(), token[0], colour(token[1]));
    }
  }

  /** Choose the colour of the tag style of XML in the showing colours dialog and press OK. */
  private static void chooseTagColour(Color color) throws Exception {
    // Finds the dialog by its Modify button, picks language "xml" and style "tag", and sets the
    // colour. It presses OK, then waits until the lambda stops returning null, that is, until the
    // dialog no longer shows.
    JDialog dialog = Gui.dialogWithButton("Modify");
    Gui.onEdt(() -> {
      Gui.find(dialog, JComboBox.class, c -> true).setSelectedItem("xml");
      Gui.find(dialog, JList.class, l -> true).setSelectedValue("tag", true);
      Gui.find(dialog, JColorChooser.class, c -> true).setColor(color);
    });
    Gui.press("OK");
    Gui.waitFor(() -> dialog.isShowing() ? null : true);
  }

  @Test
  void aChangedColourIsPaintedByOpenEditorsAndKeptInTheUsersColoursFile() throws Exception {
    Gui.start();
    View view = Gui.open(Gui.write(new File(dir, "c.xml"), "<tag/>", "UTF-8"));
    Color old = colour("xml_tag");
    // Each channel is complemented, so the new colour always differs from the old. For example,
    // (0, 0, 255) becomes (255, 255, 0).
    Color changed = new Color(255 - old.getRed(), 255 - old.getGreen(), 255 - old.getBlue());
    // This is the colours file in the user's home directory, the one a new StyleRepository is
    // built from below.
    File file = new File(System.getProperty("user.home"), StyleRepository.OXYGEN_COLORS);

    Gui.menu("Options", "Change editor colors");
    chooseTagColour(changed);
    // The open editor repaints on the screen in the new colour.
    JTextComponent editor = view.getCodeInsightEditor();
    // A screen capture shows what is really on the screen, so the open editor must have repainted
    // after the change, not merely report the new style.
    Robot robot = new Robot();
    Gui.waitFor(() -> painted(editor, robot.createScreenCapture(
        new Rectangle(editor.getLocationOnScreen(), editor.getSize())), "tag", changed) ? true : null);
    // The next start reads the user's file.
    assertEquals(changed, StyleConstants.getForeground(new StyleRepository(file).getAttributeSet("xml_tag")));

    // The dialog's own start has no parent window.
    Gui.later(() -> CustomizeColorsDialog.main(new String[0]));
    // The tag colour is set back to the one read at the start, and the file is read again to show
    // that value was written.
    chooseTagColour(old);
    assertEquals(old, StyleConstants.getForeground(new StyleRepository(file).getAttributeSet("xml_tag")));
  }
}
