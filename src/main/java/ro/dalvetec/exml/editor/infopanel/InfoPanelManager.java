/*
 * Decides, for each editor page, whether to show an info panel, using a map from content type to
 * panel type that the constructor fills. A listener on the editor manager handles two events. On a
 * page change it shows or hides the panel and then refreshes the button state of the page's
 * current panel. On editor activation it can only show a panel. shouldShowPanel holds the
 * condition for each type, and createPanel builds the matching subclass with this manager as host,
 * so a dismissed panel calls back into hidePanels. Schema panels are also removed from all XSD
 * editors after a switch to schema version 1.1.
 */
package ro.dalvetec.exml.editor.infopanel;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageChangeEvent;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.exml.editor.hb.AuthorPage;
import ro.dalvetec.exml.editor.xsdeditor.IXmlSchemaVersionProvider;
import ro.dalvetec.exml.editor.xsdeditor.XmlSchemaVersion;
import ro.dalvetec.exml.editor.xsdeditor.XsdEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.UiThreadUtil;

/**
 * Manage the lifecycle of various {@link InfoPanel} implementations.
 * 
 */
public class InfoPanelManager implements InfoPanelHost {
  /**
   * The logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(InfoPanelManager.class.getName());
  /**
   * The association between a content type and an {@link InfoPanel} to be
   * shown when an editor with a file of the provided content type is opened.
   */
  private final Map<String, InfoPanelType> panelTypesByContentType = new HashMap<String, InfoPanelType>();
  /**
   * The {@link EditorManager}.
   */
  private final EditorManager editorManager;

  /**
   * Constructor.
   * 
   * @param editorManager The {@link EditorManager}.
   */
  public InfoPanelManager(EditorManager editorManager) {
    super();
    this.editorManager = editorManager;
    // Only these two content types get panels; any other type finds no entry and is left alone by
    // both listener methods.
    this.panelTypesByContentType.put("text/xsd", InfoPanelType.XML_SCHEMA_INFO_ID);
    this.panelTypesByContentType.put("text/html", InfoPanelType.HTML_NOT_WELLFORMED);
    editorManager.addEditorManagerListener(new EditorManagerListener() {
      @Override
      public void editorPageChanged(EditorPageChangeEvent pageChangeEvent) {
        EditorPage editorPage = pageChangeEvent.getPage();
        if (editorPage != null) {
          String contentType = editorPage.getContentType();
          if (contentType != null) {
            InfoPanelType panelType = panelTypesByContentType.get(contentType);
            if (panelType != null) {
              if (shouldShowPanel(editorPage, panelType)) {
                InfoPanel infoPanel = createPanel(panelType, editorPage);
                if (infoPanel != null) {
                  editorPage.showInfoPanel(infoPanel);
                }
              } else {
                // A mapped type whose conditions fail hides whatever panel the page holds, for
                // example an XSD page after the schema info option has been turned off.
                editorPage.hideInfoPanel();
              }
            }
          }
          // This runs even for unmapped content types, so any panel already on the page refreshes
          // its button state on every page change.
          InfoPanel infoPanel = editorPage.getInfoPanel();
          if (infoPanel != null) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Check buttons state: " + pageChangeEvent);
            }
            infoPanel.updateState();
          }
        }
      }

      @Override
      public void editorActivated(EditorView editor) {
        // The check is run on the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            String contentType = editor.getContentType();
            // Activation before the editor is ready does nothing, and unlike a page change, a
            // failing check here never hides an existing panel.
            if (contentType != null && editor.isReady()) {
              InfoPanelType panelType = panelTypesByContentType.get(contentType);
              EditorPage editorPage = editor.getPage(false);
              if (panelType != null && shouldShowPanel(editorPage, panelType)) {
                InfoPanel infoPanel = createPanel(panelType, editorPage);
                if (infoPanel != null) {
                  editorPage.showInfoPanel(infoPanel);
                }
              }
            }
          }
        });
      }
    });
  }

  /**
   * @param editorPage The editor page.
   * @param panelType Type of the panel to be displayed.
   * 
   * @return <code>true</code> if the info panel should be shown.
   */
  private boolean shouldShowPanel(EditorPage editorPage, InfoPanelType panelType) {
    // Unknown types, and pages of the wrong kind, fall through with false.
    boolean shouldShow = false;
    switch (panelType) {
    case XML_SCHEMA_INFO_ID:
      if (editorPage instanceof XsdEditorPage) {
        IXmlSchemaVersionProvider xmlSchemaVersionProvider = ((XsdEditorPage) editorPage).getXMLSchemaVersionProvider();
        // For example, with the option true, a schema that has no min/max version and a default
        // version string equal to that of 1.0, the panel shows; setting the default to any other
        // version string stops it.
        shouldShow = Options.getInstance().getBooleanProperty("show.schema.info.message")
            && !xmlSchemaVersionProvider.hasMinMaxVersion()
            && XmlSchemaVersion.VERSION_1_0.getVersionString().equals(
                Options.getInstance().getStringProperty("default.xml.schema.version"));
      }
      break;
    case HTML_NOT_WELLFORMED:
      // The cast holds only when a page reporting the ID "Author" is an AuthorPage; any other
      // class would throw ClassCastException.
      if ("Author".equals(editorPage.getCurrentPageID())) {
        shouldShow = ((AuthorPage) editorPage).isHtmlNotWellformed();
      }
      break;
    default:
      break;
    }
    return shouldShow;
  }

  /**
   * @param panelType Type of panel to create.
   * @param editorPage The editor page associated to the panel.
   * 
   * @return The created panel.
   */
  private InfoPanel createPanel(InfoPanelType panelType, EditorPage editorPage) {
    // Returns null for types without a case, and both listener methods check for null before
    // showing.
    InfoPanel panel = null;
    switch (panelType) {
    case XML_SCHEMA_INFO_ID:
      panel = new XmlSchemaInfoPanel(this, editorPage);
      break;
    case HTML_NOT_WELLFORMED:
      panel = new HtmlWellformedInfoPanel(this, editorPage);
      break;
    default:
      break;
    }
    return panel;
  }

  @Override
  public void hidePanels(InfoPanelType panelType) {
    // Only schema panels are hidden in every editor; other types do nothing here, and
    // InfoPanel.dismiss calls this only when the panel has a property key.
    switch (panelType) {
    case XML_SCHEMA_INFO_ID:
      for (EditorView editorView : editorManager.getAllEditors()) {
        if ("text/xsd".equals(editorView.getContentType())) {
          editorView.getPage(false).hideInfoPanel();
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Hides any remaining {@link XmlSchemaInfoPanel} instances after the XML Schema version has been changed.
   * 
   * @param schemaVersion The new schema version.
   */
  public void onSchemaVersionChanged(XmlSchemaVersion schemaVersion) {
    switch (schemaVersion) {
    case VERSION_1_1:
      // This acts only while the option is still true, so later switches to 1.1 do nothing.
      // Clearing it also makes shouldShowPanel reject schema panels from then on.
      if (Options.getInstance().getBooleanProperty("show.schema.info.message")) {
        Options.getInstance().setBooleanProperty("show.schema.info.message", false);
        // The option is already stored before this task runs, and the Swing panels are hidden on
        // the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            for (EditorView editorView : editorManager.getAllEditors()) {
              String contentType = editorView.getContentType();
              if ("text/xsd".equals(contentType)) {
                InfoPanelType panelType = panelTypesByContentType.get(contentType);
                if (panelType != null) {
                  editorView.getPage(false).hideInfoPanel();
                }
              }
            }
          }
        });
      }
      break;
    default:
      break;
    }
  }
}
