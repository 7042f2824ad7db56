package ro.dalvetec.exml.editor.infopanel;

/**
 * Holds the info panels of the editors.
 */
public interface InfoPanelHost {
  /**
   * Hides the panels of a type in the editors where it is shared.
   *
   * @param panelType The type.
   */
  void hidePanels(InfoPanelType panelType);
}
