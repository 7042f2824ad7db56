package ro.dalvetec.json.diagram;

import ro.dalvetec.exml.schemadiagram.abstracts.AbstractView;

/**
 * The selection of a diagram.
 */
public interface DiagramSelectionModel {
  /**
   * Selects a view alone.
   *
   * @param view The view.
   */
  void select(AbstractView view);
}
