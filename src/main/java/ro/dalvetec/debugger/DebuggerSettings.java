package ro.dalvetec.debugger;

import java.util.List;

import org.xml.sax.InputSource;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslatorProvider;

/**
 * What the debugger takes from its settings: the documents, the engine, its parameters and options.
 */
public interface DebuggerSettings {
  /**
   * The texts of the debugger.
   */
  Translator MESSAGES = TranslatorProvider.getTranslator();
  /**
   * The {@link #MESSAGES} under another name.
   */
  Translator messages = MESSAGES;
  /**
   * The item that asks for a source document. Compared by identity.
   */
  String SELECT_SOURCE_ITEM = "( " + MESSAGES.getString("Select_source") + " )";
  /**
   * The item that stands for no stylesheet. Compared by identity.
   */
  String NO_STYLESHEET_ITEM = "( " + MESSAGES.getString("No_stylesheet") + " )";
  /**
   * The item that stands for no XQuery document. Compared by identity.
   */
  String NO_XQUERY_ITEM = "( " + MESSAGES.getString("No_XQuery") + " )";

  /**
   * @return the name of the engine
   */
  String getEngineName();

  /**
   * @return the name of the engine shown to the user
   */
  String getEngineDisplayName();

  /**
   * @return the source document, null if none
   */
  InputSource getXmlInputSource();

  /**
   * @return the stylesheet or XQuery document, null if none
   */
  InputSource getXslInputSource();

  /**
   * @return the parameters, with their editor variables expanded
   * @throws CancelledException If the user cancelled.
   */
  List<TransformationParameter> getExpandedParameters() throws CancelledException;

  /**
   * @param listener The listener to add.
   */
  void addChangeListener(DebuggerPanelListener listener);

  /**
   * @param listener The listener to remove.
   */
  void removeChangeListener(DebuggerPanelListener listener);

  /**
   * @return true if a document other than the chosen ones has unsaved changes
   */
  boolean hasUnsavedEditors();

  /**
   * Reloads the chosen documents that another program changed.
   */
  void checkForChanges();

  /**
   * @param enabled Whether the settings can be changed.
   */
  void setControlsEnabled(boolean enabled);

  /**
   * @param transformerType 2 for XSLT, 3 for XQuery.
   */
  void setTransformerType(int transformerType);

  /**
   * @return the advanced options of the engine, null if it has none
   */
  AdvancedTransformerOptionsBase getAdvancedOptions();

  /**
   * Remembers the chosen documents of a mode, to choose them again when it comes back.
   *
   * @param initialType The mode left.
   * @param finalType The mode entered.
   */
  void rememberSourceIds(int initialType, int finalType);

  /**
   * @param activatedEditor The editor that was activated.
   */
  void onEditorActivated(EditorPage activatedEditor);

  /**
   * @param newMode The new mode of the window.
   */
  void onRefreshModeChanged(int newMode);
}
