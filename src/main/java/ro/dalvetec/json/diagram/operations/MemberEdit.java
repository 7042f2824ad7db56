package ro.dalvetec.json.diagram.operations;

import javax.swing.undo.AbstractUndoableEdit;

import org.json.JSONObject;

/**
 * The change of a member of a JSON object, which can be undone and redone.
 */
class MemberEdit extends AbstractUndoableEdit {
  /**
   * The object.
   */
  private final JSONObject object;
  /**
   * The name of the member.
   */
  private final String name;
  /**
   * The value before the change, null if the member was absent.
   */
  private final Object oldValue;
  /**
   * The value after the change, null if the member is removed.
   */
  private final Object newValue;

  /**
   * Makes the change.
   *
   * @param object The object.
   * @param name The name of the member.
   * @param newValue The new value, null to remove the member.
   */
  MemberEdit(JSONObject object, String name, Object newValue) {
    this.object = object;
    this.name = name;
    this.oldValue = object.opt(name);
    this.newValue = newValue;
    set(newValue);
  }

  /**
   * @param value The value of the member, null to remove it.
   */
  private void set(Object value) {
    if (value == null) {
      object.remove(name);
    } else {
      object.put(name, value);
    }
  }

  @Override
  public void undo() {
    super.undo();
    set(oldValue);
  }

  @Override
  public void redo() {
    super.redo();
    set(newValue);
  }
}
