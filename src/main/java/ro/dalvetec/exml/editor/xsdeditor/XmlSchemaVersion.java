package ro.dalvetec.exml.editor.xsdeditor;

/**
 * The versions of XML Schema.
 */
public enum XmlSchemaVersion {
  /**
   * XML Schema 1.0.
   */
  VERSION_1_0("1.0"),
  /**
   * XML Schema 1.1.
   */
  VERSION_1_1("1.1");

  /**
   * The version, such as "1.0".
   */
  private final String versionString;

  /**
   * Constructor.
   *
   * @param versionString The version, such as "1.0".
   */
  XmlSchemaVersion(String versionString) {
    this.versionString = versionString;
  }

  /**
   * @return the version, such as "1.0"
   */
  public String getVersionString() {
    return versionString;
  }
}
