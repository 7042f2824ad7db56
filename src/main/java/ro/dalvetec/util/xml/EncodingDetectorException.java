package ro.dalvetec.util.xml;

/**
 * This exception is thrown on the different encoding
 * detection methods.
 */
public class EncodingDetectorException extends Exception{

    /**
     * This is the common base type, so one catch clause handles every detection failure.
     */
    public EncodingDetectorException()
    {
    }

    public EncodingDetectorException(String message)
    {
        super(message);
    }

}
