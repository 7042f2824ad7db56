package ro.dalvetec.i18n;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * Gives the translator of the program: the texts of its message bundle.
 */
public class TranslatorProvider {
  /**
   * The one translator, which is also the {@link MessageBundle} and the {@link Messages}.
   */
  static final BundleTranslator TRANSLATOR = new BundleTranslator();

  /**
   * @return the translator
   */
  public static Translator getTranslator() {
    return TRANSLATOR;
  }

  /**
   * Looks the keys up in the bundle of {@link EXMLResourceBoundle}.
   */
  static class BundleTranslator implements MessageBundle, Messages {
    @Override
    public String getString(String key) {
      return EXMLResourceBoundle.getResourceBundleInstance().getString(key);
    }
  }
}
