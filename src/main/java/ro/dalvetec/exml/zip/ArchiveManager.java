package ro.dalvetec.exml.zip;

/**
 * Keeps the archives that the editors browse, expanded.
 */
public interface ArchiveManager {
}
