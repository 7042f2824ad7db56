package ro.dalvetec.exml.toolbar;

import javax.swing.JComponent;

import ro.dalvetec.ecss.persistance.ToolbarPO;
import ro.dalvetec.exml.context.AbstractEditorToolbar;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.ui.toolbar.ToolbarComponentsContainer;

/**
 * Configurable toolbar.
 */
public class ConfigurableToolbar extends AbstractEditorToolbar implements ToolbarHost {
  /**
   * Toolbar's displaying container.
   */
  protected final DockableBarRegistry controller;  
  
  /**
   * Object backing this toolbar.
   */
  private ToolbarPO toolbarPO;
  
  /**
   * Constructor.
   * 
   * @param editorAccess Editor access.
   * @param controller The controller.
   * @param toolbarPO The toolbar primary object.
   */
  public ConfigurableToolbar(
      EditorManager editorAccess, 
      DockableBarRegistry controller, 
      ToolbarPO toolbarPO) {
    super(editorAccess);
    this.controller = controller;
    this.toolbarPO = toolbarPO;
  }
  
  /**
   * Set toolbar primary object.
   * 
   * @param toolbarPO The toolbar primary object.
   */
  public void setToolbarPO(ToolbarPO toolbarPO) {
    this.toolbarPO = toolbarPO;
  }
  
  
  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarHost#isToolbarAvailable(ro.dalvetec.exml.editor.EditorPage)
   */
  @Override
  public boolean isToolbarAvailable( EditorPage page) {
    // Without an editor page the toolbar is reported as unavailable.
    boolean available = false;
    String id = getId();
    if (page != null) {
      available = page.isToolbarAvailable( id);
    }
    return available;
  }
  
  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarHost#setToolbarVisible(ro.dalvetec.exml.editor.EditorPage, boolean)
   */
  @Override
  public void setToolbarVisible( EditorPage page, boolean visible) {
    
    // Visibility is set before the components, so the registry knows the state before the bar is
    // rebuilt or emptied.
    controller.setVisibility( getId(), visible);
    
    if (visible) {
      controller.setComponents( getId(), getToolbarContainer( page));
    } else {
      // Hiding passes a null container, so implementations of setComponents must accept null.
      controller.setComponents( getId(), null);
    }
  }
  
  
  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarHost#getComponents()
   */
  @Override
  public JComponent[] getComponents() {
    // Starts as an empty array, never null, when no editor is selected or the page has no
    // container.
    JComponent[] components = new JComponent[ 0];
    
    EditorPage currentPage = editorManager.getSelectedEditor();
    if (currentPage != null) {
      ToolbarComponentsContainer container = getToolbarContainer( currentPage); 
      if (container != null) {
        components = container.getToolbarComponents();
      }
    }
    
    return components;
  }
  
  /**
   * Get toolbar display container for the current page.
   * 
   * @param page Editor page.
   * 
   * @return The panel.
   */
  private ToolbarComponentsContainer getToolbarContainer( EditorPage page) {
		// The page must not be null here; the entries come from the current toolbarPO, so
		// setToolbarPO changes what later calls return.
		return page.getToolbarComponentsContainer( getId(), toolbarPO.getToolbarEntriesIDs());
  }

  /**
   * @see ro.dalvetec.exml.toolbar.ToolbarHost#getId()
   */
  @Override
  public String getId() {
	  // The id always comes from the current toolbarPO, so it can change after setToolbarPO.
	  return toolbarPO.getId();
  }
}
