/*
 * Signals that a detected encoding name could not be mapped to a Java encoding name.
 */
package ro.dalvetec.util.xml;

public class JavaMappingEncodingException extends EncodingDetectorException{

    public JavaMappingEncodingException()
    {
    }

    public JavaMappingEncodingException(String message)
    {
        super(message);
    }

}
