package ro.dalvetec.sintaxhighlight;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Category;

/**
 * A hashMap with AttributeSet for each (namespace, styleName) pair.
 */
public class StyleRepository extends HashMap {

  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance (
                                       StyleRepository.class.getName ());

  /**
   * The name of the file containing the colors.
   */
  public static final String OXYGEN_COLORS = ".oxygen.colors";

  /**
   * All the colors are stored here
   */
  private Properties colorProperties = new Properties ();

  /**
   * The file containing the colors.
   */
  private static File colorsFile;

  /**
   * The only StyleRepository instance
   */
  private static StyleRepository instance = null;

  /**
   * Load the colors from this file.
   * 
   * @param colorsFile
   *          The file used to load the colors.
   * @throws FileNotFoundException
   *           this file cannot be read.
   * @throws AccessControlException
   *           cannot access the colors file.
   */
  StyleRepository (File colorsFile) throws FileNotFoundException {
    // The file is kept in a static field, so the no-argument dumpColors writes back to the file of
    // the last instance built this way.
    StyleRepository.colorsFile = colorsFile;
    try {
      // The stream is handed to init and closed once loaded.
      FileInputStream inputStream = new FileInputStream(colorsFile);
      try {
        init (inputStream);
      } finally {
        closeStream (inputStream);
      }
    } catch (FileNotFoundException e) {
      // Rethrown so getInstance can fall back to the classpath resource; the colors file is
      // already recorded at this point.
      throw e;
    } catch (AccessControlException e){
      throw e;
    }
  }

  /**
   * Load the colors from this stream
   * 
   * @param inputStream The stream of the colors resource
   */
  StyleRepository (InputStream inputStream) {
    init (inputStream);
  }

  /**
   * Use this input stream to load the colors.
   * 
   * @param inputStream
   */
  private void init (InputStream inputStream) {
    // Load the props file
    try {
      // A failed load is only logged, so the repository may end up empty or hold only the entries
      // read before the failure.
      colorProperties.load (inputStream);
      if ( category.isDebugEnabled ()){
        category.debug(".oxygen.colors loaded !");
      }
    } catch (Exception e) {
      if ( category.isDebugEnabled ()){
        category.debug(".oxygen.colors not loaded !");
      }
      category.error (e, e);
    }

    // Build the hashMap
    Enumeration prop = colorProperties.propertyNames ();
    // Every property key becomes one entry; the value is decoded to a foreground color, and black
    // is used when it cannot be parsed.
    while (prop.hasMoreElements ()) {
      String key = (String) prop.nextElement ();
      SimpleAttributeSet set = new SimpleAttributeSet ();
      StyleConstants.setForeground (set, decodeColor(colorProperties.getProperty (
                                                       key)));
      put (key, set);
    }
  }

  /**
   * Change the style for a specific namespace.
   * 
   * @param namespace
   *          the namespace of the style or element
   * @param styleName
   *          the name of the style
   */
  public void modifyStyle (String namespace, String styleName, Color color) {
    // Keys are stored as namespace + "_" + styleName, for example "xml_comment"; an unknown pair
    // is ignored silently.
    SimpleAttributeSet set = (SimpleAttributeSet) get (namespace + "_"
        + styleName);
    if (set != null) {
      // Modify the attributes
      StyleConstants.setForeground (set, color);
    }
  }

  /**
   * Clone the underlying HashMap and return the cloned object.
   */
  public HashMap clonedHashMap () {
    // Each set is copied, so changes to the result do not reach the repository, and later calls to
    // modifyStyle do not change the copy.
    HashMap tmp = new HashMap ();
    Iterator iterator = this.entrySet ().iterator ();
    while (iterator.hasNext ()) {
      Map.Entry next = (Map.Entry) iterator.next ();
      SimpleAttributeSet attributeSet = (SimpleAttributeSet) next.getValue ();
      SimpleAttributeSet clonnedSet = new SimpleAttributeSet (attributeSet);
      tmp.put (next.getKey (), clonnedSet);
    }
    return tmp;
  }

  /**
   * Get the namespaces (elements) that exists in the style repository.
   * 
   * @return a Vector whose elements are of type String.
   */
  public List getNamespaces () {
    List elements = new Vector ();
    Enumeration prop = colorProperties.propertyNames ();
    while (prop.hasMoreElements ()) {
      String key = (String) prop.nextElement ();
      // Empty tokens are dropped, so keys like "a__b" or "_a_b" also yield two tokens.
      StringTokenizer tokenizer = new StringTokenizer (key, "_", false);
      // Namespaces has no "_" in their names, we have only two tokens
      if (tokenizer.countTokens () == 2) {
        String nextToken = tokenizer.nextToken ();
        // A namespace appears once however many styles it has; order follows the property
        // enumeration.
        if (!elements.contains (nextToken)) {
          elements.add (nextToken);
        }
      }
    }
    return elements;
  }

  /**
   * Get the attribute names in a namespace.
   * 
   * @param namespace
   * @return A vector with the attribute names as strings.
   */
  public List getStyleNames (String namespace) {
    List styleNames = new Vector ();
    Enumeration prop = colorProperties.propertyNames ();
    while (prop.hasMoreElements ()) {
      String key = (String) prop.nextElement ();
      StringTokenizer tokenizer = new StringTokenizer (key, "_", false);
      // Namespaces has no "_" in their names, we have only two tokens
      if (tokenizer.countTokens () == 2) {
        String nextElement = tokenizer.nextToken ();
        // The namespace is matched ignoring case, unlike the exact key lookup in modifyStyle and
        // getAttributeSet.
        if (namespace.equalsIgnoreCase (nextElement)) {
          styleNames.add (tokenizer.nextToken ());
        }
      }
    }
    return styleNames;
  }

  /**
   * Decode a color. Format is: [red],[green],[blue]
   * @param encodedColor
   * @return The decoded color
   */
  private Color decodeColor (String encodedColor) {
    if (encodedColor != null && encodedColor.length () > 0) {
      // Commas and spaces both separate values, so "255, 0, 128" and "255 0 128" both parse.
      StringTokenizer tokenizer = new StringTokenizer (encodedColor, ", ",
          false);
      // Exactly three numbers are needed; any other count falls back to black.
      if (tokenizer.countTokens () == 3) {
        Color result;
        try {
          int red = Integer.parseInt (tokenizer.nextToken ());
          int green = Integer.parseInt (tokenizer.nextToken ());
          int blue = Integer.parseInt (tokenizer.nextToken ());
          // Values outside 0 to 255 make Color throw IllegalArgumentException, which is caught
          // below.
          result = new Color (red, green, blue);
          return result;
        } catch (IllegalArgumentException e) {
          // fall through, to return black
        }
      }
    }
    return Color.black;
  }

  /**
   * Return the AttributeSet associated with this style.
   */
  public AttributeSet getAttributeSet (String styleName) {
    return (AttributeSet) this.get (styleName);
  }

  /**
   * Encode the style in a string. Format is: [red],[green],[blue]
   * @param attributes
   * @return The encoded style.
   */
  private String encodeStyle (AttributeSet attributes) {
    Color color = StyleConstants.getForeground (attributes);
    if (color != null) {
      return "" + color.getRed () + "," + color.getGreen () + ","
          + color.getBlue ();
    }
    // Black, matching what decodeColor returns for bad input.
    return "0,0,0";
  }

  /**
   * Save the colors to a file
   * 
   * @param file
   */
  void dumpColors (File file) {
    Enumeration prop = colorProperties.propertyNames ();
    while (prop.hasMoreElements ()) {
      String key = (String) prop.nextElement ();
      // Only keys already in the properties are written, each taking the color currently in its
      // attribute set.
      colorProperties.setProperty (key, encodeStyle (getAttributeSet (key)));
    }
    // Save the colors
    try {
      category.debug ("Storing into: " + file);
      // The output stream is closed once stored.
      FileOutputStream outputStream = new FileOutputStream (file);
      try {
        colorProperties.store (outputStream,
            "The colors used by the oXygen (TM).");
      } finally {
        outputStream.close ();
      }
    } catch (IOException e) {
      category.warn (e, e);
    }
  }

  /**
   * Dump the colors in his own file
   */
  public void dumpColors () {
    dumpColors (colorsFile);
  }

  /**
   * Close an input stream, logging any failure.
   */
  private static void closeStream (InputStream inputStream) {
    try {
      inputStream.close ();
    } catch (IOException e) {
      category.warn (e, e);
    }
  }

  /**
   * Return the only class instance. Load the colors using the ".oxygen.colors"
   * filename located in the user home directory. If the access to the file
   * fails then load the colors from the classpath using the ".oxygen.colors"
   * resource name.
   *
   * @return the StyleRepository instance or null if the colors cannot be located
   */
  public static StyleRepository getInstance () {
    if (instance == null) {
      String dirName = null;
      try {
        // Reading system properties can be denied under a security manager; the current directory
        // is then used instead.
        dirName = System.getProperty("user.home");
      } catch (AccessControlException e) {
        category.info("Cannot read user.home property: " + e);
      }
      if (dirName == null) {
        dirName = ".";
      }
      colorsFile = new File(dirName, OXYGEN_COLORS);
      try {
        // A denied read and a missing file both lead to the classpath resource.
        instance = new StyleRepository (colorsFile);
      } catch (AccessControlException e) {
        category.info("Cannot access colors, try resources: " + e);
        // Try to get the colors from the resources.
        InputStream inputStream = StyleRepository.class.getClassLoader ()
            .getResourceAsStream(OXYGEN_COLORS);
        if (inputStream == null) {
          category.error("Cannot locate colors file: " + OXYGEN_COLORS);
          // Null is returned and instance stays null, so the next call tries again.
          return null;
        } else {
          try {
            instance = new StyleRepository(inputStream);
          } finally {
            closeStream (inputStream);
          }
        }
      } catch (FileNotFoundException e) {
        category.info("Cannot find colors, try resources: " + e);
        // Try to get the colors from the resources.
        InputStream inputStream = StyleRepository.class.getClassLoader ()
            .getResourceAsStream(OXYGEN_COLORS);
        if (inputStream == null) {
          category.error("Cannot locate colors file: " + OXYGEN_COLORS);
          return null;
        } else {
          try {
            instance = new StyleRepository(inputStream);
          } finally {
            closeStream (inputStream);
          }
        }
          // Dump the colors in the disk.
          try {
            // Writes the resource colors to the user file so that later runs load from disk.
            instance.dumpColors ();
          } catch (Exception ex) {
            category.warn (ex);
          }
      }
    }
    return instance;
  }
}
