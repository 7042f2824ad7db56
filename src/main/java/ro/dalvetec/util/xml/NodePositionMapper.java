package ro.dalvetec.util.xml;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.d.LineNumberDocument;

/**
 * The NodePositionMapper
 * iterate through the document Nodes and record their positions.
 *
 * <p>
 * The NodeIterator returns at each nextNode() the expected Node;
 * The SAX parser fires an event for the corresponding Node and at this
 * point we are able to determine its position inside the document.
 * Of course, org.w3c.dom.Text node position is calculated differently
 * because this can appear more than once; however we need to match
 * the corresponding Node.
 * </p>
 */
public class NodePositionMapper
    extends DefaultHandler {
  /**
   * Iterate depth first through Document Node.
   */
  private NodeIterator nodeIterator;

    /**
     * Line Number Determiner - get the document positions
     * when given a line number and column number.
     */
    private LineNumberDocument lnd;

    /**
     * The document with the positions recorded.
     */
    private Document document;

    /**
     * The log4j category.
     */
    private static Category category =
        Category.getInstance("ro.dalvetec.util.xml.NodePositionMapper");

    /**
     * Used when we expect to receive several
     * characters() events from the SAX parser.
     */
    private int charsRemaining = 0;

  /**
   * The Locator to determine line number and column number.
   */
  private Locator locator = null;

  /**
   * Create an instance of <code>NodePositionMapper</code>.
   *
   * @param nodeIterator The createdNodeIterator.
   * @param lnd The line and characters detrminer.
   * @param document The document with the positions recorded.
   */
  public NodePositionMapper(NodeIterator nodeIterator, LineNumberDocument lnd, Document document) {
    // The iterator must walk this same document in document order. Each SAX handler advances it,
    // so events and nodes have to match one to one in sequence.
    this.nodeIterator = nodeIterator;
    this.lnd = lnd;
    this.document = document;
  }

  /**
   * Set the <code>Locator</code>.
   *
   * @param l the locator.
   */
  public void setDocumentLocator(Locator l) {
    // The handlers call the locator without a null check, so a parser that never sets one causes
    // NullPointerException.
    locator = l;
  }

  /**
   * Characters.
   *
   * @param ch the characters array
   * @param start the starting offset
   * @param length the characters lenght.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
      category.debug("Characters. " +
                     new String(ch, start, length));
    /**
     * See above r.e. expecting to receive more than
     * one event for this node.
     */
    if (charsRemaining == 0) {
        // A new text node is claimed only after the previous one is used up. SAX may split one
        // text node over several characters() calls.
        Node nextNode = getNextNodeOfType(nodeIterator, Node.TEXT_NODE);
        category.debug("Going to: " + nextNode +
                 " type:" + nextNode.getNodeType() +
                 " parent:" + nextNode.getParentNode());

        if (nextNode.getNodeType() != Node.TEXT_NODE &&
            nextNode.getNodeType() != Node.CDATA_SECTION_NODE) {
            throw new SAXException("Expected Node.TEXT_NODE but was " + nextNode);
        }

        /**
         * Because SAX will escape the characters regarding to Xml rules
         * (like &lt; = '<'), the length returned will not be equal with
         * the real one.
         */
        charsRemaining = nextNode.getNodeValue().length();

        try {
            int lineNo = locator.getLineNumber();
            int colNo = locator.getColumnNumber();
            // idx is the offset of the line start plus the locator column. For a line starting at
            // 100 with column 12, idx is 112.
            int idx = lnd.getOffsetOfLine(lineNo) + colNo;
            /**
             * The text starts after the previous '>' or after
             * the end of an entity reference.
             */
            int _realPos = 0;
            // idx lies one past the first character after this event's characters, so the scan
            // starts just before them and goes back to the nearest '>' or ';'. A ';' among them, or
            // one ending the entity reference they come from, is passed over. In "<a>hi" the '>' is
            // at 2, so the text starts at 3. If neither is found, the start is 0.
            for(int i = idx - length - 2; i >=0; i--){
              String str = lnd.getText(i, 1);
              if (str.equals(">") ||
                  str.equals(";")){
                _realPos = i+1;
                break;
              }
            }

            // The end is the start plus the escaped length. "a<b" starting at 3 ends at 3+1+4+1 =
            // 9, which matches the source text "a&lt;b".
            Util.setStartPosition(nextNode, _realPos);
            /**
             * See above, have to compute another strategy
             * to handle escaped characters position.
             */
            Util.setEndPosition(nextNode, _realPos + computeEscapedLength(nextNode.getNodeValue()));

            //Do the same for the previous sibling if any.
            Node previousSibling = nextNode.getPreviousSibling();
            if (previousSibling != null){
                // The previous sibling ends where this text begins, so adjacent siblings share a
                // boundary.
                Util.setEndPosition(previousSibling, _realPos);
            }
        }
        catch (BadLocationException ex) {
          throw new SAXException(ex);
        }
      }

    // charsRemaining counts the node value's characters. The next text node is claimed only when
    // this reaches exactly zero.
    charsRemaining -= length;
  }

    /**
     * The end of the document is reached.
     */
    public void endDocument() throws SAXException {
        category.debug("End document. ");

        try {
            int lineNo = locator.getLineNumber();
            int colNo = locator.getColumnNumber();
            /**
             * The problem here is the last character; Getting the real position
             * we can always see where is the end of the document.
             */
            int idx = lnd.getOffsetOfLine(lineNo) + colNo;

            //Now decrement until find the '>' character.
            category.debug("The line is: " + lnd.getLineText(lineNo));
            int _realratPos = 0;
            // The scan starts one before idx. The root element ends just past the nearest '>' or
            // ';' found, or at 0 if none is found.
            for(int i = idx - 1; i >=0; i--){
              String str = lnd.getText(i, 1);
                if (str.equals(">") ||
                    /**
                     * Check entities also.
                     */
                    str.equals(";")){
                    //End the position is after the last '>';
                    _realratPos = i+1;
                    category.debug("Real offset: " +
                    _realratPos);
                    break;
                }
              }

            //Set the end position of the root element.
            Util.setEndPosition(document.getDocumentElement(),
                                  _realratPos);
        }
        catch (BadLocationException ex) {
            category.debug(ex, ex);
            throw new SAXException(ex);
        }

    }

  /**
   * Ignorable whitespaces. They are handled as characters.
   *
   * @param ch the characters array.
   * @param start the starting offset.
   * @param length the characters number.
   */
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    category.debug("ignorableWhitespace - Not supported.\nNode|| " +
             "Loc:" + locator.getLineNumber() + ":" +
             locator.getColumnNumber());
     category.debug("Forwarding to characters.: " +
             new String(ch, start, length));
    //Simulate an characters event.
    characters(ch, start, length);
  }

  /**
   * Notation Decl.
   *
   * @param name Notation name.
   * @param publicId public id
   * @param systemId system id
   */
  public void notationDecl(String name, String publicId, String systemId) throws SAXException {
    category.debug("Notation declaration.");
    Node nextNode = getNextNodeOfType(nodeIterator, Node.NOTATION_NODE);
    category.debug("Going to: " + nextNode);

    if (nextNode.getNodeType() != Node.NOTATION_NODE) {
      throw new SAXException("Expected Node.NOTATION_NODE but was " + nextNode);
    }
    /**
     * Not supported yet.
     */
    throw new SAXException("Not implemented");
  }

  /**
   * PI instruction. Records the start position of the PI.
   */
  public void processingInstruction(String target, String data) throws SAXException {
    category.debug("PI. ");
    Node nextNode = getNextNodeOfType(nodeIterator, Node.PROCESSING_INSTRUCTION_NODE);
    category.debug("Going to: " + nextNode);

    if (nextNode.getNodeType() != Node.PROCESSING_INSTRUCTION_NODE) {
      throw new SAXException("Expected Node.PROCESSING_INSTRUCTION_NODE but was " + nextNode);
    }

    try {
        int lineNo = locator.getLineNumber();
        int colNo = locator.getColumnNumber();

        int idx = lnd.getOffsetOfLine(lineNo) + colNo;

        //Now decrement until find the '<' character.
        int _processRealPos = 0;
        // The PI starts at the nearest '<' at or before idx. Its end is set only when a following
        // sibling starts.
        for(int i = idx; i >=0; i--){
          String str = lnd.getText(i,1);
          if (str.equals("<")){
            _processRealPos = i;
            break;
          }
        }

        Util.setStartPosition(nextNode,
                            _processRealPos);

        //Do the same for the previous sibling if any.
        Node previousSibling = nextNode.getPreviousSibling();

        if (previousSibling != null){
          Util.setEndPosition(previousSibling,
                                             _processRealPos);
        }
      }
      catch (BadLocationException ex) {
        throw new SAXException(ex);
      }
    }

  /**
   * Skipped entity. Only logged.
   *
   * @param name the skipped entity.
   */
  public void skippedEntity(String name) throws SAXException {
    // The iterator is not advanced here, so no node is consumed.
    category.warn("Skipped entity: " + name);
  }

  /**
   * The document begins.
   */
  public void startDocument() throws SAXException {
    category.debug("startDocument ");
    Node nextNode = getNextNodeOfType(nodeIterator, Node.DOCUMENT_NODE);
    category.debug("Going to: " + nextNode);

    if (nextNode.getNodeType() != Node.DOCUMENT_NODE) {
      throw new SAXException("Expected DocumentNode but was " + nextNode);
    }
    category.debug("Start document");

    // The document spans 0 to lnd.getLength(), which is known before any content is parsed.
    Util.setStartPosition(nextNode, 0);
    //At the start time, we can actually calculate the current document end position
    Util.setEndPosition(nextNode, lnd.getLength());
  }

  /**
   * Start element. Attributes positions are recorded too.
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    category.debug("startElement: " + qName);
      Node nextNode = getNextNodeOfType(nodeIterator, Node.ELEMENT_NODE);
      category.debug("Going to: " + nextNode +
                 " type:" + nextNode.getNodeType() +
                 " parent:" + nextNode.getParentNode());

    // The match is exact on the qualified name, including any prefix.
    if (!nextNode.getNodeName().equals(qName)) {
      throw new SAXException("Expected " + nextNode.getNodeName() + " but was " + qName);
    }

    try {
        int lineNo = locator.getLineNumber();
        int colNo = locator.getColumnNumber();
        category.debug("Locator: " +
                       locator.getColumnNumber());
        int idx = lnd.getOffsetOfLine(lineNo) + colNo;

        //Now decrement until find the '<' character.
        int _currPos = 0;
        int _realPos = 0;
        // The scan starts two before idx. Each '>' found on the way back resets _currPos, which
        // ends one past the leftmost '>' after the '<', or at 0 if there is none.
        for(int i = idx - 2; i >= 0; i--){
          String str = lnd.getText(i, 1);
          if (str.equals("<")){
            _realPos = i;
            break;
          }
          //Check also for endPos
          else if (str.endsWith(">")){
            _currPos = i+1;
          }
        }
        Util.setStartPosition(nextNode, _realPos);

        //Do the same for the previous sibling if any.
        Node previousSibling = nextNode.getPreviousSibling();
        if (previousSibling != null){
          Util.setEndPosition(previousSibling, _realPos);
        }

        NamedNodeMap attributes = nextNode.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
          /**
           * As starting position for the attributes, we have to use the
           * startElement position.
           */
          Util.setStartPosition(attributes.item(i), _realPos);
          // All attributes share the element's start and this one end position. Individual
          // attribute spans are not separated.
          Util.setEndPosition(attributes.item(i), _currPos);
        }
      }
      catch (BadLocationException ex) {
        throw new SAXException(ex);
      }
    }

  /**
   * Get the next node of the desired type.
   *
   * @param nodeIterator theNodeIterator.
   * @param nodeType  the Node type.
   * @return the next Node of the desired type.
   */
  private Node getNextNodeOfType(NodeIterator nodeIterator, int nodeType) {
    Node nextNode = null;
    while (true) {
      nextNode = nodeIterator.nextNode();

      // Nodes of other types are skipped with a warning and get no position. If the iterator runs
      // out, nextNode() returns null and getNodeType() throws NullPointerException.
      if (nextNode.getNodeType() != nodeType &&
          !(nodeType == Node.TEXT_NODE && nextNode.getNodeType() == Node.CDATA_SECTION_NODE)) {
          category.warn("Skipping node because not expected:" +
                        nextNode + " type:" +
                        nextNode.getNodeType() + ". Expected: " +
                        nodeType);
          continue;
      }

      return nextNode;
    }
  }

  /**
   * Method which determines the escape length
   * of a string.
   *
   * @param str The string.
   */
  static int computeEscapedLength(String str){
    // '<' counts as &lt; (4) and '&' as &amp; (5); '>', '"' and '\'' count 1, as they are written
    // literally in text. "a&b" counts 1+5+1 = 7. The count matches the source only where '<' and
    // '&' were written in that entity form.
    int realLength = 0;
    int charLen;

    charLen = str.length();
    for (int i = 0; i < charLen; i++){
      char c = str.charAt(i);
      switch (c){
        case '<':
          realLength += 4;
          break;

        case '>':
          realLength++;
          break;

        case '"':
          realLength++;
          break;

        case '\'':
          realLength++;
          break;

        case '&':
          realLength += 5;
          break;

        default:
          realLength++;
      }
    }
    return realLength;
  }
}
