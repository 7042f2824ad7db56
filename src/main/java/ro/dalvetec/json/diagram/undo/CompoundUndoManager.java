package ro.dalvetec.json.diagram.undo;

/**
 * An undo manager that can group edits, to undo them in one step.
 */
public interface CompoundUndoManager {
  /**
   * The edits that follow, until {@link #endCompoundEdit()}, are undone in one step.
   */
  void beginCompoundEdit();

  /**
   * Ends the group of edits begun by {@link #beginCompoundEdit()}.
   */
  void endCompoundEdit();
}
