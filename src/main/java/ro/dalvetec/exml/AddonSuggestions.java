package ro.dalvetec.exml;

import java.text.MessageFormat;

import ro.dalvetec.i18n.TranslatorProvider;

/**
 * Tells the user of add-ons that offer more than the program.
 */
public class AddonSuggestions {
  /**
   * This program installs no add-ons, so the user is only told that the add-on is not installed.
   *
   * @param addonId The identifier of the add-on.
   * @param addonName The name of the add-on.
   */
  public static void suggestInstall(String addonId, String addonName) {
    MessageDisplay.getInstance().showInfoMessage(
        MessageFormat.format(TranslatorProvider.getTranslator().getString("Addon_not_installed"), addonName));
  }
}
