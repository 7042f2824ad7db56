package ro.dalvetec.exml.view.xmlview;

import org.apache.log4j.Category;

/**
 * Storage class for additional XSLT parameters.
 * <p/>
 *
 */
public class XsltParameter {

  /**  Category to log into.  */
  private static Category
          category =
          Category.getInstance( XsltParameter.class.getName()
          );

  /**  Parameter name.  */
  private String name;

  /**  Parameter value.  */
  private String value;

  /** Separator for name and value when in external form. */
  public static final String XSLT_PARAM_INTERNAL_SEPARATOR = "~n~";

  /**
   * Default constructor.
   * <p/>
   */
  public XsltParameter() {
    // Empty strings instead of null keep toExternalForm from producing the text "null".
    this.name = "";
    this.value = "";
  }

  /**
   * Constructor for externalized parameter.
   * <p/>
   *
   * @param externalizedParameter Parameter name and value delimited by <code>
   *                              XSLT_PARAM_INTERNAL_SEPARATOR</code>.
   *
   * @throws XsltParameterException If any error occurs at extracting
   *                                name or value from the externalized form.
   */
  public XsltParameter( String externalizedParameter
  ) throws XsltParameterException {
    int startIx;
    try {
      // Only the first separator splits the text, so "a~n~b~n~c" yields name "a" and value
      // "b~n~c". A missing separator gives -1 and substring throws, which is converted to
      // XsltParameterException; a null argument throws NullPointerException instead.
      startIx = externalizedParameter.indexOf( XSLT_PARAM_INTERNAL_SEPARATOR );
      this.name = externalizedParameter.substring( 0,
              startIx
      );
      this.value =
              externalizedParameter.substring(
                      startIx + XSLT_PARAM_INTERNAL_SEPARATOR.length()
              );
      category.debug( "Constructed parameter: " + toString() );
    } catch ( ArrayIndexOutOfBoundsException e ) {
      throw ( new XsltParameterException() );
    } catch ( StringIndexOutOfBoundsException i ) {
      throw ( new XsltParameterException() );
    }
  }

  /**
   * Constructor for name and value separate attributes.
   * <p/>
   *
   * @param name  Parameter name.
   * @param value Parameter value.
   */
  public XsltParameter( String name,
                        String value ) {
    this.setName( name );
    this.setValue( value );
  }

  /**
   * Construct external form for storing.
   * <p/>
   *
   * @return Return externalized form: name+XSLT_PARAM_INTERNAL_SEPARATOR+
   * value.
   */
  public String toExternalForm() {

    // Round-trips with the parsing constructor only when the name itself contains no separator.
    return ( this.name + XSLT_PARAM_INTERNAL_SEPARATOR + this.value );
  }

  /**
   * Sets parameter name.
   * <p/>
   *
   * @param name The parameter name.
   * @throws java.lang.IllegalArgumentException If the parameter is null.
   */
  public void setName( String name ) {
    if ( name == null ) {
      throw new IllegalArgumentException( "The name cannot be null." );
    } else {
      this.name = name;
    }
  }

  /**
   * Sets parameter value.
   * <p/>
   *
   * @param value The parameter value.
   * @throws java.lang.IllegalArgumentException If the parameter is null.
   */
  public void setValue( String value ) {
    if ( value == null ) {
      throw new IllegalArgumentException( "The value cannot be null." );
    } else {
      this.value = value;
    }
  }

  /**
   * Gets parameter name.
   * <p/>
   *
   * @return The parameter name.
   */
  public String getName() {
    return this.name;
  }

  /**
   * Gets parameter value.
   * <p/>
   *
   * @return The parameter value.
   */
  public String getValue() {
    return this.value;
  }

  /**
   * Used for debugging.
   * <p/>
   *
   * @return String representation of this object.
   */
  public String toString() {

    StringBuffer sb = new StringBuffer();

    sb.append( "XsltParameter(" )
            .append( "name:" ).append( this.name )
            .append( ", value:" ).append( this.value )
            .append( ")" );

    return sb.toString();
  }

  /**
   * Test if two objects are equal.
   * <p/>
   *
   * @param obj Other object.
   * @return <code>true</code> if equal, <code>false</code> otherwise.
   */
  public boolean equals( Object obj ) {

    if ( !( obj instanceof XsltParameter ) ) {
      return false;
    }

    // The debug message is built on every call, even when debug logging is off.
    category.debug( "T: " + this + " O: " + obj );

    XsltParameter op = ( XsltParameter )obj;

    if ( verifyEquals( op.name,
            this.name
    ) && verifyEquals( op.value,
            this.value
    ) ) {
      category.debug( "Return true" );
      return true;
    }

    category.debug( "Return false" );
    return false;
  }

  /**
   * Hash code consistent with equals.
   * <p/>
   *
   * @return Hash code built from name and value.
   */
  public int hashCode() {
    int h = ( this.name == null ) ? 0 : this.name.hashCode();
    return 31 * h + ( ( this.value == null ) ? 0 : this.value.hashCode() );
  }


  /**
   * Test for equality of two objects.
   * <p/>
   *
   * @param o1 Object 1.
   * @param o2 Object 2.
   * @return true if equal, false otherwise.
   */
  boolean verifyEquals( Object o1,
                               Object o2 ) {

    // Two nulls count as equal; exactly one null is unequal; otherwise the values' own equals
    // decides.
    if ( o1 != null && o2 == null ) {
      return false;
    }

    if ( o1 == null && o2 != null ) {
      return false;
    }

    if ( o1 != null && o2 != null ) {
      if ( !o1.equals( o2 ) ) {
        return false;
      }
    }

    return true;

  }
}
