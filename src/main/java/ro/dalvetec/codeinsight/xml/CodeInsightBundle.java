package ro.dalvetec.codeinsight.xml;

import java.net.URL;

/**
 * The content completion options: close the inserted elements, insert the
 * required attributes, the default DTD and XML Schema and whether the default grammar is a DTD.
 */
public class CodeInsightBundle {
  /**
   * Close the inserted elements automatically.
   */
  private boolean closeInsertedTags = true;

  /**
   * Insert the required attributes automatically.
   */
  private boolean insertRequiredAttributes = true;

  /**
   * The default DTD.
   */
  private URL defaultDTD;

  /**
   * The default XML Schema.
   */
  private URL defaultXMLSchema;

  /**
   * The default grammar is the DTD.
   */
  private boolean useAsDTD = true;

  /**
   * @return true if the inserted elements are closed automatically
   */
  public boolean isCloseInsertedTags() {
    return closeInsertedTags;
  }

  /**
   * @param closeInsertedTags true to close the inserted elements automatically
   */
  public void setCloseInsertedTags(boolean closeInsertedTags) {
    this.closeInsertedTags = closeInsertedTags;
  }

  /**
   * @return true if the required attributes are inserted automatically
   */
  public boolean isInsertRequiredAttributes() {
    return insertRequiredAttributes;
  }

  /**
   * @param insertRequiredAttributes true to insert the required attributes automatically
   */
  public void setInsertRequiredAttributes(boolean insertRequiredAttributes) {
    this.insertRequiredAttributes = insertRequiredAttributes;
  }

  /**
   * @return the default DTD, or null
   */
  public URL getDefaultDTD() {
    return defaultDTD;
  }

  /**
   * @param defaultDTD The default DTD, or null
   */
  public void setDefaultDTD(URL defaultDTD) {
    this.defaultDTD = defaultDTD;
  }

  /**
   * @return the default XML Schema, or null
   */
  public URL getDefaultXMLSchema() {
    return defaultXMLSchema;
  }

  /**
   * @param defaultXMLSchema The default XML Schema, or null
   */
  public void setDefaultXMLSchema(URL defaultXMLSchema) {
    this.defaultXMLSchema = defaultXMLSchema;
  }

  /**
   * @return true if the default grammar is the DTD
   */
  public boolean isUseAsDTD() {
    return useAsDTD;
  }

  /**
   * @param useAsDTD true if the default grammar is the DTD
   */
  public void setUseAsDTD(boolean useAsDTD) {
    this.useAsDTD = useAsDTD;
  }
}
