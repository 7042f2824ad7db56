package ro.dalvetec.document;

/**
 * Finds the details of failures.
 */
public class DPIDetailedExceptionUtil {
  /**
   * @param e An exception.
   * @return the details carried by the exception or by one of its causes, null if none
   */
  public static DetailedExceptionInfo getDetailedExceptionData(Exception e) {
    for (Throwable cause = e; cause != null; cause = cause.getCause()) {
      if (cause instanceof DetailedExceptionInfo) {
        return (DetailedExceptionInfo) cause;
      }
    }
    return null;
  }
}
