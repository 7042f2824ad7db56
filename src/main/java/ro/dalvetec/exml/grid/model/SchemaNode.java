package ro.dalvetec.exml.grid.model;

/**
 * A node of the schema of the document, which a node of the grid editor can be made after.
 */
public interface SchemaNode {
}
