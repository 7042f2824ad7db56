/*
 * Shows an XML document in a Swing frame with three linked views: a tree of its DOM nodes, a table
 * of the selected node's attributes, and a text area holding the selected element serialized as
 * indented XML. Selecting a tree node reloads the attribute table and rewrites the text area. An
 * edit in the table also rewrites the text area. A popup menu on the tree appends new elements,
 * text or comments under the selected node, or removes it, through the XmlTreeModel. When the text
 * area loses focus, the sections returned by Util.getTextSections for its text are written, in
 * order, into the text nodes under the selectedNode field, which the selection listener keeps
 * current.
 */
package ro.dalvetec.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TextUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.d.XmlLineNumberDocument;
import ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI;
import ro.dalvetec.util.xml.Util;
import ro.dalvetec.util.xml.XmlTreeModel;

public class TreeView extends JFrame {
  public static int NAME_WIDTH = 80;
  static Category category = Category.getInstance(TreeView.class.getName());
  /**
   * Counter appended to generated attribute names, so the first added attribute is "name1" and the
   * next "name2"; it is never reset, even when another node is selected.
   */
  private int id = 0;
  
  JTable attributesTable = new JTable();
  /**
   * Backing document of textArea; its colouring-suppression flag is switched on only around
   * programmatic text changes in updateTextEditor.
   */
  private XmlLineNumberDocument taDoc=new XmlLineNumberDocument();
  /**
   * setUI is overridden so that any UI other than null or an XmlTextAreaUI is swapped for a new
   * XmlTextAreaUI; since JTextArea's own constructor installs a UI through setUI, even the first
   * UI is replaced.
   */
  private JTextArea textArea = new JTextArea() {
		public void setUI(TextUI ui) {
			if(ui == null || ui instanceof XmlTextAreaUI) {
				// Use default.
				if (category.isDebugEnabled()) {
          category.debug("Using default:" + ui);
        }
        super.setUI(ui);
			} else {
				if (category.isDebugEnabled()) {
          category.debug("Ignoring. " + ui);
        }
        super.setUI(new XmlTextAreaUI());
			}
		}
	};

  /**
   * The currently selected node.
   */
  Node selectedNode = null;

  /**
   * The tree showing the nodes of the edited document.
   */
  JTree tree = new JXMLTree();

  /** Creates a new instance of TreeView */
  public TreeView() {
    // Any exception during setup, including a failed parse, is only printed, and every step after
    // the failing one is skipped.
    try {
      // Must run first, because it places tree and attributesTable into the frame's layout.
      jbInit();

      final JPopupMenu menu = createPopupMenu();
      tree.add(menu);
      // Popup triggers arrive on press on some platforms and on release on others, so both events
      // go through the same check.
      tree.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger()) {
            int x = e.getX();
            int y = e.getY();
            // getPathForLocation returns null when the click is not on a row, and then no menu is
            // shown; selecting the row first makes the menu actions, which read the tree
            // selection, act on the clicked node.
            TreePath selPath = tree.getPathForLocation(x, y);
            if (selPath != null) {
              tree.setSelectionPath(selPath);
              Node nodeUnderMouse = (Node)selPath.getLastPathComponent();
              category.debug("Clicked node is:" + nodeUnderMouse);
              menu.show(tree, x, y);
            }
          }
        }
        public void mouseReleased(MouseEvent e) {
          mousePressed(e);
        }
      });

      // Create the attributes table model.
      attributesTable.setModel(new NodeAttributesTableModel(null));

      // The listener belongs to this model instance, so a table model installed later would not
      // refresh the text area.
      attributesTable.getModel().addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          // The selected element was updated so we need to
          // update the selected node in text editor.
          if (tree.getSelectionPath() != null) {
            Node selectedNode
              = (Node)tree.getSelectionPath().getLastPathComponent();
            updateTextEditor(selectedNode);
          }
        }
      });
      
      // Build the sample tree.
      DocumentBuilder docB = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // The path is resolved against the working directory; if the file is missing, the parse
      // throws and the tree gets no XmlTreeModel.
      Document root = docB.parse("test/noTextNodes.xml");
      tree.setModel(new XmlTreeModel(root, true));

      tree.addTreeSelectionListener(new TreeSelectionListener() {

        public void valueChanged(TreeSelectionEvent p1) {

          // The selected node from the edited document.
          selectedNode = (Node)p1.getPath().getLastPathComponent();

          // Reflect the node's attributes change into the attributes table.
          NodeAttributesTableModel model
            = (NodeAttributesTableModel)attributesTable.getModel();

          category.debug("Reloading: " + selectedNode);
          // The table is reloaded before the text area is rewritten, so both show the same node.
          model.reload(selectedNode);

          // Reflect the node change into the text editor.
          updateTextEditor(selectedNode);
        }

      });
      tree.setCellRenderer(new XmlTreeCellRenderer());
      // With an editable tree the installed UI creates a default cell editor when none is set,
      // which the next line needs to be non-null; the renderer is set before this, so that default
      // editor is built around it.
      tree.setEditable(true);
      tree.getCellEditor().addCellEditorListener(new CellEditorListener(){
        public void editingStopped(ChangeEvent e) {          
          String newNodeVal = (String)tree.getCellEditor().getCellEditorValue();
          category.debug("Editing value: " + newNodeVal + " " + e);

          // Only Element nodes can be renamed; edits of any other node type are ignored.
          Object edited = tree.getEditingPath().getLastPathComponent();
          if (!(edited instanceof Element)) {
            return;
          }
          Element element = (Element)edited;
          XmlTreeModel treeModel = (XmlTreeModel)((JXMLTree)tree).getXmlTreeModel();
          // Selecting the node returned by renameElement fires the selection listener, which
          // refreshes the table and the text area for it.
          Node newRootNode = treeModel.renameElement(element, newNodeVal);

          TreePath treePath = new TreePath(treeModel.getPathToRoot(newRootNode));
          category.debug("Selecting the path: " + treePath);
          tree.setSelectionPath(treePath);
        }

        public void editingCanceled(ChangeEvent e) {
        }
      });

      textArea.setDocument(taDoc);
      textArea.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          // Leaving the text area writes its edited text back into the DOM.
          areaFocusLost();
        }
      });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    // pack sizes the frame from the preferred sizes set in jbInit.
    Window window = new TreeView();
    window.pack();
    window.show();
  }

  /**
   * A Document node is replaced by its root element, and only an Element produces output; a text
   * or comment node serializes to nothing, so the text area is cleared. node must be non-null,
   * because getNodeType is called on it first.
   */
  public void updateTextEditor(Node node) {
    try {
      category.debug("The selected node is: " + node);
      if (node.getNodeType() == Node.DOCUMENT_NODE) {
        // The document was selected.
        node = ((Document)node).getDocumentElement();
      }
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      OutputFormat format = new OutputFormat();
      // Indented output without an XML declaration, so the text area holds only the element's
      // markup.
      format.setMethod("XML");
      format.setEncoding("UTF-8");
      format.setIndenting(true);
      format.setOmitXMLDeclaration(true);

      XMLSerializer serializer = new XMLSerializer(bo, format);
      DOMSerializer domSerializer = serializer.asDOMSerializer();
      if (node != null && node instanceof Element) {
        domSerializer.serialize((Element)node);
      }
      // Decoded with the same charset the serializer wrote; "UTF8" is Java's alias for UTF-8.
      String text = new String(bo.toByteArray(), "UTF8");
      // Before setting any text set the specific flag to prevent it's
      // reprocessing for coloring.
      taDoc.setColouringSuppressed(true);
      textArea.setText(text);
      taDoc.setColouringSuppressed(false);
    }
    catch (IOException e) {
      // On an IOException the error message takes the place of the XML text.
      textArea.setText(e.getMessage());
    }
  }

  void addAttributeButton_actionPerformed(ActionEvent e) {
    // Add new attribute in the attributes table.
    NodeAttributesTableModel model
      = (NodeAttributesTableModel)attributesTable.getModel();
    id++;
    model.addNewAttribute("name" + id, "");
  }

  void removeAttributeButton_actionPerformed(ActionEvent e) {
    // Delete the selected attribute in the attributes table.
    int selRow = attributesTable.getSelectedRow();
    // getSelectedRow returns -1 when no row is selected, and then nothing is removed.
    if (selRow != -1) {
      ((NodeAttributesTableModel)attributesTable.getModel()).removeRow(selRow);
    }
  }

  /**
   * Reads the tree's current selection rather than the selectedNode field, so it works even before
   * the selection listener has run.
   */
  final Node getSelectedNode() {
    // The last component of the selection path is the selected node.
    TreePath treePath = tree.getSelectionPath();
    if (treePath != null) {
      Node nodeUnderMouse = (Node)treePath.getLastPathComponent();
      return nodeUnderMouse;
    }
    return null;
  }
  
  /**
   * The new element, named "new", is appended through the model; selecting its path fires the
   * selection listener, which refreshes the table and the text area, and expanding the path opens
   * it in the tree.
   */
  final void addElementAsChild() {
    //Returns the selected node
    Node selectedNode = getSelectedNode();
    if (selectedNode != null) {
      // Create the new node
      Node newNode
        = selectedNode.getOwnerDocument().createElement("new");
      XmlTreeModel treeModel
        = (XmlTreeModel)((JXMLTree)tree).getXmlTreeModel();
      treeModel.appendChildInto(newNode, selectedNode);

      TreePath treePath = new TreePath(treeModel.getPathToRoot(newNode));
      tree.setSelectionPath(treePath);
      // Open the path
      tree.expandPath(treePath);
    }
  }
  
  /**
   * The selection is left unchanged here, so the selection listener does not fire and the text
   * area is refreshed directly to show the new text.
   */
  final void addTextAsChild() {
    //Returns the selected node
    Node selectedNode = getSelectedNode();
    if (selectedNode != null) {
      // Create the new node
      Node newNode
        = selectedNode.getOwnerDocument().createTextNode("text");
      XmlTreeModel treeModel
        = (XmlTreeModel)((JXMLTree)tree).getXmlTreeModel();
      treeModel.appendChildInto(newNode, selectedNode);

      // Reflect the node change into the text editor.
      updateTextEditor(selectedNode);
    }
  }

  /**
   * Selecting the new comment runs the selection listener, and since a comment is not an Element,
   * updateTextEditor leaves the text area empty.
   */
  final void addCommentAsChild() {
    //Returns the selected node
    Node selectedNode = getSelectedNode();
    if (selectedNode != null) {
      // Create the new node
      Node newNode
        = selectedNode.getOwnerDocument().
          createComment("This is a comment.");
      XmlTreeModel treeModel
        = (XmlTreeModel)((JXMLTree)tree).getXmlTreeModel();
      treeModel.appendChildInto(newNode, selectedNode);

      TreePath treePath = new TreePath(treeModel.getPathToRoot(newNode));
      tree.setSelectionPath(treePath);
      // Open the path
      tree.expandPath(treePath);
    }
  }
  
  /**
   * Every action acts on the current tree selection, which the mouse handler has already moved to
   * the clicked row.
   */
  private JPopupMenu createPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    JMenu subMenu = new JMenu("Add as child");
    subMenu.add(new AbstractAction("Element") {
      public void actionPerformed(ActionEvent e) {
        addElementAsChild();
      }
    });
    subMenu.add(new AbstractAction("Comment") {
      public void actionPerformed(ActionEvent e) {
        addCommentAsChild();
      }
    });
    menu.add(new AbstractAction("Add Element") {
      public void actionPerformed(ActionEvent e) {
        addElementAsChild();
      }
    });
    menu.add(new AbstractAction("Add Text") {
      public void actionPerformed(ActionEvent e) {
        addTextAsChild();
      }
    });
    menu.add(subMenu);
    menu.add(new AbstractAction("Add after") {
      public void actionPerformed(ActionEvent e) {
      }
    });
    menu.add(new AbstractAction("Add before") {
      public void actionPerformed(ActionEvent e) {
      }
    });
    menu.add(new AbstractAction("Delete") {
      public void actionPerformed(ActionEvent e) {
        // Delete the selected node
        Node selectedNode = getSelectedNode();
        if (selectedNode != null) {
          XmlTreeModel treeModel
            = (XmlTreeModel)((JXMLTree)tree).getXmlTreeModel();
          treeModel.removeNodeFromParent(selectedNode);
        }
      }
    });
    return menu;
  }
  
  /**
   * Ends the whole JVM, not just this frame.
   */
  final void this_windowClosing(WindowEvent e) {
    System.exit(0);
  }

  /**
   * Text nodes and sections are paired in document order until either list runs out; for example,
   * with 2 text nodes and 3 sections, the third section is dropped.
   */
  final void areaFocusLost() {
    List textSections = Util.getTextSections(textArea.getText());
    List textNodes = new Vector();
    // The selected node from the edited document.
    if (selectedNode != null) {
      Util.getTextNodes(selectedNode, textNodes);
      // Assign to the text nodes the new text.
      Iterator itNodes = textNodes.iterator();
      Iterator itTextSections = textSections.iterator();
      while (itNodes.hasNext() && itTextSections.hasNext()) {
        Node textNode = (Node)itNodes.next();
        category.debug("Updating node: " + textNode.getNodeName() + "-|" + textNode.getNodeValue() + "| with parent:" + textNode.getParentNode().getNodeName());
        // With fewer sections than text nodes, the remaining text nodes keep their values.
        String textSection = (String)itTextSections.next();
        category.debug("         With: #text-| " + textSection + "|");
        // The DOM node is changed directly, without any call on XmlTreeModel.
        textNode.setNodeValue(textSection);
      }
    }
  }

  /**
   * Lays out the frame: on the left, a vertical split with the tree above and the attribute table
   * with its "+" and "-" buttons below; on the right, the text area. A horizontal split joins the
   * two sides.
   */
  private void jbInit() throws Exception {
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel topPanel = new JPanel();
    Container treeContainer = new JPanel();
    JScrollPane treeScrollPane = new JScrollPane();
    Container textContainer = new JPanel();
    JPanel southPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    JSplitPane mainSplitPane = new JSplitPane();
    JButton removeButton = new JButton();
    JSplitPane leftSplitPane = new JSplitPane();
    Container buttonPanel = new JPanel();
    JScrollPane attributesScrollPane = new JScrollPane();
    JButton addButton = new JButton();
    Container attributesContainer = new JPanel();
    // Outer 5-pixel padding, plus titled etched borders with 5-pixel inner padding for the tree
    // and attribute panes.
    Border border1 = BorderFactory.
                     createEmptyBorder(5, 5, 5, 5);
    Border border2 = new TitledBorder(BorderFactory.
                                      createEtchedBorder(Color.white, new Color(148, 145, 140)),
                                      "Structure");
    Border border3 = BorderFactory.createCompoundBorder(border2,
                                                        BorderFactory.
                                                        createEmptyBorder(5, 5, 5, 5));
    Border border4 = new TitledBorder(BorderFactory.
                                      createEtchedBorder(Color.white, new Color(148, 145, 140)),
                                      "Attributes");
    Border border5 = BorderFactory.createCompoundBorder(border4,
                                                        BorderFactory.
                                                        createEmptyBorder(5, 5, 5, 5));
    mainPanel.setBorder(border1);
    mainPanel.setPreferredSize(new Dimension(400, 210));
    mainPanel.setLayout(borderLayout1);
    removeButton.setPreferredSize(new Dimension(49, 20));
    removeButton.setText("-");
    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeAttributeButton_actionPerformed(e);
      }
    });
    leftSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    leftSplitPane.setPreferredSize(new Dimension(400, 300));
    attributesScrollPane.setBorder(border5);
    attributesScrollPane.setPreferredSize(new Dimension(300, 105));
    addButton.setPreferredSize(new Dimension(49, 20));
    addButton.setText("+");
    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addAttributeButton_actionPerformed(e);
      }
    });
    attributesContainer.setLayout(new BorderLayout());
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    textArea.setPreferredSize(new Dimension(300, 300));
    textContainer.setLayout(borderLayout3);
    treeScrollPane.setBorder(border3);
    treeScrollPane.setPreferredSize(new Dimension(300, 250));
    topPanel.setLayout(new BorderLayout());
    topPanel.setPreferredSize(new Dimension(100, 250));
    treeContainer.setLayout(borderLayout2);
    // The JTextArea placed here is replaced when topPanel is added to the same TOP slot further
    // down.
    leftSplitPane.add(new JTextArea(), JSplitPane.TOP);
    // Divider positions are in pixels: 250 from the top of the left split and 200 from the left
    // edge of the main split.
    leftSplitPane.setDividerLocation(250);
    mainSplitPane.setDividerLocation(200);
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(mainSplitPane, BorderLayout.CENTER);
    mainSplitPane.add(textContainer, JSplitPane.RIGHT);
    textContainer.add(southPanel, BorderLayout.SOUTH);
    textContainer.add(textArea, BorderLayout.CENTER);

    mainSplitPane.add(leftSplitPane, JSplitPane.LEFT);
    leftSplitPane.add(attributesContainer, JSplitPane.BOTTOM);
    attributesContainer.add(attributesScrollPane, BorderLayout.CENTER);
    attributesContainer.add(buttonPanel,  BorderLayout.SOUTH);
    buttonPanel.add(addButton, null);
    buttonPanel.add(removeButton, null);
    leftSplitPane.add(topPanel, JSplitPane.TOP);
    topPanel.add(treeContainer, BorderLayout.CENTER);
    treeContainer.add(treeScrollPane, BorderLayout.CENTER);
    // Adding to the viewport makes the tree the scroll pane's view.
    treeScrollPane.getViewport().add(tree, null);
    attributesScrollPane.getViewport().add(attributesTable, null);
  }

  /**
   * A tree with a fixed row height of 16 pixels that labels each row with its DOM node name.
   */
  static class JXMLTree extends JTree {

    public JXMLTree() {
      setRowHeight(16);
    }

    /**
     * Returns the XML tree model.
     * @return the model of this tree as an XML tree model.
     */
    public XmlTreeModel getXmlTreeModel() {
      return (XmlTreeModel)getModel();
    }

    /**
     * Shows a node by its name.
     */
    public String convertValueToText(Object value, boolean selected, 
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // Values that are not DOM nodes get an empty label; non-element nodes show their DOM names,
      // such as "#text" or "#comment".
      if (value == null || !(value instanceof Node)) {
        return "";
      }
      Node node = (Node)value;
      return node.getNodeName();
    }
  }

  static class XmlTreeCellRenderer extends DefaultTreeCellRenderer {

    /** Creates a new instance of XmlTreeCellRenderer */
    public XmlTreeCellRenderer() {
    }
  }
}
