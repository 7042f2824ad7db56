package ro.dalvetec.exml.editor;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, for each action, how many times it was started and how many times it was completed.
 */
public class ActionStatistics {
  /**
   * The one instance.
   */
  private static final ActionStatistics INSTANCE = new ActionStatistics();
  /**
   * How many times each action was started, by identifier.
   */
  private final Map<String, Integer> triggered = new HashMap<>();
  /**
   * How many times each action was completed, by identifier.
   */
  private final Map<String, Integer> completed = new HashMap<>();

  /**
   * @return the statistics
   */
  public static ActionStatistics getInstance() {
    return INSTANCE;
  }

  /**
   * @param actionId The identifier of an action that was started.
   */
  public synchronized void recordTriggered(String actionId) {
    triggered.merge(actionId, 1, Integer::sum);
  }

  /**
   * @param actionId The identifier of an action that was completed.
   */
  public synchronized void recordCompleted(String actionId) {
    completed.merge(actionId, 1, Integer::sum);
  }
}
