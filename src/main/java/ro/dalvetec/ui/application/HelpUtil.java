package ro.dalvetec.ui.application;

/**
 * Shows the topics of the user manual.
 */
public class HelpUtil {
  /**
   * This program ships no user manual, so there is no topic to show.
   *
   * @param topic The identifier of the topic.
   */
  public static void showHelpTopic(String topic) {
  }
}
