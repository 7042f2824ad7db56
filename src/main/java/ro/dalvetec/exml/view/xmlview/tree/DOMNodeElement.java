package ro.dalvetec.exml.view.xmlview.tree;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.util.xml.Util;

/**
 * A node element.
 * 
 * 
 */
public class DOMNodeElement implements Element{
	private static Category category = Category.getInstance(DOMNodeElement.class.getName());

	private Node node;
	private Document document;

	/**
	 * Constructor.
	 * 
	 * @param node
	 * @param document
	 */
	public DOMNodeElement(Node node, Document document){
		if (node == null)
			throw new IllegalArgumentException("The node cannot be null.");

		if (document == null)
			throw new IllegalArgumentException("The document cannot be null.");

		this.node = node;
		this.document = document;

		category.debug("Creating a DOMNodeElement based on: " + node);
	}

    /**
     * Returns the document associated with the element.
     *
     * @return the document.
     */
    public Document getDocument(){
    	return document;
    }

    /**
     * Returns the parent element.
     * 
     * @return the parent element.
     */
    public Element getParentElement(){
    	Node parentNode = node.getParentNode();

    	// The document node is not exposed as an element, so the root element reports no parent.
    	if ((parentNode == null) || 
    		(parentNode.getNodeType() == Node.DOCUMENT_NODE))
    		return null;

    	// A new wrapper is built on every call, so two calls return different objects for the same
    	// parent node.
    	return new DOMNodeElement(parentNode, document);
    }

    /**
     * Returns the name.
     * 
     * @return the name.
     */
    public String getName(){
    	return node.getNodeName();
    }

    /**
     * Returns the attributes.
     * 
     * @return the attributes.
     */
    public AttributeSet getAttributes(){
        // The same fixed style is returned for every node, whatever its name or type.
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr, Color.red);
        StyleConstants.setBackground(attr, Color.gray);
        StyleConstants.setFontFamily(attr, "Serif");
        StyleConstants.setFontSize(attr, 18);
        StyleConstants.setBold(attr, true);
        
        category.debug("\n\nAttr:" + attr);

    	return attr;
    }

    /**
     * Returns the start offset.
     * 
     * @return the start offset.
     */
    public int getStartOffset(){
    	return Util.getOffsetOfNode(node);
    }

    /**
     * Returns the end offset.
     * 
     * @return the end offset.
     */
    public int getEndOffset(){
    	// The end offset is exclusive: a node starting at 10 with 5 characters of text ends at 15.
    	return getStartOffset() + Util.getAllTextLength(node);
    }

	/**
	 * Given a position within the document, return the index of 
     * the element that contains that location. If no child contains it,
     * the index where it would fall is returned; positions at or beyond
     * the end give the last index.
	 *
	 * @param pos an offset >= 0
	 * @return the element index
	 **/
	public int getElementIndex(int pos){
		int count = getElementCount();
		int lower = 0;
		int upper = count - 1;
		int mid = 0;
		int startOffset = getStartOffset();

		// With no children, index 0 is returned even though no child exists at that index, so
		// callers must check the count first.
		if (count == 0) {
			return 0;
		} else if (pos >= getEndOffset()) {
			return count - 1;
		}

		while (lower <= upper) {
			// Written this way so that lower + upper cannot overflow for large indexes.
			mid = lower + ((upper - lower) / 2);
			Element elem = getElement(mid);
			// The start offset of the last child probed is kept after the loop; the final check
			// below relies on it.
			startOffset = elem.getStartOffset();
			int endOffset = elem.getEndOffset();

			if ((pos >= startOffset) && (pos < endOffset)) {
				return mid;
			} else if (pos < startOffset) {
				upper = mid - 1;
			} else {
				lower = mid + 1;
			}
		}

		// No child contains pos, so this picks the insertion index: mid if pos falls before the
		// last probed child, mid + 1 if it falls after it.
		if (pos < startOffset) {
			return mid;
		}

		return mid + 1;
	}

	/**
	 * Returns the number of contained child elements.
	 * 
	 * @return the number of contained child elements.
	 */
	public int getElementCount(){
		return node.getChildNodes().getLength();
	}

	/**
	 * Returns the child at the specified index.
	 * @param index int
	 * @return Element
	 */
	public Element getElement(int index) {
		category.debug("The node is: " + node);
		NodeList list = node.getChildNodes();
		category.debug("The list is: ");
		for (int i = 0; i < list.getLength(); i++)
			category.debug("\t" + list.item(i));
		// An index outside the child list yields a null item, and the constructor then throws
		// IllegalArgumentException.
		return new DOMNodeElement(list.item(index), document);
	}

	public boolean isLeaf(){
	    // This can be false while the node still has no element children, for example when its
	    // only child is text.
	    return (!node.hasChildNodes());
	}
	
	public String toString(){
		return "{N:" + node.getNodeName() + " ST:" + getStartOffset() + " LEN:" + (getEndOffset() - getStartOffset()) + "}";
	}

	/**
	 * Returns the node.
	 * 
	 * @return the node.
	 */
	public Node getNode() {
		return node;
	}
}
