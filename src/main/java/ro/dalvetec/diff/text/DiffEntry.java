package ro.dalvetec.diff.text;

/**
 * A difference between two texts.
 */
public interface DiffEntry {
}
