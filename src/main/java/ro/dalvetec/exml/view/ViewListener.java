package ro.dalvetec.exml.view;

/**
 * ViewManager registers itself as this listener on every view it creates.
 */
public interface ViewListener {
  /**
   * Called when a view has changed.
   */
  public void viewChanged(ViewEvent e);
}
