package ro.dalvetec.exml.view.xmlview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.f.XPathEvaluator;
import ro.dalvetec.f.XPathEvaluationException;
import ro.dalvetec.util.Semaphore;
import ro.dalvetec.util.URLCorrector;
import ro.dalvetec.util.xml.EncodingDetector;
import ro.dalvetec.util.xml.JavaMappingEncodingException;
import ro.dalvetec.util.xml.PrettyPrintException;
import ro.dalvetec.util.xml.PrettyPrinter;
import ro.dalvetec.util.xml.Util;

/**
 * XPath panel.
 */
public class XPathPanel extends JPanel {

  /**
   * Category to log into.
   */
  private static Category category =
          Category.getInstance(XPathPanel.class.getName()
  );

  /**
   * Semaphore with a single permit.
   */
  private Semaphore operationInProgress = new Semaphore( 1 );

  /** XPath label. */
  private JLabel jLabelXPath = new JLabel();

  /** XPath combo box. */
  private JComboBox xPathCombo = new JComboBox();

  /** URL of the edited document. */
  private URL url;

  /**
   * EXMLResourceBoundle instance to get strings.
   */
  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * Reference to the parent view.
   */
  private ro.dalvetec.exml.view.View
          parentView;
  /**
   * If <code>true</code> then the view applies over the edited document;
   * otherwise it
   * applies over the
   * original XML source, from the url of the document.
   */
  private boolean applyOverEditedDocument;

  /**
   * Constructs the panel if the present panel is intended to be added to a
   * view.
   *
   * @param parentView               The parent view of this panel. It should
   *                                     not be <code>null</code>.
   * @param applyOverEditedDocument  if <code>true</code> the source for
   *                                 applying XPath would be the edited
   *                                 document,
   *                                 not the on disk version. Otherwise, it is
   *                                 the <code>url</code> attribute set
   *                                 previously using {@link
   * #setUrl(URL)}
   */
  public XPathPanel( ro.dalvetec.exml.view.View parentView,
                     boolean applyOverEditedDocument ) {
    // The parent view is dereferenced on every run and every error dialog, so it must be set
    // before any XPath is executed.
    this.parentView = parentView;
    this.applyOverEditedDocument = applyOverEditedDocument;
    jbInit();
  }

  /**
   * Set the current URL.
   *
   * @param url The current URL.
   */
  public void setUrl( URL url ) {
    this.url = url;
  }


  /**
   * Sets the editing font for this panel.
   *
   * @param font The new editing font.
   */
  public void setEditingFont( Font font ) {
    // Only the family follows the editing font; style is forced to plain and the current combo
    // size is kept, so a 20pt bold editing font still leaves the combo at its own size.
    Font newFont = new Font( font.getName(), Font.PLAIN,
            xPathCombo.getFont().getSize() );

    xPathCombo.setFont( newFont );
  }


  /**
   * Called when the user presses Enter in the XPath field.
   */
  void xPathField_actionPerformed( ActionEvent e ) {
    try {
      // The combo is editable, so this is either a typed string or an earlier history entry; null
      // means nothing was entered and the method does nothing.
      Object selectedItem = xPathCombo.getSelectedItem();

      if ( selectedItem != null ) {

        // Update the drop down in case.
        addExpression( selectedItem );

        // The expression passed here is ignored by performXPath, which rereads the combo
        // selection; both reads must agree, so the combo must not change in between.
        NodeList xPathResults = performXPath( selectedItem.toString() );

        // A null or empty node list is reported as "no result" rather than opening an empty
        // results view.
        if ( ( xPathResults != null ) && ( xPathResults.getLength() != 0 ) ) {

          // display elements
          if ( applyOverEditedDocument ) {
            displayInResultsTab( xPathResults );
          } else {
            displayInDialog( xPathResults );
          }
        } else {
          JOptionPane.showMessageDialog( parentView.getParentFrame(),
                  messages.getString( "No_XPath_result" ),
                  messages.getString( "Information" ),
                  JOptionPane.INFORMATION_MESSAGE );
        }

      }

    } catch ( XPathEvaluationException e2 ) {
      // Failures of the XPath evaluation arrive as b and are shown as an invalid expression
      // together with the evaluator's message.
      category.warn( e2,
              e2 );

      JOptionPane.showMessageDialog( parentView.getParentFrame(),
              messages.getString( "Invalid_XPath_expression" )
              + " " + e2.getMessage(),
              messages.getString( "Errors" ),
              JOptionPane.ERROR_MESSAGE
      );

    } catch ( ParserConfigurationException e3 ) {
      category.warn( e3,
              e3 );

      JOptionPane.showMessageDialog( parentView.getParentFrame(),
              e3.getMessage(),
              messages.getString( "Errors" ),
              JOptionPane.ERROR_MESSAGE
      );

    } catch ( Throwable e4 ) {
      // Any other failure, including runtime errors and I/O or parse problems on the file, ends
      // here so the Swing event thread never sees an exception escape.
      category.error( e4,
              e4 );

      JOptionPane.showMessageDialog( parentView.getParentFrame(),
              ( e4.getClass().getName() + " " + e4.getMessage() ),
              messages.getString( "Errors" ),
              JOptionPane.ERROR_MESSAGE
      );

    }

  }

  /**
   * Perform the XPath on the document that is currently edited inside the
   * view's text editor, when the view applies over the edited document, or
   * on the document from which the URL comes.
   *
   * @param xPath       Not used; the expression is taken from the combo box.
   *
   * @return The nodes resulted from applying the given XPath over the
   * document.
   *
   * @throws IOException                Cannot read the file, when the view is
   *                                    to apply over on disk version.
   * @throws ParserConfigurationException It is thrown only when the view is
   *                                    to apply over on disk version.
   * @throws SAXException               Cannot parse the file, when the view is
   *                                    to apply over on disk version.
   * @throws XPathEvaluationException  Invalid XPath expression.
   */
  NodeList performXPath( final String xPath
  ) throws IOException,
          ParserConfigurationException, SAXException, XPathEvaluationException,
          JavaMappingEncodingException {

    // Setup factory
    DocumentBuilderFactory factory = null;
    // Stays null only if neither branch below assigns it; both branches do, or throw.
    Document inputDoc = null;

    if ( applyOverEditedDocument ) {
      category.info( "XPath - aoed - " + parentView.getDocumentDescriptor().getUrl().toString() );
    }

    // new EncodingDetector instance
    EncodingDetector ed = new EncodingDetector();
    String systemId = null;

    InputSource in = null;

    // The edited text is taken from the view's line-number document, so unsaved changes are
    // searched and node positions can be mapped back to lines and columns.
    if ( applyOverEditedDocument ) {

      inputDoc =
              Util.getDocumentWithLocationInfo(
                      parentView.getLineNumberDocument(),
                      URLCorrector.correct( parentView.getDocumentDescriptor().getUrl().toString() ) );

    } else {
      // Without a URL there is nothing to read in this mode, so the missing input is reported as a
      // parse failure.
      if ( url == null ) {
        throw new SAXException( messages.getString( "Invalid_XPath_input" ) );
      }

      // This first stream is consumed only to detect the encoding; after detection its position is
      // unknown, which is why it is closed and a second stream is opened for parsing.
      InputStream is = url.openConnection().getInputStream();

      // Get the encoding for setting it as the encoding part of the input
      // source
      String javaEncoding;
      try {
        javaEncoding = ed.getJavaEncoding( is, false );
      } finally {
        // Close the stream used for detection
        is.close();
      }

      // if can't get the encoding from internal mechanisms; take a tip from
      // the Java platform default encoding.
      if ( javaEncoding == null ) {
        // Fallback when no encoding can be detected from the stream itself.
        javaEncoding = ed.getDefaultJavaPlatformEncoding();
      }

      category.debug( "Using java encoding: " + javaEncoding );

      // Open a fresh stream for parsing
      is = url.openConnection().getInputStream();

      InputStreamReader isr = new InputStreamReader( is, javaEncoding );
      // The system ID lets relative references in the file resolve against the file's own
      // location.
      systemId = URLCorrector.correct( url.toString() );

      in = new InputSource( isr );
      in.setSystemId( systemId );

      factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness must be on so that prefixed names in expressions match the parsed
      // nodes.
      factory.setNamespaceAware( true );
      // External entities and the external DTD are not fetched, so parsing reads only the file
      // named by the URL; entity references stay unexpanded in the tree.
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
      factory.setExpandEntityReferences( false );
      inputDoc = factory.newDocumentBuilder().parse( in );
    }

    // now do the xPath stuff.
    return XPathEvaluator.evaluate( xPathCombo.getSelectedItem().toString(),
            inputDoc );

  }


  /**
   * Put the results into the result's list and open the results panel for
   * display.
   *
   * @param links The XPath resulted node links.
   * @throws BadLocationException
   */
  private void displayInResultsTab( NodeList links ) throws BadLocationException {

    // Stays null when the list is empty, and the results manager then receives null instead of an
    // empty list.
    List r = null;

    if ( links.getLength() > 0 ) {
      r = new Vector( links.getLength() );
      for ( int i = 0; i < links.getLength(); i++ ) {
        // Each hit records its path, its start line, its start column plus one, and its length as
        // end offset minus start offset, all taken from location info in the edited document.
        Node n = links.item( i );

        // Get start and end position in lines/columns
        r.add(
                new ro.dalvetec.d.PositionedMessage(
                        Util.getPathForNode( n ),
                        null,
                        parentView.getLineNumberDocument().getLineOfOffset( Util.getStartPosition( n ) ),
                        parentView.getLineNumberDocument().getColumnOfOffset( Util.getStartPosition( n ) ) + 1,
                        Util.getEndPosition( n ) - Util.getStartPosition( n )

                )
        );
      }
    }

    parentView.getResultsManagerPanel().updateResults(
            "XPath",
            r
    );

    // Show the results panel
    parentView.showResultsPanel();

  }

  /**
   * Show the results into the XPath results dialog. When the apply over edited
   * document is
   * performed, the result are shown into the resutls tab of the views.
   *
   * @param links The XPath resulted nodes.
   */
  private void displayInDialog( NodeList links
  ) throws ParserConfigurationException,
          PrettyPrintException, JavaMappingEncodingException {

    if ( links.getLength() > 0 ) {

      Document resultsDoc =
              DocumentBuilderFactory
                      .newInstance()
                      .newDocumentBuilder()
                      .newDocument();

      // All hits are wrapped under one root so the result is a single well-formed document for the
      // pretty printer.
      Element resultsRoot = resultsDoc.createElement( "results" );
      resultsDoc.appendChild( resultsRoot );

      Node n = null;
      for ( int i = 0; i < links.getLength(); i++ ) {
        n = links.item( i );
        Element hit = resultsDoc.createElement( "hit" );
        hit.setAttribute( "path", Util.getPathForNode( n ) );
        Element e2 = null;

        // Attributes cannot be imported as element children, so each becomes an attribute element
        // carrying its name and value; a document hit is replaced by its root element.
        switch ( n.getNodeType() ) {
            case Node.ATTRIBUTE_NODE:
                e2 = resultsDoc.createElement( "attribute" );
                e2.setAttribute( "name", ( ( Attr )n ).getName() );
                e2.setAttribute( "value", ( ( Attr )n ).getNodeValue() );
                n = e2;
                break;
            case Node.DOCUMENT_NODE:
                n = ( ( Document )n ).getDocumentElement();
                break;
            default:
                // do nothing
        }

        try {
          // A node that cannot be imported, for example another unsupported node type, is replaced
          // by an explanatory text node so the remaining hits are still listed.
          hit.appendChild( resultsDoc.importNode( n, true ) );
        } catch ( DOMException e ) {
          category.warn( e, e );
          hit.appendChild( resultsDoc.createTextNode( "Could not import this node: " + e.getMessage() ) );
        }
        resultsRoot.appendChild( hit );
      }

      // Initialize the XPath Results Dialog.
      XPathResultsDialog retDlg =
              XPathResultsDialog.getInstance( parentView.getParentFrame() );

      // The dialog is a shared singleton, so its previous text is replaced here on every run.
      retDlg.setResult(
              PrettyPrinter.prettyPrint(
                      resultsDoc,
                      "UTF-8",
                      Configuration.getInstance().getOutputFormat()
              )
      );

      // Show it.
      retDlg.show();

    }
  }

  /**
   * Add an expression to the UI combo box.
   *
   * @param expression The expression to add.
   */
  private void addExpression( Object expression ) {
    DefaultComboBoxModel m =
            ( DefaultComboBoxModel )xPathCombo.getModel();

    boolean found = false;
    for ( int i = 0; i < m.getSize(); i++ ) {
      // Matches by identity or equals, so a string already in the history is not added twice; new
      // expressions go to the end.
      if ( ( m.getElementAt( i ) == expression ) ||
              expression.equals( m.getElementAt( i ) ) ) {
        found = true;
        break;
      }
    }

    if ( found == false ) {
      category.debug( "Not found. Adding: " + expression );
      m.addElement( expression );
    }

  }


  /**
   * Build the gui for this panel.
   */
  private void jbInit() {

    jLabelXPath.setToolTipText( "" );
    jLabelXPath.setText( " XPath: " );

    xPathCombo.setMaximumRowCount( 16 );
    xPathCombo.setEditable( true );
    xPathCombo.setMinimumSize( new Dimension( 10, 21 ) );
    xPathCombo.setPreferredSize( new Dimension( 140, 23 ) );
    // Enter is handled on the editor component and the run is deferred with invokeLater so the
    // combo can commit the typed text as its selection first.
    xPathCombo.getEditor().getEditorComponent().addKeyListener( new KeyAdapter() {
      public void keyPressed( KeyEvent e ) {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
          SwingUtilities.invokeLater( new Runnable() {
            public void run() {
              xPathField_actionPerformed( null );
            }
          } );
        }
      }
    } );

    setLayout( new BorderLayout() );

    JPanel jPanel3 = new JPanel( new GridBagLayout() );
    jPanel3.setLayout( new GridBagLayout() );

    add( jLabelXPath,
            BorderLayout.WEST );
    add( jPanel3,
            BorderLayout.CENTER );

    jPanel3.add(
            xPathCombo,
            new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );

  }

}
