package ro.dalvetec.i18n;

/**
 * Gives the translator of the program as a {@link MessageBundle}.
 */
public class MessageBundleProvider {
  /**
   * @return the translator of {@link TranslatorProvider}
   */
  public static MessageBundle getMessageBundle() {
    return TranslatorProvider.TRANSLATOR;
  }
}
