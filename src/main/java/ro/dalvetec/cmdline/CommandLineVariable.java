package ro.dalvetec.cmdline;

/**
 * A variable of the command lines of external tools, written <code>${name}</code>, whose value is asked when
 * it is expanded.
 */
public abstract class CommandLineVariable {
  /**
   * The variable as written, such as "${dbgXML}".
   */
  private final String name;

  /**
   * Constructor.
   *
   * @param name The variable as written, such as "${dbgXML}".
   */
  public CommandLineVariable(String name) {
    this.name = name;
  }

  /**
   * @return the variable as written
   */
  public String getName() {
    return name;
  }

  /**
   * @return the value
   */
  public abstract String getValue();
}
