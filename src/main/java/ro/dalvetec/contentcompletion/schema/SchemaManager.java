package ro.dalvetec.contentcompletion.schema;

/**
 * The schema that the content completion of an editor follows.
 */
public interface SchemaManager {
}
