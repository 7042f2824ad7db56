/*
 * Turns exceptions into error dialogs on the main frame. reportIOException picks one of three
 * displays: an encoding failure gets a message with a link to the encoding options, an exception
 * with detailed data gets a dialog with a single Close button and a More details callback, and any
 * other exception gets a plain error message. showError builds its text from an optional header
 * and the exception message, then makes the same detailed-or-plain choice.
 */
package ro.dalvetec.exml.controllers;

import java.io.IOException;

import ro.dalvetec.basic.xml.encoding.CharacterEncodingException;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DetailedExceptionInfo;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ExceptionDetails;

public class ErrorDisplay {
  /**
   * Translator.
   */
  protected static final Translator MESSAGES = ro.dalvetec.i18n.TranslatorProvider.getTranslator();


  /**
   * Displays an error for a file that could not be opened.
   *
   * @param e The exception.
   */
  public static void reportIOException(final IOException e) {
    // Encoding failures are checked first because they get their own options link instead of the
    // generic dialogs.
    if (e instanceof CharacterEncodingException) {
      final CharacterEncodingException characterEncodingException = (CharacterEncodingException) e;
      MainFrame.getInstance().showErrorMessageWithOptionsLink(MESSAGES.getString("Cant_open_the_specified_file") +": "+
          ((CharacterEncodingException)characterEncodingException).getDetailedMessage(),
          "key.encoding.option.pane",
          MESSAGES.getString("change_handling_encoding_error"),
          false);
    } else {
      final DetailedExceptionInfo info = DPIDetailedExceptionUtil.getDetailedExceptionData(e);
      // A null result means no extra detail could be derived, so only the message is shown.
      if (info == null) {
        MainFrame.getInstance().showErrorMessage(
            MESSAGES.getString("Cant_open_the_specified_file") +".\n" + e.getMessage(),
            MESSAGES.getString("Error"), e);
      } else {
        MainFrame.getInstance().showComplexErrorDialog(
            MESSAGES.getString("Error"),
            MESSAGES.getString("Cant_open_the_specified_file") +".\n" + e.getMessage(),
            new String[] {MESSAGES.getString("Close")},
            new int[1],
            null,
            0,
            MESSAGES.getString("More_details") + "...",
            new Runnable() {
              @Override
              public void run() {
                // Runs only when the user picks More details, so it reads the final e and info
                // captured at the time of the call.
                MainFrame.getInstance().showExceptionMessageDetails(
                    new ExceptionDetails(
                        e.getMessage(),
                        info.getReason(),
                        info.getFailURL()));
              }
            })
        ;
      }
    }
  }

  /**
  * Displays an error.
  *
  * @param e Exception
  * @param message The message header.
  * @param title Message title.
  */
  public static void showError(Exception e, String message, String title){

    // A null title falls back to the translated Error string.
    if (title ==  null){
      title = MESSAGES.getString("Error");
    }

    StringBuilder theMsg = new StringBuilder();
    if(message != null) {
      theMsg.append(message);
    }
    String msg = e.getMessage();
    if (msg != null) {
     // The newline is added only when a header exists, so a header "Save failed" and message "Disk
     // full" give "Save failed\nDisk full", and a null header gives "Disk full".
     theMsg.append(message != null ? '\n' : "").append(msg);
    }

    final DetailedExceptionInfo info = DPIDetailedExceptionUtil.getDetailedExceptionData(e);
    if (info != null) {
      MainFrame.getInstance().showComplexErrorDialog(
          title,
          theMsg.toString(),
          new String[]{MESSAGES.getString("Close")}, new int[1],
          null, 0, MESSAGES.getString("More_details") + "...",
          () -> MainFrame.getInstance().showExceptionMessageDetails(
          new ExceptionDetails(
              e.getMessage(),
              info.getReason(),
              info.getFailURL()))
      );
    } else {
      MainFrame.getInstance().showErrorMessage(theMsg.toString(), title, e);
    }
  }
}
