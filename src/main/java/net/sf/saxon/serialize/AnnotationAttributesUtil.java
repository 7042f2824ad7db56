package net.sf.saxon.serialize;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.serialize.starttag.AttributeDeclaration;

import org.apache.log4j.Logger;
import org.apache.xerces.xni.QName;
import org.xml.sax.Attributes;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Util class for writing/reading and annotation attributes.
 */
public class AnnotationAttributesUtil {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = Logger.getLogger(AnnotationAttributesUtil.class.getName());
  
  
  /**
   * The namespace URI of the annotation attributes
   */
  private static final String ADDITIONAL_ATTRIBUTES_NAMESPACE_URI =
    "http://www.oxygenxml.com/ns/xmlRefactoring/additional_attributes";
  
  /**
   * The prefix for the annotation attributes' namespace.
   */
  private static final String ADDITIONAL_ATTRIBUTES_PREFIX = "xra";
  
  /**
   * The attribute name prefix before prefix prefix -> this is added to the additional attributes for indicating the
   * original attribute local name 
   */
  private static final String ATTR_LOCAL_NAME_PREFIX = "_oxy_ln_";

  /**
   * The prefix of the attribute for storing the original value of the attribute and name of the attribute
   */
  private static final String ORIGINAL_VALUE_PREFIX = "oxy_oValue_";
  
  /**
   * The regular expression for extracting the name of the attribute from the attribute name.
   */
  private static final String ATTRIBUTE_QNAME_REG_EXP = ORIGINAL_VALUE_PREFIX + "(.*)" +
  		ATTR_LOCAL_NAME_PREFIX + "(.+)";
  
  /**
   * Pattern correspoding to <code>ATTRIBUTE_QNAME_REG_EXP</code>
   */
  private static final Pattern ATTRIBUTE_ORIG_VALUE_REG_EXP_PATTERN = Pattern.compile(ATTRIBUTE_QNAME_REG_EXP);
  
  /**
   * The prefix of the attribute storing the original non-normalized value of the attribute.
   */
  private static final String NON_NORMALIZED_VALUE_PREFIX = "oxy_nonNormValue_";
  
  /**
   * The regular expression for extracting the name of the (non-normalized value) attribute from the attribute name.
   */
  private static final String ATTRIBUTE_NON_NORMALIZED_VALUE_REG_EXP = NON_NORMALIZED_VALUE_PREFIX + "(.*)" +
      ATTR_LOCAL_NAME_PREFIX + "(.+)";
  
  /**
   * Pattern correspoding to <code>ATTRIBUTE_NON_NORMALIZED_VALUE_REG_EXP</code>
   */
  private static final Pattern ATTRIBUTE_NON_NORMALIZED_VALUE_REG_EXP_PATTERN =
    Pattern.compile(ATTRIBUTE_NON_NORMALIZED_VALUE_REG_EXP);
  
  /**
   * The prefix for the attribute used for storing extra information about the start tag of an XML element.
   */
  public static final String ELEMENT_START_TAG_INFO_ATTR_NAME = "oxy_StartTagInfo";
  
  /**
   * The name of the attribute used to indicate the order of attributes
   */
  public static final String ATTRIBUTES_ORDER_ATTRIBUTE_NAME = "oxy__attributes_order";
  
  /**
   * The prefix of the attribute used for storing the end part of the whitespace info oof the attribute name.
   */
  private static final String ATTRIBUTE_WS_INFO_ATTR_NAME_PREFIX = "oxy_AttrWS_";
  
  /**
   * The whitespace info of an attribute is stored in the value of an additional attribute that stores all the
   * 'additional' information of the attribute (whitespace before & after name, value, etc.).
   * Whitespace info values are separated by the following character    
   */
  private static final char ATTRIBUTE_WS_INFO_VALUE_SEPARATOR = '#';
  
  /**
   * The regular expression for extracting the name of the attribute
   * from the additional attribute name storing whitespace info.
   */
  private static final String ATTRIBUTE_WS_INFO_QNAME_REG_EXP = 
        ATTRIBUTE_WS_INFO_ATTR_NAME_PREFIX + "(.*)" + ATTR_LOCAL_NAME_PREFIX + "(.+)";
  
  /**
   * Pattern corresponding to <code>ATTRIBUTE_WS_INFO_QNAME_REG_EXP</code>
   */
  private static final Pattern ATTRIBUTE_WS_INFO_QNAME_REG_EXP_PATTERN =
    Pattern.compile(ATTRIBUTE_WS_INFO_QNAME_REG_EXP);
  
  /**
   * The regular expression for extracting the values of attribute whitespace info
   * from the additional attribute value storing whitespace/other related info.
   */
  private static final String ATTRIBUTE_WS_INFO_VALUE_REG_EXP = "([^" + ATTRIBUTE_WS_INFO_VALUE_SEPARATOR + "]*)" + 
      ATTRIBUTE_WS_INFO_VALUE_SEPARATOR + "([^" + ATTRIBUTE_WS_INFO_VALUE_SEPARATOR + "]*)" +
          ATTRIBUTE_WS_INFO_VALUE_SEPARATOR + "([^" + ATTRIBUTE_WS_INFO_VALUE_SEPARATOR + "]*)" +
              ATTRIBUTE_WS_INFO_VALUE_SEPARATOR + "(true|false)"; // isDoubeQuoted
  
  /**
   * Pattern corresponding to <code>ATTRIBUTE_WS_INFO_VALUE_REG_EXP</code>
   */
  private static final Pattern ATTRIBUTE_WS_INFO_VALUE_REG_EXP_PATTERN =
    Pattern.compile(ATTRIBUTE_WS_INFO_VALUE_REG_EXP);
  
  /**
   * The name of the attribute for containing the original value of an attribute actually has this format:
   * ADDITIONAL_ATTR_VALUE_PREFIX + [proxy of the original attribute] + ATTR_LOCAL_NAME_PREFIX + [local name of the orig attr].
   * 
   * E.g. original attribute: attr1 -> the name of this additional attribute would be: oxy_oValue_oxy_ln_attr1
   * 
   * Constructs the name of the additional attribute (that stores the value of the original attribute) starting from 
   * the name of the "original" attribute.
   * 
   * @param originalAttributeQName The q-name of the original attribute.
   * @return
   */
  public static String encodeAttributeName_NormalizedValue(String originalAttributeQName){
    
    // The additional name is the prefix, then the original prefix (if any), then "_oxy_ln_", then
    // the local name, so "xlink:href" and "href" stay distinct. The decode methods rebuild the
    // QName by joining group 1 and group 2 with ':'.
    String originalAttrLocalName  = BasicXmlUtil.getLocalName(originalAttributeQName);
    String originalAttrProxy = BasicXmlUtil.getProxy(originalAttributeQName);
    
    StringBuilder result = new StringBuilder();
    result.append(ORIGINAL_VALUE_PREFIX);
    // An unprefixed name leaves nothing between the two markers. Decoding sees an empty group 1
    // and returns the bare local name.
    if(originalAttrProxy != null && !"".equals(originalAttrProxy)){
      result.append(originalAttrProxy);
    }
    result.append(ATTR_LOCAL_NAME_PREFIX);
    result.append(originalAttrLocalName);
    
    return result.toString();
  }
  
  /**
   * Constructs the name of the additional attribute (that stores the non-normalized value of the original attribute) starting from 
   * the name of the "original" attribute.
   * 
   * @param originalAttributeQName The q-name of the original attribute.
   * @return
   */
  public static String encodeAttributeName_NonNormalizedValue(String originalAttributeQName){
    
    // Same layout as the normalized-value name, with "oxy_nonNormValue_" in front. The two
    // prefixes are different, so the startsWith tests never mix the two kinds.
    String originalAttrLocalName  = BasicXmlUtil.getLocalName(originalAttributeQName);
    String originalAttrProxy = BasicXmlUtil.getProxy(originalAttributeQName);
    
    StringBuilder result = new StringBuilder();
    result.append(NON_NORMALIZED_VALUE_PREFIX);
    if(originalAttrProxy != null && !"".equals(originalAttrProxy)){
      result.append(originalAttrProxy);
    }
    result.append(ATTR_LOCAL_NAME_PREFIX);
    result.append(originalAttrLocalName);
    
    return result.toString();
  }
  
  /**
   * Checks if an attribute is an 'additional' attribute (regarding 'original value').
   * 
   * @param attrQName The name of the attribute to test.
   * @return
   */
  public static boolean isAdditionalAttribute_NormalizedValue(String attrQName){
    boolean result = false;
    
    if(attrQName != null){
      // Check if it starts with the specific prefix
      String attrLocalName = BasicXmlUtil.getLocalName(attrQName);
      // Only the local-name prefix is tested, not the namespace. Any attribute whose local name
      // starts with "oxy_oValue_" counts as additional.
      result = attrLocalName.startsWith(ORIGINAL_VALUE_PREFIX);
    }
    
    return result;
  }
  
  /**
   * Checks if an attribute is an 'additional' attribute (regarding 'non-normalized value').
   * 
   * @param attrQName The name of the attribute to test.
   * @return
   */
  public static boolean isAdditionalAttribute_NonNormalizedValue(String attrQName){
    boolean result = false;
    
    if(attrQName != null){
      // Check if it starts with the specific prefix
      String attrLocalName = BasicXmlUtil.getLocalName(attrQName);
      result = attrLocalName.startsWith(NON_NORMALIZED_VALUE_PREFIX);
    }
    
    return result;
  }
  
  /**
   * Checks if an attribute is an 'additional' attribute (regarding 'whitespace info').
   * 
   * @param attrQName The name of the attribute to test.
   * @return
   */
  public static boolean isAdditionalAttribute_WhitespaceInfo(String attrQName){
    boolean result = false;
    
    if(attrQName != null){
      // Check if it starts with the specific prefix
      String attrLocalName = BasicXmlUtil.getLocalName(attrQName);
      result = attrLocalName.startsWith(ATTRIBUTE_WS_INFO_ATTR_NAME_PREFIX);
    }
    
    return result;
  }
  
  /**
   * Checks if an attribute is an 'additional' attribute (regarding 'start tag' info).
   * 
   * @param attrQName The name of the attribute to test.
   * @return
   */
  public static boolean isAdditionalAttribute_ElementStartTagInfo(String attrQName){
    
    // Unlike the prefix tests, this is an exact match on the local name.
    return AnnotationAttributesUtil.ELEMENT_START_TAG_INFO_ATTR_NAME.equals(BasicXmlUtil.getLocalName(attrQName));
  }
  
  /**
   * Checks if an attribute is an additional attribute (regarding attributes order).
   * 
   * @param attrQName The name of the attribute to check.
   * @return  
   */
  public static boolean isAdditionalAttribute_AttributesOrder(String attrQName){
    return AnnotationAttributesUtil.ATTRIBUTES_ORDER_ATTRIBUTE_NAME.equals(BasicXmlUtil.getLocalName(attrQName));
  }
  
  /**
   * Get the 'original' attribute name from the 'additional' attribute name (regarding 'normalized value').
   * 
   * @param additionalAttributeQName The additional attribute.
   * @return In case of error it returns the input parameter -> shouldn't be the case.
   */
  public static String decodeAttributeName_NormalizedValue(String additionalAttributeQName){
    String result = additionalAttributeQName;
    
    String additionalAttrLocalName = BasicXmlUtil.getLocalName(additionalAttributeQName);
    // Group 1 is greedy, so if the local name itself contains "_oxy_ln_", the last occurrence is
    // taken as the split point.
    Matcher matcher = ATTRIBUTE_ORIG_VALUE_REG_EXP_PATTERN.matcher(additionalAttrLocalName);
    
    // If the name does not match, the input is returned unchanged, so callers always get a
    // non-null result for a non-null input.
    if(matcher.find()){
      String attrProxy = matcher.group(1);
      String attrLocalName = matcher.group(2);
      
      if(attrProxy != null && ! "".equals(attrProxy)){
        // Example: "oxy_oValue_xlink_oxy_ln_href" gives group 1 "xlink" and group 2 "href", so the
        // result is "xlink:href".
        result = attrProxy + ":" + attrLocalName;
      } else {
        result = attrLocalName;
      }
    } else {
      // Shouldn'f be the case!
      logger.error("Cannot decode attribute QName " + additionalAttributeQName);
    }
    
    return result;
  }
  
  /**
   * Get the 'original' attribute name from the 'additional' attribute name (regarding 'non-normalized value').
   * 
   * @param additionalAttributeQName The additional attribute.
   * @return In case of error it returns the input parameter -> shouldn't be the case.
   */
  public static String decodeAttributeName_NonNormalizedValue(String additionalAttributeQName){
    String result = additionalAttributeQName;
    
    String additionalAttrLocalName = BasicXmlUtil.getLocalName(additionalAttributeQName);
    Matcher matcher = ATTRIBUTE_NON_NORMALIZED_VALUE_REG_EXP_PATTERN.matcher(additionalAttrLocalName);
    
    if(matcher.find()){
      String attrProxy = matcher.group(1);
      String attrLocalName = matcher.group(2);
      
      if(attrProxy != null && ! "".equals(attrProxy)){
        result = attrProxy + ":" + attrLocalName;
      } else {
        result = attrLocalName;
      }
    } else {
      // Shouldn'f be the case!
      logger.error("Cannot decode attribute QName " + additionalAttributeQName);
    }
    
    return result;
  }
  
  /**
   * Get the value of the 'normalized value' attribute corresponding to the attribute whose name is <code>additionalAttrQName</code>.
   * 
   * @param attrs The tag attributes container -> should contain attribute <code>normalizedValueAttrQName</code>.
   * @param additionalAttrQName QName of the 'original' attribute.
   * @return
   */
  public static String getAttributeOriginalValue(Attributes attrs, String additionalAttrQName){
    String result = null;
    
    // Scans every attribute and returns the first match, or null if no additional attribute
    // decodes to the requested name.
    int attrsCount = attrs.getLength();
    String currentAttrLocalName = null;
    String currentAttrValue = null;
    
    for(int idx = 0; idx < attrsCount; idx++){
      currentAttrLocalName = attrs.getLocalName(idx);
      
      // The local name is passed here, so the prefix the additional attribute was written with
      // plays no part in the match.
      if(isAdditionalAttribute_NormalizedValue(currentAttrLocalName)){
        // This is a special additional attribute
        // Check if it matches the original attribute
        currentAttrLocalName = decodeAttributeName_NormalizedValue(currentAttrLocalName);
        
        // The decoded name is compared with the original QName, so callers pass the original
        // attribute's name, not the encoded one.
        if(Equaler.verifyEquals(currentAttrLocalName, additionalAttrQName)){
          currentAttrValue = attrs.getValue(idx);
          result = currentAttrValue;
          break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Get the value of the 'non-normalized value' attribute corresponding to the attribute whose name is <code>additionalAttrQName</code>.
   * 
   * @param attrs The tag attributes container -> should contain attribute <code>NonNormalizedValueAttrQName</code>.
   * @param additionalAttrQName QName of the 'original' attribute.
   * @return
   */
  public static String getAttributeNonNormalizedValue(Attributes attrs, String additionalAttrQName){
    String result = null;
    
    int attrsCount = attrs.getLength();
    String currentAttrLocalName = null;
    String currentAttrValue = null;
    
    for(int idx = 0; idx < attrsCount; idx++){
      currentAttrLocalName = attrs.getLocalName(idx);
      
      // Same scan as getAttributeOriginalValue, but over the "oxy_nonNormValue_" attributes.
      if(isAdditionalAttribute_NonNormalizedValue(currentAttrLocalName)){
        // This is a special additional attribute
        // Check if it matches the original attribute
        currentAttrLocalName = decodeAttributeName_NonNormalizedValue(currentAttrLocalName);
        
        if(Equaler.verifyEquals(currentAttrLocalName, additionalAttrQName)){
          currentAttrValue = attrs.getValue(idx);
          result = currentAttrValue;
          break;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Check if the given attribute is one of the 'special' attributes used by the add-on for additional info.
   * 
   * @param attrQName The attribute to check.
   * @return
   */
  public static boolean isAdditionalAttribute(String attrQName){
    // These five checks are the full set of markers. An attribute matching any of them is treated
    // as bookkeeping rather than document content.
    boolean result = isAdditionalAttribute_NormalizedValue(attrQName) || 
        isAdditionalAttribute_NonNormalizedValue(attrQName) || 
        isAdditionalAttribute_WhitespaceInfo(attrQName) || 
        isAdditionalAttribute_ElementStartTagInfo(attrQName) ||
        isAdditionalAttribute_AttributesOrder(attrQName);
    
    return result;
  }
  
  /**
   * Construct the name of an additional attribute used to record the whitespace info of an existing attribute.
   * 
   * @param attrQName The name of the original attribute.
   * @return The name of the 'additional' attribute.
   */
  public static String encodeAttributeWhitespaceInfoAttributeName(String attrQName){
    StringBuilder result = new StringBuilder();
    
    result.append(ATTRIBUTE_WS_INFO_ATTR_NAME_PREFIX);
    
    // Only the first ':' splits prefix from local name. Example: "xlink:href" becomes
    // "oxy_AttrWS_xlink_oxy_ln_href", and "id" becomes "oxy_AttrWS__oxy_ln_id".
    int prefixColon = attrQName.indexOf(':');
    boolean hasPrefixColon = prefixColon != -1;
    if(hasPrefixColon){
      result.append(attrQName.substring(0, prefixColon));
    }
    
    // The actual local name
    result.append(ATTR_LOCAL_NAME_PREFIX);
    result.append(hasPrefixColon ? attrQName.substring(prefixColon + 1) : attrQName);
    
    return result.toString();
  }
  
  /**
   * Encode the whitespace info for an attribute (whitespace before/after the name, tyell and before the value)
   * and also which quote was used for the value (single/double quoted).
   * 
   * @param wsBeforeName Whitespace before the attribute name.
   * @param wsBeforeEqual Whitespace before the equal character.
   * @param wsBeforeValue Whitespace before the value.
   * @param isDoubleQuoted If <code>true</code> the value is delimited by double qutes (") and if <code>false</code> the
   * value is delimited by single quotes (').
   * @return
   */
  public static String encodeAttributeWhitespaceInfoAttributeValue(String wsBeforeName, String wsBeforeEqual, String wsBeforeValue, boolean isDoubleQuoted){
    // Null parts are written as empty strings. The three separators are always present, so the
    // value always has four '#'-separated fields.
    StringBuilder result = new StringBuilder();
    
    if(wsBeforeName != null){
      result.append(wsBeforeName);
    }
    // None of the whitespace parts may contain '#', since each decoded field is matched as [^#]*.
    result.append(ATTRIBUTE_WS_INFO_VALUE_SEPARATOR);
    if(wsBeforeEqual != null){
      result.append(wsBeforeEqual);
    }
    result.append(ATTRIBUTE_WS_INFO_VALUE_SEPARATOR);
    if(wsBeforeValue != null){
      result.append(wsBeforeValue);
    }
    result.append(ATTRIBUTE_WS_INFO_VALUE_SEPARATOR);
    // Appends "true" or "false", the only texts the fourth regex group accepts. Example: ("\n  ",
    // "", " ", false) gives "\n  ## #false".
    result.append(isDoubleQuoted);
    
    return result.toString();
  }
  
  /**
   * Decode the whitespace info from the value of the 'temporary' attribute used by this add-on.
   * 
   * @param whitespaceInfoAttributeName The name of the 'temporary' attribute containing the whitespace info.
   * @param whitespaceInfoAttributeValue The value of the 'temporary' attribute containing the whitespace info.
   * @return
   */
  public static AttributeDeclaration decodeAttributeWhitespaceInfo(String whitespaceInfoAttributeName, String whitespaceInfoAttributeValue){
    AttributeDeclaration result = null;
    
    String attrQName = decodeAttributeWhitespaceInfo_AttributeName(whitespaceInfoAttributeName);
    // The name decode returns its input on failure, so a declaration is still built for an
    // undecodable name.
    if(attrQName != null){
      result = new AttributeDeclaration();
      result.setQName(attrQName);
      
      Matcher matcher = ATTRIBUTE_WS_INFO_VALUE_REG_EXP_PATTERN.matcher(whitespaceInfoAttributeValue);
      
      // If the value does not match, the returned declaration has only its QName set and its
      // whitespace and quote fields are left unset.
      if(matcher.find()){
        String wsBeforeName = matcher.group(1);
        String wsBeforeEqual = matcher.group(2);
        String wsBeforeValue = matcher.group(3);
        // Group 4 can only be "true" or "false", so valueOf reproduces the flag exactly.
        Boolean isDoubleQuoted = Boolean.valueOf(matcher.group(4));
        
        result.setWsBeforeName(wsBeforeName);
        result.setWsBeforeEqual(wsBeforeEqual);
        result.setWsBeforeValue(wsBeforeValue);
        result.setDoubleQuotedValue(isDoubleQuoted);
      } else {
        // Cannot decode -> shouldn't be the case.
        // Log error
        logger.error("Cannot decode value for attribute " + whitespaceInfoAttributeName + " -> value: |" + whitespaceInfoAttributeValue + "|");
      }
    }
    
    return result;
  }
  
  /**
   * Gets the attribute name (q-name) of the 'additional' attribute storing the whitespace info associated
   * with some 'actual' XML attribute.
   * 
   * @param additionaAttributeWhitespaceInfoQName The name of the 'temporary' attribute containing 
   * the whitespace info of the 'actual' attribute
   * @return The name of the 'actual' attribute 
   */
  private static String decodeAttributeWhitespaceInfo_AttributeName(String additionaAttributeWhitespaceInfoQName){
    String result = additionaAttributeWhitespaceInfoQName;
    
    // Matching runs on the local name only, so whatever prefix the additional attribute carries is
    // dropped before decoding.
    Matcher matcher = ATTRIBUTE_WS_INFO_QNAME_REG_EXP_PATTERN.matcher(BasicXmlUtil.getLocalName(additionaAttributeWhitespaceInfoQName));
    
    if(matcher.find()){
      String attrProxy = matcher.group(1);
      String attrLocalName = matcher.group(2);
      
      if(attrProxy != null && ! "".equals(attrProxy)){
        result = attrProxy + ":" + attrLocalName;
      } else {
        result = attrLocalName;
      }
    } else {
      // Shouldn'f be the case!
      logger.error("Cannot decode attribute QName " + additionaAttributeWhitespaceInfoQName);
    }
    
    return result;
  }
  
  /**
   * Encode the 'whitespace' information for the '>' or '/>' character for an element start tag.
   * 
   * @param wsBeforeElementTagEnd Whitespace before the    >    or    />    character. 
   * @param isEmtyTag <code>true</code> if it's an empy tag start and <code>false</code> if it's a regular start tag.
   * @return The encoded string. The structure is the following: wsBeforeElementTagEnd #(separator) isEmtyTag
   */
  public static String encodeElementStartTagInfoAttributeValue(String wsBeforeElementTagEnd, boolean isEmtyTag){
    StringBuilder result = new StringBuilder();
    
    // A null whitespace argument is written as empty. Example: (" ", true) gives " #true".
    if(wsBeforeElementTagEnd != null){
      result.append(wsBeforeElementTagEnd);
    }
    result.append(ATTRIBUTE_WS_INFO_VALUE_SEPARATOR);
    result.append(isEmtyTag);
    
    return result.toString();
  }
  
  /**
   * Check if a start tag is an empty tag ( came from <element attr=""/> ) or a regular start tag 
   * ( came from <element attr=""> ) 
   * 
   * @param elementInfoAttrValue The value of the 'additional' attribute recording the info about 'Element StartTag'
   * @return <code>true</code> if it's an empty tag and <code>false</code> otherwise.
   */
  public static boolean isElementEmtyTag(String elementInfoAttrValue){
    boolean result = false;
    
    if(elementInfoAttrValue != null){
      // Whitespace never contains '#', so the first separator is the one written by
      // encodeElementStartTagInfoAttributeValue.
      int hashIdx = elementInfoAttrValue.indexOf(ATTRIBUTE_WS_INFO_VALUE_SEPARATOR);
      
      if(hashIdx != -1){
        // Any suffix other than "true" (ignoring case) gives false, and so does a value with no
        // separator.
        result = Boolean.valueOf(elementInfoAttrValue.substring(hashIdx + 1));
      }
    }
    
    return result;
  }
  
  /**
   * Get the whitespace that was before the > character of a regular tag or the /> characters of an empty tag.
   * 
   * @param elementInfoAttrValue The value of the 'additional' attribute recording the info about 'Element StartTag'
   * @return The whitespace that was before the > or />
   */
  public static String getWhitespaceBeforeElementTagEnd(String elementInfoAttrValue){
    String result = null;
    
    if(elementInfoAttrValue != null){
      int hashIdx = elementInfoAttrValue.indexOf(ATTRIBUTE_WS_INFO_VALUE_SEPARATOR);
      
      if(hashIdx != -1){
        // Returns null when there is no separator. Returns "" when nothing preceded the '#'.
        result = elementInfoAttrValue.substring(0, hashIdx);
      }
    }
    
    return result;
  }
  
  /**
   * Constructs the string representation of the attributes order of array of attribute declarations.
   * 
   * @param attributes The array that contains the original declared order of the attributes.
   * @return
   */
  public static String getAttributesOrderAttributeValue(List<AttributeDeclaration> attributes){
    StringBuilder result = new StringBuilder();
    
    if(attributes != null){
      int size = attributes.size();
      for(int i = 0; i < size; i++){
        // Names are joined with single spaces in list order. Example: [id, xlink:href] gives "id
        // xlink:href". An empty or null list gives "".
        result.append(attributes.get(i).getQName());
        
        if(i < (size - 1)){
          result.append(" ");
        }
      }
    }
    
    
    return result.toString();
  }
  
  /**
   * Returns the list of an array of attribute names from its string representation (as returned by <code>getAttributesOrderAttributeValue</code>
   * result).
   * 
   * @param attributesArrayAsString String representation of an array of attribute names.
   * @return
   */
  public static List<String> getOrderedAttributes(String attributesArrayAsString){
    List<String> result = new ArrayList<String>();
    
    if(attributesArrayAsString != null){
      // XML names contain no spaces, so splitting on spaces reverses
      // getAttributesOrderAttributeValue. Consecutive spaces yield no empty tokens.
      StringTokenizer tokenizer = new StringTokenizer(attributesArrayAsString, " ", false);
      while(tokenizer.hasMoreTokens()){
        result.add(tokenizer.nextToken());
      }
    }
    
    return result;
  }
  
  /**
   * Get the name of the attribute used for recording the original order of the attributes.
   *  
   * @return
   */
  public static String getOrderedAttributesAttributeName(){
    return AnnotationAttributesUtil.ATTRIBUTES_ORDER_ATTRIBUTE_NAME;
  }
  
  /**
   * Get the attribute container q-name for an additional attribute.
   * 
   * @param attributeLocalName The local name of the attribute.
   * @return
   */
  public static QName getAdditionalAttributeQName(String attributeLocalName){
    // Xerces QName arguments are prefix, local part, raw name and URI. The raw name repeats the
    // "xra" prefix so it stays consistent with the other three.
    return new QName(ADDITIONAL_ATTRIBUTES_PREFIX, attributeLocalName, ADDITIONAL_ATTRIBUTES_PREFIX + ":" + attributeLocalName,
        ADDITIONAL_ATTRIBUTES_NAMESPACE_URI);
  }
  
  /**
   * Checks if the given prefix and namespace URI are the ones of the additional attributes.
   * 
   * @param namespacePrefix The namespace prefix.
   * @param namespaceURI The namespace URI.
   * @return <code>true</code> if both match the additional attributes namespace.
   */
  public static boolean isAdditionalAttributesNamespace(String namespacePrefix, String namespaceURI){
    // These literals repeat ADDITIONAL_ATTRIBUTES_PREFIX and ADDITIONAL_ATTRIBUTES_NAMESPACE_URI,
    // so change them together. A different prefix bound to the same URI does not count.
    return "xra".equals(namespacePrefix) &&
        "http://www.oxygenxml.com/ns/xmlRefactoring/additional_attributes".equals(namespaceURI);
  }
}
