/*
 * Builds the references toolbar: the constructor creates three actions in the "References" group,
 * each with an icon from the image resources, and registers them through the inherited
 * setToolbarActions. No controllers are supplied.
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
 * References toolbar.
 *  
 */
public class ReferencesToolbar extends AbstractEditorToolbar implements
		ToolbarProvider {

	/**
	 * Constructor.
	 *
	 * @param editorAccess The workspace.
	 */
	public ReferencesToolbar(EditorManager editorAccess) {
		super(editorAccess);
		// Insertion order of this list is the order the three actions are registered.
		List actions = new Vector();

		actions.add(new ToolbarAction("References",
				"Component_dependencies",
		        Icons.getIcon( "/images/ComponentDependencies24.png")));
		actions.add(new ToolbarAction("References", "Search_references",
		        Icons.getIcon("/images/SearchReferences24.png")));
		actions.add(new ToolbarAction("References", "Search_declarations",
		        Icons.getIcon("/images/SearchDeclarations24.png")));

		setToolbarActions(actions);
	}

	/**
	 * @see ro.dalvetec.exml.toolbar.ToolbarProvider#getControllers()
	 */
	@Override
	public ToolbarController[] getControllers() {
		// No controllers are returned; the toolbar consists only of the constructor's three
		// actions.
		return null;
	}

}
