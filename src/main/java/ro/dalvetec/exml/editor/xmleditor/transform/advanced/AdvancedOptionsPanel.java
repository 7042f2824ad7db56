package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

/**
 * The panel that edits the advanced options of an engine.
 */
public interface AdvancedOptionsPanel {
  /**
   * @param extensions The extensions of the transformation, which the options may refer to.
   */
  void setExtensions(String[] extensions);

  /**
   * @return the options as edited
   */
  AdvancedTransformerOptionsBase getOptions();
}
