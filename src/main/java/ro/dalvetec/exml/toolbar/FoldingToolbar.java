/*
 * Builds the folding toolbar: the constructor creates five fixed actions, each from the "Folding"
 * group string, an action key and an icon loaded from the image resources, and hands them to the
 * inherited setToolbarActions. No controllers are supplied, so the toolbar's content is just this
 * action list.
 */
package ro.dalvetec.exml.toolbar;

import java.util.List;
import java.util.Vector;

import ro.dalvetec.exml.context.AbstractEditorToolbar;
import ro.dalvetec.exml.controllers.toolbar.ToolbarController;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Folding toolbar.
 * 
 * 
 */
public class FoldingToolbar extends AbstractEditorToolbar implements
        ToolbarProvider {
    
    /**
     * Constructor.
     * 
     * @param editorAccess The workspace.
     */
    public FoldingToolbar(EditorManager editorAccess) {        
        super(editorAccess);
        // The list keeps insertion order, so the actions reach the toolbar in the order they are
        // added below.
        List actions = new Vector();
        actions.add( new ToolbarAction("Folding", "Toggle_fold", 
        		Icons.getIcon("/images/ToggleFold24.png")));
        actions.add( new ToolbarAction("Folding", "Collapse_other_folds",
                        Icons.getIcon("/images/CloseOtherFolds24.png")));
        actions.add( new ToolbarAction("Folding", "Collapse_child_folds",
                        Icons.getIcon("/images/CollapseChildFolds24.png")));
        actions.add( new ToolbarAction("Folding", "Expand_child_folds", 
                    Icons.getIcon("/images/ExpandChildFolds24.png")));
        actions.add( new ToolbarAction("Folding", "Expand_all", 
                    Icons.getIcon("/images/ExpandAll24.png")));
        
        // Called once, after all five actions are in the list, so the base class receives the
        // complete set.
        setToolbarActions(actions);
    }
    
    /**
     * @see ro.dalvetec.exml.toolbar.ToolbarProvider#getControllers()
     */
    @Override
    public ToolbarController[] getControllers() {        
        // No controllers are returned; the toolbar consists only of the actions registered in the
        // constructor.
        return null;
    }

}
