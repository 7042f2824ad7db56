package ro.dalvetec.exml.editor;

/**
 * Tells the parts of the window about objects that change.
 */
public interface ObjectsNotifier {
}
