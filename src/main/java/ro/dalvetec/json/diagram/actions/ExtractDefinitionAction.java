package ro.dalvetec.json.diagram.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

import ro.dalvetec.exml.MessageDisplay;
import ro.dalvetec.exml.editor.design.DiagramEditorPage;
import ro.dalvetec.exml.editor.references.ReferenceBuilder;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractView;
import ro.dalvetec.exml.validate.scanners.json.JSONSchemaKeywords;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.NodeView;
import ro.dalvetec.json.diagram.factory.NodeFactory;
import ro.dalvetec.json.diagram.nodes.SchemaNode;
import ro.dalvetec.json.diagram.nodes.impl.BaseNode;
import ro.dalvetec.json.diagram.nodes.impl.DefinitionNode;
import ro.dalvetec.json.diagram.nodes.impl.ItemsNode;
import ro.dalvetec.json.diagram.nodes.impl.PropertyNode;
import ro.dalvetec.json.diagram.operations.EditOperations;
import ro.dalvetec.json.diagram.operations.ReplaceOperations;
import ro.dalvetec.json.diagram.undo.CompoundUndoManager;

/**
 * Extract definition action.
 * 
 *
 */
public class ExtractDefinitionAction extends DiagramAction {
  
  /**
   * Constructor.
   * 
   * @param editor The editor page.
   */
  protected ExtractDefinitionAction(DiagramEditorPage editor) {
    super(editor, "Extract_definition", 
        null,
        null, "Source", false);
  }

  @Override
  protected void performAction() {
    // Add a JSON Definition from the selected view
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    NodeView selectedView = (NodeView) viewport.getSelectedView();
    // Goes two view levels up, to the schema that may own a definitions container for the selected
    // node.
    NodeView parent = (NodeView) selectedView.getParentView().getParentView();
    CompoundUndoManager undoManager = (CompoundUndoManager) viewport.getJsonSchemaUndoManager();

    String defsKeyword = schemaDefsKeyword(viewport);
    NodeView dedfsOwner = null;
    // A definition is never extracted into its own parent; it and parents lacking the keyword use
    // the root schema.
    if (parent != null && parent.getNode().getProperties().has(defsKeyword)
        && !"definition".equals(selectedView.getNode().getType())) {
      // Add definition in the current parent
      dedfsOwner = parent;
    } else {
      // Add definition in the root schema
      dedfsOwner = (NodeView) viewport.getRootView();
    }
    String definitionName = MessageDisplay.getInstance()
        .showInputDialog(translator.getString("Specify_the_new_name"), translator.getString("Extract_definition"), 
            selectedView.getNode().getName().concat("Def"), null, false);
    if (dedfsOwner != null && definitionName != null) {
      // Creating the container, adding the definition and replacing the node undo as a single
      // step.
      undoManager.beginCompoundEdit();
      try {
        NodeView defsNode = null;
        if(!dedfsOwner.getNode().getProperties().has(defsKeyword)) {
          // The owner is selected briefly because paste inserts into the current selection; the
          // source is reselected after.
          viewport.getSelectionModel().select(dedfsOwner);
          List listAdd = new ArrayList<>();
          listAdd.add(NodeFactory.getInstance().createNode(
              defsKeyword, dedfsOwner.getNode(), true));
          EditOperations.paste(viewport, listAdd, null);
          viewport.getSelectionModel().select(selectedView);
        }
        // The container is looked up again among child views, since a paste above may have just
        // created it.
        for (AbstractView n : dedfsOwner.getChildViews()) {
          if (defsKeyword.equals(((SchemaNode) n.getNode()).getName())) {
            defsNode = (NodeView) n;
            break;
          }
        }
        if (defsNode != null) {
          insertReference(viewport, selectedView, defsNode, definitionName);
        }
      } finally {
        undoManager.endCompoundEdit();
      }
    }
  }
  
  /**
   * @param viewport The viewport.
   * 
   * @return The schema definitions keyword.
   */
  private String schemaDefsKeyword(JSONSchemaViewport viewport) {
    // Uses "$defs" when the schema version supports it, otherwise "definitions".
    String result = "definitions";
    if (JSONSchemaKeywords.isSupported(
        "$defs", 
        viewport.getSchemaVersion())) {
      result = "$defs";
    }
    
    return result;
  }
  
  /**
   * Adds a definition built from the source node and replaces the source node with a reference to it.
   * 
   * @param viewport The viewport.
   * @param sourceNode The source node.
   * @param definitionsNodeView The definitions node.
   * @param definitionName The definition name.
   */
  private void insertReference(JSONSchemaViewport viewport, NodeView sourceNode,
      NodeView definitionsNodeView, String definitionName) {
    // Transform source node in ref node
    SchemaNode referredNode = sourceNode.getNode();
    DefinitionNode candidateNode = new DefinitionNode(
        stripCombinatorPrefix(definitionName), 
        referredNode.getProperties(), 
        definitionsNodeView.getNode());
    // Nothing changes unless the new definition validates under the container.
    if (EditOperations.validateInsert(definitionsNodeView.getNode(), Stream.of(candidateNode).collect(Collectors.toList()), true)) {
      EditOperations.insertNodes(viewport.getJSONTreeModel(), 
          viewport.getJsonSchemaUndoManager(),
          definitionsNodeView.getNode(), 
          null, 
          false, 
          Stream.of(candidateNode).collect(Collectors.toList()), 
          null, 
          false);
      String refValue = ReferenceBuilder.buildReference(candidateNode);
      JSONObject newRefProperties = new JSONObject();
      newRefProperties.put("$ref", refValue);
  
      SchemaNode refNode = toDefinitionNode(referredNode, newRefProperties);
      // Replace the source node with the ref node and focus the ref
      viewport.goToReference(ReplaceOperations.replaceNode(viewport, sourceNode, refNode).getTreePosition());
    }
  }
  
  /**
   * Creates a node of the same kind as the given node, holding the given properties.
   * 
   * @param srcNode The node to transform.
   * @param newRefProperties The properties of the node. Ex.: {"$ref": "refVale"}
   * 
   * @return The new node.
   */
  private SchemaNode toDefinitionNode(SchemaNode srcNode, JSONObject newRefProperties) {
    BaseNode refNode;
    // Items definitions become items nodes so the reference stays in the same array slot; others
    // keep their kind.
    if("definition".equals(srcNode.getType())) {
      if("itemsDef".equals(srcNode.getName())) {
        refNode = new ItemsNode(
            "items", 
            srcNode.getParent(), 
            newRefProperties);
      } else if("prefixItemsDef".equals(srcNode.getName())) {
        refNode = new ItemsNode(
            "prefixItemsDef", 
            srcNode.getParent(), 
            newRefProperties);
      } else {
        refNode = new DefinitionNode(
            srcNode.getName(), 
            newRefProperties, 
            srcNode.getParent());
      }
    } else {
      // Any node that is not a definition is assumed to be a property node and cast to one.
      refNode = new PropertyNode(
          srcNode.getName(), 
          newRefProperties, 
          srcNode.getParent(), 
          ((PropertyNode)srcNode).getPropertyKind());
    }
    
    return refNode;
  }

  /**
   * Make sure that none of the combinator types are present in the definition name.
   * 
   * @param name The definition name.
   * 
   * @return The stripped definition name.
   */
  private String stripCombinatorPrefix(String name) {
    // Drops a leading combinator label and its " / " separator; e.g. "allOf / user" becomes
    // "user".
    if (name.startsWith("itemsDef / ")) {
      name = name.substring(("itemsDef").length() + " / ".length());
    } else if (name.startsWith("prefixItemsDef / ")) {
      name = name.substring(("prefixItemsDef").length() + " / ".length());
    } else if (name.startsWith("allOf / ")) {
      name = name.substring(("allOf").length() + " / ".length());
    } else if (name.startsWith("anyOf / ")) {
      name = name.substring(("anyOf").length() + " / ".length());
    } else if (name.startsWith("oneOf / ")) {
      name = name.substring(("oneOf").length() + " / ".length());
    }
    
    return name;
  }

  @Override
  public boolean updateEnabled() {
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    NodeView selectedView = (NodeView) viewport.getSelectedView();
    
    boolean isEnabled =
        // Only one selected node
        viewport.getSelectedViewCount() == 1 
        && selectedView != null && selectedView.getNode().getTreePosition() != null 
        // Only properties, pattern properties and extractable definitions
        && ("property".equals(selectedView.getNode().getType()) || "pattern_property".equals(selectedView.getNode().getType()) ||
            ("definition".equals(selectedView.getNode().getType()) && canBeExtracted(selectedView)));

    // Check if parent nodes have "other" defs node
    if(isEnabled) {
      String definitionsKeyword = schemaDefsKeyword(viewport);
      String otherDefinitionsKeyword = otherDefsKeyword(definitionsKeyword);
      SchemaNode parent = selectedView.getNode().getParent();
      // Disabled when any ancestor uses the other definitions keyword, so the two container styles
      // are never mixed.
      while(parent != null) {
        if(parent.getProperties().has(otherDefinitionsKeyword)) {
          isEnabled = false;
          break;
        } else {
          parent = parent.getParent();
        }
      }
    }
    return isEnabled;
  }
  
  /**
   * Returns <code>true</code> if the definition node is not in the
   * root schema node.
   * 
   * @param selectedDefinition The definition node.
   *        
   * @return <code>true</code> if the definition node is not in the root schema.
   */
  private boolean canBeExtracted(NodeView selectedDefinition) {
    boolean valid = true;
    JSONSchemaViewport viewport = editorPage.getDiagramPanel().getViewport();
    if (viewport != null) {
      String defsKeyword = schemaDefsKeyword(viewport);
      SchemaNode definitionsNode = selectedDefinition.getNode().getParent();
      if (definitionsNode != null) {
        SchemaNode rootNode = definitionsNode.getParent();
        // Definitions lying directly in the root schema's container are already extracted and
        // cannot be extracted again.
        if (defsKeyword.equals(definitionsNode.getName()) && rootNode != null
            && "schema".equals(rootNode.getName())) {
          valid = false;
        }
      }
    }
    return valid;
  }
  
  /**
   * @param schemaDefsKW The current used defs keyword.
   * 
   * @return The other definitions keyword.
   */
  private String otherDefsKeyword(String schemaDefsKW) {
    String result;
    if("definitions".equals(schemaDefsKW)) {
      result = "$defs";
    } else {
      result = "definitions";
    }
    
    return result;
  }
}
