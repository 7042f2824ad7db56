package ro.dalvetec.exml.controllers;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageChangeEvent;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.exml.editor.ObjectsNotifier;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslatorProvider;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.DelegatingAction;

/**
 * A set of actions of the window that work on the selected editor: each {@link DelegatingAction} of the set
 * runs the action of the same category and key of that editor.
 */
public abstract class AbstractEditorActions extends EditorManagerListener {
  /**
   * The translator of the program.
   */
  protected static final Translator messageBundle = TranslatorProvider.getTranslator();
  /**
   * The translator of the program.
   */
  protected static final Translator messages = messageBundle;
  /**
   * The translator of the program.
   */
  protected static final Translator resources = messageBundle;

  /**
   * The editor manager whose selected editor the actions work on.
   */
  protected final EditorManager mainEditorManager;
  /**
   * The delegating actions of the set.
   */
  private final List<DelegatingAction> delegatingActions = new ArrayList<>();
  /**
   * The selected editor, null if none.
   */
  private EditorPage currentPage;

  /**
   * Constructor. Listens to the editor manager.
   *
   * @param mainEditorManager The editor manager.
   * @param objectsNotifier Tells the window of changed objects.
   */
  protected AbstractEditorActions(EditorManager mainEditorManager, ObjectsNotifier objectsNotifier) {
    this.mainEditorManager = mainEditorManager;
    mainEditorManager.addEditorManagerListener(this);
  }

  /**
   * @param actions The actions of the set; the delegating ones among them follow the selected editor.
   */
  protected void registerActions(List<?> actions) {
    for (Object action : actions) {
      if (action instanceof DelegatingAction) {
        delegatingActions.add((DelegatingAction) action);
      }
    }
  }

  /**
   * @return the selected editor, null if none
   */
  protected EditorPage getCurrentPage() {
    return currentPage;
  }

  /**
   * Takes the selected editor of the editor manager and updates the actions.
   */
  protected void updateCurrentPage() {
    currentPage = mainEditorManager.getSelectedEditor();
    updateActionsState();
  }

  /**
   * Gives each delegating action the action of the selected editor with its category and key.
   */
  protected void updateActionsState() {
    for (DelegatingAction action : delegatingActions) {
      action.setDelegate(currentPage == null ? null
          : currentPage.getAction(action.getCategory(), (String) action.getValue(BaseAction.ACTION_ID)));
    }
  }

  @Override
  public void editorActivated(EditorView editorView) {
    updateCurrentPage();
  }

  @Override
  public void editorPageChanged(EditorPageChangeEvent event) {
    updateCurrentPage();
  }
}
