package ro.dalvetec.db;

/**
 * The transformation engines that run on a database server.
 */
public class DbEngines {
  /**
   * The program has no database engines.
   *
   * @param engineName The name of an engine.
   * @return the type of the server the engine runs on, null for an engine that runs in the program
   */
  public static String getServerType(String engineName) {
    return null;
  }
}
