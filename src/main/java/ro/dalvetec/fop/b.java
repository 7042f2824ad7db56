package ro.dalvetec.fop;

import java.util.List;
import java.util.Properties;

/**
 * The external FO processor manager as the configuration holds it (ExternalFOPManager).
 */
public class b extends ExternalFOPManager {
  /**
   * Constructor.
   *
   * @param properties The properties that hold the processors.
   */
  public b(Properties properties) {
    super(properties);
  }

  /**
   * @return the names of the processors
   */
  public List b() {
    return getFOPNames();
  }
}
