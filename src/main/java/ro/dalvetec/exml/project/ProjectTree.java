package ro.dalvetec.exml.project;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.AccessControlException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.FileOpener;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;
import ro.dalvetec.util.InputDialog;
import ro.dalvetec.util.xml.EncodingDetector;
import ro.dalvetec.util.xml.JavaMappingEncodingException;
import ro.dalvetec.util.xml.PrettyPrintException;
import ro.dalvetec.util.xml.PrettyPrinter;
import ro.dalvetec.util.xml.Util;
import ro.dalvetec.util.xml.XmlTreeModel;

/**
 * The project view. It allows to visualize the current project.
 */
public class ProjectTree extends JTree {

  /**
   * The logger used for this object.
   */
  Category category = Category.getInstance(
    "ro.dalvetec.exml.project.ProjectTree");

  /**
   * Resource bundle.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
  /**
   * The folder XMLNodeType.
   */
  public static final String FOLDER = "folder";
  /**
   * The file XMLNodeType.
   */
  public static final String FILE = "file";
  /**
   * The project XMLNodeType.
   */
  public static final String PROJECT = "project";
  /**
   * The name of some XML nodes.
   */
  public static final String NAME = "name";
  /**
   * The project file.
   */
  private File projectFile = null;
  /**
   * The actual DOM Document model.
   */
  private Document doc = null;
  /**
   * The actual clicked node.
   */
  Element clickedNode = null;
  /**
   * The file opener.
   */
  FileOpener opener = null;
  /**
   * The parent frame.
   */
  private Frame parentFrame = null;

  private Action openFileAction;
  private Action removeFileAction;
  private Action newFolderAction;
  private Action renameFolderAction;
  private Action removeFolderAction;
  private Action addFileAction;
  private Action addSelectedViewAction;

  private boolean modified = false;

  private boolean newState = true;

  private InputDialog inputDialog;

  /**
   * Constructor, instantiates a new project view.
   */
  public ProjectTree(Frame parent, FileOpener o) {
    parentFrame = parent;
    opener = o;
    inputDialog = InputDialog.getInstance(parent);

    this.putClientProperty("JTree.lineStyle", "Angled");
    // The tree stays empty until newProject or loadProject builds a document.
    setModel(new XmlTreeModel(null));
    this.setCellRenderer(new ProjectTreeCellRenderer(false));

    modified = false;
    newState = true;

    buildActions();

    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
          int x = e.getX(),
            y = e.getY();
          TreePath selPath = getPathForLocation(x, y);
          if (selPath != null) {
            clickedNode = (Element)selPath.getLastPathComponent();
            if (clickedNode.getNodeName().equals(FILE)) {
              open(clickedNode);
            }
          }
        }
      }

      public void mousePressed(MouseEvent e) {
        // Platforms differ in raising the popup trigger on press or on release, so mouseReleased
        // delegates here.
        if (e.isPopupTrigger()) {
          int x = e.getX(),
            y = e.getY();

          TreePath selPath = getPathForLocation(x, y);
          if (selPath != null) {
            // If the click node is not selected, select it
            Vector selectedPaths = new Vector();
            TreePath[] selectedNodes = getSelectionPaths();
            if (selectedNodes != null) {
              for (int i = 0; i < selectedNodes.length; i++) {
                selectedPaths.add(selectedNodes[i]);
              }
              if (!selectedPaths.contains(selPath)) {
                removeSelectionPaths(selectedNodes);
                setSelectionPath(selPath);
              }
            }
            else {
              setSelectionPath(selPath);
            }

            clickedNode = (Element)selPath.getLastPathComponent();
            Node[] selectedXmlNodes = getSelectedNodes();
            if (clickedNode.getNodeName().equals(FILE)) {
              boolean isFileSelectd = true;
              for (int i = 0; i < selectedXmlNodes.length; i++) {
                if (!selectedXmlNodes[i].getNodeName().equals(FILE)) {
                  // There is one folder selected
                  isFileSelectd = false;
                  break;
                }
              }
              // The file menu appears only when every selected node is a file. A mixed selection
              // shows no menu.
              if (isFileSelectd) {
                createFileNodePopupMenu().show(ProjectTree.this, x, y);
              }
              return;
            }
            else if (selectedXmlNodes.length == 1) {
              createFolderNodePopupMenu(clickedNode).show(ProjectTree.this, x,
                y);
            }
          }
          else {
            // A click on empty space clears clickedNode, so all actions do nothing until a node is
            // clicked.
            clickedNode = null;
          }
        }
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          mousePressed(e);
        }
      }
    });

  }

  /**
   * Get the selected nodes.
   * 
   * @return The selected nodes.
   */
  final Node[] getSelectedNodes() {
    // This requires a non-empty selection, since JTree returns null when nothing is selected. The
    // popup handler selects a node before calling it.
    TreePath[] selPaths = getSelectionPaths();
    Node[] nodes = new Node[selPaths.length];

    for (int i = 0; i < selPaths.length; i++) {
      nodes[i] = (Node)selPaths[i].getLastPathComponent();
    }

    return nodes;
  }

  /**
   * Show the full path or the located names.
   * 
   * @param show True if the full path is showed, false otherwise.
   */
  public void showFullPath(boolean show) {
    setCellRenderer(new ProjectTreeCellRenderer(show));
  }

  /**
   * Open the specified File from the project.
   * 
   * @param node The file node.
   */
  public void open(Node node) {

    if (opener != null) {
      try {
        // After loading, NAME holds an absolute path. Open failures are logged and reported to the
        // user, not thrown.
        String path = ((Element)node).getAttribute(NAME);
        opener.open(new File(path));

      }
      catch (IOException ex) {
        category.error(ex, ex);
        // Show the user an error message.
        JOptionPane.showMessageDialog(parentFrame,
          messages.getString("Cant_open_the_specified_file") + " : "
          + ex.getMessage(), messages.getString("Error"),
          JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Load a new project.
   */
  public void loadProject(File f) throws IOException {
    DocumentBuilder db = null;
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // If the parser rejects these features, the exception is swallowed and parsing goes on with
    // the parser defaults.
    try {
      // Do not resolve external entities.
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e) {
      // The parser does not support these features.
    }
    try {
      db = dbf.newDocumentBuilder();
      // Parse the specified file.
      if (category.isDebugEnabled()) {
        category.debug("Loading the project: " + f);
      }
      doc = db.parse(f);
      // Get the root element and clean blank text nodes.
      Element root = doc.getDocumentElement();
      Util.removeBlankTextNodes(root);
      // Set the project file.
      projectFile = f;
      // Check the path in the project file, is they are relative file name,
      // transform them into absolute path.
      relativeToAbsolutePaths(f, root);
      // Load the new project file.
      setModel(new XmlTreeModel(root));
      // Remove inexisting file nodes.
      clearInexistingFileNodes();
      // Set the root selection path.
      setSelectionPath(new TreePath(root));
      // The flags change only after parsing and path conversion succeed. Parser and SAX errors
      // reach the caller as IOException carrying only the message.
      newState = false;
      modified = false;
    }
    catch (ParserConfigurationException e) {
      if (category.isDebugEnabled()) {
        category.debug(e, e);
      }
      throw new IOException(e.getMessage());
    }
    catch (SAXException e) {
      if (category.isDebugEnabled()) {
        category.debug(e, e);
      }
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Make the t parameter as an absolute file.
   * 
   * @param projectFile The project file, used to know the projet path.
   * @param t The path, can be relative or absolute.
   */
  protected String makeAbsolute(File projectFile, String t) {
    if (t.equals(new File(t).getAbsolutePath())) {
      return t;
    }
    else {
      // A path that differs from its own absolute form is resolved against the folder of the
      // project file. With project "/home/u/p/a.xpr", "src/x.xml" becomes "/home/u/p/src/x.xml".
      return (new File(projectFile.getAbsoluteFile().getParentFile(), t)).getAbsolutePath();
    }
  }

  /**
   * Recursively crawl a DOM file for < file nodes and make relative paths to
   * absolute.
   * 
   * @param root The root of the DOM
   */
  private void relativeToAbsolutePaths(File projectFile, Element root) {
    // Only childless elements are checked for the FILE name, which matches file nodes being
    // leaves.
    if (root.hasChildNodes()) {
      NodeList nl = root.getChildNodes();
      // A node has children
      for (int i = 0; i < nl.getLength(); i++) {
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          relativeToAbsolutePaths(projectFile, (Element)nl.item(i));
        }
      }
    }
    else {
      // Node has no children
      if (root.getNodeName().equals(FILE)) {
        String relativePath = root.getAttribute(NAME);
        // Make the absolute name.
        relativePath = makeAbsolute(projectFile, relativePath);
        // Set the new file name.
        root.setAttribute(NAME, relativePath);
      }
    }

  }

  /**
   * Make the parameter absolute, to a relative path.
   * 
   * @param projectFile The project file.
   * @param abs The absolute path.
   * @return The relative path to the parent of the project file.
   */
  protected String makeRelative(File projectFile, String abs) {
    String projectPath = projectFile.getParentFile().getAbsolutePath();

    if (category.isDebugEnabled()) {
      category.debug("The project path: " + projectPath);
      category.debug("The actual name: " + abs);
    }

    if (abs.length() > projectPath.length()
      && abs.substring(0, projectPath.length()).equalsIgnoreCase(projectPath)
      && abs.charAt(projectPath.length()) == File.separatorChar) {
      if (category.isDebugEnabled()) {
        category.debug("Obtaining the new name.");
      }

      // The +1 skips the separator after the project folder, so "/home/u/p" and
      // "/home/u/p/src/x.xml" give "src/x.xml". A path not under the folder (compared ignoring
      // case), such as "/home/u/pq/x.xml", is returned unchanged.
      String resultPath = abs.substring(projectPath.length() + 1);
      if (category.isDebugEnabled()) {
        category.debug("The new name is: " + resultPath);
      }
      return resultPath;
    }
    else {
      // The file is not in the same tree with the project file.
      // So can't modify it's name.
      return abs;
    }
  }

  /**
   * Recursively crawl an XML document and transform absolute paths relative to
   * the given file.
   * 
   * @param root The root of the DOM Document.
   */
  private void absoluteToRelativePaths(File projectFile, Element root) {
    if (root.hasChildNodes()) {
      NodeList nl = root.getChildNodes();
      // A node has children
      for (int i = 0; i < nl.getLength(); i++) {
        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
          absoluteToRelativePaths(projectFile, (Element)nl.item(i));
        }
      }
    }
    else {
      // Node has no children
      if (root.getNodeName().equals(FILE)) {
        String absolutePath = root.getAttribute(NAME);
        root.setAttribute(NAME, makeRelative(projectFile.getAbsoluteFile(),
          absolutePath));
      }
    }

  }

  /**
   * Modify the file name corresponding to the project file.
   * 
   * @param projectFile The corresponding project file.
   */
  public void setProjectFile(File projectFile) {
    this.projectFile = projectFile;
  }

  /**
   * Get the project file name.
   * 
   * @return The project file.
   */
  public File getProjectFile() {
    return projectFile;
  }

  /**
   * Get the project root element/
   */
  public Element getProjectRoot() {
    // This requires newProject or loadProject to have run first, since no document exists after
    // construction.
    return doc.getDocumentElement();
  }

  /**
   * Build the actions used by this view.
   */
  private void buildActions() {
    openFileAction = new AbstractAction(messages.getString("File_Open"),
      new ImageIcon(getClass().getResource("/images/OpenFile16.gif"))) {

      public void actionPerformed(ActionEvent e) {
        // The actions check the type of clickedNode, but open and remove act on the whole
        // selection.
        if ((clickedNode != null) && clickedNode.getNodeName().equals(FILE)) {
          // Open the node
          Node[] selectedNodes = getSelectedNodes();
          for (int i = 0; i < selectedNodes.length; i++) {
            open(selectedNodes[i]);
          }
        }
      }
    };
    openFileAction.setEnabled(true);

    removeFileAction = new AbstractAction(messages.getString("Remove_file"),
      new ImageIcon(getClass().getResource("/images/RemoveFile16.gif"))) {

      public void actionPerformed(ActionEvent e) {
        if (clickedNode != null && clickedNode.getNodeName().equals(FILE)) {
          // Remove the node
          Node[] selectedNodes = getSelectedNodes();
          // Remove selected files.
          for (int i = 0; i < selectedNodes.length; i++) {
            removeNode(selectedNodes[i]);
          }
        }
      }
    };
    removeFileAction.setEnabled(true);

    newFolderAction = new AbstractAction(messages.getString("New_folder"),
      new ImageIcon(getClass().getResource("/images/NewFolder16.gif"))) {

      public void actionPerformed(ActionEvent e) {
        if (clickedNode != null
          && (clickedNode.getNodeName().equals(FOLDER) || clickedNode.getNodeName().equals(PROJECT))) {
          newFolder(clickedNode);
        }
      }
    };
    newFolderAction.setEnabled(true);

    renameFolderAction = new AbstractAction(messages.getString("Rename_folder"),
      new ImageIcon(getClass().getResource("/images/RenameFolder16.gif"))) {
      public void actionPerformed(ActionEvent e) {
        if (clickedNode != null
          && (clickedNode.getNodeName().equals(FOLDER) || clickedNode.getNodeName().equals(PROJECT))) {
          category.debug("Rename node !");
          renameNode(clickedNode);
        }
      }
    };
    renameFolderAction.setEnabled(true);

    removeFolderAction = new AbstractAction(messages.getString("Remove_folder"),
      new ImageIcon(getClass().getResource("/images/RemoveFolder16.gif"))) {
      public void actionPerformed(ActionEvent e) {
        if (clickedNode != null
          && (clickedNode.getNodeName().equals(FOLDER) || clickedNode.getNodeName().equals(PROJECT))) {
          category.debug("Remove node !");
          removeNode(clickedNode);
        }
      }
    };
    removeFolderAction.setEnabled(true);

    addFileAction = new AbstractAction(messages.getString("Add_files"),
      new ImageIcon(getClass().getResource("/images/AddFile16.gif"))) {
      public void actionPerformed(ActionEvent e) {
        if (clickedNode != null
          && (clickedNode.getNodeName().equals(FOLDER) || clickedNode.getNodeName().equals(PROJECT))) {
          addFile(clickedNode);
        }
      }
    };
    addFileAction.setEnabled(true);

    addSelectedViewAction = new AbstractAction(
      messages.getString("Add_edited_file"), new ImageIcon(
        getClass().getResource("/images/AddSelectedFile16.gif"))) {
      public void actionPerformed(ActionEvent e) {
        if (clickedNode != null
          && (clickedNode.getNodeName().equals(FOLDER) || clickedNode.getNodeName().equals(PROJECT))) {
          // This may pass null, which addFile ignores.
          addFile(clickedNode, opener.getSelectedFile(true));
        }
      }
    };
    addSelectedViewAction.setEnabled(true);
  }

  /**
   * Create the file node popup menu.
   * 
   * @return The file node popup menu.
   */
  protected JPopupMenu createFileNodePopupMenu() {
    JPopupMenu menu = new JPopupMenu();

    menu.add(openFileAction);
    menu.add(removeFileAction);

    return menu;
  }

  /**
   * Create the folder node popup menu.
   * 
   * @param node The current node.
   * @return The folder node popup menu.
   */
  protected JPopupMenu createFolderNodePopupMenu(Element node) {
    JPopupMenu menu = new JPopupMenu();

    menu.add(newFolderAction);
    // Is not project node, enable rename and remove actions.
    if (node.getNodeName().equals(FOLDER)) {
      menu.add(renameFolderAction);
      menu.add(removeFolderAction);
    }
    menu.add(addFileAction);
    // Is an edited file selected ?
    if (opener.getSelectedFile(false) != null) {
      menu.add(addSelectedViewAction);
    }

    return menu;
  }

  /**
   * Save the project tree to the specified file.
   * 
   * @param f The file in which to save the project file.
   * @return <code>true</code> if the project is successfully saved,
   *         <code>false</code> otherwise, if the saving process fails.
   */
  public boolean saveProject(File f) {
    PrintWriter pw = null;
    try {
      // Create a duplicate, minus un-used attributes and elements.
      Document finalDoc = createDuplicate(doc);
      // Transform absolute paths to relative ones.
      Element root = finalDoc.getDocumentElement();
      // The paths are made relative on the duplicate, so the in-memory tree keeps its absolute
      // paths. Only the saved file holds relative ones.
      absoluteToRelativePaths(f, root);

      // Save the input file to the specified file.
      EncodingDetector ed = new EncodingDetector();
      // Initial xml encoding.
      String xmlEncoding = ed.getDefaultIANAPlatformEncoding();
      // Indent the duplicated DOM tree.
      String res = PrettyPrinter.prettyPrint(finalDoc, xmlEncoding,
        Configuration.getInstance().getOutputFormat());

      // Buffer the result, to get the real encoding
      // from the xml prolog and identify the java encoding
      xmlEncoding = ed.getJavaEncoding(res);
      if (xmlEncoding == null) {
        xmlEncoding = ed.getDefaultJavaPlatformEncoding();
      }

      // Use specified file and buffered text to save the doc;
      pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f),
                                                  xmlEncoding));
      // The project file is switched to the new location before the text is written. The state
      // flags are cleared only after the write succeeds, and every failure returns false with the
      // flags left as they were.
      projectFile = f;

      pw.print(res);
      pw.flush();
      pw.close();
      if (pw.checkError()) {
        throw new IOException(f.getPath());
      }
      modified = false;
      newState = false;
      return true;
    }
    catch (PrettyPrintException ex) {
      category.error(ex, ex);
      return false;
    }
    catch (JavaMappingEncodingException ex) {
      category.error(ex, ex);
      return false;
    }
    catch (IOException ex) {
      category.error(ex, ex);
      return false;
    }
  }

  /**
   * Create a new minimal document, without the non wanted attributes and
   * Document elements.
   * 
   * @param doc The old document.
   * @return A new duplicate document.
   */
  private Document createDuplicate(Document doc) {
    try {
      DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = fact.newDocumentBuilder();
      Document newDoc = builder.newDocument();
      Element oldRoot = doc.getDocumentElement();
      // Only element names and the NAME attribute are carried over, so any other attribute or text
      // in the tree is left out of the saved file.
      Element newRoot = newDoc.createElement(oldRoot.getNodeName());
      newRoot.setAttribute(NAME, oldRoot.getAttribute(NAME));
      newDoc.appendChild(newRoot);
      copyContent(oldRoot, newRoot, newDoc);

      return newDoc;
    }
    catch (ParserConfigurationException ex) {
      category.error(ex, ex);
      return null;
    }
  }

  /**
   * Copy the old root content, to the new root.
   * 
   * @param oldRoot The old root.
   * @param newRoot The new root.
   * @param newDoc The new document.
   */
  private void copyContent(Element oldRoot, Element newRoot, Document newDoc) {
    NodeList nl = oldRoot.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      // Every child is cast to Element. This holds because blank text nodes are stripped on load
      // and this class only ever inserts elements.
      Element elem = (Element)nl.item(i);
      Element newElem = newDoc.createElement(elem.getNodeName());
      newElem.setAttribute(NAME, elem.getAttribute(NAME));
      newRoot.appendChild(newElem);
      copyContent(elem, newElem, newDoc);
    }
  }

  /**
   * Expand all the parent nodes, till the root node.
   * 
   * @param node The current node.
   */
  public void expandTree(Node node) {
    XmlTreeModel treeModel = (XmlTreeModel)getModel();
    TreePath tp = new TreePath(treeModel.getPathToRoot(node));
    // Selecting and scrolling to the path expands all its ancestors.
    setSelectionPath(tp);
    scrollPathToVisible(tp);
  }

  /**
   * Create a new empty project. Add the root and the name and selected it.
   */
  public void newProject() {
    try {
      newState = true;
      modified = false;
      File file = new File(".");
      try {
        // Resolving "." reads the working directory. If a security manager forbids that, a bare
        // relative name is used.
        projectFile = new File(file.getAbsoluteFile().getParent(),
          "newProject.xpr");
      }
      catch (AccessControlException e) {
        category.error(e);
        projectFile = new File("newProject.xpr");
      }
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();

      doc = db.newDocument();
      doc.appendChild(doc.createElement(PROJECT));
      // Modify the name of the project.
      Element root = doc.getDocumentElement();
      // The root name shows the project file name, and the tree is marked new until saved or
      // loaded.
      root.setAttribute(NAME, "newProject.xpr");
      if (category.isDebugEnabled()) {
        category.debug("The new root is: " + root);
      }
      // Modify the tree model.
      setModel(new XmlTreeModel(root));
      expandTree(root);
      // Select the root.
      setSelectionPath(new TreePath(root));
      repaint();
    }
    catch (ParserConfigurationException e1) { /* Should never hapen */}
  }

  /**
   * Create a new folder with the given name for the specified node.
   * 
   * @param node The given node.
   * @param folderName The folder name.
   */
  void newFolder(Node node, String folderName) {
    // Check for user action
    if (folderName == null) {
      // Null means the dialog was cancelled. An empty name is still accepted.
      return;
    }
    XmlTreeModel treeModel = (XmlTreeModel)getModel();
    Element newFolder = node.getOwnerDocument().createElement(FOLDER);
    newFolder.setAttribute(NAME, folderName);
    if (category.isDebugEnabled()) {
      category.debug("Adding folder: " + newFolder + " to " + node);
    }
    // Add the folder to the first file as sibling.
    Node firstFileNode = null;
    // The new folder goes before the first file child, so that folders stay ahead of files among
    // siblings.
    NodeList nl = node.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node tmp = nl.item(i);
      if (tmp.getNodeName().equals(FILE)) {
        firstFileNode = tmp;
        break;
      }
    }

    if (firstFileNode == null) {
      // Append the new folder.
      treeModel.appendChildInto(newFolder, node);
    }
    else {
      // Insert the folder before the file.
      treeModel.appendChildBefore(newFolder, firstFileNode, node);
    }
    modified = true;

  }

  /**
   * Create a new folder for the specified node. The user will be questioned for
   * the name.
   * 
   * @param node The given node.
   */
  public void newFolder(Node node) {
    String folderName = null;
    inputDialog.setTitle(messages.getString("New_folder"));
    inputDialog.setMessage(messages.getString("Specify_the_name_of_the_new_folder"));
    inputDialog.setInput("");
    // Show the dialog.
    inputDialog.show();
    if (inputDialog.getResult() == JOptionPane.OK_OPTION) {
      folderName = inputDialog.getInput();
      newFolder(node, folderName);
      modified = true;
    }
  }

  /**
   * Add a file as a child to the specified node.
   * 
   * @param file The file to be added to the specified node.
   * @param node The node to whom the file will be added.
   */
  public void addFile(Node node, File file) {
    // A null file is ignored, for example when no edited file is available.
    if (file == null) {
      return;
    }
    String absolutePath = file.getAbsolutePath();
    try {
      // Use the canonical path if it can be obtained.
      absolutePath = file.getCanonicalPath();
    }
    catch (IOException ex) {
      category.warn("Couldn't load the file !", ex);
    }

    // First check if the file was already added
    NodeList nl = node.getChildNodes();
    // The duplicate check looks only at the direct children of this node, so the same file may
    // still appear under another folder.
    for (int i = 0; i < nl.getLength(); i++) {
      Element child = (Element)nl.item(i);
      if (child.getNodeName().equals(FILE)
        && child.getAttribute(NAME).equals(absolutePath)) {
        JOptionPane.showMessageDialog(
          parentFrame,
          messages.getString("This_file_was_already_added"),
          messages.getString("This_file_was_already_added"),
          JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }

    XmlTreeModel treeModel = (XmlTreeModel)getModel();
    Element newFile = node.getOwnerDocument().createElement(FILE);
    newFile.setAttribute(NAME, absolutePath);
    if (category.isDebugEnabled()) {
      category.debug("Adding file: " + newFile + " - "
        + newFile.getAttribute("name") + " to " + node);
    }

    // Insert the file in a position that preserves alphabetical order.
    boolean inserted = false;
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Element el = (Element)children.item(i);
      // String.compareTo is case-sensitive. Given files "/a/b.xml" and "/a/d.xml", "/a/c.xml" goes
      // before d. A name greater than all of them is appended at the end.
      if (FILE.equals(el.getNodeName())
        && el.getAttribute(NAME).compareTo(absolutePath) > 0) {
        // The DOM is changed directly here, so the model is told afterwards through
        // nodeStructureChanged.
        node.insertBefore(newFile, el);
        treeModel.nodeStructureChanged(node);
        inserted = true;
        break;
      }
    }
    if (!inserted) {
      treeModel.appendChildInto(newFile, node);
    }
    expandTree(newFile);
    modified = true;
  }

  /**
   * Add one or more files as child to the specified XML node.
   * 
   * @param node The node to which the files will be added.
   */
  public void addFile(Node node) {
    AbstractFileChooser fc;
    try {
      fc = FileChooserSingleton.getAbstractFileChooserInstance(parentFrame);
      fc.setSelectedFile(null);
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fc.setMultiSelectionEnabled(true);
      fc.setDialogTitle(messages.getString("Add_files"));
      if (fc.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
        File[] resultFiles = fc.getSelectedFiles();
        for (int i = 0; i < resultFiles.length; i++) {
          addFile(node, resultFiles[i]);
        }
      }
    }
    catch (FileChooserSingletonException e) {
      category.warn(e, e);
    }
  }

  /**
   * Rename the specified node.
   * 
   * @param node The given node.
   * @param name The name of the node.
   */
  void renameNode(Element node, String name) {
    if (name == null) {
      return;
    }
    node.setAttribute("name", name);
    if (category.isDebugEnabled()) {
      category.debug("Name set !");
    }
    modified = true;
    // The renderer is replaced by a new one with the same full-path setting, so the new name is
    // drawn on repaint.
    this.setCellRenderer(new ProjectTreeCellRenderer(
      ((ProjectTreeCellRenderer)getCellRenderer()).isShowingFullPath()));
    repaint();
  }

  /**
   * Rename the specified node.
   * 
   * @param node The given node.
   */
  public void renameNode(Element node) {
    String name = null;
    inputDialog.setTitle(messages.getString("Rename_folder"));
    inputDialog.setMessage(messages.getString("Specify_the_new_name_of_the_folder"));
    inputDialog.setInput("");
    // Show the dialog.
    inputDialog.show();
    if (inputDialog.getResult() == JOptionPane.OK_OPTION) {
      // The input is trimmed, and an empty result is still applied as the name.
      name = inputDialog.getInput().trim();
      renameNode(node, name);
      modified = true;
    }
  }

  /**
   * Remove the specified node from the project tree.
   * 
   * @param node The node to be removed.
   */
  public void removeNode(Node node) {
    // Get the tree model
    XmlTreeModel treeModel = (XmlTreeModel)getModel();
    // Build the new path to add
    TreePath tp = new TreePath(treeModel.getPathToRoot(node.getParentNode()));
    // Remove the given node from the parent
    treeModel.removeNodeFromParent(node);

    setSelectionPath(tp);
    modified = true;
  }

  /**
   * @return True if the tree is modified by user interaction, false otherwise.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * @return <code>true</code> if this is a new and un-saved tree, false if it
   *         was loaded or it was saved.
   */
  public boolean isNew() {
    return newState;
  }

  /**
   * Set the parent frame for this tree view.
   * 
   * @param parent The parent frame for this tree view.
   */
  public void setParentFrame(Frame parent) {
    parentFrame = parent;
  }

  /**
   * @return A list with the paths of all the files in the project.
   */
  List getFileList() {
    List vector = new Vector();
    XmlTreeModel treeModel = (XmlTreeModel)getModel();
    // This collects file elements at every depth in document order. The paths are absolute while
    // in memory.
    NodeList nl = ((Element)treeModel.getRoot()).getElementsByTagName("file");
    for (int i = 0; i < nl.getLength(); i++) {
      Element el = ((Element)nl.item(i));
      vector.add(el.getAttribute("name"));
    }

    return vector;
  }

  /**
   * Modify the font for this view.
   */
  public void setEditingFont(Font font) {
    // Only the family is taken from the given font. The style is forced to plain and the current
    // size is kept.
    setFont(new Font(font.getName(), Font.PLAIN, getFont().getSize()));
  }

  /**
   * Override default UI setting in order to preserve tree renderer
   */
  public void updateUI() {
    super.updateUI();
    // JTree calls updateUI during construction, before the custom renderer exists. The instanceof
    // check skips that case and later keeps the full-path setting across look-and-feel changes.
    TreeCellRenderer treeRenderer = getCellRenderer();
    if (treeRenderer instanceof ProjectTreeCellRenderer)
      setCellRenderer(new ProjectTreeCellRenderer(
        ((ProjectTreeCellRenderer)treeRenderer).isShowingFullPath()));
  }

  /**
   * Remove all inexisting file nodes.
   */
  void clearInexistingFileNodes() {
    XmlTreeModel treeModel = (XmlTreeModel)getModel();
    NodeList nl = ((Element)treeModel.getRoot()).getElementsByTagName(FILE);
    Element current = null;
    // Walk backwards, the node list is live and shrinks on removal.
    for (int i = nl.getLength() - 1; i >= 0; i--) {
      current = (Element)nl.item(i);
      if (!(new File(current.getAttribute(NAME))).exists()) {
        current.getParentNode().removeChild(current);
      }
    }
  }

}
