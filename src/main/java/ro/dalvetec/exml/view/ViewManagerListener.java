package ro.dalvetec.exml.view;

/**
 * Listener for changes in the view manager.
 */
public interface ViewManagerListener {
  /**
   * Called when a new view is added to the manager.
   *
   * @param e The <code>ViewEvent</code>.
   */
  public void viewAdded(ViewEvent e);
  
  /**
   * Called when a new view is removed from the manager.
   *
   * @param e The <code>ViewEvent</code>.
   */
  public void viewRemoved(ViewEvent e);
  
  /**
   * Called when a view is selected from the manager.
   *
   * @param e The <code>ViewEvent</code>.
   */
  public void viewSelected(ViewEvent e);
}
