package ro.dalvetec.exml.view.xmlview;

/**
 * Exception thrown for XMLView operations
 */
public class XsltParameterException extends Exception
{
}
