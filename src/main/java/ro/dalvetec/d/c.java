package ro.dalvetec.d;

/**
 * The line numbered document of an XML text.
 */
public class c extends f {
}
