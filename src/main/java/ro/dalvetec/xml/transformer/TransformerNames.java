package ro.dalvetec.xml.transformer;

/**
 * The names of the transformation engines shown to the user.
 */
public class TransformerNames {
  /**
   * @param engineName The name of an engine, may be null.
   * @return its description, the name itself for an engine the program does not know
   */
  public static String getDescription(String engineName) {
    if (Transformers.SAXON_HE.equals(engineName)) {
      return "Saxon-HE (XSLT 3.0)";
    }
    return engineName;
  }
}
