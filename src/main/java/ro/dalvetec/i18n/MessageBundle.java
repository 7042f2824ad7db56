package ro.dalvetec.i18n;

/**
 * The {@link Translator} under another name.
 */
public interface MessageBundle extends Translator {
}
