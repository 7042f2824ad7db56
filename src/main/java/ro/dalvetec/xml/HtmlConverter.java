package ro.dalvetec.xml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.xml.sax.InputSource;

/**
 * Converts HTML documents to XHTML: well-formed, with the XHTML namespace and the DOCTYPE of the flavour.
 * The result is not reformatted.
 */
public class HtmlConverter {
  /**
   * @param source The HTML document.
   * @param tabs Whether to indent with tabs.
   * @param indent The indent size.
   * @return the XHTML 5 document
   * @throws IOException If the document cannot be read.
   */
  public static String toXhtml5(InputSource source, boolean tabs, boolean indent) throws IOException {
    return convert(source, "<!DOCTYPE html>");
  }

  /**
   * @param source The HTML document.
   * @param tabs Whether to indent with tabs.
   * @param indent The indent size.
   * @param lineWidth The line width.
   * @return the XHTML 1.0 Transitional document
   * @throws IOException If the document cannot be read.
   */
  public static String toXhtmlTransitional(InputSource source, boolean tabs, int indent, int lineWidth)
      throws IOException {
    return convert(source, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
        + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
  }

  /**
   * @param source The HTML document.
   * @param tabs Whether to indent with tabs.
   * @param indent The indent size.
   * @param lineWidth The line width.
   * @return the XHTML 1.0 Strict document
   * @throws IOException If the document cannot be read.
   */
  public static String toXhtmlStrict(InputSource source, boolean tabs, int indent, int lineWidth)
      throws IOException {
    return convert(source, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
        + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
  }

  /**
   * @param source The HTML document.
   * @param doctype The DOCTYPE of the result.
   * @return the XHTML document
   * @throws IOException If the document cannot be read.
   */
  private static String convert(InputSource source, String doctype) throws IOException {
    StringBuilder xhtml = new StringBuilder(doctype).append('\n');
    Deque<String> open = new ArrayDeque<>();
    try (Reader reader = source.getCharacterStream() != null ? source.getCharacterStream()
        : source.getByteStream() != null ? new InputStreamReader(source.getByteStream(), StandardCharsets.UTF_8)
        : new InputStreamReader(new URL(source.getSystemId()).openStream(), StandardCharsets.UTF_8)) {
      new ParserDelegator().parse(reader, new HTMLEditorKit.ParserCallback() {
        @Override
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
          startTag(xhtml, tag, attributes, open.isEmpty());
          xhtml.append('>');
          open.push(tag.toString());
        }

        @Override
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
          if (attributes.isDefined(HTML.Attribute.ENDTAG)) {
            handleEndTag(tag, pos);
          } else if (tag instanceof HTML.UnknownTag) {
            handleStartTag(tag, attributes, pos);
          } else {
            startTag(xhtml, tag, attributes, false);
            xhtml.append("/>");
          }
        }

        @Override
        public void handleEndTag(HTML.Tag tag, int pos) {
          if (open.contains(tag.toString())) {
            String name;
            do {
              name = open.pop();
              xhtml.append("</").append(name).append('>');
            } while (!name.equals(tag.toString()));
          }
        }

        @Override
        public void handleText(char[] text, int pos) {
          xhtml.append(escape(new String(text)));
        }

        @Override
        public void handleComment(char[] text, int pos) {
          xhtml.append("<!--").append(new String(text).replaceAll("-(?=-|\\z)", "- ")).append("-->");
        }
      }, true);
    }
    while (!open.isEmpty()) {
      xhtml.append("</").append(open.pop()).append('>');
    }
    return xhtml.toString();
  }

  /**
   * Appends a start tag without its end.
   *
   * @param xhtml The result.
   * @param tag The tag.
   * @param attributes Its attributes.
   * @param root Whether it is the root element, which gets the XHTML namespace.
   */
  private static void startTag(StringBuilder xhtml, HTML.Tag tag, MutableAttributeSet attributes, boolean root) {
    xhtml.append('<').append(tag);
    if (root) {
      xhtml.append(" xmlns=\"http://www.w3.org/1999/xhtml\"");
    }
    Enumeration<?> names = attributes.getAttributeNames();
    while (names.hasMoreElements()) {
      Object name = names.nextElement();
      if (name != HTML.Attribute.ENDTAG && !HTMLEditorKit.ParserCallback.IMPLIED.equals(name)
          && !"xmlns".equals(name.toString())) {
        xhtml.append(' ').append(name.toString().toLowerCase()).append("=\"")
            .append(escape(String.valueOf(attributes.getAttribute(name))).replace("\"", "&quot;")).append('"');
      }
    }
  }

  /**
   * @param text A text.
   * @return the text with its markup characters escaped
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
