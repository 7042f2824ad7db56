package ro.dalvetec.json.diagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslatorProvider;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * An action of the design page of a JSON Schema, on its selection.
 */
public abstract class DiagramAction extends ApplicationAction {
  /**
   * The texts of the actions.
   */
  protected static final Translator translator = TranslatorProvider.getTranslator();
  /**
   * The design page.
   */
  protected final DiagramEditorPage editorPage;

  /**
   * Constructor.
   *
   * @param editorPage The design page.
   * @param key The key of the name, also the identifier of the action.
   * @param largeIcon The icon of tool bars, may be null.
   * @param smallIcon The icon of menus, may be null.
   * @param category The category, such as "Edit".
   * @param opensDialog Whether the action opens a dialog; its name then ends with "...".
   */
  protected DiagramAction(DiagramEditorPage editorPage, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
    this.editorPage = editorPage;
  }

  /**
   * Runs {@link #performAction()}.
   */
  @Override
  protected void performAction(ActionEvent e) {
    performAction();
  }

  /**
   * The work of the action.
   */
  protected abstract void performAction();

  /**
   * Enables the action if the selection allows it.
   *
   * @return whether the action is enabled
   */
  public abstract boolean updateEnabled();
}
