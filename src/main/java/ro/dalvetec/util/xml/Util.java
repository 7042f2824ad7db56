/*
 * Static DOM helpers that store and read character offsets on Xerces nodes, collect and measure
 * text content, build positional paths, remove or collapse text, search by node name, and turn the
 * lt, gt, quot and amp entity references back into text. Offsets live in each node's user data as
 * a Point whose x is the start and y the end. getDocumentWithLocationInfo builds a DOM and then
 * runs a second SAX pass over the same source, feeding a NodePositionMapper. The text walks agree
 * with each other: getAllTextLength returns the length of getAllText for the same node.
 */
package ro.dalvetec.util.xml;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.d.DocumentReader;

public class Util{
  static Category category = Category.getInstance("ro.dalvetec.util.xml.Util");

  private Util(){};

  /**
   * Stores the start offset in the x of a Point kept as the node's Xerces user data, creating the
   * Point on first use; the node must be a Xerces NodeImpl.
   */
  public static void setStartPosition(Node node, int start){
    NodeImpl ni = (NodeImpl)node;
    Object userData = ni.getUserData();
    if(userData == null) {
        userData = new Point();
        ni.setUserData(userData);
    }
    ((Point)userData).x = start;
  }

  /**
   * Counterpart that writes y; either setter may run first, since each creates the shared Point
   * when it is absent.
   */
  public static void setEndPosition(Node node, int end){
    NodeImpl ni = (NodeImpl)node;
    Object userData = ni.getUserData();
    if(userData == null) {
        userData = new Point();
        ni.setUserData(userData);
    }
    ((Point)userData).y = end;
  }

  /**
   * A text node's value is returned as is. For any other node, only its direct text children are
   * joined, skipping nested elements, and the result is trimmed, so <p> a <b>x</b> c </p> gives "a
   * c".
   */
  public static String getTextValue(Node node){
    if(node.getNodeType() == Node.TEXT_NODE)
      return node.getNodeValue();
    else{
      int i, total;
      NodeList nodeList;
      StringBuffer stringBuffer;

      nodeList = node.getChildNodes();
      total = nodeList.getLength();
      stringBuffer = new StringBuffer();
      for(i = 0; i < total; i++)
        if(nodeList.item(i).getNodeType() == Node.TEXT_NODE)
          stringBuffer.append(nodeList.item(i).getNodeValue());
      return stringBuffer.toString().trim();
    }
  }

  /**
   * Recursively concatenates every text node below the node in document order without trimming;
   * for <p>a<b>x</b>c</p> it gives "axc".
   */
  public static String getAllText(Node node){
    if(node.getNodeType() == Node.TEXT_NODE)
      return node.getNodeValue();
    else{
      int i, total;
      NodeList nodeList;
      StringBuffer stringBuffer;

      nodeList = node.getChildNodes();
      total = nodeList.getLength();
      stringBuffer = new StringBuffer();
      for(i = 0; i < total; i++)
          stringBuffer.append(getAllText(nodeList.item(i)));
      return stringBuffer.toString();
    }
  }

  /**
   * Same walk as getAllText but only adds up lengths, so the result equals
   * getAllText(node).length(); it is 3 for <p>a<b>x</b>c</p>.
   */
  public static int getAllTextLength(Node node){
    if(node.getNodeType() == Node.TEXT_NODE) {
        return node.getNodeValue().length();
    } else {
      int i, total;
      NodeList nodeList;

      nodeList = node.getChildNodes();
      total = nodeList.getLength();
      int l = 0;
      for(i = 0; i < total; i++){
          l += getAllTextLength(nodeList.item(i));
      }
      return l;
    }
  }

  /**
   * Offset of the node within the concatenated text of its whole tree: the parent's offset plus
   * the text lengths of all earlier siblings, with a parentless node at 0. For the <b/> in
   * <p>ab<i>cde</i><b/></p>, with p at 0, the result is 2 + 3 = 5.
   */
  public static int getOffsetOfNode(Node node){
    Node child, parent;
    int start;

    parent = node.getParentNode();
    if(parent == null)
      return 0;

    child = parent.getFirstChild();
    start = getOffsetOfNode(parent);

    while( child != node){
      start += getAllTextLength(child);
      child = child.getNextSibling();
    }
    return start;
  }

  /**
   * Appends every text node under the node to the caller's list in document order; a text node
   * passed in is added itself.
   */
  public static void getTextNodes(Node node, List list){
    if(node.getNodeType() != Node.TEXT_NODE){
      int i, total;
      NodeList nodeList;

      nodeList = node.getChildNodes();
      total = nodeList.getLength();
      for(i = 0; i < total; i++)
        getTextNodes(nodeList.item(i), list);
    } else
      list.add(node);
  }

  /**
   * The stream opened here is closed by the InputStream overload when its reader closes.
   */
  public static String getString(File file) throws IOException{
    return getString(new FileInputStream(file));
  }

  public static String getString(InputStream inputStream) throws IOException{
    StringBuffer stringBuffer;
    char charArray[];
    Reader reader;
    int read;

    stringBuffer = new StringBuffer();
    charArray = new char[2048];
    // Decodes as UTF-8 regardless of the source's encoding; the finally block closes the reader,
    // and with it the stream, even when reading fails.
    reader = new InputStreamReader(inputStream, "UTF8");
    try{
      read = reader.read(charArray);

      // read returns -1 at end of stream, which ends the loop.
      while(read > 0){
        stringBuffer.append(charArray, 0, read);
        read = reader.read(charArray);
      }
    }finally{
      reader.close();
    }

    return stringBuffer.toString();
  }

  /**
   * Parses the source twice. The first pass builds a namespace-aware DOM that keeps entity
   * references and loads no external entities or DTD. The second runs a SAX parser whose events go
   * to a NodePositionMapper, which also gets an iterator over every DOM node. Each pass gets a
   * fresh DocumentReader because the first parse consumes its reader.
   */
  public static Document getDocumentWithLocationInfo(LineNumberDocument accessServer, String locationString) throws IOException, SAXException,
                                                                                                   SAXNotSupportedException,
                                                                                                   ParserConfigurationException{
    //obtain DOM MODEL
    InputSource inputSource = new InputSource(new DocumentReader(accessServer));
    category.debug("The location is: "+locationString);
    inputSource.setSystemId(locationString);

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
    factory.setAttribute("http://xml.org/sax/features/external-general-entities",new Boolean(false));
    factory.setAttribute("http://xml.org/sax/features/external-parameter-entities",new Boolean(false));
    factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",new Boolean(false));
    DocumentBuilder docBuilder = factory.newDocumentBuilder();
    Document doc = docBuilder.parse(inputSource);

    //compute offset information
    inputSource = new InputSource(new DocumentReader(accessServer));
    inputSource.setSystemId(locationString);
    // 4095 shows all twelve DOM node types
    NodeIterator nodeIterator =
       ((DocumentTraversal)doc).createNodeIterator(doc, 4095, null, false);

    NodePositionMapper positionMapper = new NodePositionMapper(nodeIterator, accessServer, doc);
    XMLReader parser = new SAXParser();
    parser.setFeature("http://xml.org/sax/features/validation", false);
    parser.setContentHandler(positionMapper);
    // External entities resolve to empty input, so the SAX pass reads nothing beyond the document
    // itself.
    parser.setEntityResolver(new FakeResolver());
    parser.parse(inputSource);

    return doc;
  }

  /**
   * Returns -1 when no position was ever stored; otherwise the Point's x, which stays 0 if only
   * the end was set.
   */
  public static int getStartPosition(Node node){
    NodeImpl ni = (NodeImpl)node;
    Object userData = ni.getUserData();
    if(userData == null)
        return -1;
    return ((Point)userData).x;
  }

  /**
   * Returns -1 when no position was stored; otherwise y, which stays 0 if only the start was set.
   */
  public static int getEndPosition(Node node){
    NodeImpl ni = (NodeImpl)node;
    Object userData = ni.getUserData();
    if(userData == null)
        return -1;
     return ((Point)userData).y;
  }

  public static String getPathForNode(Node node){
    String stringPath = "";

    if(node.getNodeType() == Node.ATTRIBUTE_NODE){
      stringPath = "/@"+((Attr)node).getName();
      node = ((Attr)node).getOwnerElement();
      category.debug("The parent element is: "+node);
    }

    while(node != null){
      Node parent;

      parent = node.getParentNode();
      if(parent != null){
        boolean found;
        int i, total, position;
        String nodeName;
        NodeList nodeList;

        nodeName = node.getNodeName();
        position = 0;
        i = 0;
        found = false;
        nodeList = parent.getChildNodes();
        while(!found && i < nodeList.getLength()){
          Node siblingNode;

          siblingNode = nodeList.item(i);
          if(siblingNode.getNodeName().equals(nodeName))
            position++;
          found = siblingNode == node;
          i++;
        }

        // Zero means the node was not found among its parent's children; the step is still
        // written, as [0].
        if(position == 0){
          category.error("Odity in getPathForNode.");
          //Something went badly wrong
        }

        stringPath = "/"+nodeName+"["+position+"]"+stringPath;
      }

      node = parent;
    }

    if(stringPath.length() == 0)
      stringPath = "/";

    return stringPath;
  }

  /**
   * Removes every text node under the node whose value is only whitespace. The next sibling is
   * fetched before recursing because the recursive call may detach the current node, which clears
   * its sibling link.
   */
  public static void removeBlankTextNodes(Node node){
    Node previousNode, currentNode;

    if(node.getNodeType() != Node.TEXT_NODE){
      currentNode = node.getFirstChild();
      while(currentNode != null){
        previousNode = currentNode;
        currentNode = currentNode.getNextSibling();
        removeBlankTextNodes(previousNode);
      }
    }else{
      if(node.getNodeValue().trim().length() == 0){
        // A text node passed in directly must have a parent, since it removes itself from that
        // parent.
        node.getParentNode().removeChild(node);
      }
    }
  }

  /**
   * Same traversal as removeBlankTextNodes but removes every text node, leaving elements and other
   * node types.
   */
  public static void removeTextNodes(Node node){
    Node previousNode, currentNode;

    if(node.getNodeType() != Node.TEXT_NODE){
      currentNode = node.getFirstChild();
      while(currentNode != null){
        previousNode = currentNode;
        currentNode = currentNode.getNextSibling();
        removeTextNodes(previousNode);
      }
    }else{
      node.getParentNode().removeChild(node);
    }
  }

  public static void stripWhitespaces(Node node) {
      stripWhitespaces(node, false);
  }
  /**
   * preserve is inherited down the tree and changes only on an element whose xml:space is preserve
   * or default; DOM getAttribute returns an empty string when the attribute is absent, so the
   * inherited value then stands.
   */
  public static void stripWhitespaces(Node node, boolean preserve){
      if (node == null) return;
    // A text node under preserve also takes this branch; it has no children, so its value is left
    // untouched.
    if(node.getNodeType() != Node.TEXT_NODE || preserve){
        if(node.getNodeType() ==  Node.ELEMENT_NODE) {
            Element el = (Element) node;
            String attributeValue = el.getAttribute("xml:space");
            if(attributeValue != null) {
                if(attributeValue.equals("preserve")) {
                    preserve = true;
                }
                else if(attributeValue.equals("default")) {
                    preserve = false;
                }
            }
        }
        NodeList childList = node.getChildNodes();
        // Collapsing changes only values, never the child count, so indexing the live list stays
        // valid.
        for(int i=0; i < childList.getLength(); i++){
            stripWhitespaces(childList.item(i), preserve);
        }
    }else{
      String string ,oldValue;
      oldValue = node.getNodeValue();
      string = stripWhitespaces(oldValue);
      try {
          node.setNodeValue(string);
      } catch (DOMException e) {
          category.warn(e.getMessage());
      }
    }
  }

  /**
   * Breadth-first search over the descendants, never the start node itself, returning the first
   * node found whose name matches, or null if none does; a null start node yields null.
   */
  public static Node findNode(Node node, String name){
    Node matchingNode;
    int i;
    Vector nodeList = new Vector();

    matchingNode = null;
    nodeList.add(node);
    i = 0;
    while(matchingNode == null && i < nodeList.size()){
      node = (Node)nodeList.elementAt(i);
      if(node != null){
          NodeList list = node.getChildNodes();
          for(int j = 0; j < list.getLength(); j++){
              Node currentNode = list.item(j);
              if(currentNode.getNodeName() == name){
                  matchingNode = currentNode;
                  break;
              }
              nodeList.add(list.item(j));
          }
      }
      i++;
    }
    return matchingNode;
  }

  /**
   * Same breadth-first walk as findNode, but collects every matching descendant into a new Vector
   * in breadth-first order. The queue grows while the outer loop reads it, which is how deeper
   * levels are reached.
   */
  public static Vector findNodes(Node node, String name){
    int i;
    Vector nodeList = new Vector();
    Vector result = new Vector();
    nodeList.add(node);

    for(i = 0; i < nodeList.size(); i++){
      node = (Node)nodeList.elementAt(i);
      if(node != null){
          NodeList list = node.getChildNodes();
          for(int j = 0; j < list.getLength(); j++){
              Node currentNode = list.item(j);
              if(currentNode.getNodeName() == name)
                  result.add(currentNode);
              nodeList.add(list.item(j));
          }
      }
    }
    return result;
  }

  /**
   * Resolves every external entity to empty content, logging its system id at debug level.
   */
  static class FakeResolver implements EntityResolver{
    public InputSource resolveEntity (String publicId, String systemId){
      if(category.isDebugEnabled()) category.debug("Solving the entity: "+systemId);
      return new InputSource(new StringReader(""));
    }
  }

  /**
   * Collapses each whitespace run to one space using two states, 0 for copying and 1 for inside a
   * run; a run is written only when a non-whitespace character follows it. So "  a \n b" becomes "
   * a b", "a\t" becomes "a " through the trailing check, "a\n" becomes "a", and an empty or
   * all-whitespace string becomes empty.
   */
  static String stripWhitespaces(String string){
      char currentChar;
      int i, total, cursor;
      StringBuffer stringBuffer = new StringBuffer(string.length());

      total = string.length();
      i = 0;
      cursor = 0;
      while(i < total){
        currentChar = string.charAt(i);
        switch(cursor){
          case 0:
            if(Character.isWhitespace(currentChar))
              cursor = 1;
            else
              stringBuffer.append(currentChar);
          break;
          case 1:
            if(Character.isWhitespace(currentChar))
              ;
            else{
              stringBuffer.append(" ");
              stringBuffer.append(currentChar);
              cursor = 0;
            }
          break;
        }
        i++;
        }

        {
            // len > 0 is tested first, so empty or all-whitespace input never reaches charAt(total
            // - 1).
            int len = stringBuffer.length();
            // if there was whitespace at the end of the string
            // we must insert it
            // <foo> bar</foo> or <foo>bar</foo> </foo> or <foo>bar <tag>something</tag></foo>
            if(len > 0
                && (string.charAt(total - 1) == ' ' || string.charAt(total - 1) == '\t')
                && stringBuffer.charAt(len -1) != ' ') {
                 stringBuffer.append(' ');
            }
        }

      return stringBuffer.toString();
  }

  /**
   * Replaces entity reference nodes named lt, gt, quot and amp with text nodes holding that
   * character; any other entity reference stays, and entity reference nodes are not searched
   * inside.
   */
  public static void convertEntitiesToText(Document doc){
    convertEntitiesNodesRec(doc, doc);
  }

  private static void convertEntitiesNodesRec(Document doc, Node node){
    if(node.getNodeType() != Node.ENTITY_REFERENCE_NODE){
      NodeList nodeList = node.getChildNodes();
      // replaceChild keeps the child count, so a replacement does not disturb index-based
      // iteration over the live list.
      for(int i = 0; i < nodeList.getLength(); i++)
        convertEntitiesNodesRec(doc, nodeList.item(i));
    }else{
      Node parent = node.getParentNode();
      Text replaceNode = null;
      EntityReference er = (EntityReference)node;
      if(er.getNodeName().equals("lt"))
        replaceNode = doc.createTextNode("<");
      else if(er.getNodeName().equals("gt"))
        replaceNode = doc.createTextNode(">");
      else if(er.getNodeName().equals("quot"))
        replaceNode = doc.createTextNode("\"");
      else if(er.getNodeName().equals("amp"))
        replaceNode = doc.createTextNode("&");
      if(replaceNode != null)
        parent.replaceChild(replaceNode, er);
    }
  }

  /**
   * Splits a string into the text found between markup: state 0 collects characters outside tags
   * and state 1 skips ahead to '>'. A text piece is added when the next '<' is seen, so
   * "x<b>y</b>" yields [x, y]; the buffer is reused and cleared after each add.
   */
  public static List getTextSections(String string){
    int i, total, state;
    List textList = new Vector();
    StringBuffer crtTextBuffer = null;

    state = 0;
    total = string.length();
    for(i = 0; i < total; i++){
      switch(state){
        case 0:
          if(string.charAt(i) == '<'){
            state = 1;
            if(crtTextBuffer != null){
              textList.add(crtTextBuffer.toString());
              crtTextBuffer.delete(0, crtTextBuffer.length());
            }
          }else{
              if(crtTextBuffer == null)
                  crtTextBuffer = new StringBuffer();
              crtTextBuffer.append(string.charAt(i));
          }
        break;
        case 1:
          if(string.charAt(i) == '>')
            state = 0;
        break;
      }
    }
    if(category.isDebugEnabled()) category.debug("Text list: "+textList.toString());
    return textList;
  }
}
