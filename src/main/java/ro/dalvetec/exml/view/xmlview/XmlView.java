package ro.dalvetec.exml.view.xmlview;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.apache.log4j.Category;

import ro.dalvetec.codeinsight.CodeInsightEditor;
import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.codeinsight.xml.XmlCodeInsightManager;
import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.view.ResultsManagerTextPanelTab;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.fop.ExternalFOP;
import ro.dalvetec.fop.ExternalFOPException;
import ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI;
import ro.dalvetec.util.AbstractFileChooser;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.SimpleFileFilter;
import ro.dalvetec.util.URLCorrector;
import ro.dalvetec.util.xml.EncodingDetector;
import ro.dalvetec.util.xml.JavaMappingEncodingException;
import ro.dalvetec.util.xml.PrettyPrinter;
import ro.dalvetec.util.xml.Util;

/**
 * The editor view of XML documents, and the base of the XML Schema and XSLT views. Its actions,
 * in its tool bar and in the document type menu: check well-formedness, validate, learn and save
 * the document structure, pretty print, configure and apply a transformation scenario; its tool
 * bar also holds the XPath field.
 */
public class XmlView extends View {
  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance(XmlView.class.getName());

  /**
   * True to leave out the action that learns the document structure.
   */
  protected boolean learnStructureDisbled = false;

  /**
   * True to leave out the action that saves the learned structure.
   */
  protected boolean saveStructureDisbled = false;

  /**
   * The type of the transformation scenario dialog: the kind of document its input is.
   */
  protected String transformationConfigDialogType = TCDialog.XSL;

  /**
   * Checks the well-formedness and validity of the document.
   */
  protected XMLDocumentErrorScanner errorScanner = new XMLDocumentErrorScanner();

  /**
   * The XPath field of the tool bar.
   */
  protected XPathPanel xPathPanel;

  /**
   * The transformation scenario of the document.
   */
  protected TCBundle tcBundle;

  /**
   * Constructor.
   *
   * @param parentFrame The parent frame.
   */
  public XmlView(Frame parentFrame) {
    super(parentFrame);
  }

  /**
   * @see ro.dalvetec.exml.view.View#getFileExtension()
   */
  public String getFileExtension() {
    return "xml";
  }

  /**
   * @see ro.dalvetec.exml.view.View#getFileDescription()
   */
  public String getFileDescription() {
    return "XML files";
  }

  /**
   * A new XML document gets a document type and a root element if the user chooses a DTD.
   *
   * @see ro.dalvetec.exml.view.View#customizeDocument()
   */
  public void customizeDocument() {
    CustomizeDialog dialog = CustomizeDialog.getInstance(parentFrame);
    dialog.show();
    if (dialog.isUsingDTD()) {
      String root = dialog.getRoot().trim();
      LineNumberDocument document = getLineNumberDocument();
      try {
        document.insertString(document.getLength(), "\n<!DOCTYPE " + root + " SYSTEM \""
            + dialog.getDTDPath() + "\">\n<" + root + ">\n</" + root + ">", null);
      } catch (BadLocationException ex) {
        category.warn(ex, ex);
      }
    }
  }

  /**
   * @return the text of a new document: the XML declaration
   */
  protected String getTextForEmptyLineNumberDocument() {
    return "<?xml version=\"1.0\" encoding=\""
        + new EncodingDetector().getDefaultIANAPlatformEncoding() + "\"?>";
  }

  /**
   * @see ro.dalvetec.exml.view.View#createEmptyLineNumberDocument()
   */
  protected LineNumberDocument createEmptyLineNumberDocument() {
    LineNumberDocument document = new ro.dalvetec.d.XmlLineNumberDocument();
    try {
      document.insertString(0, getTextForEmptyLineNumberDocument(), null);
    } catch (BadLocationException ex) {
      category.warn(ex, ex);
    }
    return document;
  }

  /**
   * The proposals come from the document's grammar, or from the learned names.
   *
   * @see ro.dalvetec.exml.view.View#createCodeInsightManager()
   */
  protected CodeInsightManager createCodeInsightManager() {
    XmlCodeInsightManager manager = new XmlCodeInsightManager();
    manager.setSource(null, getDocumentDescriptor());
    return manager;
  }

  /**
   * An editor that keeps the XML colouring UI.
   *
   * @see ro.dalvetec.exml.view.View#createCodeInsightEditor()
   */
  protected CodeInsightEditor createCodeInsightEditor() {
    return new CodeInsightEditor(parentFrame) {
      public void setUI(TextUI ui) {
        super.setUI(ui == null || ui instanceof XmlTextAreaUI ? ui : new XmlTextAreaUI());
      }
    };
  }

  /**
   * @return the XPath field, over the edited document
   */
  protected XPathPanel createXPathPanel() {
    return new XPathPanel(this, true);
  }

  /**
   * The tool bar: a button for each action, then the XPath field.
   *
   * @see ro.dalvetec.exml.view.View#createToolBar()
   */
  protected JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    for (Iterator iter = actionList.iterator(); iter.hasNext();) {
      toolBar.add((Action) iter.next());
    }
    toolBar.addSeparator();
    xPathPanel = createXPathPanel();
    toolBar.add(xPathPanel);
    return toolBar;
  }

  /**
   * @see ro.dalvetec.exml.view.View#createActionList()
   */
  protected List createActionList() {
    List actions = new Vector();
    actions.add(createAction("Well_formed_XML_tooltip", "WellFormed16.gif", KeyEvent.VK_W, 0));
    actions.add(createAction("Validate_XML_tooltip", "Validate16.gif", KeyEvent.VK_V, 1));
    if (!learnStructureDisbled) {
      actions.add(createAction("Learn_structure_XML_tooltip", "LearnStructure16.gif", 0, 2));
    }
    if (!saveStructureDisbled) {
      actions.add(createAction("Save_structure_XML_tooltip", "SaveStructure16.gif", 0, 3));
    }
    actions.add(createAction("Pretty_print_XML_tooltip", "PrettyPrint16.gif", KeyEvent.VK_P, 4));
    actions.add(createAction("Configure_xslt", "ConfigureTransformation16.gif", 0, 5));
    actions.add(createAction("Apply_style_sheet_tooltip", "ApplyTransformation16.gif",
        KeyEvent.VK_T, 6));
    return actions;
  }

  /**
   * Create an action of this view.
   *
   * @param nameKey The key of the action name.
   * @param icon The name of the icon in /images.
   * @param key The key that with the menu shortcut modifier and Shift runs the action, 0 for none.
   * @param job The job of the action, in the order of createActionList.
   * @return the action
   */
  private Action createAction(String nameKey, String icon, int key, final int job) {
    Action action = new AbstractAction(messages.getString(nameKey),
        new ImageIcon(getClass().getResource("/images/" + icon))) {
      public void actionPerformed(ActionEvent e) {
        switch (job) {
          case 0:
          case 1:
            checkDocument(job == 1);
            break;
          case 2:
            ((XmlCodeInsightManager) getCodeInsightManager()).learnStructure(getEditedText());
            setStatus(messages.getString("Learn_completed"));
            break;
          case 3:
            saveStructure();
            break;
          case 4:
            prettyPrint();
            break;
          case 5:
            configureTransformation();
            break;
          default:
            applyTransformation();
        }
      }
    };
    // The tool bar button shows the icon, with the name as its tool tip.
    action.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.NAME));
    if (key != 0) {
      action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key,
          Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | java.awt.Event.SHIFT_MASK));
    }
    return action;
  }

  /**
   * Check the document and show the errors in the "Errors" results tab.
   *
   * @param validate true to validate, false to check only the well-formedness.
   */
  void checkDocument(boolean validate) {
    List errors = processErrors(getEditedText(), validate);
    if (errors == null) {
      setStatus(messages.getString(validate ? "Document_is_valid" : "Document_is_wellformed"));
    } else {
      setStatus(messages.getString(validate ? "Validation" : "Wellformed_test") + " "
          + messages.getString("Failed") + ". "
          + messages.getString("Errors").toLowerCase() + ": " + errors.size());
    }
    resultsManagerPanel.updateResults(messages.getString("Errors"), errors);
    showResultsPanel();
    getCodeInsightEditor().requestFocus();
  }

  /**
   * Find the errors of a text of this view.
   *
   * @param content The text.
   * @param validate true to validate against the document's DTD or XML Schema, false to check
   *          only the well-formedness.
   * @return the errors ({@link ro.dalvetec.d.PositionedMessage}), or null if there are none
   */
  public List processErrors(String content, boolean validate) {
    return errorScanner.scan(getDocumentDescriptor(), new StringReader(content), validate,
        validate);
  }

  /**
   * Save the learned structure as a DTD, in a file the user chooses.
   */
  void saveStructure() {
    try {
      AbstractFileChooser chooser = FileChooserSingleton.getAbstractFileChooserInstance(parentFrame);
      chooser.setSelectedFile(null);
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle(messages.getString("Save_structure_XML_tooltip"));
      chooser.addChoosableFileFilter(new SimpleFileFilter("dtd"));
      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        writeText(chooser.getSelectedFile(),
            ((XmlCodeInsightManager) getCodeInsightManager()).getLearnedStructureDTD());
      }
    } catch (Exception ex) {
      showError(messages.getString("Cant_save_the_file"), ex);
    }
  }

  /**
   * Indent the document with the output format of the configuration.
   */
  void prettyPrint() {
    try {
      String text = PrettyPrinter.prettyPrint(new StringReader(getEditedText()),
          getDocumentDescriptor().getUrl().toString(), Configuration.getInstance().getOutputFormat());
      LineNumberDocument document = getLineNumberDocument();
      document.remove(0, document.getLength());
      document.insertString(0, text, null);
      getCodeInsightEditor().setCaretPosition(0);
      setStatus(messages.getString("Pretty_print") + " " + messages.getString("Successfull"));
    } catch (Exception ex) {
      showError(messages.getString("Pretty_print") + " " + messages.getString("Failed"), ex);
    }
  }

  /**
   * Let the user edit the transformation scenario of the document; "Transform now" also runs
   * it. The scenario is kept in the repository under the document's URL.
   */
  protected void configureTransformation() {
    TCBundleRepository repository = TCBundleRepository.getInstance();
    String key = getDocumentDescriptor().getUrl().toString();
    TCBundle stored = repository.getBundle(key);
    if (stored != null) {
      tcBundle = stored;
    } else if (tcBundle == null) {
      // An FO document is given to the FO processor as it is.
      boolean fo = getLoadedFile().getName().toLowerCase().endsWith(".fo");
      tcBundle = new TCBundle();
      tcBundle.setShowInXMLPane(!fo);
      tcBundle.setUseXSLTInput(!fo);
      tcBundle.setIsFOPPerforming(fo);
      tcBundle.setUseEditedInput(fo);
      tcBundle.setFOPMethod(TCDialog.METHOD_PDF);
    }
    TCDialog dialog = TCDialog.getInstance(parentFrame);
    dialog.setType(transformationConfigDialogType);
    dialog.updateFOPNames(Configuration.getInstance().getExternalFOPManager().getFOPNames());
    dialog.updateFont(getEditingFont());
    dialog.setTCBundle(tcBundle);
    dialog.setCancelResult();
    dialog.show();
    if (dialog.getResult() != TCDialog.CANCEL_RESULT) {
      tcBundle = dialog.getTCBundle();
      repository.putBundle(key, tcBundle);
      if (dialog.getResult() == TCDialog.OTHER_RESULT) {
        transform();
      }
    }
  }

  /**
   * Run the transformation scenario of the document; without a complete one, the user
   * configures it first.
   */
  void applyTransformation() {
    TCBundle stored = TCBundleRepository.getInstance().getBundle(
        getDocumentDescriptor().getUrl().toString());
    if (stored != null) {
      tcBundle = stored;
    }
    if (tcBundle == null || (tcBundle.getInputURL() == null
        && !(tcBundle.getIsFOPPerforming() && tcBundle.getUseEditedInput()))) {
      configureTransformation();
      if (TCDialog.getInstance(parentFrame).getResult() == TCDialog.OK_RESULT) {
        transform();
      }
    } else {
      transform();
    }
  }

  /**
   * Run the transformation scenario: the XSLT result goes to the XML and HTML results tabs and
   * to the output file, or to the FO processor.
   */
  private void transform() {
    parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    String name = "XSL_Transformation";
    try {
      String content = getEditedText();
      String result = null;
      if (!(tcBundle.getIsFOPPerforming() && tcBundle.getUseEditedInput())) {
        TransformerFactory factory = TransformerFactory.newInstance();
        // The first error stops the transformation and is shown with its own message.
        factory.setErrorListener(new ErrorListener() {
          public void warning(TransformerException e) {
            category.warn(e);
          }

          public void error(TransformerException e) throws TransformerException {
            throw e;
          }

          public void fatalError(TransformerException e) throws TransformerException {
            throw e;
          }
        });
        Transformer transformer = factory.newTransformer(
            createXSLSource(content, tcBundle.getInputURL()));
        if (tcBundle.getXsltParams() != null) {
          for (Iterator iter = tcBundle.getXsltParams().iterator(); iter.hasNext();) {
            XsltParameter parameter = (XsltParameter) iter.next();
            transformer.setParameter(parameter.getName(), parameter.getValue());
          }
        }
        StringWriter writer = new StringWriter();
        transformer.transform(createXMLSource(content, tcBundle.getInputURL()),
            new StreamResult(writer));
        result = writer.toString();
      }
      if (tcBundle.getIsFOPPerforming()) {
        name = "FO_Transformation";
        performFOP(tcBundle.getUseEditedInput() ? content : result);
      } else {
        if (tcBundle.getShowInXMLPane()) {
          resultsManagerPanel.updateResults(messages.getString("XSL_xml"), result,
              ResultsManagerTextPanelTab.CONTENT_XML);
        }
        if (tcBundle.getShowInHTMLPane()) {
          String header = tcBundle.getHeaderURL() == null ? ""
              : Util.getString(tcBundle.getHeaderURL().openStream());
          String footer = tcBundle.getFooterURL() == null ? ""
              : Util.getString(tcBundle.getFooterURL().openStream());
          resultsManagerPanel.updateResults(messages.getString("XSL_xhtml"),
              header + result + footer, ResultsManagerTextPanelTab.CONTENT_HTML, true,
              tcBundle.getBaseURL());
        }
        if (tcBundle.getOutputFile() != null) {
          writeText(tcBundle.getOutputFile(), result);
        }
        showResultsPanel();
      }
      setStatus(messages.getString(name) + " " + messages.getString("Successfull"));
    } catch (Exception ex) {
      showError(messages.getString(name) + " " + messages.getString("Failed"), ex);
    } finally {
      parentFrame.setCursor(null);
    }
  }

  /**
   * Turn an FO document into the output file of the scenario, with the built-in processor or
   * with an external one, whose command line gets the method for $1, the FO file for $2 and the
   * output file for $3.
   *
   * @param fo The FO document.
   */
  private void performFOP(String fo) throws Exception {
    File output = tcBundle.getOutputFile();
    String method = tcBundle.getFOPMethod();
    if (TCDialog.BUILTIN.equals(tcBundle.getFOProcessorName())) {
      FopFactory factory = FopFactory.newInstance(
          getLoadedFile().getAbsoluteFile().getParentFile().toURI());
      String mime = TCDialog.METHOD_PS.equals(method) ? MimeConstants.MIME_POSTSCRIPT
          : TCDialog.METHOD_TXT.equals(method) ? MimeConstants.MIME_PLAIN_TEXT
          : MimeConstants.MIME_PDF;
      OutputStream out = new BufferedOutputStream(new FileOutputStream(output));
      try {
        Fop fop = factory.newFop(mime, out);
        TransformerFactory.newInstance().newTransformer().transform(
            new StreamSource(new StringReader(fo)), new SAXResult(fop.getDefaultHandler()));
      } finally {
        out.close();
      }
    } else {
      ExternalFOP processor = Configuration.getInstance().getExternalFOPManager().getFOP(
          tcBundle.getFOProcessorName());
      if (processor == null) {
        throw new ExternalFOPException(tcBundle.getFOProcessorName());
      }
      File input = File.createTempFile("input", ".fo");
      try {
        writeText(input, fo);
        List command = new Vector();
        StringTokenizer tokens = new StringTokenizer(processor.getCommandLine());
        while (tokens.hasMoreTokens()) {
          command.add(tokens.nextToken().replace("$1", method).replace("$2", input.getPath())
              .replace("$3", output.getPath()));
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String processOutput = Util.getString(process.getInputStream());
        if (process.waitFor() != 0) {
          throw new ExternalFOPException(processOutput);
        }
      } finally {
        input.delete();
      }
    }
  }

  /**
   * @return the XML input of the transformation: the edited text
   */
  protected StreamSource createXMLSource(String content, URL url) throws IOException {
    return new StreamSource(new StringReader(content),
        URLCorrector.correct(getDocumentDescriptor().getUrl().toString()));
  }

  /**
   * @return the XSL input of the transformation: the stylesheet at the scenario's URL
   */
  protected StreamSource createXSLSource(String content, URL url) throws IOException {
    return new StreamSource(url.openConnection().getInputStream(),
        URLCorrector.correct(url.toString()));
  }

  /**
   * @see ro.dalvetec.exml.view.View#setEditingFont(java.awt.Font)
   */
  public void setEditingFont(Font font) {
    super.setEditingFont(font);
    if (xPathPanel != null) {
      xPathPanel.setEditingFont(font);
    }
  }

  /**
   * @return the edited text
   */
  private String getEditedText() {
    try {
      return getLineNumberDocument().getText(0, getLineNumberDocument().getLength());
    } catch (BadLocationException ex) {
      throw new IllegalStateException(ex.getMessage());
    }
  }

  /**
   * Write a text into a file, in the encoding its XML declaration names, else in UTF-8.
   */
  private void writeText(File file, String text) throws IOException {
    String encoding = null;
    try {
      encoding = new EncodingDetector().getJavaEncoding(
          new BufferedReader(new StringReader(text)), true);
    } catch (JavaMappingEncodingException ex) {
      category.warn(ex);
    }
    if (encoding == null || encoding.equals(EncodingDetector.XML_NO_ENCODING)) {
      encoding = "UTF-8";
    }
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
    try {
      writer.write(text);
    } finally {
      writer.close();
    }
  }

  /**
   * Tell the user that an operation failed.
   *
   * @param status The status message.
   * @param ex The cause.
   */
  private void showError(String status, Exception ex) {
    category.warn(ex, ex);
    setStatus(status);
    JOptionPane.showMessageDialog(parentFrame, status + ": " + ex.getMessage(),
        messages.getString("Error"), JOptionPane.ERROR_MESSAGE);
  }
}
