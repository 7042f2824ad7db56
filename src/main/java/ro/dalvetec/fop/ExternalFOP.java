package ro.dalvetec.fop;

/**
 * An external FO processor: a name and the command line that runs it.
 */
public class ExternalFOP implements Cloneable {
  /**
   * The name.
   */
  private String name;

  /**
   * The command line.
   */
  private String commandLine = "";

  /**
   * Constructor.
   *
   * @param name The name.
   * @throws ExternalFOPException if the name is empty.
   */
  public ExternalFOP(String name) throws ExternalFOPException {
    setName(name);
  }

  /**
   * Set the name.
   *
   * @param name The new name.
   * @throws ExternalFOPException if the name is empty.
   */
  public void setName(String name) throws ExternalFOPException {
    if (name == null || name.trim().length() == 0) {
      throw new ExternalFOPException("The name of an external FO processor cannot be empty.");
    }
    this.name = name.trim();
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param commandLine The command line.
   */
  public void setCommandLine(String commandLine) {
    this.commandLine = commandLine;
  }

  /**
   * @return the command line
   */
  public String getCommandLine() {
    return commandLine;
  }

  /**
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  /**
   * @return the name
   */
  public String toString() {
    return name;
  }
}
