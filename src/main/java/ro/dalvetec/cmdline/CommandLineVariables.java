package ro.dalvetec.cmdline;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables of the command lines of external tools.
 */
public class CommandLineVariables {
  /**
   * The variables, by name.
   */
  private static final Map<String, CommandLineVariable> VARIABLES = new LinkedHashMap<>();

  /**
   * Adds a variable, in place of one of the same name.
   *
   * @param variable The variable.
   */
  public static synchronized void register(CommandLineVariable variable) {
    VARIABLES.put(variable.getName(), variable);
  }
}
