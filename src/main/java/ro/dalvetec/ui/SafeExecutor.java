package ro.dalvetec.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tasks whose failures must not reach the caller: they are logged.
 */
public class SafeExecutor {
  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SafeExecutor.class.getName());

  /**
   * @param task The task to run now.
   */
  public static void execute(Runnable task) {
    try {
      task.run();
    } catch (RuntimeException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }
}
