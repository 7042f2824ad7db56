package ro.dalvetec.textsearch.webhelp.converter;

/**
 * Converts a resource's content before it is indexed.
 */
public interface IContentConverter {
}
