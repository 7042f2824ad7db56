package ro.dalvetec.i18n;

/**
 * Gives the translator of the program as {@link Messages}.
 */
public class MessagesProvider {
  /**
   * @return the translator of {@link TranslatorProvider}
   */
  public static Messages getMessages() {
    return TranslatorProvider.TRANSLATOR;
  }
}
