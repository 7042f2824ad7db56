/*
 * Builds the whole preferences tree. The constructor passes the model and renderer to the base
 * tree, then buildPages fills the root with a fixed hierarchy of option pages and groups, calling
 * init with the shared NotifyableMap on most of them, and finally attaches plugin-contributed
 * groups. Sibling order in the tree follows the order of addChild calls, so moving a block moves
 * its entry. Some entries depend on conditions: pages gated by OptionPaneValidator keys,
 * Windows-only XSLT pages, and an auto-correct group that borrows the quick-action group's shared
 * model. addPluginPages scans every loaded plugin, builds one group per page-group extension and
 * adds the groups sorted.
 */
package ro.dalvetec.exml.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.OptionPaneValidator;
import ro.dalvetec.exml.options.extra.ExtraOptionPane;
import ro.dalvetec.exml.options.panes.AdditionalOptionPane;
import ro.dalvetec.exml.options.panes.AutoCorrectOptionPane;
import ro.dalvetec.exml.options.panes.CookiesOptionPane;
import ro.dalvetec.exml.options.panes.ExternalToolsOptionPane;
import ro.dalvetec.exml.options.panes.HandlerOptionGroup;
import ro.dalvetec.exml.options.panes.HandlerOptionPane;
import ro.dalvetec.exml.options.panes.KeystoresOptionPane;
import ro.dalvetec.exml.options.panes.PluginOptionPaneGroup;
import ro.dalvetec.exml.options.panes.PrimaryOptionPane;
import ro.dalvetec.exml.options.panes.QuickActionOptionPane;
import ro.dalvetec.exml.options.panes.TransformationExtraOptionPane;
import ro.dalvetec.exml.options.panes.UntrustedHostsOptionPane;
import ro.dalvetec.exml.options.validation.SchemasOptionGroup;
import ro.dalvetec.exml.options.validation.SchemasOptionPane;
import ro.dalvetec.exml.options.validation.ValidationOptionGroup;
import ro.dalvetec.exml.options.validation.ValidationOptionPane;
import ro.dalvetec.exml.plugin.OptionsPageGroupPluginExtension;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.option.OptionPagePluginExtension;
import ro.dalvetec.options.AbstractOptionsTree;
import ro.dalvetec.options.CustomSaveHandler;
import ro.dalvetec.options.NestedOptionPaneGroup;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.options.OptionPane;
import ro.dalvetec.options.OptionPaneGroup;
import ro.dalvetec.options.OptionsTreeCellRenderer;
import ro.dalvetec.svn.options.SvnAdvancedOptionPane;
import ro.dalvetec.svn.options.SvnCredentialsOptionPane;
import ro.dalvetec.svn.options.SvnGeneralOptionPane;
import ro.dalvetec.svn.options.SvnOptionGroup;

/**
 * Options tree for exml.
 */
public class ExmlOptionsTree extends AbstractOptionsTree {

  /**
   * Constructor.
   * @param model tree model
   * @param map map to be used for load/save
   * @param customSaveHandler - custom save handler
   * @param treeCellRenderer user provided tree cell renderer
   */
  public ExmlOptionsTree(
      TreeModel model, NotifyableMap map, CustomSaveHandler customSaveHandler, OptionsTreeCellRenderer treeCellRenderer) {
    super(model, treeCellRenderer);
    // Runs after super so that getRoot returns the model's root; buildPages casts that root to
    // OptionPaneGroup, so a model whose root is any other type fails here with ClassCastException.
    buildPages(map, customSaveHandler);
  }
  
  /**
   * Create the options pages and groups
   * @param map the option manager
   * @param customSaveHandler custom save handler
   */
  private void buildPages(NotifyableMap map, CustomSaveHandler customSaveHandler) {
    OptionPaneGroup root = (OptionPaneGroup) getRoot();
    // One variable is reused for most plain pages; each new page is initialized and attached
    // before the next assignment overwrites it.
    OptionPane page = null;

    PrimaryOptionPane primaryPane = new PrimaryOptionPane(true);
    primaryPane.init(map);
    root.addChild(primaryPane);
    
    // The handler group is attached to root at once but gets its second child,
    // HandlerExtraOptionPane, only after the secondary and additional panes. Its children are
    // therefore HandlerOptionPane then HandlerExtraOptionPane, while root lists the group before
    // those two panes.
    NestedOptionPaneGroup group = new HandlerOptionGroup(customSaveHandler);
    group.init(map);
    root.addChild(group);
    page = new HandlerOptionPane();
    page.init(map);
    group.addChild(page);

    SecondaryOptionPane secondaryPane = new SecondaryOptionPane();
    secondaryPane.init(map);
    root.addChild(secondaryPane);
    
    AdditionalOptionPane additionalPane = new AdditionalOptionPane();
    additionalPane.init(map);
    root.addChild(additionalPane);
    
    page = new HandlerExtraOptionPane();
    page.init(map);
    group.addChild(page);

    page = new ExtraOptionPane();
    page.init(map);
    root.addChild(page);

    // Here the group is filled before it is attached to root, whereas the handler group was
    // attached first; both orders appear in this method.
    OptionPaneGroup editOptionsGroup = new EditorOptionGroup();
    editOptionsGroup.init(map);
    page = new JoinLinesOptionPane();
    page.init(map);
    editOptionsGroup.addChild(page);
    root.addChild(editOptionsGroup);
        
    page = new CssOptionPane();
    page.init(map);
    root.addChild(page);

    page = new EncodingOptionPane();
    page.init(map);
    root.addChild(page);

    // The editing group is assembled over a long stretch and attached to root only further down.
    // In root it therefore follows the encoding pane and precedes the workspace layout pane,
    // however many children it receives.
    OptionPaneGroup multigroup = new EditingOptionGroup();
    multigroup.init(map);
    // DocumentOptionGroup nests under the editing group and collects the insertion, document and
    // assistance entries and, much later, the refactoring entries.
    DocumentOptionGroup histGroup = new DocumentOptionGroup();
    histGroup.init(map);
    multigroup.addChild(histGroup);

    InsertComponentOptionGroup id_group = new InsertComponentOptionGroup();
    id_group.init(map);
    histGroup.addChild(id_group);
    
    page = new InsertComponentOptionPane();
    page.init(map);
    id_group.addChild(page);
    
    page = new DocumentOptionPane();
    page.init(map);
    histGroup.addChild(page);

    // The assistance group holds, in order: frequent values, assistance, the completion group, the
    // validation group, assistance extra, the quick-action group and assistance advanced.
    AssistanceOptionGroup bg = new AssistanceOptionGroup();
    bg.init(map);
    histGroup.addChild(bg);
    
    page = new FrequentValuesOptionPane();
    page.init(map);
    bg.addChild(page);
    
    page = new AssistanceOptionPane();
    page.init(map);
    bg.addChild(page);

    CompletionOptionGroup cg = new CompletionOptionGroup();
    cg.init(map);
    bg.addChild(cg);

    page = new CompletionOptionPane();
    page.init(map);
    cg.addChild(page);
    
    ValidationOptionGroup vg = new ValidationOptionGroup();
    vg.init(map);
    bg.addChild(vg);
    
    page = new ValidationOptionPane();
    page.init(map);
    vg.addChild(page);
    
    // Schemas form a third level below assistance and validation, each level being a group that
    // holds its own pane.
    SchemasOptionGroup schemasOptionsGroup = new SchemasOptionGroup();
    schemasOptionsGroup.init(map);
    vg.addChild(schemasOptionsGroup);

    page = new SchemasOptionPane();
    page.init(map);
    schemasOptionsGroup.addChild(page);
 
    page = new AssistanceExtraOptionPane();
    page.init(map);
    bg.addChild(page);
    
    // Held in its own variable because its shared model is handed to the auto-correct group
    // further down, so it must be created and initialized before that point.
    QuickActionOptionGroup quickActionGroup = new QuickActionOptionGroup();
    quickActionGroup.init(map);
    bg.addChild(quickActionGroup);
    
    page = new QuickActionOptionPane();
    page.init(map);
    quickActionGroup.addChild(page);

    page = new AssistanceAdvancedOptionPane();
    page.init(map);
    bg.addChild(page);  

    EditingOptionPane editingPane = new EditingOptionPane();
    editingPane.init(map);
    multigroup.addChild(editingPane);
    
    EditingExtraOptionPane editingExtraPane = new EditingExtraOptionPane();
    editingExtraPane.init(map);
    multigroup.addChild(editingExtraPane);
    
    OptionPaneGroup formatGroup = new FormatOptionGroup();
    formatGroup.init(map);
    multigroup.addChild(formatGroup);
    
    NestedOptionPaneGroup formatDetailsGroup = new FormatDetailsOptionGroup();
    formatDetailsGroup.init(map);
    formatGroup.addChild(formatDetailsGroup);
    
    page = new FormatDetailsOptionPane();
    page.init(map);
    formatDetailsGroup.addChild(page);
    
    page = new FormatWhitespaceOptionPane();
    page.init(map);
    formatGroup.addChild(page);
    
    page = new FormatLineOptionPane();
    page.init(map);
    formatGroup.addChild(page);
    
    page = new FormatIndentOptionPane();
    page.init(map);
    formatGroup.addChild(page);
    
    page = new FormatExtraOptionPane();
    page.init(map);
    formatGroup.addChild(page);
    
    OptionPaneGroup egroup = new TemplatesOptionGroup();
    egroup.init(map);
    
    page = new TemplatesGeneralOptionPane();
    page.init(map);
    egroup.addChild(page);
    
    page = new TemplatesLayoutOptionPane();
    page.init(map);
    egroup.addChild(page);
    
    page = new TemplatesDisplayOptionPane();
    page.init(map);
    egroup.addChild(page);
    
    page = new TemplatesBehaviorOptionPane();
    page.init(map);
    egroup.addChild(page);
    
    page = new TemplatesMarkupOptionPane();
    page.init(map);
    egroup.addChild(page);
    
    page = new TemplatesAdvancedOptionPane();
    page.init(map);
    egroup.addChild(page);
    
    // The code templates pane is created only when the validator accepts its key; otherwise the
    // templates group holds just the six fixed panes.
    if(OptionPaneValidator.getInstance().validateOptionPane(
        "key.code.templates.option.pane")){
      page = new CodeTemplatesOptionPane();
      page.init(map);
      egroup.addChild(page);
    }
    
    multigroup.addChild(egroup);
        
    OptionPaneGroup checkingGroup = new CheckingOptionGroup();
    checkingGroup.init(map);
    multigroup.addChild(checkingGroup);
    
    page = new CheckingOptionPane();
    page.init(map);
    checkingGroup.addChild(page);
    
    page = new EditingBehaviorOptionPane();
    page.init(map);
    multigroup.addChild(page);
    
    OptionPaneGroup outputGroup = new OutputOptionGroup();
    outputGroup.init(map);
    multigroup.addChild(outputGroup);
    
    page = new OutputGeneralOptionPane();
    page.init(map);
    outputGroup.addChild(page);
    
    page = new OutputAdvancedOptionPane();
    page.init(map);
    outputGroup.addChild(page);
    
    AutoCorrectOptionGroup autoCorrectGroup = new AutoCorrectOptionGroup();
    autoCorrectGroup.init(map);
    multigroup.addChild(autoCorrectGroup);
    
    if(OptionPaneValidator.getInstance().validateOptionPane(
        "key.author.auto.correct.option.pane")){
      // Only when the validator accepts the auto-correct key is setSharedModel called with the
      // quick-action group's model; the auto-correct pane below is added in both cases.
      autoCorrectGroup.setSharedModel(quickActionGroup.getSharedModel());
    }
    page = new AutoCorrectOptionPane();
    page.init(map);
    autoCorrectGroup.addChild(page);
    
    EditingAdvancedOptionPane editingAdvancedPane = new EditingAdvancedOptionPane();
    editingAdvancedPane.init(map);
    multigroup.addChild(editingAdvancedPane);
    
    root.addChild(multigroup);
    
    // Appended to DocumentOptionGroup after the editing group is already on root, so it becomes
    // the last child of DocumentOptionGroup, after the assistance group.
    XmlRefactoringOptionGroup refactoringOptionsGroup = new XmlRefactoringOptionGroup();
    refactoringOptionsGroup.init(map);
    histGroup.addChild(refactoringOptionsGroup);
    
    page = new XmlRefactoringGeneralOptionPane();
    page.init(map);
    refactoringOptionsGroup.addChild(page);
    
    page = new XmlRefactoringAdvancedOptionPane();
    page.init(map);
    refactoringOptionsGroup.addChild(page);
    
    page = new WorkspaceLayoutOptionPane();
    page.init(map);
    root.addChild(page);
    
    // Titled groups are set up with initDefault rather than init(map). The XML group is attached
    // to root after its first entries, and the tools group, the PDF group and the remaining XML
    // panes are appended to it later.
    OptionPaneGroup xmlGroup = new TitledOptionGroup("XML","XML options");
    xmlGroup.initDefault();
    
    page = new XmlGeneralOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    OptionPaneGroup xmlProcessingGroup = new XmlProcessingOptionGroup();
    xmlProcessingGroup.init(map);
    xmlGroup.addChild(xmlProcessingGroup);
    
    page = new XmlProcessingGeneralOptionPane();
    page.init(map);
    xmlProcessingGroup.addChild(page);
    
    page = new XmlProcessingFeaturesOptionPane();
    page.init(map);
    xmlProcessingGroup.addChild(page);
    
    page = new XmlProcessingAdvancedOptionPane();
    page.init(map);
    xmlProcessingGroup.addChild(page);
    
    page = new XmlResolvingOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    page = new XmlExtraOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    root.addChild(xmlGroup);
    
    // When the maps pane passes the validator it is added first, ahead of the general, extra and
    // advanced transformation panes; otherwise the group starts with the general pane.
    NestedOptionPaneGroup subgroup = new TransformationOptionGroup(true);
    subgroup.init(map);
    
    if(OptionPaneValidator.getInstance().validateOptionPane(
        "key.maps.option.pane")){
      page = new MapsOptionPane();
      page.init(map);
      subgroup.addChild(page);
    }
    
    page = new TransformationGeneralOptionPane();
    page.init(map);
    subgroup.addChild(page);
    
    page = new TransformationExtraOptionPane();
    page.init(map);
    subgroup.addChild(page);
    
    page = new TransformationAdvancedOptionPane();
    page.init(map);
    subgroup.addChild(page);
    
    root.addChild(subgroup);
    
    SessionOptionPane sessionPane = new SessionOptionPane();
    sessionPane.init(map);
    root.addChild(sessionPane);
    
    OptionPaneGroup toolsGroup = new XmlToolsOptionGroup();
    toolsGroup.init(map);
    
    // Unlike most groups here, the XSLT group is attached to the tools group before init is called
    // on it.
    OptionPaneGroup tgsaxon = new XsltOptionGroup();
    toolsGroup.addChild(tgsaxon);
    tgsaxon.init(map);

    OptionPaneGroup xsltExtraGroup = new XsltExtraOptionGroup();
    xsltExtraGroup.init(map);
    toolsGroup.addChild(xsltExtraGroup);
    
    OptionPaneGroup xalanGroup = new XalanOptionGroup();
    xalanGroup.init(map);
    xsltExtraGroup.addChild(xalanGroup);

    page = new XalanOptionPane();
    page.init(map);
    xalanGroup.addChild(page);
    
    // Saxon settings sit one level down inside the XSLT group, as a titled group holding the Saxon
    // pane and an advanced subgroup.
    OptionPaneGroup tsc = new TitledOptionGroup("Saxon","Saxon XSLT options");
    tsc.initDefault();
    tgsaxon.addChild(tsc);
    
    page = new SaxonOptionPane();
    page.init(map);
    tsc.addChild(page);
    
    OptionPaneGroup phg = new SaxonAdvancedOptionGroup();
    phg.init(map);
    tsc.addChild(phg);
    
    page = new SaxonAdvancedOptionPane();
    page.init(map);
    phg.addChild(page);
    
    page = new XsltGeneralOptionPane();
    page.init(map);
    tgsaxon.addChild(page);
    
    // These pages are only available on Windows.
    if(PlatformDetector.isWin()){
      page = new XsltWindowsOptionPane();
      page.init(map);
      tgsaxon.addChild(page);
      
      page = new XsltWindowsExtraOptionPane();
      page.init(map);
      tgsaxon.addChild(page);
    }
    
    // These tools panes follow the XSLT and XSLT extra groups in the tools group, whichever
    // platform branch ran above.
    page = new ToolsGeneralOptionPane();
    page.init(map);
    toolsGroup.addChild(page);
    
    page = new ToolsOutputOptionPane();
    page.init(map);
    toolsGroup.addChild(page);
    
    page = new ToolsInputOptionPane();
    page.init(map);
    toolsGroup.addChild(page);
    
    page = new ToolsAdvancedOptionPane();
    page.init(map);
    toolsGroup.addChild(page);
    
    // The tools group joins the XML group here, after the XML extra pane, so it comes later in the
    // XML group than the processing group.
    xmlGroup.addChild(toolsGroup);
    
    // The PDF group's title is a translated string while its second argument is a fixed key; the
    // group goes into the XML group right after tools.
    OptionPaneGroup fog = new TitledOptionGroup(messages.getString("PDF_output"),
        "key.pdf.output.option.pane");
    
    page = new PdfOutputOptionPane();
    page.init(map);
    fog.addChild(page);
    
    page = new PdfOutputExtraOptionPane();
    page.init(map);
    fog.addChild(page);
    
    xmlGroup.addChild(fog);
    
    page = new XmlOutputOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    page = new XmlMiscOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    page = new XmlAdvancedOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    page = new XmlRefactoringOptionPane();
    page.init(map);
    xmlGroup.addChild(page);
    
    OptionPaneGroup storageGroup = new StorageOptionGroup();
    storageGroup.init(map);
    
    page = new StorageOptionPane();
    page.init(map);
    storageGroup.addChild(page);
    root.addChild(storageGroup);
    
    NestedOptionPaneGroup svnGroup = new SvnOptionGroup();
    svnGroup.init(map);
    root.addChild(svnGroup);
    
    page = new SvnGeneralOptionPane();
    page.init(map);
    svnGroup.addChild(page);
    
    SvnCredentialsOptionPane svnCredentialsPane = new SvnCredentialsOptionPane(customSaveHandler);
    svnCredentialsPane.init(map);
    svnGroup.addChild(svnCredentialsPane);
    
    page = new SvnAdvancedOptionPane();
    page.init(map);
    svnGroup.addChild(page);
    
    NestedOptionPaneGroup diffGroup = new TitledOptionGroup(messages.getString("Diff"),
        "Diff options");
    root.addChild(diffGroup);

    NestedOptionPaneGroup diffSubgroup = new FileDiffOptionGroup();
    diffSubgroup.init(map);
    diffGroup.addChild(diffSubgroup);

    page = new DiffAppearanceOptionPane();
    page.init(map);
    diffSubgroup.addChild(page);
    
    // diffSubgroup is reassigned to a second subgroup. The titled appearance pane below goes into
    // this extra group, not into the file diff group that holds DiffAppearanceOptionPane.
    diffSubgroup = new DiffExtraOptionGroup(customSaveHandler);
    diffSubgroup.init(map);
    diffGroup.addChild(diffSubgroup);

    final OptionPane fPage = new TitledAppearanceOptionPane(
        messages.getString("Appearance"));
    fPage.init(map);
    diffSubgroup.addChild(fPage);
    
    page = new DocumentTemplatesOptionPane();
    page.init(map);
    root.addChild(page);
    
    OptionPaneGroup pluginsThreadGroup = new PluginsOptionGroup();
    pluginsThreadGroup.init(map);
    root.addChild(pluginsThreadGroup);
    
    // Plugin groups go under the plugins group, which is already on root, and arrive sorted; this
    // call reads only the plugin manager, not the map.
    addPluginPages(pluginsThreadGroup);
    
    page = new CustomProtocolsOptionPane();
    page.init(map);
    root.addChild(page);
    
    page = new ProtocolHandlersOptionPane();
    page.init(map);
    root.addChild(page);
    
    page = new ClassPathOptionPane();
    page.init(map);
    root.addChild(page);
    
    page = new ResourcePreprocessorsOptionPane();
    page.init(map);
    root.addChild(page);
    
    page = new PoolMembershipOptionPane();
    page.init(map);
    root.addChild(page);
    
    // The network group collects, in this order, the untrusted hosts, cookies, keystores, proxy
    // and external tools panes.
    OptionPaneGroup networkConnectionSettings = new 
    TitledOptionGroup(messages.getString("Network_connection_settings"), 
        "Network connection settings");
    root.addChild(networkConnectionSettings);
    
    page = new UntrustedHostsOptionPane();
    page.init(map);
    networkConnectionSettings.addChild(page);
    
    page = new CookiesOptionPane();
    page.init(map);
    networkConnectionSettings.addChild(page);
    
    page = new KeystoresOptionPane();
    page.init(map);
    networkConnectionSettings.addChild(page);
    
    page = new ProxyOptionPane();
    page.init(map);
    networkConnectionSettings.addChild(page);
    
    page = new ExternalToolsOptionPane();
    page.init(map);
    networkConnectionSettings.addChild(page);
    
    page = new AccessorOptionPane();
    page.init(map);
    root.addChild(page);
    
    page = new ServiceRegistrationOptionPane();
    page.init(map);
    root.addChild(page);
    
    page = new ServerOptionPane();
    page.init(map);
    root.addChild(page);
  }
  
  /**
   * Add the plugin options groups and pages.
   * @param parentGroup the parent option group for the plugins options groups
   */
  static void addPluginPages(OptionPaneGroup parentGroup){
    // Plugins are visited in the order the plugin manager returns them, but that order is lost
    // once the collected groups are sorted below.
    List pluginsArray = PluginManager.getInstance().getPlugins();
    List optionGroups = new ArrayList();
    for(Iterator i = pluginsArray.iterator(); i.hasNext();){
      Plugin plugin = (Plugin)i.next();
      PluginDescriptor desc = plugin.getDescriptor();
      // A plugin may declare several OptionPageGroup extensions, giving several groups, or none,
      // giving none; extensions of any other type in the list are skipped by the instanceof check.
      List optionPageExtensionDescriptors = desc.getExtensions("OptionPageGroup");
      for (int j  = 0; j < optionPageExtensionDescriptors.size(); j++) {
        PluginExtension cook = 
          ((PluginDescriptor.PluginExtensionDescription)optionPageExtensionDescriptors.get(j)).extension;
        if (cook instanceof OptionsPageGroupPluginExtension) {
          // A descriptor named Foo with a null ID yields a group whose name and key are both Foo.
          OptionPaneGroup aGroup = new PluginOptionPaneGroup(
              desc.getName(), 
              desc.getID() != null ? desc.getID() : desc.getName());
          List optionPageExtensions = 
            ((OptionsPageGroupPluginExtension)cook).getOptionPageExtensions();
          List optionPages = new ArrayList(optionPageExtensions.size());
          // Page that is part of the plugin group, this page should not be 
          // created and added to the parent part. The group itself is the 
          // option pane
          OptionPaneGroup groupOptionpane = null;
          for (int k = 0; k < optionPageExtensions.size(); k++) {
            PluginExtension pluginExt = (PluginExtension)optionPageExtensions.get(k);
            // createPluginPage returns null for extensions that are not option page extensions,
            // and those are dropped.
            OptionPaneGroup optionPage = createPluginPage(pluginExt);
            if(optionPage != null) {
              // If the name of the page is the same as the name of the group
              // than it should correspond to an option pane belonging to the
              // group (not contained by the group). The group is in fact the
              // corresponding option pane.
              if (groupOptionpane == null 
                  && aGroup.getName().equals(optionPage.getName())) {
                // The first page whose name equals the group's name replaces the group itself. For
                // a plugin named Foo with pages Foo and Bar, the Foo page becomes the tree node
                // and Bar becomes its child. Once a match is found, groupOptionpane is non-null,
                // so later same-named pages are kept as children.
                groupOptionpane = optionPage;
                aGroup = groupOptionpane;
              } else {
                optionPages.add(optionPage);
              }
            }
          }
          // Children are attached only after the loop, so pages listed before the matching one
          // still end up under the replacement group rather than under the discarded original.
          for (Iterator iterator = optionPages.iterator(); iterator.hasNext();) {
            aGroup.addChild((OptionPaneGroup) iterator.next());
          }
          // Groups are only collected here. They are sorted by their natural ordering and attached
          // to the parent after all plugins are processed, so parentGroup never receives them in
          // unsorted order.
          optionGroups.add(aGroup);
        }
      }
    }
    // Sort the option groups 
    Collections.sort(optionGroups);
    // Add the groups to the parent node
    for (Iterator iterator = optionGroups.iterator(); iterator.hasNext();) {
      OptionPaneGroup object = (OptionPaneGroup) iterator.next();
      parentGroup.addChild(object);
    }
  }
  
  /**
   * Create the page from the plugin extension .
   * @param pluginExt the plugin extension from which the page will be created
   * @return the created page, or null if the extension is not an option page extension
   */
  private static OptionPaneGroup createPluginPage(PluginExtension pluginExt) {
    // Only an OptionPagePluginExtension yields a page; for any other extension type, page stays
    // null and the caller skips it.
    PluginOptionPaneGroup page = null;
    if (pluginExt instanceof OptionPagePluginExtension) {
        OptionPagePluginExtension pluginExtension = (OptionPagePluginExtension) pluginExt;
        page = new PluginOptionPaneGroup(pluginExtension);
    }
    return page;
  }
}
