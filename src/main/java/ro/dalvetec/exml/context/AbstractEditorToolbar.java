package ro.dalvetec.exml.context;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageChangeEvent;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslatorProvider;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The controller of a tool bar whose actions are those of the selected editor: each time another
 * editor or page is shown, its {@link ToolbarAction}s take the actions of the same category and key of
 * the selected editor.
 */
public abstract class AbstractEditorToolbar {
  /**
   * The translator of the program.
   */
  protected static final Translator messages = TranslatorProvider.getTranslator();
  /**
   * The translator that gives the names of the actions.
   */
  protected static final Translator actionMessages = messages;
  /**
   * The editor manager.
   */
  protected final EditorManager editorManager;
  /**
   * The actions of the tool bar.
   */
  private List toolbarActions = new ArrayList();

  /**
   * Constructor.
   *
   * @param editorManager The editor manager whose selected editor gives the actions.
   */
  public AbstractEditorToolbar(EditorManager editorManager) {
    this.editorManager = editorManager;
    editorManager.addEditorManagerListener(new EditorManagerListener() {
      @Override
      public void editorActivated(EditorView editorView) {
        onEditorSelected(editorView.getEditorPage(false));
      }

      @Override
      public void editorPageChanged(EditorPageChangeEvent event) {
        AbstractEditorToolbar.this.editorPageChanged(event);
      }
    });
  }

  /**
   * Sets the actions of the tool bar and gives them the actions of the selected editor.
   *
   * @param actions The actions.
   */
  protected void setToolbarActions(List actions) {
    toolbarActions = actions;
    onContextChanged();
  }

  /**
   * @return the selected editor, null if none
   */
  public EditorPage getCurrentEditor() {
    return editorManager.getSelectedEditor();
  }

  /**
   * Another editor was selected.
   *
   * @param editor The editor, may be null.
   */
  public void onEditorSelected(EditorPage editor) {
    onContextChanged();
  }

  /**
   * An editor shows another page, or another editor was selected.
   *
   * @param event The change.
   */
  public void editorPageChanged(EditorPageChangeEvent event) {
    onContextChanged();
  }

  /**
   * Gives the {@link ToolbarAction}s of the tool bar the actions of the same category and key of the
   * selected editor.
   */
  protected void onContextChanged() {
    EditorPage editor = getCurrentEditor();
    for (Object action : toolbarActions) {
      if (action instanceof ToolbarAction) {
        ToolbarAction toolbarAction = (ToolbarAction) action;
        toolbarAction.setDelegate(
            editor != null ? editor.getAction(toolbarAction.getCategory(), toolbarAction.getTag()) : null);
      }
    }
  }
}
