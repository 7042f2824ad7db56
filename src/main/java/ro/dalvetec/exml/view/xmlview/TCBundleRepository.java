package ro.dalvetec.exml.view.xmlview;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

import ro.dalvetec.exml.Configuration;

public class TCBundleRepository {
  
  /**
   * The static single instance of the TCBundleRepository class.
   */
  private static volatile TCBundleRepository instance = null;
  
  /**
   * Logger for this class
   */
  private static Category category
          = Category.getInstance( 
                  "ro.dalvetec.exml.view.xmlview.TCDialog");
  
  /**
   * Properties that might contain entries for this class.
   */
  private Properties properties;
  
  /**
   * List of {@link TCBundle}.
   */
  private List bundleList;

  /**
   * List of String names associated with 
   * {@link TCBundleRepository#bundleList}.
   */
  private List nameList;

  /**
   * Maximum size before discarding older elements.
   */
  public static final int MAX_SIZE = 20;

  /**
   * Prefix for stored properties.
   */  
  public static final String PREFIX = "TCBUNDLE.";

  /**
   * Prefix for stored length property.
   */
  public static final String PREFIX_LENGTH = "TCBUNDLE.LENGTH";
  
  List getBundleList() {
    
    return bundleList;
    
  }

  List getNameList() {
    
    return nameList;
    
  }
  
  /**
   * Returns the number between the first and second dots, for example 3 for "TCBUNDLE.3.myName",
   * or -1 if that part is missing or not an integer. The length key "TCBUNDLE.LENGTH" gives -1
   * this way.
   */
  int getBundleNumber(String prop) {
    
    StringTokenizer tokenizer = new StringTokenizer(prop, ".");
    if (tokenizer.hasMoreTokens()) {
    
      tokenizer.nextToken();
      if (tokenizer.hasMoreTokens()) {
        
        String indexToken = tokenizer.nextToken();
        try {
        
          int index = Integer.parseInt(indexToken);
          return index;
        } catch (NumberFormatException e) {
          //ignore
        }
        
      }
    }
    return -1;
    
  }
  
  TCBundleRepository(Properties properties) {
    
    this.properties = properties;

    // Get the length first, then the bundles together with their names.
    int length = 0;
    try {
    
      // If the length key is missing, parseInt(null) throws NumberFormatException, so the
      // repository starts empty; bundle keys are then left in the properties instead of removed.
      length = Integer.parseInt(properties.getProperty(PREFIX_LENGTH));
    } catch (NumberFormatException e) {
      
      category.warn("Could not read the size of the bundle list "
                    + "from properties.");
      bundleList = new Vector();
      nameList = new Vector();
      return;
    }
    
    bundleList = new Vector(length);
    nameList = new Vector(length);
    for (int i = 0; i < length; i++) {
      
      // Pre-fills the slots with nulls so bundles can be set by number in any key order. A number
      // at or past the length throws ArrayIndexOutOfBoundsException, which is caught below, and
      // that bundle is skipped.
      bundleList.add(null);
      nameList.add(null);
    }
    
    List removedKeys = new Vector();
    for (Iterator j = properties.keySet().iterator(); j.hasNext();) {
      
      String key = (String) j.next();
      if (key.startsWith(PREFIX)) {
        
        try {
          
          int bundleNumber = getBundleNumber(key);
          if (bundleNumber == -1) {
            
            continue;
          } else {
            
            // The key is queued for removal before parsing, so a key whose bundle fails to parse
            // is also removed. Keys are removed after the loop, because removing them during
            // iteration over keySet would break the iterator.
            removedKeys.add(key);
            String keyAndNumber = key.substring(PREFIX.length());
            // The name is everything after the first dot following the prefix, so names may
            // contain dots. For example "TCBUNDLE.2.a.b" gives the name "a.b".
            String prefix 
                    = keyAndNumber.substring(keyAndNumber.indexOf(".")
                                             + 1);
            String StringVal = (String) properties.get(key);
            TCBundle bundle = new TCBundle(StringVal);
            bundleList.set(bundleNumber, bundle);
            nameList.set(bundleNumber, prefix);
          }
        } catch (TCBundleParseException e) {
          
          category.warn(e, e);
        } catch (ArrayIndexOutOfBoundsException e) {
          
          category.warn(e, e);
        }
      }
    }
    for (Iterator j = removedKeys.iterator(); j.hasNext();) {
      
      properties.remove(j.next());
    }
      
  }
  



  ///////////////////////////MANDATORY JAVA STUFF/////////////////////////
	
	/**
	 * Class object used a the synchronized monitor.
	 */
	static Class repositoryClass;

	/**
	 * Returns the instance of the TCBundleRepository class.
	 */
	public static TCBundleRepository getInstance() {
		
		// Use a double-check lock.
		if (instance == null) {
		  
			// The monitor is the Class object, loaded once. The instance field is volatile.
			synchronized (
			 repositoryClass == null ? (repositoryClass
				 = classForName("ro.dalvetec.exml.view.xmlview."
				                + "TCBundleRepository")) : repositoryClass) {
          
        if (instance == null) {
          
          instance = new TCBundleRepository(Configuration.getInstance());
        }
      }
		}
		return instance;	
	} // getInstance

	//////////////////////////END MANDATORY JAVA STUFF//////////////////////		
  
  /** 
   * Returns the bundle with the given name and moves it to the end
   * of the list, or null if there is none.
   */
  public TCBundle getBundle(String key) {
    
    // The variable "index" is unused here.
    int index = nameList.size();
    int result = findNameIndex(key);
    
    if (result > -1) {
    
      // ASSERT: Found the matching bundle.
      String name = (String) nameList.get(result);
      TCBundle bundle = (TCBundle) bundleList.get(result);
      // Moving the found entry to the end makes the list ordered from least to most recently used;
      // store() keeps only the last MAX_SIZE entries.
      nameList.remove(result);
      bundleList.remove(result);
      
      nameList.add(name);
      bundleList.add(bundle);
      return bundle;
    }
    return null;
  }
  
  /** 
   * @return the highest index (<i>index</i>) for which
   * <code>key.equals(nameList.get(index))</code>.
   * Otherwise, return -1.
   */
  int findNameIndex(String key) {
    
    int index = nameList.size();
    int result = -1;
    for (int i = index - 1; i >= 0; i--) {
      
      // Null slots can remain after loading when some numbers below the length were never present;
      // key.equals(null) simply does not match them. A null key throws NullPointerException.
      if (nameList.get(i) == null) {
        
        category.debug(i + "");
      }
      if (key.equals(nameList.get(i))) {
        
        result = i;
        break;
      }
    }
    return result;
  }
  
  /**
   * Adds the bundle at the end of the list, replacing any bundle
   * with the same name.
   */
  public void putBundle(String key, TCBundle bundle) {
    
    int index = findNameIndex(key);
    if (index != -1) {
      
      // ASSERT: Name already in the list.
      nameList.remove(index);
      bundleList.remove(index);
    }
    nameList.add(key);
    bundleList.add(bundle);
  }
  
  public void store() {
  
    int size = nameList.size();
    // Keeps only the last 20 entries. For example, with 25 entries, 5 to 24 are written as
    // TCBUNDLE.0 to TCBUNDLE.19.
    int start = size - TCBundleRepository.MAX_SIZE;
    if (start < 0) {
      
      start = 0;
    }
    
    List staleKeys = new Vector();
    for (Iterator k = properties.keySet().iterator(); k.hasNext();) {
      
      String key = (String) k.next();
      if (key.startsWith(PREFIX) && getBundleNumber(key) != -1) {
        
        staleKeys.add(key);
      }
    }
    for (Iterator k = staleKeys.iterator(); k.hasNext();) {
      
      properties.remove(k.next());
    }
    
    int j = 0;
    for (int i = start; i < size; i++) {
      
      String name = (String) nameList.get(i);
      TCBundle bundle = (TCBundle) bundleList.get(i);
      // Null slots are skipped and numbering stays dense, so LENGTH equals the number of entries
      // written. Older numbered TCBUNDLE entries are removed from the properties first, so stale
      // keys do not linger.
      if (name != null && bundle != null) {
        
        properties.put(PREFIX + j + '.' + name, bundle.toExternalForm());
        
        j++;
      }
    }

    properties.put(PREFIX_LENGTH, String.valueOf(j));
    
  }
  
  /**
   * Loads a class by name, used for the monitor in {@link #getInstance()}.
   */
  static Class classForName(String className) {
    
    try {
      
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      
      // A missing class turns into an Error, so callers need not catch a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
