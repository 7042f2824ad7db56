package ro.dalvetec.ui.application.action;

import java.awt.event.ActionListener;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslatorProvider;

/**
 * The {@link ListenerAction} under another name, with the translator of the program at hand.
 */
public class LocalizedAction extends ListenerAction {
  /**
   * The translator of the program.
   */
  protected static final Translator messages = TranslatorProvider.getTranslator();

  /**
   * Constructor.
   *
   * @param translator Gives the name of the action.
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param category The category, such as "Schema".
   * @param actionListener The listener that does the work.
   */
  public LocalizedAction(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      ActionListener actionListener) {
    super(translator, key, largeIcon, smallIcon, category, actionListener);
  }
}
