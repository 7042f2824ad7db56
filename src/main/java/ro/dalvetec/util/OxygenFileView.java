package ro.dalvetec.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * oXygen file view. Computes icon and file type description
 */
public class OxygenFileView extends FileView {
  
  /**
   * Return the name of the file, or its path when the name is empty.
   * 
   * @see javax.swing.filechooser.FileView#getName(java.io.File)
   */
  public String getName(File file) {
    // A null file yields null.
    String toReturn = null;
    if (file != null) {
      toReturn = file.getName();
      // Roots such as "/" have an empty name, so their path is shown instead.
      if (toReturn.equals("")) {
        toReturn = file.getPath();
      }
    }
    return toReturn;
  }
  
  /** 
   * Return the description corresponding to the file type.
   * 
   * @see javax.swing.filechooser.FileView#getTypeDescription(java.io.File)
   */
  public String getTypeDescription(File file) {
    // Matches the text after the last dot, ignoring case. "Report.XML" gives "XML"; "data.tar.gz"
    // gives "".
    String extension = getExtension(file);
    
    if (extension.equalsIgnoreCase("xml")) {
      return "XML";
    }
    else if (extension.equalsIgnoreCase("xsl")) {
      return "XSL";
    }
    else if (extension.equalsIgnoreCase("xsd")) {
      return "XSD";
    }
    else if (extension.equalsIgnoreCase("txt")) {
      return "TXT";
    }
    else if (extension.equalsIgnoreCase("dtd")) {
      return "DTD";
    }
    else if (extension.equalsIgnoreCase("xpr")) {
      return "XPR - oXygen project file";
    }
    return "";
  }
  
  /**
   * Return the icon associated with the file type.
   * 
   * @see javax.swing.filechooser.FileView#getIcon(java.io.File)
   */
  public Icon getIcon(File file) {
    // Other types, txt included, return null, leaving the icon to the look and feel. A new
    // ImageIcon is loaded on each call.
    String extension = getExtension(file);
    
    if (extension.equalsIgnoreCase("xml")) {
      return new ImageIcon(
        getClass().getResource("/images/XmlIcon16.gif"));
    }
    else if (extension.equalsIgnoreCase("xsl")) {
      return new ImageIcon(
        getClass().getResource("/images/XslIcon16.gif"));
    }
    else if (extension.equalsIgnoreCase("xsd")) {
      return new ImageIcon(
        getClass().getResource("/images/XsdIcon16.gif"));
    }
    else if (extension.equalsIgnoreCase("dtd")) {
      return new ImageIcon(
        getClass().getResource("/images/DtdIcon16.gif"));
    }
    else if (extension.equalsIgnoreCase("xpr")) {
      return new ImageIcon(
        getClass().getResource("/images/XprIcon16.gif"));
    }
    return null;
  }

  /**
   * Directories are traversable.
   * 
   * @see javax.swing.filechooser.FileView#isTraversable(java.io.File)
   */
  public Boolean isTraversable(File file) {
    if (file.isDirectory())
      return Boolean.TRUE;
    else
      return Boolean.FALSE;
  }
  
  /**
   * Show hidden properies. Return TRUE if file name starts with the'.' character.
   * 
   * @see javax.swing.filechooser.FileView#isHidden(java.io.File)
   */
  public Boolean isHidden(File file) {
    String name = file.getName();
    // Only a leading dot counts; the platform hidden attribute is not consulted.
    if (name != null && name.length() > 0 && name.charAt(0) == '.') {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  /**
   * Resolve the file extension
   * 
   * @param file
   * @return the file extension
   */
  private String getExtension(File file) {
    String filePath = file.getName();
    // "a.b.xsd" gives "xsd", ".profile" gives "profile", and "README" gives "".
    int index = filePath.lastIndexOf('.');
    
    if (index >= 0) {
      return filePath.substring(index + 1);
    }
    return "";
  }
}
