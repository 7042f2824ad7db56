package ro.dalvetec.util.xml;

import java.util.Hashtable;

import org.apache.xerces.util.EncodingMap;

/**
 * This class helps us to go around the default access of
 * Xerces.
 */
class AccessibleEncodingMap extends EncodingMap{
  /**
   * Get the IANA->Java encoding map.
   *
   * @return the IANA->Java encoding map.
   */
  public Hashtable getFIANA2JavaMap(){
    // The subclass can reach the protected static tables. The shared table itself is returned, so
    // edits affect every EncodingMap user.
    return EncodingMap.fIANA2JavaMap;
  }

  /**
   * Get the Java->IANA encoding map.
   *
   * @return the Java->IANA encoding map.
   */
  public Hashtable getFJava2IANAMap(){
    return EncodingMap.fJava2IANAMap;
  }
}
