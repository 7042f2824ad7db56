package ro.dalvetec.exml.view;

/**
 * A view shown in a diagram, such as the view of a node.
 */
public interface DiagramView {
}
