package ro.dalvetec.options;

/**
 * Saves the options that a page keeps outside the options map. The pages of this program keep none,
 * so it is only handed on to them.
 */
public interface CustomSaveHandler {
}
