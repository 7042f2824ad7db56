package ro.dalvetec.exml.editor.infopanel;

import javax.swing.Action;

import ro.dalvetec.exml.editor.EditorActionProvider;

/**
 * Info panel for notifying user that the opened HTML document is not XML well-formed.
 * 
 */
public class HtmlWellformedInfoPanel extends InfoPanel {

  /**
   * Constructor.
   * 
   * @param panelHost Info panel host.
   * @param editor Editor action provider.
   */
  public HtmlWellformedInfoPanel(InfoPanelHost panelHost, EditorActionProvider editor) {
    // The type decides which panels hidePanels closes together; the editor argument is not kept.
    super(panelHost, InfoPanelType.HTML_NOT_WELLFORMED);
  }

  @Override
  protected String getMessage() {
    return resources.getString("Html_doc_not_xml_wellformed_message");
  }

  @Override
  protected String getIconPath() {
    return "/images/Warning16.png";
  }

  @Override
  protected String getHelpTopic() {
    return "html-wellformed-details";
  }

  @Override
  protected Action getPrimaryAction() {
    // No primary or secondary action, so the panel shows only the message, the read-more link and
    // the close button.
    return null;
  }

  @Override
  protected Action getSecondaryAction() {
    return null;
  }

  @Override
  protected void updateState() {
    /* Nothing to do. */
  }

  @Override
  protected String getPropertyKey() {
    // A null key means dismissing hides only this panel: no option is stored and other editors
    // keep theirs.
    return null;
  }

}
