package ro.dalvetec.document;

/**
 * A document, as its editor describes it.
 */
public interface Descriptor {
}
