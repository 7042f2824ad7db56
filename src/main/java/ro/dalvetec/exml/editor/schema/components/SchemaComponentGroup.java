package ro.dalvetec.exml.editor.schema.components;

import ro.dalvetec.exml.model.ModelNode;

/**
 * A group of schema components, such as a sequence.
 */
public interface SchemaComponentGroup extends ModelNode {
}
