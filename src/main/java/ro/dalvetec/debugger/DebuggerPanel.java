package ro.dalvetec.debugger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.cmdline.CommandLineVariable;
import ro.dalvetec.cmdline.CommandLineVariables;
import ro.dalvetec.db.DbEngines;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.DebuggerEditorManager;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorStateListener;
import ro.dalvetec.exml.editor.EditorView;
import ro.dalvetec.exml.editor.RenamableItem;
import ro.dalvetec.exml.editor.SystemIdEditorPage;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPage;
import ro.dalvetec.exml.editor.xmleditor.transform.AdvancedOptionsDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ExtensionsDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.ParametersDialog;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedOptionsPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xquery.XQueryEditorPage;
import ro.dalvetec.exml.editor.xsl.XSLEditorPage;
import ro.dalvetec.exml.modes.DebuggerModes;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.io.ProgressManager;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.URLProvider;
import ro.dalvetec.ui.UrlChooserToolbar;
import ro.dalvetec.ui.application.DecoratingCellRenderer;
import ro.dalvetec.ui.application.DelayedCombo;
import ro.dalvetec.ui.application.UIBorders;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.ui.buttons.ToggleActionButton;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.EditorVariablesHandler;
import ro.dalvetec.xml.transformer.ParametersAnalyzer;
import ro.dalvetec.xml.transformer.TransformerNames;
import ro.dalvetec.xml.transformer.Transformers;

/**
 * A panel for preparing input documents for the debugger.
 */
public class DebuggerPanel extends EditorManagerListener implements DebuggerSettings, EditorStateListener, ActionListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DebuggerPanel.class.getName());
  
  /**
   * <code>true</code> if the auto refresh mode is on and the combos showing the editor should change contents. E.g. after
   * new editor is opened or a new document loaded in the editor.  
   */
  private boolean autoRefresh = false;

  /** The combo box holding XML documents. */
  DelayedCombo xmlCombo;
  /** The combo box holding XSL stylesheets. */
  DelayedCombo xslCombo;
  /** The combo with the transformation engine. */
  JComboBox engineCombo;
  /** The debugger toolbar. */
  UrlChooserToolbar debuggerToolbar;
  /** The label on the XML combo. */
  private final JLabel xmlLabel;
  /** The label on the XSL combo. */
  private final JLabel xslLabel;
  /** The debugger output label. */
  private final JLabel outputLabel;
  /** If <code>true</code> the changes should be written to persistent storage. */
  boolean persistChanges = true;
  /** The action for configuring parameters. */
  private final ApplicationAction configureParamsAction;
  /** The action for configuring advanced options. */
  private final ApplicationAction advancedOptionsAction;
  /** The action for editing extensions. */
  private final ApplicationAction editExtensionsAction;
  /** The parameters to be passed to the XSL stylesheet. */
  List<TransformationParameter> parameters = new ArrayList<TransformationParameter>();
  /** The extensions to be enabled for an XSL stylesheet. */
  String[] extensions = new String[]{};
  /**
   * Map from an engine name to his advanced options. A map is used as when switching between 
   * the engines, the selected advance options of each one should be remembered.
   */
  private final Map<String, AdvancedTransformerOptionsBase> advancedOptionsByEngine = 
    new HashMap<String, AdvancedTransformerOptionsBase>();
  /** The XML editor kind, used for highlighting and sorting the combo items. */
  static final int XML_TYPE = 0;
  /** The XSL editor kind. */
  static final int XSL_TYPE = 2;
  /** The XQuery editor kind. */
  static final int XQUERY_TYPE = 1;
  /** The type of the transformer: 2 for XSLT, 3 for XQuery. */
  private int transformerType = XSL_TYPE;
  /** The manager that generated this panel. */
  private final DebuggerEditorManager editorManager;
  /** The system ID of the XML source remembered for XSLT debugging. */
  private String xsltSourceId;
  /** The system ID of the stylesheet remembered for XSLT debugging. */
  private String xsltStylesheetId;
  /** The system ID of the XML source remembered for XQuery debugging. */
  private String xquerySourceId;
  /** The system ID of the XQuery remembered for XQuery debugging. */
  private String xqueryStylesheetId;

  /** The 'link with editor' button. */
  ToggleActionButton linkWithEditorButton;
  /** The flag that tells whether 'link with editor' is on. */
  private boolean linkWithEditor;
  /** List of change listeners */
  private final List listeners = new Vector();
    	
  /** The 'no item' item. */
  static String NONE_ITEM = "( " + MESSAGES.getString("None") + " )";

  /**
   * Model for list content that can be notified of content change directly. 
   */
  private static class ContentNotifyingComboModel extends DefaultComboBoxModel {
    /**
     * The override widens access to the protected firing method for callers in this class, such as
     * refreshComboItem.
     */
    @Override
    protected void fireContentsChanged(Object source, int index0, int index1){
      super.fireContentsChanged(source,index0,index1);
    }  
  }

  /**
   * A cell renderer for properly displaying the items in the combo boxes. 
   * The class renders with bold the editors matching the editor kind and shows
   * either the editor title or the editor location.
   */
  static class EditorCellRenderer extends DecoratingCellRenderer {

    /**
     * Set the editor kind (XML, XQuery, XSLT) to init default semantics for this renderer.
     * 
     * @param editorKind The editor kind.
     */
    public void setEditorKind(int editorKind) {
      this.editorKind = editorKind;
    }
    /**
     * Defines the way this renderer behaves: 
     * -1 - Not initialized - used in case we have a mixed combo.
     * XML_TYPE(0) - Highlights all non xslt/non xquery content types.
     * XQUERY_TYPE(1) - Highlights xquery file formats.    
     * XSL_TYPE(2) - Highlights xslt file formats.
     */
    private int editorKind = -1;
      
    /** Indicates if to show editor title instead of editor path */
    private final boolean showTitle;
    
    /**
     * Constructor. 
     *  
     * @param renderer      The renderer to be decorated.
     * @param editorKind    The kind of editor.
     * @param showTitle     <code>true</code> to show the editor title instead of the editor path.
     */
    public EditorCellRenderer(ListCellRenderer renderer, int editorKind, boolean showTitle) {
      super(renderer);
      this.editorKind = editorKind;
      this.showTitle = showTitle;
    }
      
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The decorated renderer is expected to return a JLabel, because the font, text and tooltip
      // are set on it below.
      JLabel cmp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      
      if (value instanceof EditorPage) {
        EditorPage editor = (EditorPage) value;
        String contentType = editor.getContentType();
        
        // Highlight the matching editors
        boolean highlight = false;
        // The highlight rules depend only on content type. The -1 kind matches no branch, so
        // nothing is bolded in mixed combos.
        if (editorKind == XSL_TYPE && contentType.equals("text/xsl")) {
          highlight = true;
        } else if (editorKind == XML_TYPE
            && !contentType.equals("text/xsl")
            && !contentType.equals("text/xquery")) {
          highlight = true;
        } else if (editorKind == XQUERY_TYPE && contentType.equals("text/xquery")) {
          highlight = true;
        }

        if (highlight) {
          cmp.setFont(cmp.getFont().deriveFont(Font.BOLD));
        }

        // User info is removed from the URL before it is shown, so credentials embedded in a
        // location never appear in tooltips or text.
        URL editorURL = URLUtil.clearUserInfo(editor.getEditorLocation());
        cmp.setToolTipText(editorURL.toString());
        if (showTitle) {
          cmp.setText(editor.getTitle());
        } else {
          cmp.setText(editorURL.toString());
        }
        
      } else {
        cmp.setToolTipText(null);
      }
      
      return cmp;
    }
  }
  

  /**
   * Comparator that gives priority for putting first in a list, the XSL (if type is XSL) or XQuery editors(if type is XQuery), and then the others.
   * If both are found both xsl and xquery or other, it sorts them alphabetically. If it is a mix of editors,
   * this class uses the #EditorComboComparator(int) constructor with int XML_TYPE
   * value to make a "default" sort.  
   * The items in the combo are either of type <code>EditorPage</code> or <code>String</code>. 
   * The <code>String</code> is used for the first element that indicates the no 
   * selection. In order for this element to be displayed always on top the 
   * <code>Comparator</code> must order it separately from editors.
   */
  static class EditorComboComparator implements Comparator {
		  
    /**
     * Set the editor kind (xml/xquery/xslt). 
     * If kind is XML will sort the it alphabetically.
     * If kind is 1(xquery type) then will give priority sort in a list editors by type text/xquery, and then 
     * sorts the rest of them.
     * If kind is 2(xslt type) then will give priority in a list editors by type text/xsl, and then 
     * sorts the rest of them.   
     *  
     * @param typeOrder The editor kind to have priority; 0(is XML), 1(is XQuery), 2(is XSLT).
     */
    public EditorComboComparator(int typeOrder) {
      this.typeOrder = typeOrder;
    }

    /**
     * Value of first editor type.
     */
    int typeOrder;

    /**
     * The comparator. Sorts the items of the combo box. 
     *  
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof EditorPage && o2 instanceof EditorPage) {
          EditorPage editor1 = (EditorPage) o1;
          EditorPage editor2 = (EditorPage) o2;
  
          if (logger.isDebugEnabled()) {
            logger.debug("Type : " + typeOrder);
          }
          
          if (logger.isDebugEnabled()) {
            logger.debug("editor 1 content type : " + editor1.getContentType());
          }
          if (logger.isDebugEnabled()) {
            logger.debug("editor 2 content type : " + editor2.getContentType());
          }
          
          // Find type of the first editor, needed for sorting
          int type1 = contentTypeRank(editor1.getContentType());

          // Find type of the second editor, needed for sorting
          int type2 = contentTypeRank(editor2.getContentType());
            
          if (logger.isDebugEnabled()) {
            logger.debug("Type editor 1: " + type1 + ", Type editor 2: " + type2);
          }
        
          // If the first and the second types are identical, sort them alphabetically.
          if (type1 == type2) {
            // Same rank: order by title, then by system ID, so editors with equal titles still get
            // a stable, distinct order.
            int ret = editor1.getTitle().compareTo(editor2.getTitle());
            if (ret == 0) {
              ret = editor1.getSystemId().compareTo(editor2.getSystemId());
            }
            return ret;
          }
          
          if (logger.isDebugEnabled()) {
            logger.debug("Types are not equals, type" + typeOrder);
          }
  
          // If types are different, give priority to those belonging to the
          // engine type in the first place.
          if (typeOrder == type1) {
            return -1;
          } else {
            return 1;
          }
  
        } else if (o1 instanceof String) {
          // Identity comparison: only the shared NONE_ITEM instance sorts first; any other string,
          // such as the select-source or no-stylesheet items, sorts after every editor.
          if (o1 == NONE_ITEM) {
            return -1;
          } else {
            return 1;
          }
        } else if (o2 instanceof String) {
          if (o2 == NONE_ITEM) {
            return 1;
          } else {
            return -1;
          }
        } else {
          // Two non-editor, non-string items compare as -1 both ways, which breaks the comparator
          // contract; a TreeSet then keeps both.
          return -1; // Should not come here
        }
    }

    /**
     * Maps the content type to the rank used for sorting.
     * 
     * @param contentType The content type.
     * @return The rank (type) of the content used for sorting.
     */
    private int contentTypeRank(String contentType) {
      int type = XML_TYPE;
      if (contentType.equals("text/xsl")) {
        type = XSL_TYPE;
      } else if (contentType.equals("text/xquery")) {
        type = XQUERY_TYPE;
      }
      return type;
    }
  }

  /**
   * Create a new debugger panel.
   * 
   * @param manager The debugger editor manager.
   */
  public DebuggerPanel(DebuggerEditorManager manager) {
    editorManager = manager;
    
    xmlLabel = new JLabel("XML:", SwingConstants.LEFT);
    xmlLabel.setToolTipText(MESSAGES.getString("Select_source"));
    xslLabel = new JLabel("XSL:", SwingConstants.RIGHT);
    // getGraphics is null until the label is displayed. The width reserves space for the longer
    // "XQuery:" text, so switching labels does not shift the layout.
    Graphics graphics = xslLabel.getGraphics();
    FontMetrics fontMetrics = xslLabel.getFontMetrics(xslLabel.getFont());
    Rectangle2D bounds = fontMetrics.getStringBounds("XQuery:", graphics);
    int width = (int) bounds.getWidth();
    xslLabel.setPreferredSize(new Dimension(width, xmlLabel.getHeight()));
    xslLabel.setToolTipText(MESSAGES.getString("Select_stylesheet"));

    
    xmlCombo = new DelayedCombo();
    xmlCombo.addActionListener(this);
    xmlCombo.setModel(new ContentNotifyingComboModel());
    xmlCombo.setRenderer(new EditorCellRenderer(xmlCombo.getRenderer(), XML_TYPE, true));
    // The base renderer wraps the renderer already installed above, so two decorating layers may
    // apply.
    xmlCombo.setBaseRenderer(new EditorCellRenderer(xmlCombo.getRenderer(), XML_TYPE, true));
    xmlCombo.addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {}
      public void mouseMoved(MouseEvent e) {
        Object selectedItem = xmlCombo.getSelectedItem();
        String newToolTip = null;
        if (selectedItem != null) {
          if (selectedItem == NONE_ITEM || selectedItem == SELECT_SOURCE_ITEM) {
            newToolTip = MESSAGES.getString("None");
          } else {
            EditorPage epage = (EditorPage) selectedItem;
            URL location = URLUtil.clearUserInfo(epage.getEditorLocation());
            newToolTip = location.toString();  
          }
        }
        xmlCombo.setToolTipText(newToolTip);
      }
    });
    
    xslCombo = new DelayedCombo();
    xslCombo.addActionListener(this);
    xslCombo.setModel(new ContentNotifyingComboModel());
    xslCombo.setRenderer(new EditorCellRenderer(xslCombo.getRenderer(), XSL_TYPE, true));
    xslCombo.setBaseRenderer(new EditorCellRenderer(xslCombo.getRenderer(), XSL_TYPE, true));
    xslCombo.addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {}
      public void mouseMoved(MouseEvent e) {
        Object selectedItem = xslCombo.getSelectedItem();
        if (selectedItem instanceof EditorPage) {
          EditorPage epage = (EditorPage) selectedItem;
          URL location = URLUtil.clearUserInfo(epage.getEditorLocation());
          xslCombo.setToolTipText(location.toString());  
        } else {
          xslCombo.setToolTipText(null);
        }
      }
    });

    outputLabel = new JLabel(MESSAGES.getString("Output") + ":");
    outputLabel.setBorder(UIBorders.createEmptyBorder(0, 0, 0, 3));
  
    // Create the toolbar buttons
    debuggerToolbar = new UrlChooserToolbar(false, true, false, 23, null, "Debugger");
    debuggerToolbar.setOrientation(SwingConstants.HORIZONTAL);
    debuggerToolbar.setOpaque(false);
    debuggerToolbar.getEditorVariableAction().setLargeIcon(Icons.getIcon("/images/DebuggerEditorVariable16.png"));
    debuggerToolbar.getBrowseAction().setLargeIcon(Icons.getIcon("/images/OpenDebugger16.png"));

    String[] items = Transformers.getXSLTEngines();
    engineCombo = new DelayedCombo(items);
    engineCombo.setRenderer(new DecoratingCellRenderer(engineCombo.getRenderer()) {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, TransformerNames.getDescription((String)value), index, isSelected, cellHasFocus);
      }
    });
    // The default engine is chosen before the item listener is added, so this first selection
    // triggers no persistence.
    engineCombo.setSelectedItem("Saxon6.5.5");
    engineCombo.setToolTipText(TransformerNames.getDescription("Saxon6.5.5"));
    engineCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
          onEngineChanged();
        }
      }
    });
    
    linkWithEditor = Options.getInstance().getBooleanProperty(linkPropertyName());
    ApplicationAction linkWithEditorAction = new ApplicationAction(null, Icons.getIcon("/images/LinkWithEditorProfiler16.png"), null, "Link_with_editor") {
      @Override
      protected void performAction(ActionEvent e) {
        linkWithEditor = !linkWithEditor;
        linkWithEditorButton.setSelected(linkWithEditor);
        Options.getInstance().setBooleanProperty(linkPropertyName(), linkWithEditor);
        
        xmlCombo.setEnabled(!linkWithEditor);
        xslCombo.setEnabled(!linkWithEditor);
      }
    };
    // Combos are disabled while linked, because in that mode the active editor drives their
    // selection.
    xmlCombo.setEnabled(!linkWithEditor);
    xslCombo.setEnabled(!linkWithEditor);
    
    linkWithEditorButton = new ToggleActionButton(linkWithEditorAction);
    linkWithEditorButton.setToolTipText(MESSAGES.getString("Link_with_editor"));
    linkWithEditorButton.setSelected(linkWithEditor);
    
    configureParamsAction = new ApplicationAction(
      MESSAGES.getString("Configure_parameters"), 
      Icons.getIcon("/images/ConfigParams24.png"),
      "Configure_parameters") {      
      @Override
      protected void performAction(ActionEvent e) {
        ArrayList parametersList = new ArrayList(parameters);
        if(transformerType == XSL_TYPE) {
          ProgressManager progress = ProgressManager.getInstance();
          // The parameter set is filtered, then analysed against the selected stylesheet; a null
          // system ID is passed when none is selected.
          progress.setProgressMode(-2);
          progress.start(messages.getString("Analysing_parameters"), 
              messages.getString("Parameters"), true, true, true);
          Set params = ParametersAnalyzer.filterParameters(new HashSet(parameters), false);
          String systemId = null;
          Object selectedItem = xslCombo.getSelectedItem();
          if(selectedItem instanceof EditorPage) {
            systemId = ((EditorPage) selectedItem).getSystemId();
          }
          ParametersAnalyzer analyser = new ParametersAnalyzer(systemId, null);
          Set analysedParams = analyser.analyze(new HashSet(params));
          params.clear();
          params.addAll(analysedParams);
          progress.done();
          
          parametersList = new ArrayList(params);
        }
        
        ParametersDialog tdialog = ParametersDialog.getInstance();
        tdialog.setEditorManager(editorManager);
        tdialog.setUrlProvider(new URLProvider() {
          @Override
          public URL getURL() {
            URL url = null;
            if (editorManager != null) {
              EditorView currentEditor = (EditorView) editorManager.getCurrentEditor();
              if (currentEditor != null) {
                url = currentEditor.getLocation();
              }
            }
            return url;
          }});
        
        tdialog.initParameters(parametersList, transformerType == XSL_TYPE ? "XSL" : "XML_XQUERY", (String)engineCombo.getSelectedItem(), null, false, true);
        tdialog.setVisible(true);
        // Result 1 means the dialog was confirmed. Any other result leaves the parameters
        // unchanged.
        if (tdialog.getResult() == 1) {
          // The user has confirmed the parameters.
          parameters.clear();
          parameters.addAll(tdialog.getParameters());
          if (persistChanges) {
            saveParameters();
          }
        }
      }
    };

    editExtensionsAction = new ApplicationAction(
      MESSAGES.getString("Edit_extensions"),
      Icons.getIcon("/images/ConfigExtensions24.png"),
      "Edit_extensions") {
      @Override
      protected void performAction(ActionEvent e) {
        ExtensionsDialog extensionsDialog = ExtensionsDialog.getInstance();
        extensionsDialog.showDialog(extensions);
        if(extensionsDialog.getResult() == 1) {
          extensions = extensionsDialog.getExtensions();
          if (persistChanges) {
            saveExtensions();
          }
        }
      }};
      
    advancedOptionsAction = new ApplicationAction(
      MESSAGES.getString("Advanced_options"), 
      Icons.getIcon("/images/OptionsShortcutDebugger16.png"),
      "Advanced_options") {      
        @Override
        protected void performAction(ActionEvent e) {
          AdvancedTransformerOptionsBase options = getAdvancedOptions();
          AdvancedOptionsDialog advancedOptionsDialog = AdvancedOptionsDialog.getInstance();
          AdvancedOptionsPanel advancedTransformerOptionsPanel = 
              advancedOptionsDialog.createOptionsPanel(options, getEngineName(), getEngineName());
          advancedTransformerOptionsPanel.setExtensions(extensions);
          advancedOptionsDialog.setVisible(true);
          if(advancedOptionsDialog.getResult() == 1) {
            AdvancedTransformerOptionsBase newOptions = advancedTransformerOptionsPanel.getOptions();
            setAdvancedOptions(newOptions);
            notifyAdvancedOptionsChanged();
          }        
        }      
      };
      // This stays disabled until onEngineChanged finds advanced options for the engine.
      advancedOptionsAction.setEnabled(false);
      
    // The variable that returns the currently selected XML URL.
    CommandLineVariable xmlVariable = new CommandLineVariable("${dbgXML}") {
      @Override
      public String getValue() {
        // Only local file locations are exposed. For any other protocol, or no selection, the
        // variable expands to an empty string.
        String url = "";
        Object selectedItem = xmlCombo.getSelectedItem();
        if (selectedItem != null
            && selectedItem != NONE_ITEM
            && selectedItem != SELECT_SOURCE_ITEM) {
          EditorPage editor = (EditorPage) selectedItem;
          URL location = editor.getEditorLocation();
          if (location != null && "file".equals(location.getProtocol())) {
            url = URLUtil.getCanonicalFileFromFileUrl(location).toString();
          }
        }
        return url;
      }
    };
    // Add the variable to the command line system.
    CommandLineVariables.register(xmlVariable);
   
    // The variable that returns the currently selected XSLT URL.
    CommandLineVariable xslVariable = new CommandLineVariable("${dbgXSL}") {
      @Override
      public String getValue() {
        String url = "";
        Object selectedItem = xslCombo.getSelectedItem();
        if (selectedItem instanceof EditorPage) {
          EditorPage editor = (EditorPage) selectedItem;
          URL location = editor.getEditorLocation();
          if (location != null && "file".equals(location.getProtocol())) {
            url = URLUtil.getCanonicalFileFromFileUrl(location).toString();
          }
        }
        return url;
      }
    };
    
    // Add the special (none) item as an editor (allows simpler code)
    xmlCombo.addItem(NONE_ITEM);
    
    // Add the variable to the command line system.
    CommandLineVariables.register(xslVariable);
  
    // Load the persistent parameters.
    loadParameters();
    // Load the persistent extensions.
    loadExtensions();
  }

  /**
   * Disable the 'link with editor' button and the corresponding option in the options.
   */
  public void disableLinkWithEditor() {
    Options.getInstance().setBooleanProperty(linkPropertyName(), false);
    linkWithEditor = false;
    linkWithEditorButton.setSelected(false);
    xmlCombo.setEnabled(true);
    xslCombo.setEnabled(true);
  }

  /**
   * Find the property name under which the 'link with editor' state is stored.
   * It depends for which transformer type is this panel.
   */
  private String linkPropertyName(){
    return getTransformerType() == XSL_TYPE ? "link.xslt.debugger.with.editor" : "link.xquery.debugger.with.editor";
  }
  
  /**
   * Get selected engine name for this panel.
   * 
   * @return The currently selected engine name.
   */
  @Override
  public String getEngineName() {
    return (String)engineCombo.getSelectedItem();
  }
  
  /**
   * Get selected engine display name for this panel.
   * 
   * @return The engine display name.
   */
  @Override
  public String getEngineDisplayName() {
    String engineName = "Saxon6.5.5";
    // Only type 3 maps to the XQuery name; every other type reports the XSLT default.
    if (transformerType == 3) {
      engineName = "Saxon-PE XQuery";
    }
    return engineName;
  }
  
  /**
   * Obtain an input source from the editor selected for the XML input.
   *
   * @return The input source.
   */
  @Override
  public InputSource getXmlInputSource() {
    InputSource source = null;
    Object selectedItem = xmlCombo.getSelectedItem();
    // Placeholders are compared by identity; any other item is assumed to be an EditorPage.
    if (selectedItem != null
        && selectedItem != NONE_ITEM
        && selectedItem != SELECT_SOURCE_ITEM) {
      EditorPage editor = (EditorPage) selectedItem;
      source = toInputSource(editor);
    }
    return source;
  }

  /**
   * Obtain an input source from the editor selected for the XSL input.
   *
   * @return The input source.
   */
  @Override
  public InputSource getXslInputSource() {
    InputSource source = null;
    Object selectedItem = xslCombo.getSelectedItem();
    if (selectedItem != null
        && selectedItem != NO_STYLESHEET_ITEM
        && selectedItem != NO_XQUERY_ITEM) {
      EditorPage editor = (EditorPage) selectedItem;
      source = toInputSource(editor);
    }
    return source;
  }
  
  /**
   * Returns the content type of the stylesheet editor.
   * 
   * @return The content type or <code>null</code> if no stylesheet is selected.
   */
  public String getStylesheetContentType() {
    String contentType = null;
    Object stylesheetSelected = xslCombo.getSelectedItem();
    if (stylesheetSelected instanceof EditorPage) {
      contentType = ((EditorPage) stylesheetSelected).getContentType();
    }
    return contentType;
  }
  
  /**
   * Returns the debugger output path specified in the panel.
   * 
   * @return The debugger output path specified in the panel.
   */
  public String getDebugOutputPath() {
    String outputPath = debuggerToolbar.getPath();
    // A blank or null path yields null. A relative path is resolved against the parent folder of
    // the selected XML editor, or else the XSL editor.
    if (outputPath != null && outputPath.trim().length() > 0) {
      // Try to determine a base system ID.
      EditorPage editor = null;
      if (xmlCombo.getSelectedItem() instanceof EditorPage) {
        editor = (EditorPage) xmlCombo.getSelectedItem();
      }
      if (editor == null) {
        if (xslCombo.getSelectedItem() instanceof EditorPage) {
          editor = (EditorPage) xslCombo.getSelectedItem();
        }
      }
      
      File outputFile = new File(outputPath);
      if (editor != null) {
        String systemId = editor.getSystemId();
        outputPath = EditorVariables.expandEditorVariablesAsFilePath(outputPath, editor.getSystemId());
        
        outputFile = new File(outputPath);  
        if (!outputFile.isAbsolute()) {
          // Resolve against XSL/XML location
          File baseFile = null;
          try {
            baseFile = URLUtil.getCanonicalFileFromFileUrl(new URL(systemId));
          } catch (MalformedURLException e) {
            // Relative refference to editor not supported.
          }
          if (baseFile != null) {
            outputFile = new File(baseFile.getParentFile(), outputPath);  
          }
        }
      }
      
      try {
        return URLUtil.correct(outputFile).toString();
      } catch (MalformedURLException e) {
        logger.error(e.getMessage(), e);
      }
    }
    
    return null;
  }
  
  /**
   * A new editor was opened.
   */
  @Override
  public void editorOpened(EditorView editor) {
    EditorPage workspaceEditor = editor.getEditorPage(false);
    addEditorToCombo(workspaceEditor, xmlCombo, false);
    addEditorToCombo(workspaceEditor, xslCombo, true);
    workspaceEditor.addEditorListener(this);
    
    if(autoRefresh) {
      notifyInputChanged();
    }
  }

  /**
   * Add the editor to the corresponding combo.
   *
   * @param editor The editor to be added.
   * @param isXSL <code>true</code> if added to the XSL combo; otherwise
   *        to the XML combo.
   */
  private void addEditorToCombo(EditorPage editor, JComboBox combo, boolean isXSL) {
    // Simulate the permanent selection by storing the currently selected editor
    // and if the combo was empty then also setting the newly opened editor.
    Object oldSelectedItem = combo.getSelectedItem();
    combo.addItem(editor);

    // Sort the items in the combo.
    final int type = (transformerType == 3) ? XQUERY_TYPE : XSL_TYPE;
    sortComboItems(isXSL ? type : XML_TYPE, combo);
    
    boolean rightExt = (type == XSL_TYPE && "text/xsl".equals(editor.getContentType()))
          || (type == XQUERY_TYPE && "text/xquery".equals(editor.getContentType()));
    // An existing selection always wins over the newly opened editor.
    if(oldSelectedItem != null) {
      // This was the old selection. Reselect it.
      combo.setSelectedItem(oldSelectedItem);
    } else {
      if(isXSL && rightExt) {
        // The editor that was opened matches the transformation type.
        combo.setSelectedItem(editor);
      } else if(!isXSL && 
          ("text/xml".equals(editor.getContentType()) || 
          // The editor is the only one in the combo and matches the transformation type.
          (combo.getItemCount() == 1 && rightExt))) {
        combo.setSelectedItem(editor);
      } else {
        // Unselect all
        combo.setSelectedIndex(-1);
      }
    }
    
    // Without linking, the placeholder items are re-synced. With linking, only editors fitting the
    // combo are pushed into it, which keeps an XSL out of an XQuery panel and the reverse.
    if (!linkWithEditor) {
      // Sync, do the history restore logic
      syncSelections(isXSL ? 2 : 1);
    } else {
      // Since we now associate a stylesheet type with xslt, we must ensure we don't try to set a xsl for xquery and
      // vice-versa.
      if ((rightExt && isXSL)
          || (!rightExt && !isXSL)) {
        // Link with editor do the editor activate logic
        selectMatchingEditor(editor, isXSL);
      }
    }
    
    if (isXSL) {
      updateConfigureParamsEnabled(combo);
    }
  }

  /**
   * Selects the given editor in the XSL combo box, or in the XML combo box if it
   * has an XML content type other than XSL, and notifies the input change.
   * 
   * @param editor  The editor to be selected.
   * @param isXSL   If <code>true</code> the editor is selected in the XSL combo.
   */
  private void selectMatchingEditor(EditorPage editor, boolean isXSL) {
    if(editor != null) {
      String contentType = editor.getContentType();
      
      boolean isMatch = false;
      if(isXSL) {
        isMatch = true;
        xslCombo.setSelectedItem(editor);
      } else {
        // XML combo selection accepts only non-XSL XML content; a non-XML editor triggers no
        // notification.
        if(ContentTypeChecker.isXMLContentType(contentType) && !"text/xsl".equals(contentType)) {
          isMatch = true;
          xmlCombo.setSelectedItem(editor);
        }
      }
      
      if (isMatch) {
        notifyInputChanged();
      }
    }
  }

  /**
   * The editor was closed.
   */
  @Override
  public void editorClosed(EditorView editor) {
    EditorPage workspaceEditor = editor.getEditorPage(false);
    removeEditorFromCombo(workspaceEditor, xmlCombo, false);
    removeEditorFromCombo(workspaceEditor, xslCombo, true);
    workspaceEditor.removeEditorListener(this);
    
    if(autoRefresh) {
      notifyInputChanged();
    }
  }

  /**
   * Remove the editor from the combo.
   *
   * @param editor The editor to be removed.
   * @param isXSL  <code>true</code> if the removal is from the XSL combo;
   *        otherwise from the XML combo.
   */
  private void removeEditorFromCombo(EditorPage editor, JComboBox combo, boolean isXSL) {
    Object oldSelectedItem = combo.getSelectedItem();

    // Remove the editor from the combo.
    combo.removeItem(editor);
    // The combo is re-synced after removal so placeholders reflect the new editor count before the
    // new selection is chosen.
    if (!linkWithEditor) {
      // Sync, do the history restore logic
      syncSelections(isXSL ? 2 : 1);  
    }
    
    if (oldSelectedItem instanceof EditorPage) {
      EditorPage selectedEditor = (EditorPage) oldSelectedItem;
      // The closed editor was selected and items remain, so a replacement is chosen: first the
      // placeholder for the current type, then the first item if it fits.
      if (selectedEditor == editor && combo.getItemCount() > 0) {
        // The selected editor was closed.
        String newSelection = null;
        if (!isXSL) {
          // Set the focus to '(Select Source)'
          if (transformerType == XSL_TYPE) {
            newSelection = SELECT_SOURCE_ITEM;
          }
        }
        if (isXSL) {
          // Set the item '(no stylesheet)'
          if (transformerType == XSL_TYPE) {
            newSelection = NO_STYLESHEET_ITEM;
          } else {
            newSelection = NO_XQUERY_ITEM;
          }
        }

        // The index to be selected if no other can be selected.
        int index = -1;
        if (newSelection != null) {
          DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
          index = model.getIndexOf(newSelection);
        }
        if (index != -1) {
          // Set the right item to be selected.
          combo.setSelectedItem(newSelection);
        } else {
          Object firstItem = combo.getItemAt(0);
          
          if (firstItem instanceof EditorPage) {
            EditorPage firstEditor = (EditorPage) firstItem;
            String contentType = firstEditor.getContentType();
            // Select the first element if it is of a proper extension.
            boolean rightExt = (isXSL && (transformerType == XSL_TYPE && "text/xsl".equals(contentType) || transformerType == 3 && "text/xquery".equals(contentType)))
                || (!isXSL && "text/xml".equals(contentType));
            if(rightExt) {
              // Make it selected
              combo.setSelectedItem(firstItem);
            } else {
              // Unselect all
              combo.setSelectedIndex(-1);
            } 
          } else if(!isXSL) {
            // The first item is not an editor, select it.
            combo.setSelectedItem(firstItem);
          }
        }
      } else {
        // Set the selected editor.
        combo.setSelectedItem(selectedEditor);
      }
    } else {
      // The selected item is not an editor, keep it.
      combo.setSelectedItem(oldSelectedItem);
    }
    
    if(isXSL) {
      updateConfigureParamsEnabled(combo);
    }
  }

  /**
   * Update the enabled state for the configure params action, depending if
   * an XSLT is selected or not. 
   * 
   * @param combo The combo that changed the selection.
   */
  private void updateConfigureParamsEnabled(JComboBox combo) {
    if (transformerType == XSL_TYPE) {
      configureParamsAction.setEnabled(combo.getSelectedItem() instanceof XSLEditorPage);
    } else if (transformerType == 3) {
      configureParamsAction.setEnabled(combo.getSelectedItem() instanceof XQueryEditorPage);
    }
  }

  /**
   * Create an input source for the given editor.
   *
   * @param editor The represented by the input source.
   * @return The input source.
   */
  private InputSource toInputSource(EditorPage editor) {
    // Create the input source to return.
    InputSource source = null;
    
    // Initialize the input source if there is an editor interface for it.
    if(editor != null) {
      source = new InputSource(editor.createReader());
      source.setSystemId(editor.getSystemId());
    }

    return source;
  }

  /**
   * Sort the combo items using a model comparator of a given type (XSL, XQuery or XML).
   * 
   * @param typeOrder The type of items to have priority (XSL, XQuery or XML).
   * @param combo The combo to have it's items sorted.
   */
  private void sortComboItems(int typeOrder, JComboBox combo) {
    // Do the sort.
    ComboBoxModel comboModel = combo.getModel();
    int count = comboModel.getSize();
    // A TreeSet drops items its comparator reports equal, so two editors with the same title and
    // system ID and the same rank collapse into one entry here.
    TreeSet sortedItems = new TreeSet(new EditorComboComparator(typeOrder));
    for (int i = 0; i < count; i++) {
      sortedItems.add(comboModel.getElementAt(i));
    }
    // Remove the old items from the combo
    combo.removeAllItems();
    // Add the sorted ones
    Iterator it = sortedItems.iterator();
    while (it.hasNext()) {
      Object son= it.next();
      combo.addItem(son);
    }
  }

  /**
   * @return Returns a copy of the transformation parameters, with the editor variables expanded.
   */
  @Override
  public List<TransformationParameter> getExpandedParameters() throws CancelledException {
    ArrayList result = new ArrayList();
    // A cancelled expansion is passed on to the caller.
    result.addAll(TransformationParameter.expandEditorVariables(new ArrayList<TransformationParameter>(parameters), null, true));
    return result;
  }

  /**
   * Save the used transformation parameters into the application persistent state.
   */
  void saveParameters() {
    if (logger.isDebugEnabled()) {
      logger.debug("Save debugger parameters to properties.");
    }
    
    Options.getInstance().setObjectArrayProperty(
        "debugger.parameters.list", 
        parameters.toArray(new TransformationParameter[0]));
  }
  
  /**
   * Save the used extensions into the application persistent state.
   */
  void saveExtensions() {
    if (logger.isDebugEnabled()) {
      logger.debug("Save debugger extensions to properties.");
    }
    Options.getInstance().setStringArrayProperty("debugger.extensions", extensions);
  }
  
  /**
   * Load the transformation parameters from the persistent state.
   */
  @SuppressWarnings("unchecked")
  void loadParameters() {
    if (logger.isDebugEnabled()) {
      logger.debug("Load debugger parameters from properties.");
    }
    TransformationParameter[] savedParameters = (TransformationParameter[]) Options.getInstance().getObjectArrayProperty(
        "debugger.parameters.list", TransformationParameter.class);

    parameters.clear();
    if (savedParameters != null) {
      for (int i = 0; i < savedParameters.length; i++) {
        if (savedParameters[i] != null) {
          // Saved parameters are cloned so that edits in the panel do not change the array held by
          // Options; null entries are skipped.
          parameters.add((TransformationParameter) savedParameters[i].clone());
        }
      }
    }
  }
  
  /**
   * Load the extensions from the persistent state.
   */
  @SuppressWarnings("unchecked")
  void loadExtensions() {
    if (logger.isDebugEnabled()) {
      logger.debug("Load debugger extensions from properties.");
    }
    extensions = 
      Options.getInstance().getStringArrayProperty("debugger.extensions");
  }
  
  @Override
  public void onEditorActivated(EditorPage activatedEditor) {
    // An editor was activated. Check that it is a editor that
    // corresponds to the selected type of transformation (XSL or XML)
    // and if yes then make that as selected in the combo box.
    if(Options.getInstance().getBooleanProperty(linkPropertyName())
        && activatedEditor != null) {
      String contentType = activatedEditor.getContentType();
      // The content type decides which combo gets the activated editor; a type that does not match
      // the transformer goes to the XML combo.
      boolean isXSL = (transformerType == XSL_TYPE && "text/xsl".equals(contentType))
          || (transformerType == 3 && "text/xquery".equals(contentType));
      selectMatchingEditor(activatedEditor, isXSL);
    }
  }

  @Override
  public void onRefreshModeChanged(int newMode) {
    autoRefresh = (DebuggerModes.isDebuggerMode(newMode)); 
  }
  
  public ApplicationAction getConfigureParamsAction() {
    return configureParamsAction;
  }

  public ApplicationAction getAdvancedOptionsAction() {
    return advancedOptionsAction;
  }

  /**
   * @return Returns the linkWithEditorButton.
   */
  public ToggleActionButton getLinkWithEditorButton() {
    return linkWithEditorButton;
  }
  
  public JComboBox getEngineCombo() {
    return engineCombo;
  }
  
  public JComboBox getXmlCombo() {
    return xmlCombo;
  }
  
  public JComboBox getXslCombo() {
    return xslCombo;
  }
  
  public JLabel getXmlLabel() {
    return xmlLabel;
  }
  
  public JLabel getXslLabel() {
    return xslLabel;
  }
  
  /**
   * Called when a descriptor gets loaded or roll-backed.
   *
   * @param descriptor The descriptor
   */
  @Override
  public void loadedFileChanged(Descriptor descriptor) {
    // File changed, refresh the combos in order to have the 
    // modified state rendered correctly.
    refreshComboItem(descriptor, xmlCombo);
    refreshComboItem(descriptor, xslCombo);
  }

  /**
   * The name of an editor whose descriptor was renamed/saved as.
   */
  @Override
  public void nameChanged(RenamableItem renamedItem) {
    refreshComboItem(renamedItem, xmlCombo);
    refreshComboItem(renamedItem, xslCombo);
  }

  /**
   * Called when a file modified state changes, to have the entry representing that file
   * updated to reflect the new state.
   *
   * @param descriptor The descriptor whose state changed.
   */
  @Override
  public void modifiedStateChanged(Descriptor descriptor) {
    refreshComboItem(descriptor, xmlCombo);
    refreshComboItem(descriptor, xslCombo);
  }

  /**
   * Refresh the selected item.
   *
   * @param item The item to be refreshed.
   * @param combo The combo that contains the item to be refreshed.
   */
  private void refreshComboItem(Object item, JComboBox combo) {
    if(autoRefresh) {
      // The cast assumes every combo handled here was given a ContentNotifyingComboModel in the
      // constructor.
      ContentNotifyingComboModel tableModel = (ContentNotifyingComboModel)combo.getModel();
      int index = tableModel.getIndexOf(item);
      if (index != -1) {
        // Refiring only the changed row makes the renderer redraw the modified title without
        // changing the selection.
        tableModel.fireContentsChanged(this, index, index);
      }
    }
  }

  /**
   * Add a debugger panel change listener.
   * 
   * @param l The listener.
   */
  @Override
  public void addChangeListener(DebuggerPanelListener l) {
    listeners.add(l);
  }
  
  /**
   * Remove a debugger panel change listener.
   * 
   * @param l The listener.
   */
  @Override
  public void removeChangeListener(DebuggerPanelListener l) {
    listeners.remove(l);
  }
  
  /**
   * Called when a references to the input sources can become invalid (e.g. editor closed). 
   */
  private void notifyInputChanged() {
    for(Iterator it = listeners.iterator(); it.hasNext();) {
      DebuggerPanelListener l = (DebuggerPanelListener) it.next();
      l.inputChanged();
    }
  }
  
  /**
   * Called when the transformation engine changes. 
   */
  private void notifyProcessorChanged() {
    for (Iterator it = listeners.iterator(); it.hasNext();) {
      DebuggerPanelListener l = (DebuggerPanelListener) it.next();
      l.processorChanged();
    }
  }
  
  /**
   * Called when advanced options have changed
   */
  private void notifyAdvancedOptionsChanged() {
    for(Iterator it = listeners.iterator(); it.hasNext();) {
      DebuggerPanelListener l = (DebuggerPanelListener) it.next();
      l.advancedOptionsChanged();
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    notifyInputChanged();
    updateConfigureParamsEnabled(xslCombo);
  }

  @Override
  public boolean hasUnsavedEditors() {
    Object xmlSelected = xmlCombo.getSelectedItem();
    Object xslSelected = xslCombo.getSelectedItem();
    
    boolean unsaved = false;
    for (int i = 0; i < xmlCombo.getItemCount(); i++) {
      Object element = xmlCombo.getItemAt(i);
      if (element instanceof EditorPage) {
        EditorPage page = (EditorPage) element;
        // Status 1 marks a modified page.
        if (page.getModifiedStatus() == 1 
            && page != xmlSelected 
            && page != xslSelected) {
          unsaved = true;
          break;
        }
      }
    }
    return unsaved;
  }

  @Override
  public void checkForChanges() {
    Object xmlSelected = xmlCombo.getSelectedItem();
    Object xslSelected = xslCombo.getSelectedItem();
    
    if (xmlSelected instanceof EditorPage) {
      EditorPage page = (EditorPage) xmlSelected;
      page.checkForChange();
    }
    if (xslSelected instanceof EditorPage) {
      EditorPage page = (EditorPage) xslSelected;
      page.checkForChange();
    }
  }

  @Override
  public void setControlsEnabled(boolean enabled) {
    xmlLabel.setEnabled(enabled);
    xslLabel.setEnabled(enabled);
    xmlCombo.setEnabled(enabled && !linkWithEditor);
    xslCombo.setEnabled(enabled && !linkWithEditor);
    engineCombo.setEnabled(enabled);

    if (enabled) {
      updateConfigureParamsEnabled(xslCombo);
    } else {
      // Disabling always turns parameters off; enabling recomputes that from the current
      // stylesheet selection.
      configureParamsAction.setEnabled(enabled);
    }

    boolean shouldShowButtons = supportsDebugButtons();
    debuggerToolbar.setEnabled(enabled && shouldShowButtons);
    outputLabel.setEnabled(enabled && shouldShowButtons);
    
    editExtensionsAction.setEnabled(enabled && shouldShowButtons);
  }

  /**
   * Gets the transformerType from this panel.
   * 
   * @return The transformerType.
   */
  public int getTransformerType() {
    return transformerType;
  }
  
  /**
   * Set transformerType for this panel.
   * 
   * @param transformerType The transformerType of this panel, 2 for XSLT or 3 for XQuery transformation.
   */
  @Override
  public void setTransformerType(int transformerType) {
    this.transformerType = transformerType;

    int type = this.transformerType;
    boolean isXQuery = type == 3;
    String[] engines = null;
    String selectedEngine = null;
    if(isXQuery) {
      selectedEngine = Options.getInstance().getStringProperty("debugger.last.xquery.transformer.v9");
      engines = Transformers.getXQueryEngines();
    } else {
      engines = Transformers.getXSLTEngines();
      selectedEngine = Options.getInstance().getStringProperty("debugger.last.xslt.transformer.v9");
    }
    // The new model selects its first engine. That selection is recorded below so it can be
    // compared with the remembered engine.
    engineCombo.setModel(new DefaultComboBoxModel(engines)); 
    Object currentSelectedEngineName = engineCombo.getSelectedItem();  
    
    
    String lastUsedEngineName = selectedEngine;
    engineCombo.setSelectedItem(lastUsedEngineName);
    // Selecting the item that is already current fires no ItemEvent, so the listener's
    // onEngineChanged must be run by hand here; otherwise the engine settings would not be
    // persisted or refreshed.
    boolean equalEngineNames = Equaler.verifyEquals(currentSelectedEngineName, lastUsedEngineName);
    if(equalEngineNames) {
      // Must call this here because, setSelectedItem will not fire the item state change event. 
      onEngineChanged();
    }
    
    engineCombo.setToolTipText(TransformerNames.getDescription(lastUsedEngineName));
    
    int editorType = isXQuery ? XQUERY_TYPE : XSL_TYPE;
    ((EditorCellRenderer) xslCombo.getRenderer()).setEditorKind(editorType); 
    sortComboItems(editorType, xslCombo);
    sortComboItems(XML_TYPE, xmlCombo);
    
    // Both selections are cleared before syncSelections, so it sees index -1 and may pick the
    // placeholder or the single matching editor. restoreSelections then applies the remembered
    // system IDs.
    xmlCombo.setSelectedIndex(-1);
    xslCombo.setSelectedIndex(-1);
    // Sync to restore memorized history
    syncSelections(0);
    
    xslLabel.setText(isXQuery ? "XQuery:" : "XSL:");
    updateConfigureParamsEnabled(xslCombo);
    // Restores the IDs stored by rememberSourceIds for the new type. When an ID is null, the
    // placeholder item is selected instead.
    restoreSelections(
        this.transformerType == XSL_TYPE ? xsltSourceId : xquerySourceId, 
        this.transformerType == XSL_TYPE ? xsltStylesheetId : xqueryStylesheetId, 
        this.transformerType);
    
    // Each transformer type has its own link property, so the link state is read again after the
    // type changes.
    linkWithEditor = Options.getInstance().getBooleanProperty(linkPropertyName());
    
    xmlCombo.setEnabled(!linkWithEditor);
    xslCombo.setEnabled(!linkWithEditor);
    linkWithEditorButton.setSelected(linkWithEditor);
  }

  /**
   * Do what needs to be done on restore to have the selection sync
   * 
   * @param ignoreType 2 to skip the XML combo, 1 to skip the XSL combo, 0 to sync both.
   */
  private void syncSelections(int ignoreType) {
    // Sync also the combo contents (either XML or XSL can come from a saved session)
    if (ignoreType != 2) {
      ComboBoxModel comboModel = xmlCombo.getModel();
      int count = comboModel.getSize();
      // With one item or none there is nothing to choose between, so the combo is left as it is.
      if (count > 1) {
        boolean hasSelectSource = false;
        boolean selectSourceSelected = false;
        EditorPage theOne = null;
        int newSize = 0;
        for (int i = 0; i < count; i++) {
          Object elem = comboModel.getElementAt(i);
          if (elem instanceof EditorPage) {
            EditorPage editor = (EditorPage) elem;
            String contentType = editor.getContentType();
            // XSL documents are excluded even though they are XML, so stylesheets are never
            // counted as sources.
            if (!"text/xsl".equals(contentType) && ContentTypeChecker.isXMLContentType(contentType)) {
              newSize++;
              theOne = editor;
            }
          } else if (elem == SELECT_SOURCE_ITEM) {
            hasSelectSource = true;
            selectSourceSelected = xmlCombo.getSelectedItem() == SELECT_SOURCE_ITEM;
          }
        }
        // More than one XML source needs an explicit "select source" entry. With at most one, the
        // entry is dropped and the single source, if any, is selected.
        if (newSize > 1) {
          if (!hasSelectSource) {
            xmlCombo.addItem(SELECT_SOURCE_ITEM);
          }
          if (xmlCombo.getSelectedIndex() == -1 || selectSourceSelected) {
            xmlCombo.setSelectedItem(SELECT_SOURCE_ITEM);
          }
        } else {
          if (hasSelectSource) {
            xmlCombo.removeItem(SELECT_SOURCE_ITEM);
          }
          if (theOne != null) {
            xmlCombo.setSelectedItem(theOne);
          }
        }
      }
    }
    
    if (ignoreType != 1) {
      ComboBoxModel txslCombo = xslCombo.getModel();
      int count = txslCombo.getSize();
      if (count > 1) {
        boolean hasNoItem = false;
        boolean smSelected = false;
        EditorPage theOne = null;
        int count2 = 0;
        for (int i = 0; i < count; i++) {
          Object elem = txslCombo.getElementAt(i);
          if (elem instanceof EditorPage) {
            EditorPage editor = (EditorPage) elem;
            String contentType = editor.getContentType();
            boolean isCombo1Match = (transformerType == XSL_TYPE && "text/xsl".equals(contentType))
                               || (transformerType == 3 && "text/xquery".equals(contentType));
            if (isCombo1Match) {
              count2++;
              theOne = editor;
            }
          } else if (elem == NO_STYLESHEET_ITEM || elem == NO_XQUERY_ITEM) {
            hasNoItem = true;
            Object obj = xslCombo.getSelectedItem();
            smSelected = obj == NO_STYLESHEET_ITEM || obj == NO_XQUERY_ITEM;
          }
        }
        // Both placeholder items are always removed, so only the one for the current transformer
        // type is added back below, and never twice.
        if (hasNoItem) {
          xslCombo.removeItem(NO_STYLESHEET_ITEM);
          xslCombo.removeItem(NO_XQUERY_ITEM);
        }
        // A placeholder is offered only when more than one stylesheet matches. With a single match
        // that editor is selected directly.
        if (count2 > 1) {
          if (transformerType == XSL_TYPE) {
            xslCombo.addItem(NO_STYLESHEET_ITEM);
            if (xslCombo.getSelectedIndex() == -1 || smSelected) {
              xslCombo.setSelectedItem(NO_STYLESHEET_ITEM);
            }
          } else if (transformerType == 3) {
            xslCombo.addItem(NO_XQUERY_ITEM);
            if (xslCombo.getSelectedIndex() == -1 || smSelected) {
              xslCombo.setSelectedItem(NO_XQUERY_ITEM);
            }
          }
        } else {
          if (theOne != null) {
            xslCombo.setSelectedItem(theOne);
          }
        }
      }
    }
  }
  
  private void restoreSelections(String xmlId, String xslId, int type) {
    // Try to identify the editor by using the system id
    if (xmlId != null) {
      EditorView view = editorManager.getEditor(xmlId);
      if (view != null) {
        EditorPage page = view.getEditorPage(false);
        xmlCombo.setSelectedItem(page);
      }
    } else if (type == 3) {
      // Fallback to none option.
      xmlCombo.setSelectedItem(NONE_ITEM);
    } else {
      xmlCombo.setSelectedItem(SELECT_SOURCE_ITEM);
    }
    boolean ok = false;
    if (xslId != null) {
      EditorView view = editorManager.getEditor(xslId);
      if (view != null) {
        String contentType = view.getContentType();
        boolean isCombo2Match = contentType.equals(type == XSL_TYPE ? "text/xsl" : "text/xquery");
        if (isCombo2Match) {
          ok = true;
          EditorPage editorPage = view.getEditorPage(false);
          xslCombo.setSelectedItem(editorPage);
        }
      }
    }
    if (!ok) {
      if (type == XSL_TYPE) {
        xslCombo.setSelectedItem(NO_STYLESHEET_ITEM);
      } else {
        xslCombo.setSelectedItem(NO_XQUERY_ITEM);
      }
    }
  }

  /**
   * @return The extensions (as list of URLs) to be configured on the selected stylesheet editor of the panel,
   * or an empty array.
   */
  public URL[] getExtensionURLs() {
    Object xslToTransformURL = xslCombo.getSelectedItem();
    // A placeholder string selection has no location, so it yields no URLs.
    if(!(xslToTransformURL instanceof EditorPage)){
      return new URL[0];
    }
    return Scenario.getExtensionsAsURLs(
        ((EditorPage)xslToTransformURL).getEditorLocation(), 
        extensions);
  }

  /**
   * @return Returns advanced options
   */
  @Override
  public AdvancedTransformerOptionsBase getAdvancedOptions() {
    AdvancedTransformerOptionsBase advancedOptions = null;
    String engineName = getEngineName();
    if (engineName != null) {
      // Per-engine options are remembered across engine switches. If none are stored, the engine
      // defaults are returned without being stored.
      advancedOptions = advancedOptionsByEngine.get(engineName);
      if (advancedOptions == null) {
        advancedOptions = Scenario.getDefaultAdvancedOptions(engineName);
      }
    }
    return advancedOptions;
  }
  
  /**
   * Set the new advanced options for the debugger panel.
   * 
   * @param newAdvancedOptions The new advanced options.
   */
  void setAdvancedOptions(AdvancedTransformerOptionsBase newAdvancedOptions) {
    String engineName = getEngineName();
    if (engineName != null) {
      advancedOptionsByEngine.put(engineName, newAdvancedOptions);
    }
  }

  public ApplicationAction getEditExtensionsAction() {
    return editExtensionsAction;
  }
  
  /**
   * Tells if the debug buttons should be shown for the current engine.
   * 
   * @return <code>true</code> if shown, <code>false</code> otherwise.
   */
  private boolean supportsDebugButtons() {
    // The debug output and extension controls are unavailable for MarkLogic engines.
    return !"MarkLogic".equals(DbEngines.getServerType(getEngineName()));
  }

  /**
   * Save the system IDs of the selected editors, if any, for the given type.
   * 
   * @param initialType The initial transformation type.
   * @param finalType The final transformation type.
   */
  @Override
  public void rememberSourceIds(int initialType, int finalType) {
    // Both IDs are stored only for types 2 and 3, and selections that are not system-ID pages
    // leave the previous IDs in place.
    if (DebuggerModes.isDebuggerMode(initialType)) {
      Object xmlSelectedItem = xmlCombo.getSelectedItem();
      if (xmlSelectedItem instanceof SystemIdEditorPage) {
        SystemIdEditorPage page = (SystemIdEditorPage) xmlSelectedItem;
        if (initialType == XSL_TYPE) {
          xsltSourceId = page.getSystemId();
        } else if (initialType == 3) {
          xquerySourceId = page.getSystemId();
        }
      }
  
      Object xslSelectedItem = xslCombo.getSelectedItem();
      if (xslSelectedItem instanceof SystemIdEditorPage) {
        SystemIdEditorPage page = (SystemIdEditorPage) xslSelectedItem;
        if (initialType == XSL_TYPE) {
          xsltStylesheetId = page.getSystemId();
        } else if (initialType == 3) {
          xqueryStylesheetId = page.getSystemId();
        }
      }
    }
  }

  public JLabel getOutputLabel() {
    return outputLabel;
  }

  public UrlChooserToolbar getDebuggerToolbar() {
    return debuggerToolbar;
  }
  
  /**
   * Called to save the XSLT file if needed.
   */
  public void saveBeforeTransformIfNeeded() {
    Object selected = xslCombo.getSelectedItem();
    if (selected instanceof EditorPage) {
      // The save runs only when the engine requires it for this location and the page is an XML
      // editor.
      if (Transformers.isSaveBeforeTransformNeeded(
          getEngineName(), ((EditorPage) selected).getEditorLocation().toExternalForm())) {
        if (selected instanceof XmlEditorPage) {
          ((XmlEditorPage) selected).handleSaveBeforeTransform(true);
        }
      }
    }
  }
  
  /**
   * Called when the debugger engine is changed.
   */
  private void onEngineChanged() {
    // persist the selection
    if(transformerType == 3) {
      Options.getInstance().setStringProperty(
          "debugger.last.xquery.transformer.v9", (String)engineCombo.getSelectedItem());
    } else {
      Options.getInstance().setStringProperty(
          "debugger.last.xslt.transformer.v9", (String)engineCombo.getSelectedItem());
    }
    // update the tooltip
    String selectedEngine = (String)engineCombo.getSelectedItem();
    if(selectedEngine != null && selectedEngine.length() > 0) {
      engineCombo.setToolTipText(TransformerNames.getDescription(selectedEngine));
    } else {
      engineCombo.setToolTipText(MESSAGES.getString("Select_transformation_engine"));
    }
    
    // Notify for processor change
    notifyProcessorChanged();
    // Show or hide the debug buttons
    boolean shouldShowButtons = supportsDebugButtons();
    debuggerToolbar.setEnabled(shouldShowButtons);
    outputLabel.setEnabled(shouldShowButtons);
    editExtensionsAction.setEnabled(shouldShowButtons);
    // The advanced options action is enabled only when getAdvancedOptions returns options for the
    // new engine.
    advancedOptionsAction.setEnabled(getAdvancedOptions() != null);
  }

  /**
   * Show the transformation parameters dialog.
   * 
   * @param library The parameters.
   * @param transfoType The transformation type.
   * @param processorName The processor name.
   * @param messageHandler The editor variables handler.
   * @param showOptimizeSaveLocation Whether to show the optimize save location option.
   * @param optimizeSaveLocation The optimize save location value.
   */
  public void showTransformationDialog(List<TransformationParameter> library, String transfoType, 
      String processorName, EditorVariablesHandler messageHandler, boolean showOptimizeSaveLocation, boolean optimizeSaveLocation) {
    ParametersDialog.getInstance()
    .initParameters(library, transfoType, processorName, messageHandler, showOptimizeSaveLocation, optimizeSaveLocation);
  }
}
