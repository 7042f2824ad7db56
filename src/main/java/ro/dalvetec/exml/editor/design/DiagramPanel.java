package ro.dalvetec.exml.editor.design;

import java.awt.Component;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.json.diagram.JSONSchemaViewport;

/**
 * The panel of a diagram.
 */
public interface DiagramPanel {
  /**
   * @return the view of the diagram, with its selection
   */
  JSONSchemaViewport getViewport();

  /**
   * @return the component shown
   */
  Component getComponent();

  /**
   * @return what gives the location of the document, null if none
   */
  SystemIdProvider getSystemIdProvider();
}
