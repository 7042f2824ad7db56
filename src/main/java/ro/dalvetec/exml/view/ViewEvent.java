/*
 * Carries a notification from a View: the view that fired it and a type string, normally one of
 * the constants below, naming what changed. Both values are fixed at construction.
 */
package ro.dalvetec.exml.view;

public class ViewEvent {
  public static final String LOADED_FILE_CHANGED = "LOADED_FILE_CHANGED";
  public static final String VIEW_ADDED = "VIEW_ADDED";
  public static final String VIEW_REMOVED = "VIEW_REMOVED";
  public static final String VIEW_SELECTED = "VIEW_SELECTED";
  public static final String NAME_CHANGED = "NAME_CHANGED";
  private View source;
  private String type;

  public ViewEvent(View source, String type) {
    this.source = source;
    this.type = type;
  }

  /**
   * @return The view that fire this event.
   */
  public View getSource() {
    return source;
  }

  /**
   * @return The type of this event.
   */
  public String getType() {
    return type;
  }

  /**
   * Used for debug and log output, showing the source view and the type.
   */
  public String toString() {
    return "[Source: " + source + ", Type: " + type + "]";
  }
}
