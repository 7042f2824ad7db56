/*
 * Shows the XML schema version message with a "Change version" action. When performed, that action
 * looks up the editor's Schema/Change_xml_schema_version action at that moment and forwards the
 * event to it. updateState keeps the primary button in step with that same action. Dismissing
 * first tells the user how to change the version later, then lets InfoPanel store the option and
 * hide schema panels through the host.
 */
package ro.dalvetec.exml.editor.infopanel;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.Action;

import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.editor.EditorActionProvider;
import ro.dalvetec.ui.application.action.BaseAction;

/**
 * The info panel to advertise the settings of the XML schema.
 * 
 */
public class XmlSchemaInfoPanel extends InfoPanel {
  /**
   * The Editor action provider.
   */
  private final EditorActionProvider editor;

  /**
   * Constructor.
   * 
   * @param panelHost Info panel host.
   * @param editor Editor action provider.
   */
  public XmlSchemaInfoPanel(InfoPanelHost panelHost, EditorActionProvider editor) {
    super(panelHost, InfoPanelType.XML_SCHEMA_INFO_ID);
    this.editor = editor;
  }

  @Override
  protected String getMessage() {
    return resources.getString("Xml_schema_version_info_message");
  }

  @Override
  protected String getHelpTopic() {
    return "set-xml-schema-version";
  }

  @Override
  protected Action getPrimaryAction() {
    Action changeVersionAction = null;
    if (editor != null) {
      changeVersionAction = new BaseAction(resources.getString("Change_version")) {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
          // The lookup happens on each click, so a missing action at click time makes the click a
          // no-op rather than an error.
          Action action = editor.getAction("Schema", "Change_xml_schema_version");
          if (action != null) {
            action.actionPerformed(actionEvent);
          }
        }
      };
    }
    return changeVersionAction;
  }

  @Override
  protected Action getSecondaryAction() {
    return null;
  }

  @Override
  protected void dismiss() {
    // The localized Change_xml_schema_version text is passed as argument 0 of the "later" message
    // pattern.
    String message = MessageFormat.format(resources.getString("Change_xml_schema_version_later"),
        resources.getString("Change_xml_schema_version"));
    MessageDisplay.getInstance().showInfoMessage(message);
    // The message is shown before the base dismiss hides this panel, writes
    // show.schema.info.message as false and asks the host to hide schema panels in all XSD
    // editors.
    super.dismiss();
  }

  @Override
  protected void updateState() {
    Action action = editor.getAction("Schema", "Change_xml_schema_version");
    // The button is enabled only if the editor has the action and that action is currently
    // enabled.
    primaryButton.setEnabled(action != null && action.isEnabled());
  }

  @Override
  protected String getPropertyKey() {
    return "show.schema.info.message";
  }

}
