/*
 * Holds the settings of one transformation scenario and converts them to and from a single line of
 * tab-separated tokens. toExternalForm writes thirteen fields in a fixed order and prints each
 * absent value as the word null. The String constructor reads the tokens back in that same order
 * through the setters, so the setters' checks also apply while parsing. The first ten tokens are
 * required, while the header URL, footer URL and XSLT parameter tokens may be left off. The
 * parameter list is packed into the last token by xsltParamsExternalForm and unpacked by
 * parseXsltParamsList, and both split on XSLT_PARAM_SEPARATOR.
 */
package ro.dalvetec.exml.view.xmlview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

/*
 * Settings of a transformation scenario, convertible to and from
 * a tab separated external form.
 */
public class TCBundle {

  private boolean useEditedInput;

  /**
   * List of XsltParameter objects, or null when there are none; xsltParamsExternalForm casts every
   * element to XsltParameter, so any other element type fails when the bundle is written out.
   */
  private List xsltParams;
  
  private boolean useXSLTInput;
  
  /**
   * May be null but never blank, because setOutputFile rejects a path whose string form trims to
   * empty.
   */
  private File outputFile;
  
  private URL inputURL;
  
  private boolean isFOPPerforming;
  
  /**
   * Null or non-blank, as setFOPMethod enforces; when unset it is written as the word null.
   */
  private String fOPMethod;
  
  private String fOProcessorName;
  
  private boolean showInXMLPane;
  
  private boolean showInHTMLPane;
  
  /**
   * First token of the external form; a string that is not a valid URL is read back as null
   * instead of failing the parse.
   */
  private URL baseURL;
  
  /**
   * Logger for this class
   */
  private static Category category
          = Category.getInstance(  "ro.dalvetec.exml.view.xmlview.TCBundle");
  
  /**
   * Joins name/value pairs inside the final tab-separated token, so parseXsltParamsList and
   * xsltParamsExternalForm must agree on it.
   */
  public static final String XSLT_PARAM_SEPARATOR = "~p~";

  /**
   * The header and footer URLs are optional trailing tokens; they start null and equals does not
   * compare them.
   */
  private URL headerURL = null;

  private URL footerURL = null;

  /**
   * Constructor with no arguments.
   */
  public TCBundle() {
    
  }

  /**
   * Constructor from a string representation.
   * 
   * @param externalForm The string representation.
   */
  public TCBundle(String externalForm) throws TCBundleParseException {

    // StringTokenizer treats a run of tabs as one delimiter and returns no empty tokens, so a
    // field written as an empty string would shift every later field by one place.
    StringTokenizer tokenizer = new StringTokenizer(externalForm, "\t");
    if (tokenizer.hasMoreTokens()) {
      
      String baseURLString = tokenizer.nextToken();
      // The literal null marks an absent value; any other string is tried as a URL, and a
      // MalformedURLException quietly leaves the field null.
      if (!baseURLString.equals("null")) {
        // ASSERT: Read the base URL.
        URL baseURL = null;
        try {
          baseURL = new URL(baseURLString);
        } catch (MalformedURLException e) {
          baseURL = null;
        }
        setBaseURL(baseURL);
      }
      if (tokenizer.hasMoreTokens()) {
        
        String fOPMethod = tokenizer.nextToken();
        // A token made only of spaces makes setFOPMethod throw IllegalArgumentException, which
        // passes out of this constructor as is rather than as TCBundleParseException.
        if (!fOPMethod.equals("null")) {
          // ASSERT: Read the fOPMethod.
          setFOPMethod(fOPMethod);
        }
        if (tokenizer.hasMoreTokens()) {
        
          String fOProcessorName = tokenizer.nextToken();
          if (!fOProcessorName.equals("null")) {
            // ASSERT: Read the fOProcessorName.
            setFOProcessorName(fOProcessorName);
          }
          if (tokenizer.hasMoreTokens()) {
            
            String inputURLString = tokenizer.nextToken();
            if (!inputURLString.equals("null")) {
              // ASSERT: Read the input URL.
              URL inputURL = null;
              try {
                inputURL = new URL(inputURLString);
              } catch (MalformedURLException e) {
                inputURL = null;
              }
              setInputURL(inputURL);
            }
            if (tokenizer.hasMoreTokens()) {
  
              // Booleans are read ignoring case; any token other than true, including null or a
              // typo, leaves the field at its default of false.
              if (tokenizer.nextToken().equalsIgnoreCase("true")) {
                // ASSERT: Read the isFOPPerforming.
                setIsFOPPerforming(true);
              }
              if (tokenizer.hasMoreTokens()) {
              
                String outputPath = tokenizer.nextToken();
                // setOutputFile also rejects a path made only of spaces with
                // IllegalArgumentException.
                if (!outputPath.equals("null")) {
                  // ASSERT: Read the output path.
                  setOutputFile(new File(outputPath));
                }
                if (tokenizer.hasMoreTokens()) {
                
                  if (tokenizer.nextToken().equalsIgnoreCase("true")) {
                    // ASSERT: Read the show in the HTML pane token.
                    setShowInHTMLPane(true);
                  }
                  if (tokenizer.hasMoreTokens()) {
                  
                    if (tokenizer.nextToken().equalsIgnoreCase("true")) {
                      // ASSERT: Read the show in the XML pane token.
                      setShowInXMLPane(true);
                    }
                    if (tokenizer.hasMoreTokens()) {
                    
                      if (tokenizer.nextToken().equalsIgnoreCase("true")) {
                        // ASSERT: Read the useEditedInput.
                        setUseEditedInput(true);
                      }
                      if (tokenizer.hasMoreTokens()) {
                      
                        if (tokenizer.nextToken().equalsIgnoreCase("true")) {
                          // ASSERT: Read the useXSLTInput.
                          setUseXSLTInput(true);
                        }
                        // Tokens from here on are optional: a form with exactly ten tokens returns
                        // with header, footer and parameters still null, while one with fewer than
                        // ten throws TCBundleParseException.
                        if (tokenizer.hasMoreTokens()) {
                          
                          String headerURLString = tokenizer.nextToken();
                          // Unlike the earlier fields, the header and footer are checked against
                          // null ignoring case, so NULL also counts as absent.
                          if (!headerURLString.equalsIgnoreCase("null")) {
                            // ASSERT: Read the header URL.
                            URL headerURL = null;
                            try {
                              headerURL = new URL(headerURLString);
                            } catch (MalformedURLException e) {
                              headerURL = null;
                            }
                            setHeaderURL(headerURL);
                          }
                          if (tokenizer.hasMoreTokens()) {
                            
                            String footerURLString = tokenizer.nextToken();
                            if (!footerURLString.equalsIgnoreCase("null")) {
                              // ASSERT: Read the footer URL.
                              URL footerURL = null;
                              try {
                                footerURL = new URL(footerURLString);
                              } catch (MalformedURLException e) {
                                footerURL = null;
                              }
                              setFooterURL(footerURL);
                            }
                            // An empty parameter list is written as nothing after the last tab, so
                            // no token appears here and xsltParams ends up null after a round
                            // trip.
                            if (tokenizer.hasMoreTokens()) {
                            
                              String xsltParamsString = tokenizer.nextToken();
                              // A token that yields no valid pair also leaves xsltParams null,
                              // because parseXsltParamsList returns null in that case.
                              if (!xsltParamsString.equals("null")) {
                                // ASSERT: Read the xsltParams List;
                                this.xsltParams 
                                        = parseXsltParamsList(xsltParamsString);
                              }
                              return;
                            } else {
                              // ASSERT: The xsltParams token is optional.
                              return;
                            }
                          } else {
                            // ASSERT: The footer token is optional.
                            return;
                          }
                        } else {
                          // ASSERT: The header token is optional.
                          return;
                        }
                      } else {
                        // ASSERT: Missing a mandatory token.
                        throw new TCBundleParseException(externalForm);
                      }
                    } else {
                      // ASSERT: Missing a mandatory token.
                      throw new TCBundleParseException(externalForm);
                    }
                  } else {
                    // ASSERT: Missing a mandatory token.
                    throw new TCBundleParseException(externalForm);
                  }
                } else {
                  // ASSERT: Missing a mandatory token.
                  throw new TCBundleParseException(externalForm);
                }
              } else {
                // ASSERT: Missing a mandatory token.
                throw new TCBundleParseException(externalForm);
              }
            } else {
              // ASSERT: Missing a mandatory token.
              throw new TCBundleParseException(externalForm);
            }
          } else {
            // ASSERT: Missing a mandatory token.
            throw new TCBundleParseException(externalForm);
          }
        } else {
          // ASSERT: Missing a mandatory token.
          throw new TCBundleParseException(externalForm);
        }
      } else {
        // ASSERT: Missing a mandatory token.
        throw new TCBundleParseException(externalForm);
      }
    } else {
      // ASSERT: Missing the first mandatory token.
      throw new TCBundleParseException(externalForm);
    }
  }

  /**
   * Parse the xsltParams List form.
   * 
   * @param xsltParamsString The String form.
   * @return the xsltParams List.
   */
  static List parseXsltParamsList(String xsltParamsString) {
              
    // index doubles as the loop flag and becomes -1 only once the remaining text is used up.
    int index = 0;
    String remainingString = xsltParamsString;
    List result = null;
    while (index != -1) {

      // Example: for a=1~p~b=2 the separator is found at 3, giving the pair a=1 and the remainder
      // b=2; that remainder has no separator, so index becomes its length 3, the pair b=2 is
      // taken, and 3 plus the separator length 3 exceeds 3, which ends the loop.
      index = remainingString.indexOf(XSLT_PARAM_SEPARATOR);
      if (index == -1) {
        // With no separator left, the rest of the string is the last pair; because index then
        // equals the length, the check below always ends the loop.
        index = remainingString.length();
      }
      String nameValuePair = remainingString.substring(0, index);
      category.debug("Pair: " + nameValuePair);
      
      // Empty pairs, which come from a leading, doubled or trailing separator, are skipped without
      // any message.
      if (nameValuePair.length() > 0) {
        // A pair that XsltParameter rejects is logged at debug level and dropped, so one bad pair
        // does not discard the others.
        try {
        
          XsltParameter parameter = new XsltParameter(nameValuePair);
          // The list is created on first use, so the method returns null rather than an empty list
          // when no pair is accepted, including for an empty input string.
          if (result == null) {
            result = new Vector();
          }
          result.add(parameter);
          category.debug("Constructed parameter: " + parameter);
        } catch (XsltParameterException e) {
          category.debug("Bad pair." + e, e);
        } catch (StringIndexOutOfBoundsException e) {
          category.debug("Bad pair." + e, e);
        }
      }
      if (index != -1) {
        category.debug("String is: " + remainingString);
        category.debug("Index is: " + index);
        // When the text ends right after a separator, as in a=1~p~, the remainder becomes empty,
        // and the next pass finds an empty pair and stops.
        if (index + XSLT_PARAM_SEPARATOR.length() 
            > remainingString.length()) {
        
          // ASSERT: No more parameters.
          index = -1;
        } else {
        
          // ASSERT: More parameters.
          remainingString 
                  = remainingString.substring(index 
                                              + XSLT_PARAM_SEPARATOR.length());
        }
      }
    }
    return result;
  }
  
  /**
   * Produce a string for a xsltParams List
   * 
   * @param xsltParams The xsltParams List.
   * @return The string for a xsltParams List
   */
  static String xsltParamsExternalForm(List xsltParams) {
    
    // A null list gives null, which toExternalForm prints as the word null so that the constructor
    // reads it back as absent.
    if (xsltParams == null) {
      return null;
    }
    
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < xsltParams.size(); i++) {
      
      XsltParameter parameter = (XsltParameter) xsltParams.get(i);
      buffer.append(parameter.toExternalForm());
      // Separators go only between parameters, so one parameter has none and an empty list gives
      // the empty string.
      if (i != xsltParams.size() - 1) {
        
        // ASSERT: Not at the last parameter.  Append a parameter separator.
        buffer.append(XSLT_PARAM_SEPARATOR);
      }
    }
    return buffer.toString();
  }
  
  /** 
   * Output the external form.
   * 
   * @return A string representation.
   */
  public String toExternalForm() {
    
    // The field order must match the order in which the String constructor reads tokens, so adding
    // or moving a field means changing both; the leading empty string forces string concatenation,
    // and null values print as null.
    return "" + baseURL + '\t' + fOPMethod + '\t' 
            + fOProcessorName + '\t' + inputURL + '\t' + isFOPPerforming + '\t' 
            + outputFile + '\t' + showInHTMLPane + '\t' + showInXMLPane 
            + '\t' + useEditedInput + '\t' + useXSLTInput + '\t'
            + headerURL + '\t'
            + footerURL + '\t'
            + xsltParamsExternalForm(xsltParams)
            ;
  }

  /**
   * Null-safe equality of two objects.
   */
  boolean verifyEquals(Object a, Object b) {
            
    // Two nulls count as equal, one null against a non-null is unequal, and otherwise a.equals(b)
    // decides.
    if (a != null && b == null) {
      
      return false;
    } else if (a == null && b != null) {
      
      return false;
    } else if (a != null && b != null && !a.equals(b)) {
      
      return false;
    }
    return true;
  }

  /**
   * Two bundles are equal when all their settings except the header
   * and footer URLs are equal.
   * 
   * @param o The other Object to compare for equality.
   * @return true if the objects are equal.
   */
  public boolean equals(Object o) {

    if (!(o instanceof TCBundle)) {
      return false;
    }
    TCBundle other = (TCBundle) o;
    
    // xsltParams is compared with List.equals, element by element and in order, so the same
    // parameters in a different order make the bundles unequal; a null list and an empty list also
    // differ.
    if (!verifyEquals(other.baseURL, baseURL) 
        || !verifyEquals(other.fOPMethod, fOPMethod)
        || !verifyEquals(other.fOProcessorName, fOProcessorName)
        || !verifyEquals(other.inputURL, inputURL)
        || !verifyEquals(other.outputFile, outputFile)
        || !verifyEquals(other.xsltParams, xsltParams)
        || !(other.isFOPPerforming == isFOPPerforming)
        || !(other.showInHTMLPane == showInHTMLPane)
        || !(other.showInXMLPane == showInXMLPane)
        || !(other.useEditedInput == useEditedInput)
        || !(other.useXSLTInput == useXSLTInput)) {
      
      return false;
    }
    return true;
  }
  
  public void setUseEditedInput(boolean useEditedInput) {
  
    this.useEditedInput = useEditedInput;
    
  }

  /**
   * Returns the stored list itself, so changes the caller makes to it alter this bundle.
   */
  public List getXsltParams() {

    return this.xsltParams;
    
  }
    
  /**
   * Keeps a reference to the given list rather than a copy.
   */
  public void setXsltParams(List xsltParams) {
    
    this.xsltParams = xsltParams;
    
  }
  
  
  
  public void setUseXSLTInput(boolean useXSLTInput) {
    
    this.useXSLTInput = useXSLTInput;
    
  }

  public void setOutputFile(File outputFile) {

    // Only null or a path whose string form is non-blank is accepted; an empty value would leave
    // no token between two tabs, which the tokenizer skips, shifting the later fields.
    if (outputFile != null && outputFile.toString().trim().length() == 0) {
        
      throw new IllegalArgumentException("The outputFile may be null, "
                                         + "but not the empty string.");
    }
    this.outputFile = outputFile;
    
  }  

  public void setInputURL(URL inputURL) {
  
  
    this.inputURL = inputURL;
    
  } 

  public void setIsFOPPerforming(boolean isFOPPerforming) {
    
    this.isFOPPerforming = isFOPPerforming;
    
  }
  
  public void setFOPMethod(String fOPMethod) {
  
    // Same rule as for the output file: null is allowed, but a value that trims to empty is
    // rejected.
    if (fOPMethod != null && fOPMethod.trim().length() == 0) {
        
      throw new IllegalArgumentException("The FOPMethod may be null, "
                                         + "but not the empty string.");
    }

    this.fOPMethod = fOPMethod;
    
  }

  public void setFOProcessorName(String fOProcessorName) {
  
    // Same null-or-non-blank rule as setFOPMethod.
    if (fOProcessorName != null && fOProcessorName.trim().length() == 0) {
      
      throw new IllegalArgumentException("The FOProcessorName may be null, "
                                         + "but not the empty string.");
    }

    this.fOProcessorName = fOProcessorName;
    
  }

  public void setShowInXMLPane(boolean showInXMLPane) {
  
    this.showInXMLPane = showInXMLPane;
    
  }

  public void setShowInHTMLPane(boolean showInHTMLPane) {
    
    this.showInHTMLPane = showInHTMLPane;
    
  }

  public void setBaseURL(URL baseURL) {

    this.baseURL = baseURL;

  }

  public boolean getUseEditedInput() {
  
  
    return useEditedInput;
    
  }

  public boolean getUseXSLTInput() {
    
    return useXSLTInput;
    
  }  
  
  public File getOutputFile() {
  
    return outputFile;
    
  }  

  public URL getInputURL() {
  
  
    return inputURL;
    
  } 

  public boolean getIsFOPPerforming() {
  
    return isFOPPerforming;
    
  }
  
  public String getFOPMethod() {
    
    return fOPMethod;
    
  }

  public String getFOProcessorName() {
    
    return fOProcessorName;
    
  }

  public boolean getShowInXMLPane() {
    
    return showInXMLPane;
    
  }

  public boolean getShowInHTMLPane() {
    
    return showInHTMLPane;
    
  }

  public URL getBaseURL() {

    return baseURL;

  }
  
  
  public void setHeaderURL(URL headerURL) {
    
    this.headerURL = headerURL;
    
  }

  public URL getHeaderURL() {
    
    return headerURL;
    
  }

  public void setFooterURL(URL footerURL) {
    
    this.footerURL = footerURL;
    
  }

  public URL getFooterURL() {
    
    return footerURL;
    
  }

}
