package ro.dalvetec.exml;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

/**
 * This class loads the resource files according to the locale
 *
 */

public class EXMLResourceBoundle {

  /**Sole instance for this class*/
  private static EXMLResourceBoundle dummy;

  /** The category used for logging. */
  private static Category category =
  Category.getInstance("ro.dalvetec.exml.EXMLResourceBoundle");

  /**The resource bundle*/
  private static ResourceBundle rbInstance = null;

  static{
    // This instance exists only to reach a class loader for getBundle.
    dummy = new EXMLResourceBoundle();
  }

  /**
   * Constructor
   */

  private EXMLResourceBoundle(){}

  /**
   * Get the rbInstance instance
   * @return The resourcce bundle instance
   */

  public static ResourceBundle getResourceBundleInstance(){
    // The bundle is loaded once, in English, and cached. Once loaded, later calls return it
    // unchanged, even if the other overload loaded a different locale.
    if(rbInstance==null){
      category.debug("Instance is null. Loading resources for language:"+
                     Locale.ENGLISH);
      // getBundle throws MissingResourceException rather than returning null when "Messages"
      // cannot be found.
      rbInstance = ResourceBundle.getBundle("Messages",
                                            Locale.ENGLISH,dummy.getClass().getClassLoader());
      if(rbInstance==null) {
        category.warn("Cannot load resource bundle."+
                      " The locale is:"+Locale.ENGLISH);
      }
    }
    return rbInstance;
  }

  /**
   * Get the rbInstance instance
   * @param locale The locale
   * @return The resourcce bundle instance
   */

  public static ResourceBundle getResourceBundleInstance(final Locale locale){
    // Reloads only when the cached bundle's locale differs from the one requested.
    if(rbInstance==null){
      category.debug("Instance is null. Loading resources for language:"
                     +locale);
      rbInstance = ResourceBundle.getBundle("Messages",
                                            locale,dummy.getClass().getClassLoader());
      // Logs the locale actually loaded, which can differ from the request when getBundle falls
      // back to a parent or default bundle.
      category.debug("After loading the rb. locale is: "+rbInstance.getLocale());
      if(rbInstance==null) {
        category.warn("Cannot load resource bundle."+
                      " The locale is:"+Locale.getDefault());
      }
    }else if(!rbInstance.getLocale().equals(locale)){
      category.debug("Changing locale from "+rbInstance.getLocale()+" "+
                     "Loading resources for language:"+locale);
      // This reload does not pass this class's class loader, unlike the first load. If the
      // resolved locale never equals the request, the bundle is reloaded on every call.
      rbInstance = ResourceBundle.getBundle("Messages",locale);
    }
    return rbInstance;
  }

}
