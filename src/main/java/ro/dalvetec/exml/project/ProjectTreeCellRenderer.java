/*
 * Renders DOM nodes of a project tree as labelled icons. Text nodes show their value, the document
 * node its node name, and elements their "name" attribute or, without one, their tag name.
 * Elements named "file" show the whole name or only its last path part, depending on the fullPath
 * flag that showFullPath switches, and get an icon chosen by extension. Null and String values
 * show "No values" with no icon.
 */
package ro.dalvetec.exml.project;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tree cell renderer for the project view component.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
    
    /**
     * Display full path for the file node.
     */
    private boolean fullPath;
    
    public ProjectTreeCellRenderer(boolean fullPath){
        this.fullPath = fullPath;
    }

    /**
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Every non-null value that is not a String is cast to a DOM Node.
        if (value != null && !(value instanceof String)) {
            StringBuffer buffer = new StringBuffer();
            Node node = (Node)value;
            String name = node.getNodeValue();
            // The leaf icon is the default that the element cases below override. Node types other
            // than text, document and element keep it and get empty text.
            setIcon(super.getDefaultLeafIcon());
            if (node.getNodeType() == Node.TEXT_NODE) {
                buffer.append(name);
            } else if (node.getNodeType() == Node.DOCUMENT_NODE) {
                buffer.append(node.getNodeName());
            } else if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element)node;
                if(e.getNodeName().equals("folder")){
                    setIcon(super.getDefaultOpenIcon());
                }
                if(e.getNodeName().equals("project")){
                    setIcon(new ImageIcon(super.getClass().getResource("/images/ProjectRoot16.gif")));
                }
                // For a missing attribute getAttribute gives an empty string, so the length check
                // treats it like no name.
                String elementName = e.getAttribute("name");
                if (elementName == null || elementName.length() == 0) {
                    buffer.append(e.getNodeName());
                } else {
                    if(e.getNodeName().equals("file")){
                        if(fullPath){
                            buffer.append(elementName);
                        } else {
                            // Example: with fullPath false, "docs/a.xml" is shown as "a.xml".
                            File f = new File(elementName);
                            buffer.append(f.getName());
                        }
                            
                        // Matching is case-sensitive, so "A.XML" falls through to the text icon;
                        // ".xsd" files reuse the DTD icon.
                        if(elementName.endsWith(".xml")){
                            setIcon(new ImageIcon(super.getClass().getResource("/images/XmlIcon12.gif")));
                        } else if(elementName.endsWith(".xsl")){
                            setIcon(new ImageIcon(super.getClass().getResource("/images/XslIcon12.gif")));
                        } else if(elementName.endsWith(".dtd")){
                            setIcon(new ImageIcon(super.getClass().getResource("/images/DtdIcon12.gif")));
                        } else if(elementName.endsWith(".xsd")){
                            setIcon(new ImageIcon(super.getClass().getResource("/images/DtdIcon12.gif")));
                        } else {
                            setIcon(new ImageIcon(super.getClass().getResource("/images/TxtIcon12.gif")));
                        }
                    } else {
                        buffer.append(elementName);
                    }
                }
            }
            setFont(tree.getFont());
            setText(buffer.toString());
            if (sel == true) {
                setForeground(getTextSelectionColor());
            } else {
                setForeground(getTextNonSelectionColor());
            }
            // DefaultTreeCellRenderer paints the selection background from this field, so it must
            // follow sel.
            this.selected = sel;
        } else {
            setText("No values");
            setIcon(null);
        }
        return this;
    }

    /**
     * The new setting applies the next time each cell is rendered.
     */
    public void showFullPath(boolean showFullPath){
        this.fullPath = showFullPath;
    }
    
    public boolean isShowingFullPath(){
        return fullPath;
    }
}
