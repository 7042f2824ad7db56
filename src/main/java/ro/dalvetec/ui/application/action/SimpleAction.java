package ro.dalvetec.ui.application.action;

/**
 * An action with a name; its work is given by overriding {@link #actionPerformed(java.awt.event.ActionEvent)}.
 */
public class SimpleAction extends BaseAction {
  /**
   * Constructor.
   *
   * @param name The name shown.
   */
  public SimpleAction(String name) {
    super(name);
  }

  /**
   * @return the name shown
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * @param tooltip The tool tip.
   */
  public void setTooltipText(String tooltip) {
    putValue(SHORT_DESCRIPTION, tooltip);
  }
}
