package ro.dalvetec.debugger;

/**
 * Told of the changes of the debugger's settings.
 */
public interface DebuggerPanelListener {
  /**
   * The chosen documents changed.
   */
  void inputChanged();

  /**
   * The engine changed.
   */
  void processorChanged();

  /**
   * The advanced options of the engine changed.
   */
  void advancedOptionsChanged();
}
