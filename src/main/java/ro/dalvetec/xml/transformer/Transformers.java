package ro.dalvetec.xml.transformer;

/**
 * The transformation engines of the program.
 */
public class Transformers {
  /**
   * The XSLT engine: the one JAXP finds, Saxon-HE.
   */
  static final String SAXON_HE = "Saxon-HE";

  /**
   * @return the names of the XSLT engines
   */
  public static String[] getXSLTEngines() {
    return new String[] {SAXON_HE};
  }

  /**
   * The program runs no XQuery.
   *
   * @return the names of the XQuery engines: none
   */
  public static String[] getXQueryEngines() {
    return new String[0];
  }

  /**
   * The engines of the program read the stylesheet from the editor, saved or not.
   *
   * @param engineName The name of an engine.
   * @param stylesheetUrl The location of the stylesheet.
   * @return true if the stylesheet must be saved before the engine reads it: false
   */
  public static boolean isSaveBeforeTransformNeeded(String engineName, String stylesheetUrl) {
    return false;
  }
}
