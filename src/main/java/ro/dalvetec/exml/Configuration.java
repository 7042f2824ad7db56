package ro.dalvetec.exml;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.List;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.apache.log4j.Category;
import org.apache.xml.serialize.OutputFormat;

import ro.dalvetec.codeinsight.xml.CodeInsightBundle;
import ro.dalvetec.exml.view.plugin.PluginContainer;
import ro.dalvetec.fop.ExternalFOPManager;

/**
 * The configuration of the editor.
 *
 */
public class Configuration extends Properties {

  /**
   * These keys are the property names written to the configuration file. Renaming one loses the
   * value already stored under the old name.
   */
  public static final String VERIFY_VERSION = "VerifyVersion";

  public static final String AUTO_UPDATE_CONFIRMED="AutoUpdateConfirmed";

  public static final String ASSOCIATION_CONFIRMED="AssociationConfirmed";

  public static final String LANGUAGE = "Language";

  public static final String LOOK_AND_FEEL_CLASS = "LookAndFeelClass";

  public static final String SHOW_TIP_OF_THE_DAY = "ShowTipOfTheDay";

  public static final String FONT_SIZE = "FontSize";

  public static final String FONT_NAME = "FontName";

  public static final String FONT_STYLE = "FontStyle";

  public static final String LAST_DIRECTORY = "LastDirectory";

  public static final String INDENT_SIZE = "IndentSize";

  public static final String LINE_WIDTH = "LineWidth";

  public static final String SCALE = "Scale";

  public static final String NUMBER_OF_PLUGINS = "NumberOfPlugins";

  /**
   * Prefix for the indexed plugin keys. The index is appended, giving Plugin.0 up to Plugin.(n-1),
   * where n is stored under NumberOfPlugins.
   */
  public static final String PLUGIN = "Plugin.";

  public static final String INSERT_REQUIRED_ATTRIBUTES_AUTOMATICALLY =
      "InsertRequiredAttributesAutomatically";

  public static final String CLOSE_INSERTED_TAGS_AUTOMATICALLY =
      "CloseInsertedTagsAutomatically";

  public static final String DEFAULT_XML_SCHEMA_URL = "DefaultXMLSchemaURL";

  public static final String DEFAULT_DTD_URL = "DefaultDTDURL";

  public static final String USE_AS_DTD = "UseAsDtd";

  public static final String IS_SHOWING_PROJECT="IsShowingProject";

  public static final String LAST_PROJECT_FILE="LastProjectFile";

  public static final String HTTP_PROXY_PORT="HttpProxyPort";

  public static final String HTTP_PROXY_HOST="HttpProxyHost";

  public static final String HTTP_PROXY_SET="HttpProxySet";

  public static final String APPLICATION_WINDOW_WIDTH="ApplicationWindowWidth";

  public static final String APPLICATION_WINDOW_HEIGHT="ApplicationWindowHeight";

  public static final String APPLICATION_WINDOW_X="ApplicationWindowX";

  public static final String APPLICATION_WINDOW_Y="ApplicationWindowY";

  /**
   * Margin in pixels used for the default window position, and doubled for the default window
   * size.
   */
  public static final int APPLICATION_WINDOW_INSET=100;

  /** The category used for logging.*/
  private static Category category =
  Category.getInstance("ro.dalvetec.exml.Configuration");
  /**The sole instance.*/
  private static Configuration instance = null;
  /** The name where the configuration is saved. */
  private static String OXYGEN_CFG = ".oxygen.cfg";

  /** The configuration file */
  private File configFile = null;

  /**
   * Created at the end of the file-name constructor. It stays null when the File constructor is
   * used.
   */
  private ExternalFOPManager externalFOPManager;
  /**
   * Constructor from file
   * @throws java.io.FileNotFoundException If the file was not found.
   */
  Configuration(File configFile) throws IOException{
    this.configFile = configFile;
    InputStream configFileInputStream = new FileInputStream(configFile);
    try {
      load(configFileInputStream);
    } finally {
      configFileInputStream.close();
    }
  }

  /**
   * Constructor.
   */
  Configuration(String configFileName){
    InputStream configFileInputStream = null;
    String userHome=null;

    try{
      // user.home may be unreadable under a security manager, for example when run as an applet.
      // In that case the current directory is used instead.
      userHome = System.getProperty("user.home");
    }catch(AccessControlException sce){
      category.debug("Security exception accessing user.home: " + sce);
    }
    if (userHome == null) {
      userHome=".";
    }
    configFile = new File(userHome, configFileName);

    try {
      try{
        configFileInputStream = new FileInputStream(configFile);
      }catch (AccessControlException sce) {
        category.debug("Security exception trying to load config from file, try resources");
        configFileInputStream = getClass().getClassLoader().getResourceAsStream(configFileName);
        if (configFileInputStream == null) {
          throw new IOException("Cannot find configuration in resources "+configFileName);
        }
      }
      try {
        load(configFileInputStream);
        if(category.isDebugEnabled()){
          category.debug("Loaded.");
        }
      } finally {
        configFileInputStream.close();
      }
    }catch (IOException e) {
      category.info("Could not load the configuration file:"+e.getMessage());
    }
    externalFOPManager = new ExternalFOPManager(this);
  }

  /**
   * Gets the sole instance of the configuration
   *
   */
  public static Configuration getInstance(){
    if (instance == null) {
      instance = new Configuration(OXYGEN_CFG);
    }
    return instance;
  }

  /**
   * Confirm the association of the application with files
   */
  public void setAssociationConfirmed(boolean confirmed){
    setProperty(ASSOCIATION_CONFIRMED,confirmed+"");
  }

  /**
   * Set the language
   */
  public void setLanguage(String language){
    setProperty(LANGUAGE,language);
  }

  /**
   * Set the printing scale
   */
  public void setPrintingScale(double newValue){
    setProperty(SCALE, "" + newValue);
  }

  /**
   * Set the editing font
   */
  public void setEditingFont(Font newFont){
    // The font is stored as three separate keys. getEditingFont rebuilds it from them.
    setProperty(FONT_SIZE, "" + newFont.getSize());
    setProperty(FONT_NAME, newFont.getName());
    setProperty(FONT_STYLE, "" + newFont.getStyle());
  }

  /**
   * Set the look and feel
   */
  public void setLookAndFeel(LookAndFeel lookAndFeel){
    // null removes the key, so the next getLookAndFeel call falls back to the system look and
    // feel.
    if(lookAndFeel==null){
      remove(LOOK_AND_FEEL_CLASS);
    }else{
      setProperty(LOOK_AND_FEEL_CLASS,lookAndFeel.getClass().getName());
    }
  }

  public void setShowTipOfTheDay(boolean showTipOftheDay) {
    setProperty(SHOW_TIP_OF_THE_DAY,showTipOftheDay+"");
  }

  /**
   * Set verification of the version
   */
  public void setVerifyVersion(boolean verifyVersion) {
    setProperty(VERIFY_VERSION, verifyVersion + "");
  }
  /**
   * Set the last directory
   */
  public void setLastDirectory(File directory){
    try {
      // The canonical path resolves "." and ".." and symbolic links. If that fails, the absolute
      // path is stored instead.
      setProperty(LAST_DIRECTORY,directory.getCanonicalPath());
    } catch (IOException e) {
      category.warn(e,e);
      setProperty(LAST_DIRECTORY,directory.getAbsolutePath());
    }
  }

  /**
   * Set the output format
   */
  public void setOutputFormat(OutputFormat format){
    setProperty(INDENT_SIZE,""+format.getIndent());
    setProperty(LINE_WIDTH,""+format.getLineWidth());
  }

  /**
   * Set the plugin container
   */
  public void setPluginContainer(PluginContainer pluginContainer){
    List list = pluginContainer.getList();
    int numberOfPlugins = list.size();
    // Plugin keys above the new count are not removed. They stay in the file but are ignored on
    // reading, because only the first NumberOfPlugins entries are read.
    setProperty(NUMBER_OF_PLUGINS,""+numberOfPlugins);
    for (int i = 0; i < numberOfPlugins; i++) {
      setProperty(PLUGIN+i,(String)list.get(i));
    }
  }

  /**
   * Set the CloseInsertedTagsAutomatically and insert required attributes
   * automatically preferences and the DTD defined for that XML file together
   * with the grammar
   */
  public void setCICBundle(CodeInsightBundle cicBundle){
    setProperty(CLOSE_INSERTED_TAGS_AUTOMATICALLY,
                cicBundle.isCloseInsertedTags()+"");

    setProperty(INSERT_REQUIRED_ATTRIBUTES_AUTOMATICALLY,
                cicBundle.isInsertRequiredAttributes()+"");

    // A null URL removes the key, so the getter returns null rather than an old value.
    if(cicBundle.getDefaultDTD()!=null){
      setProperty(DEFAULT_DTD_URL,cicBundle.getDefaultDTD().toString());
    }else{
      remove(DEFAULT_DTD_URL);
    }

    if(cicBundle.getDefaultXMLSchema()!=null){
      setProperty(DEFAULT_XML_SCHEMA_URL,cicBundle.getDefaultXMLSchema().toString());
    }else{
      remove(DEFAULT_XML_SCHEMA_URL);
    }

    setProperty(USE_AS_DTD,String.valueOf(cicBundle.isUseAsDTD()));
  }
  /**
   * Set if the main window will display the Project.
   */
  public void setIsShowingProject(boolean isShowingProject) {
    setProperty(IS_SHOWING_PROJECT,""+isShowingProject);
  }

  /**
   * Set last loaded project file.
   */
  public void setLastProjectFile(File projectFile){
    // A null file clears the stored project, and getLastProjectFile then returns null.
    if(projectFile!=null){
      setProperty(LAST_PROJECT_FILE,projectFile.toString());
    }else{
      remove(LAST_PROJECT_FILE);
    }
  }
  /**
   * Sets if http proxy should be set
   */
  public void setHttpProxySet(boolean httpProxySet) {
    setProperty(HTTP_PROXY_SET,String.valueOf(httpProxySet));
  }
  /**
   * Sets the http proxy port.
   */
  public void setHttpProxyPort(int httpProxyPort) {
    setProperty(HTTP_PROXY_PORT, Integer.toString(httpProxyPort));
  }
  /**
   * Sets the http proxy host.
   */
  public void setHttpProxyHost(String httpProxyHost) {
    setProperty(HTTP_PROXY_HOST,httpProxyHost);
  }
  /**
   * Sets the size of the application window
   */
  public void setApplicationWindowSize(Dimension dimension){
    setProperty(APPLICATION_WINDOW_WIDTH,String.valueOf(dimension.width));
    setProperty(APPLICATION_WINDOW_HEIGHT,String.valueOf(dimension.height));
  }
  
  /**
   * Sets the location of the application window
   */
  public void setApplicationWindowLocation(Point point){
    setProperty(APPLICATION_WINDOW_X,String.valueOf(point.x));
    setProperty(APPLICATION_WINDOW_Y,String.valueOf(point.y));
  }
      
  /**
   * Gets the external apache fop manager.
   */
  public ExternalFOPManager getExternalFOPManager(){
    return externalFOPManager;
  }

  /**
   * Check if the association of supported files types with
   * oXygen is confirmed by the user
   */
  public boolean getAssociationConfirmed(){
    return getProperty(ASSOCIATION_CONFIRMED,"false").equalsIgnoreCase("true");
  }

  /**
   * Get the language of that is set
   */
  public String getLanguage(){
    return getProperty(LANGUAGE, "English");
  }

  /**
   * Gets the last directory
   */
  public File getLastDirectory(){
    // With no stored value, the current working directory is returned.
    return new File(getProperty(LAST_DIRECTORY,"."));
  }

  /**
   * Gets the look and feel
   */
  public LookAndFeel getLookAndFeel(){
    String lookAndFeelClass = getProperty(LOOK_AND_FEEL_CLASS);

    // With nothing stored, the platform look and feel is used. Motif is swapped for the
    // cross-platform look and feel.
    if(lookAndFeelClass == null) {
      //Default Look and Feel
      lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
      //Motif is replaced by the cross platform look and feel
      if (lookAndFeelClass.toLowerCase().indexOf("motif") != -1){
        category.debug("Using cross platform instead of Motif.");
        lookAndFeelClass = UIManager.getCrossPlatformLookAndFeelClassName();
      }
    }

    // An unknown or uninstantiable class name returns null, and the caller must handle that. Other
    // errors, such as a ClassCastException, are not caught.
    try{
      Class lookAndFeelType = Class.forName(lookAndFeelClass);
      LookAndFeel lookAndFeel = (LookAndFeel)lookAndFeelType.newInstance();
      category.debug("Created the look and feel: "+lookAndFeel.getClass().getName());
      return lookAndFeel;
    }catch (ClassNotFoundException e) {
      return null;
    }catch (IllegalAccessException e) {
      return null;
    }catch (InstantiationException e){
      return null;
    }
  }

  /**
   * Get the printig scale property
   */
  public double getPrintingScale(){
    // The default scale is 0.7. An unparseable stored value also falls back to 0.7.
    String scaleStr = getProperty(SCALE,".7");
    double result = .7;
    try{
      result = Double.parseDouble(scaleStr);
    } catch (NumberFormatException ex){
    }
    return result;
  }

  /**
   * Gets the plugin container
   */
  public PluginContainer getPluginContainer(){
    PluginContainer pluginContainer = new PluginContainer();
    List plugins = pluginContainer.getList();

    try {
      // If the count key is missing, parseInt(null) throws NumberFormatException, and the method
      // returns an empty container. Missing indexed entries are skipped, so the list may be
      // shorter than the count.
      int numberOfPlugins = Integer.parseInt(getProperty(NUMBER_OF_PLUGINS));
      for (int i = 0; i < numberOfPlugins; i++) {
        String plugin = getProperty(PLUGIN + i);
        if (plugin != null) {
          plugins.add(plugin);
        }
      }
    } catch (NumberFormatException nfe) {
      category.warn("Invalid number of plugins:"+nfe.getMessage());
    }
    return pluginContainer;
  }

  /**
   * Get the editing font from the configuration file
   */
  public Font getEditingFont(){
    int fontSizeVal = 12;
    int fontStyleVal = 0;
    try{
      // If the size fails to parse, the style keeps its default of PLAIN even when the stored
      // style is valid.
      fontSizeVal = Integer.parseInt(getProperty(FONT_SIZE,"" + 12));
      fontStyleVal = Integer.parseInt(getProperty(FONT_STYLE,"" + Font.PLAIN));

    }catch (NumberFormatException e){
      category.warn(e,e);
    }
    // "Default" is not a real font family. Font maps an unknown name to a default face.
    final String name = getProperty(FONT_NAME, "Default");
    return new Font(name,
                    fontStyleVal,
                    fontSizeVal);
  }

  /**
   * Get the output format
   */
  public OutputFormat getOutputFormat(){
    int indentSizeVal = 4;
    int lineWidthVal = 100;
    try{
      // Defaults are an indent of 4 and a line width of 100. If one value is bad, parsing stops
      // there, so later values keep their initial defaults.
      indentSizeVal = Integer.parseInt(getProperty(INDENT_SIZE,"4"));
      lineWidthVal = Integer.parseInt(getProperty(LINE_WIDTH,"100"));
    }catch (NumberFormatException e){
      category.warn(e,e);
    }
    OutputFormat outputFormat = new OutputFormat();
    // Output uses the platform line separator.
    outputFormat.setLineSeparator(System.getProperty("line.separator"));
    outputFormat.setIndent(indentSizeVal);
    outputFormat.setLineWidth(lineWidthVal);
    return outputFormat;
  }

  /**
   * Return true if the tip of the day should be shown
   */
  public boolean isTipOfTheDayShowable(){
    String showTipOfDayString=getProperty(SHOW_TIP_OF_THE_DAY,"true");
    return showTipOfDayString.equalsIgnoreCase("true");
  }

  /**
   * Get the verify version property
   */
  public boolean getVerifyVersion() {
    String verifyVersionProp = getProperty(VERIFY_VERSION, "true");
    return verifyVersionProp.equalsIgnoreCase("true");
  }

  /**
   * Get the CloseInsertedTagsAutomatically and insert required attributes
   * automatically preferences and the DTD defined for that XML file together
   * with the grammar
   */
  public CodeInsightBundle getCICBundle(){
    CodeInsightBundle cicBundle=new CodeInsightBundle();

    cicBundle.setCloseInsertedTags(getProperty(CLOSE_INSERTED_TAGS_AUTOMATICALLY,
                              "true").equalsIgnoreCase("true"));

    cicBundle.setInsertRequiredAttributes(getProperty(
      INSERT_REQUIRED_ATTRIBUTES_AUTOMATICALLY,
      "true").equalsIgnoreCase("true"));

    // A missing key gives new URL(null), which throws MalformedURLException. The DTD URL then
    // stays null.
    URL defaultDTDURL=null;

    try{
      defaultDTDURL=new URL(
        getProperty(DEFAULT_DTD_URL));
    }catch(MalformedURLException mue){
      //do nothing
    }

    cicBundle.setDefaultDTD(defaultDTDURL);

    URL defaultXMLSchemaURL=null;
    try{
      defaultXMLSchemaURL=new URL(
        getProperty(DEFAULT_XML_SCHEMA_URL));
    }catch(MalformedURLException mue){
      //do nothing
    }

    cicBundle.setDefaultXMLSchema(defaultXMLSchemaURL);


    // USE_AS_DTD defaults to true when absent.
    cicBundle.setUseAsDTD(getProperty(
      USE_AS_DTD,
      "true").equalsIgnoreCase("true"));

    return cicBundle;
  }


  /**
   * Tells if the main window will display the Project.
   */
  public boolean getIsShowingProject() {
    String isShowingProjectString=getProperty(IS_SHOWING_PROJECT,"true");
    return isShowingProjectString.equalsIgnoreCase("true");
  }

  /**
   * Get last loaded project file.
   */
  public File getLastProjectFile(){
    String lastProjectFileString =getProperty(LAST_PROJECT_FILE);
    if(lastProjectFileString!=null){
      return new File(lastProjectFileString);
    }
    return null;
  }
  /**
   * Tells if an http proxy is checked
   */
  public boolean isHttpProxySet() {
    return (getProperty(HTTP_PROXY_SET,"false")).equalsIgnoreCase("true");
  }
  /**
   * Gets the http proxy port.
   */
  public int getHttpProxyPort() {
    int httpProxyPort = 80;
    try {
      // Defaults to port 80 when the value is absent or unparseable.
      httpProxyPort = Integer.parseInt(getProperty(HTTP_PROXY_PORT,"80"));
    } catch (NumberFormatException nfe) {
      category.warn(nfe, nfe);
    }
    return httpProxyPort;
  }
  /**
   * Gets the http proxy host.
   */
  public String getHttpProxyHost() {
    return getProperty(HTTP_PROXY_HOST,"");
  }
  /**
   * Gets the size of the application window.
   */
  public Dimension getApplicationWindowSize(){
    // The default size is the screen size less 100 pixels on each side. For example, a 1280x1024
    // screen gives 1080x824.
    Dimension defaultSize = 
          Toolkit.getDefaultToolkit().getScreenSize();
    int applicationWindowWidth = defaultSize.width-APPLICATION_WINDOW_INSET*2;
    try{
      applicationWindowWidth = Integer.parseInt(
        getProperty(APPLICATION_WINDOW_WIDTH,String.valueOf(applicationWindowWidth)));
    }catch(NumberFormatException nfe){
      category.warn(nfe,nfe);
    }
    
    int applicationWindowHeight = defaultSize.height-APPLICATION_WINDOW_INSET*2;
    try{
      applicationWindowHeight = Integer.parseInt(
        getProperty(APPLICATION_WINDOW_HEIGHT,String.valueOf(applicationWindowHeight)));
    }catch(NumberFormatException nfe){
      category.warn(nfe,nfe);
    }
    return new Dimension(applicationWindowWidth,applicationWindowHeight);
  }
  /**
   * Gets the location of the application window.
   */
  public Point getApplicationWindowLocation(){
    // The default position is (100, 100), which matches the inset used for the default size.
    int applicationWindowX = APPLICATION_WINDOW_INSET;
    try{
      applicationWindowX = Integer.parseInt(
        getProperty(APPLICATION_WINDOW_X ,String.valueOf(applicationWindowX)));
          
    }catch(NumberFormatException nfe){
      category.warn(nfe,nfe);
    }
    int applicationWindowY = APPLICATION_WINDOW_INSET;
    try{
      applicationWindowY = Integer.parseInt(
        getProperty(APPLICATION_WINDOW_Y ,String.valueOf(applicationWindowY)));
    }catch(NumberFormatException nfe){
      category.warn(nfe,nfe);
    }
    return new Point(applicationWindowX,applicationWindowY);
  }
  /**
   * Gets the tabulation size.
   */
  public int getTabSize(){
    // The tab size is the same stored value as the indent size.
    return getOutputFormat().getIndent();
  }

  /**
   * Set the tabulation size.
   */
  public void setTabSize(int tabSize){
    // Writes back both the indent and the line width. If the line width was unparseable, it is
    // stored as its fallback value.
    OutputFormat currentOutputFormat=getOutputFormat();
    currentOutputFormat.setIndent(tabSize);
    setOutputFormat(currentOutputFormat);
  }

  /**
   * Dumps the current configuration to the configured location.
   */
  public void dumpConfiguration() throws IOException{
    // Overwrites the file chosen at construction. If writing fails, the exception propagates and
    // the stream is still closed.
    FileOutputStream configFileOutputStream = null;
    configFileOutputStream = new FileOutputStream(configFile);
    try {
      this.store(configFileOutputStream,
          "The oxygen config.");
    } finally {
      configFileOutputStream.close();
    }
    if(category.isDebugEnabled()){
      category.debug("Saved. ");
    }
  }
}
