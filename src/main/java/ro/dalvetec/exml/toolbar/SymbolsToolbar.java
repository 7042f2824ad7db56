/*
 * Provides a toolbar whose single entry is a drop-down symbols button. Its popup menu comes from a
 * SymbolsMenuBuilder created lazily on first show, refilled on every show and emptied on every
 * hide; two option listeners discard the builder when the recently used characters or the editor
 * font change, so the next show rebuilds it. The button is enabled only while the selected
 * editor's current page is not the Grid page, rechecked on editor selection and page change.
 */
package ro.dalvetec.exml.toolbar;

import java.util.ArrayList;

import ro.dalvetec.exml.context.AbstractEditorToolbar;
import ro.dalvetec.exml.controllers.toolbar.DropDownButtonController;
import ro.dalvetec.exml.controllers.toolbar.ToolbarController;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageChangeEvent;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionListener;
import ro.dalvetec.options.OptionReader;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.SymbolsMenuBuilder;

/**
 * Symbols toolbar.
 *  
 */
public class SymbolsToolbar extends AbstractEditorToolbar implements
    ToolbarProvider {
  
  /**
   * Shared by the button's popup code and both option listeners; null until first shown or after
   * an option change.
   */
  private SymbolsMenuBuilder symbolPopup;
  private static final OptionReader optionReader = new OptionReader(Options.getInstance());
  /**
   * The field initializer runs after the superclass constructor, so the button exists before the
   * constructor body uses it.
   */
  private SymbolsButton symbolsButton = new SymbolsButton();
  
  /**
   * The button.
   */
  private class SymbolsButton extends DropDownButtonController {
    /**
     * Constructor.
     */
    public SymbolsButton() {
      super(null, Icons.getIcon( "/images/InsertFromCharactersMap24.png"), 
          true, true, true, false);
      // The button's own font is set only here; the font listener resets the popup builder, not
      // this font.
      this.setFont(optionReader.getFont(
          "editor.font"));
    }
    
    /**
     * @see ro.dalvetec.exml.controllers.toolbar.DropDownButtonController#setPopupMenuVisible(boolean)
     */
    @Override
    public void setPopupMenuVisible(boolean visible) {
      // Creating the builder here uses the editor font current at show time, so a reset by a
      // listener takes effect on the next show.
      if( SymbolsToolbar.this.symbolPopup == null) {
        SymbolsToolbar.this.symbolPopup = new SymbolsMenuBuilder(
            optionReader.getFont(
                "editor.font"),
                SymbolsToolbar.this.editorManager);
      }
      if( !visible ) {
        // Hiding drops every menu item, so each show fills the menu afresh through fillMenu.
        removeAll();
      } else {
        SymbolsToolbar.this.symbolPopup.fillMenu( this);
      }
      super.setPopupMenuVisible(visible);
    }
    
    /**
     * @see ro.dalvetec.exml.controllers.toolbar.DropDownButtonController#getActionTag()
     */
    @Override
    public String getActionTag() {
      return "Symbols";
    }
  }
  
  /**
   * Constructor.
   * 
   * @param editorAccess The workspace.
   */
  public SymbolsToolbar(EditorManager editorAccess) {
    super(editorAccess);
    // An empty action list: the toolbar's content comes from getControllers instead.
    setToolbarActions(new ArrayList(0));
    symbolsButton.setToolTipText(messages.getString("Symbols"));
    
    // Recreate popup if charactes map changes  
    Options.getInstance().addPropertyListener(
        new OptionListener("recently.used.characters") {
          /**
           * @see ro.dalvetec.options.OptionListener#update()
           */
          @Override
          public void update() {
            SymbolsToolbar.this.symbolPopup = null;
          }          
        });
    
    // Recreate popup if editor font changes  
    Options.getInstance().addPropertyListener(
        new OptionListener("editor.font") {
          /**
           * @see ro.dalvetec.options.OptionListener#update()
           */
          @Override
          public void update() {
            SymbolsToolbar.this.symbolPopup = null;
          }          
    });
    
    EditorPage selectedEditor = editorManager.getSelectedEditor();
    // Disabled when no editor is selected or the selected editor shows the Grid page.
    symbolsButton.setEnabled(selectedEditor != null && !selectedEditor.getCurrentPageID().equals("Grid"));
  }
  
  /**
   * @see ro.dalvetec.exml.context.AbstractEditorToolbar#onEditorSelected(ro.dalvetec.exml.editor.EditorPage)
   */
  @Override
  public void onEditorSelected(EditorPage editor) {
    super.onEditorSelected(editor);
    symbolsButton.setEnabled(editor != null && !editor.getCurrentPageID().equals("Grid"));
  }
  
  /**
   * @see ro.dalvetec.exml.context.AbstractEditorToolbar#editorPageChanged(ro.dalvetec.exml.editor.EditorPageChangeEvent)
   */
  @Override
  public void editorPageChanged(EditorPageChangeEvent change) {
    super.editorPageChanged(change);
    // Rechecks the Grid rule for the editor whose page changed.
    symbolsButton.setEnabled(!change.getEditor().getCurrentPageID().equals("Grid"));
  }
  
  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarProvider#getControllers()
   */
  @Override
  public ToolbarController[] getControllers() {
    // Give the controller for symbols.
    return new ToolbarController[] { symbolsButton};
  }
}
