package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedOptionsPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;

/**
 * The dialog of the advanced options of a transformation engine.
 */
public interface AdvancedOptionsDialog {
  /**
   * The engines of this program have no advanced options ({@link Scenario#getDefaultAdvancedOptions(String)}),
   * so it has no such dialog.
   *
   * @return the dialog: null
   */
  static AdvancedOptionsDialog getInstance() {
    return null;
  }

  /**
   * Puts in the dialog a panel that edits the options.
   *
   * @param options The options.
   * @param engineName The name of the engine.
   * @param engineDisplayName The name of the engine shown.
   * @return the panel
   */
  AdvancedOptionsPanel createOptionsPanel(AdvancedTransformerOptionsBase options, String engineName,
      String engineDisplayName);

  /**
   * @param visible Whether the dialog is shown; showing it waits until the user closes it.
   */
  void setVisible(boolean visible);

  /**
   * @return 1 if the user confirmed the dialog
   */
  int getResult();
}
