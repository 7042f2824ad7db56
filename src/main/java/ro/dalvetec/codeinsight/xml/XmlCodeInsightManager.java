package ro.dalvetec.codeinsight.xml;

import java.net.URL;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.Category;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.d.DocumentDescriptor;
import ro.dalvetec.exml.Configuration;
import ro.dalvetec.util.URLCorrector;

/**
 * The code insight manager of XML documents: after a '<' it proposes the element names of a fixed
 * vocabulary, or else those that the document's DTD or XML Schema (or the default grammar of the
 * code insight options) declares, or else the names learned from the documents. The inserted
 * element gets its required attributes and its end tag as the options {@link t} say.
 */
public class XmlCodeInsightManager extends CodeInsightManager {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(XmlCodeInsightManager.class.getName());

  /**
   * The XML Schema instance namespace.
   */
  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * The start of a start tag, with the element name as its group.
   */
  private static final Pattern START_TAG = Pattern.compile("<([A-Za-z_][\\w.:-]*)");

  /**
   * The fixed vocabulary, null to use the document's grammar.
   */
  private ro.dalvetec.codeinsight.o.Vocabulary vocabulary;

  /**
   * The edited document's location, against which the grammar locations are resolved.
   */
  private DocumentDescriptor descriptor;

  /**
   * An attribute that follows a start tag's name or another attribute, with its name as its group.
   */
  private static final Pattern ATTRIBUTE =
      Pattern.compile("\\s+([A-Za-z_][\\w.:-]*)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

  /**
   * The element names learned from the documents, each mapped to the set of its attribute names.
   */
  private Map learnedNames = new TreeMap();

  /**
   * The text that the grammar was read for: the document up to its root start tag.
   */
  private String grammarKey;

  /**
   * The elements of the grammar: each name mapped to the list of its required attributes.
   */
  private Map grammar = new TreeMap();

  /**
   * Set the source of the proposals.
   *
   * @param vocabulary The fixed vocabulary, null to use the document's grammar.
   * @param descriptor The location of the edited document.
   */
  public void setSource(ro.dalvetec.codeinsight.o.Vocabulary vocabulary, DocumentDescriptor descriptor) {
    this.vocabulary = vocabulary;
    this.descriptor = descriptor;
  }

  /**
   * @see ro.dalvetec.codeinsight.CodeInsightManager#getProposals(Document, int)
   */
  public List getProposals(Document document, int offset) {
    List proposals = new Vector();
    try {
      String text = document.getText(0, document.getLength());
      String typed = getTypedName(text, offset);
      if (typed != null) {
        Map elements = getElements(text, offset - typed.length(), offset);
        for (Iterator iter = elements.keySet().iterator(); iter.hasNext();) {
          String name = (String) iter.next();
          if (name.startsWith(typed)) {
            proposals.add(name);
          }
        }
      }
    } catch (BadLocationException ex) {
      category.warn(ex, ex);
    }
    return proposals;
  }

  /**
   * @see ro.dalvetec.codeinsight.CodeInsightManager#insertProposal(Document, int, String)
   */
  public int insertProposal(Document document, int offset, String proposal)
      throws BadLocationException {
    String text = document.getText(0, document.getLength());
    String typed = getTypedName(text, offset);
    if (typed == null) {
      typed = "";
    }
    int start = offset - typed.length();
    CodeInsightBundle options = Configuration.getInstance().getCICBundle();
    StringBuffer insertion = new StringBuffer(proposal);
    int caret = -1;
    List required = (List) getElements(text, start, offset).get(proposal);
    if (options.isInsertRequiredAttributes() && required != null) {
      for (Iterator iter = required.iterator(); iter.hasNext();) {
        insertion.append(' ').append(iter.next()).append("=\"");
        // The caret goes in the first attribute value.
        if (caret == -1) {
          caret = insertion.length();
        }
        insertion.append('"');
      }
    }
    insertion.append('>');
    if (caret == -1) {
      caret = insertion.length();
    }
    if (options.isCloseInsertedTags()) {
      insertion.append("</").append(proposal).append('>');
    }
    document.remove(start, typed.length());
    document.insertString(start, insertion.toString(), null);
    return start + caret;
  }

  /**
   * Learn the names of the elements of a document, with their attributes; they are proposed when
   * there is no grammar.
   *
   * @param text The text of the document.
   */
  public void learnStructure(String text) {
    Matcher tag = START_TAG.matcher(text);
    while (tag.find()) {
      Set attributes = (Set) learnedNames.get(tag.group(1));
      if (attributes == null) {
        attributes = new TreeSet();
        learnedNames.put(tag.group(1), attributes);
      }
      Matcher attribute = ATTRIBUTE.matcher(text).region(tag.end(), text.length());
      while (attribute.lookingAt()) {
        attributes.add(attribute.group(1));
        attribute.region(attribute.end(), text.length());
      }
    }
  }

  /**
   * @return a DTD that declares every learned element, with any content, and its attributes
   */
  public String getLearnedStructureDTD() {
    StringBuffer dtd = new StringBuffer();
    for (Iterator iter = learnedNames.entrySet().iterator(); iter.hasNext();) {
      Map.Entry element = (Map.Entry) iter.next();
      dtd.append("<!ELEMENT ").append(element.getKey()).append(" ANY>\n");
      for (Iterator attributes = ((Set) element.getValue()).iterator(); attributes.hasNext();) {
        dtd.append("<!ATTLIST ").append(element.getKey()).append(' ').append(attributes.next())
            .append(" CDATA #IMPLIED>\n");
      }
    }
    return dtd.toString();
  }

  /**
   * Get the name typed after a '<' before a position.
   *
   * @return the typed part of the name, or null if the position does not follow a '<' and a name
   */
  private String getTypedName(String text, int offset) {
    int start = offset;
    while (start > 0 && isNameChar(text.charAt(start - 1))) {
      start--;
    }
    if (start > 0 && text.charAt(start - 1) == '<') {
      return text.substring(start, offset);
    }
    return null;
  }

  /**
   * @return true if the character can be part of an element name
   */
  private static boolean isNameChar(char ch) {
    return Character.isLetterOrDigit(ch) || "_-.:".indexOf(ch) != -1;
  }

  /**
   * Get the elements that can be proposed in a document.
   *
   * @param text The text of the document.
   * @param start The start of the name being typed, which is left out of the text.
   * @param end The end of the name being typed.
   * @return the element names mapped to the lists of their required attributes
   */
  private Map getElements(String text, int start, int end) {
    text = text.substring(0, start) + text.substring(end);
    Map elements = new TreeMap();
    if (vocabulary != null) {
      String prefix = getPrefix(text, vocabulary.getNamespace(), vocabulary.getPrefix());
      String[][] rows = vocabulary.getElements();
      for (int i = 0; i < rows.length; i++) {
        elements.put(prefix + rows[i][0],
            new Vector(Arrays.asList(rows[i]).subList(1, rows[i].length)));
      }
      return elements;
    }
    // The grammar is read again only when the text up to the root start tag changes.
    Matcher root = START_TAG.matcher(text);
    int keyEnd = root.find() ? text.indexOf('>', root.start()) : -1;
    String key = text.substring(0, keyEnd != -1 ? keyEnd + 1 : text.lastIndexOf('>') + 1);
    if (!key.equals(grammarKey)) {
      grammarKey = key;
      grammar = readGrammar(key);
    }
    if (!grammar.isEmpty()) {
      return grammar;
    }
    for (Iterator iter = learnedNames.keySet().iterator(); iter.hasNext();) {
      elements.put(iter.next(), null);
    }
    return elements;
  }

  /**
   * Read the grammar of a document: its DTD, or the XML Schemas its root names, or else the
   * default grammar of the options.
   *
   * @param prolog The document up to its root start tag.
   * @return the element names mapped to the lists of their required attributes
   */
  private Map readGrammar(String prolog) {
    Map elements = new TreeMap();
    List schemas = new Vector();
    readDeclarations(prolog, elements, schemas);
    if (elements.isEmpty() && schemas.isEmpty()) {
      CodeInsightBundle options = Configuration.getInstance().getCICBundle();
      if (options.isUseAsDTD() && options.getDefaultDTD() != null) {
        readDeclarations("<!DOCTYPE x SYSTEM \"" + options.getDefaultDTD() + "\"><x/>", elements, schemas);
      } else if (!options.isUseAsDTD() && options.getDefaultXMLSchema() != null) {
        schemas.add(options.getDefaultXMLSchema().toString());
      }
    }
    for (Iterator iter = schemas.iterator(); iter.hasNext();) {
      try {
        XSModel model = new XMLSchemaLoader().loadURI((String) iter.next());
        if (model != null) {
          XSNamedMap globals = model.getComponents(XSConstants.ELEMENT_DECLARATION);
          for (int i = 0; i < globals.getLength(); i++) {
            addElement((XSElementDeclaration) globals.item(i), elements, prolog);
          }
        }
      } catch (RuntimeException ex) {
        category.warn(ex, ex);
      }
    }
    return elements;
  }

  /**
   * Read the DTD declarations of a document and the XML Schemas named on its root.
   *
   * @param prolog The document up to its root start tag.
   * @param elements Gets the declared elements, mapped to the lists of their required attributes.
   * @param schemas Gets the URLs of the XML Schemas.
   */
  private void readDeclarations(String prolog, final Map elements, final List schemas) {
    try {
      SAXParser parser = new SAXParser();
      parser.setProperty("http://xml.org/sax/properties/declaration-handler", new DeclHandler() {
        public void elementDecl(String name, String model) {
          getRequired(elements, name);
        }

        public void attributeDecl(String element, String attribute, String type, String mode,
            String value) {
          if ("#REQUIRED".equals(mode)) {
            getRequired(elements, element).add(attribute);
          }
        }

        public void internalEntityDecl(String name, String value) {
        }

        public void externalEntityDecl(String name, String publicId, String systemId) {
        }
      });
      parser.setContentHandler(new DefaultHandler() {
        public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
          String locations = atts.getValue(XSI, "schemaLocation");
          if (locations != null) {
            // Namespace and location pairs: every second token is a location.
            StringTokenizer tokens = new StringTokenizer(locations);
            while (tokens.hasMoreTokens()) {
              tokens.nextToken();
              if (tokens.hasMoreTokens()) {
                addSchema(tokens.nextToken(), schemas);
              }
            }
          }
          if (atts.getValue(XSI, "noNamespaceSchemaLocation") != null) {
            addSchema(atts.getValue(XSI, "noNamespaceSchemaLocation"), schemas);
          }
          // The grammar is known once the root starts.
          throw new SAXException("Root element reached");
        }
      });
      InputSource source = new InputSource(new StringReader(prolog));
      source.setSystemId(URLCorrector.correct(descriptor.getUrl().toString()));
      parser.parse(source);
    } catch (Exception ex) {
      category.debug(ex);
    }
  }

  /**
   * Add the URL of an XML Schema, resolved against the document's URL.
   */
  private void addSchema(String location, List schemas) {
    try {
      schemas.add(URLCorrector.correct(new URL(descriptor.getUrl(), location).toString()));
    } catch (java.net.MalformedURLException ex) {
      category.warn(ex);
    }
  }

  /**
   * @return the list of the required attributes of an element, added to the map if missing
   */
  private static List getRequired(Map elements, String name) {
    List required = (List) elements.get(name);
    if (required == null) {
      required = new Vector();
      elements.put(name, required);
    }
    return required;
  }

  /**
   * Add an element declaration of an XML Schema and the elements its content can hold.
   *
   * @param text The document, whose namespace declarations give the prefixes.
   */
  private void addElement(XSElementDeclaration declaration, Map elements, String text) {
    String name = getPrefix(text, declaration.getNamespace(), null) + declaration.getName();
    if (elements.containsKey(name)) {
      return;
    }
    List required = getRequired(elements, name);
    if (declaration.getTypeDefinition() instanceof XSComplexTypeDefinition) {
      XSComplexTypeDefinition type = (XSComplexTypeDefinition) declaration.getTypeDefinition();
      XSObjectList uses = type.getAttributeUses();
      for (int i = 0; i < uses.getLength(); i++) {
        XSAttributeUse use = (XSAttributeUse) uses.item(i);
        if (use.getRequired()) {
          required.add(use.getAttrDeclaration().getName());
        }
      }
      addParticle(type.getParticle(), elements, text);
    }
  }

  /**
   * Add the element declarations of a particle of a content model.
   */
  private void addParticle(XSParticle particle, Map elements, String text) {
    if (particle == null) {
      return;
    }
    if (particle.getTerm() instanceof XSElementDeclaration) {
      addElement((XSElementDeclaration) particle.getTerm(), elements, text);
    } else if (particle.getTerm() instanceof XSModelGroup) {
      XSObjectList particles = ((XSModelGroup) particle.getTerm()).getParticles();
      for (int i = 0; i < particles.getLength(); i++) {
        addParticle((XSParticle) particles.item(i), elements, text);
      }
    }
  }

  /**
   * Get the prefix that a document binds to a namespace.
   *
   * @param text The document.
   * @param namespace The namespace, null or empty for none.
   * @param defaultPrefix The prefix to use when the document binds none, null for none.
   * @return the prefix followed by ':', or the empty string for no prefix
   */
  private static String getPrefix(String text, String namespace, String defaultPrefix) {
    if (namespace == null || namespace.length() == 0) {
      return "";
    }
    Matcher matcher = Pattern.compile("xmlns(:([\\w.-]+))?\\s*=\\s*[\"']"
        + Pattern.quote(namespace) + "[\"']").matcher(text);
    if (matcher.find()) {
      return matcher.group(2) == null ? "" : matcher.group(2) + ":";
    }
    return defaultPrefix == null ? "" : defaultPrefix + ":";
  }
}
