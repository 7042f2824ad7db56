package ro.dalvetec.exml.editor;

import java.io.IOException;

import ro.dalvetec.exml.controllers.ErrorDisplay;

/**
 * Shows the errors of the editor area.
 */
public class ErrorMessages {
  /**
   * Shows a failure to read or write a document, as {@link ErrorDisplay#reportIOException(IOException)} does.
   *
   * @param e The failure.
   */
  public static void show(IOException e) {
    ErrorDisplay.reportIOException(e);
  }
}
