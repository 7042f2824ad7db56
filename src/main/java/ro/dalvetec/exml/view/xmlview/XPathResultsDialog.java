package ro.dalvetec.exml.view.xmlview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;

import ro.dalvetec.codeinsight.CodeInsightEditor;
import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog;
import ro.dalvetec.util.swing.PopupTriggerListener;

/**
 * Results dialog.
 *
 */
public class XPathResultsDialog
        extends LFAndUnicodeFontUpdatableDialog {

  /**  Category to log into.  */
  static Category
          category =
          Category.getInstance(
                  XPathResultsDialog.class.getName()
          );

  /**
   * EXMLResourceBoundle instance to get strings.
   */
  private ResourceBundle messages =
          EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * Where the results will be drawn.
   */
  private LineNumberDocument lineDocument = new LineNumberDocument();

  /**  Frame which contains the dialog  */
  private Frame parent;

  /** Singleton instance. */
  private static XPathResultsDialog instance;

  /**  The code insight editor for edit the text.*/
  CodeInsightEditor codeInsightEditor = new CodeInsightEditor( parent ) {
    public void setUI( javax.swing.plaf.TextUI ui ) {

      if ( ( ui != null )
              && !( ui instanceof ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI ) ) {
        if ( category.isDebugEnabled() ) {
          category.debug( "Ignoring. " + ui );
        }
        super.setUI( new ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI() );
      } else {
        if ( category.isDebugEnabled() ) {
          category.debug( "Using default:" + ui );
        }
        super.setUI( ui );
      }
    }
  };

  /** OK button. */
  private JButton okButton = new JButton();

  /**
   * Create the popup menu for the search results editor pane.
   * @return The popup menu.
   */

  private JPopupMenu createEditorPopupMenu() {
    /**The popup menu for the editor pane. */
    JPopupMenu editorPopupMenu = new JPopupMenu();

    //----Copy
    //Action definition
    Action copyAction = new AbstractAction(messages.getString( "Edit_Copy" ),
            new ImageIcon( this.getClass().getResource(
                    "/images/Copy16.gif" ) )
    ) {

      public void actionPerformed( ActionEvent e ) {
        codeInsightEditor.copy();
      }
    };
    copyAction.setEnabled( true );
    //Set the shortcut
    copyAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
            KeyEvent.VK_C,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
    ) );
    //Add to popup menu
    editorPopupMenu.add( copyAction );

    //----Selec all
    //Action definition
    Action selectAllAction = new AbstractAction(
            messages.getString( "Edit_Select_All" ),
            new ImageIcon( this.getClass().getResource(
                    "/images/Empty16.gif" ) ) ) {

      public void actionPerformed( ActionEvent e ) {
        codeInsightEditor.setSelectionStart( 0 );
        codeInsightEditor.setSelectionEnd(
                codeInsightEditor.getDocument().getLength() );
        codeInsightEditor.requestFocus();
      }
    };
    selectAllAction.setEnabled( true );
    //Set the shortcut
    selectAllAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
            KeyEvent.VK_A,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
    ) );
    //Add to popup menu
    editorPopupMenu.add( selectAllAction );

    return editorPopupMenu;
  }

  /**
   * Construct the XPathResultsDialog.
   *
   * @param modal If the dialog is modal or not.
   */
  private XPathResultsDialog( Frame parent, boolean modal ) {
    super( parent,
            modal
    );
    this.parent = parent;

    jbInit();

  }

  /**
   * Initializer method, implementation of the singleton design pattern.
   *
   * @param frame Parent frame.
   *
   * @return The instance.
   */
  public static synchronized XPathResultsDialog getInstance( Frame frame ) {

    if ( instance == null ) {
      // The first caller's frame becomes the owner for the life of the application; later frames
      // passed in are ignored. The dialog is modal.
      instance = new XPathResultsDialog( frame,
              true
      );
    }
    return instance;
  }


  /**
   * Set the result of an XPath search.
   *
   * @param result The text of the result.
   */
  public void setResult( String result ) {
    try {
      // The old content is cleared before inserting so each run shows only its own results.
      lineDocument.remove( 0,
              lineDocument.getLength() );
      lineDocument.insertString( 0,
              result,
              null
      );
      // Caret back at the start so the top of the result is visible, with focus on OK so Enter
      // closes the dialog.
      codeInsightEditor.setCaretPosition( 0 );
      okButton.requestFocus();
    } catch ( BadLocationException e ) {
      category.warn( e,
              e
      );
    }
  }

  /**
   * Called when the ok button is pressed.
   *
   * @param e The event.
   */
  void okButton_actionPerformed( ActionEvent e ) {
    // Hiding keeps the singleton reusable; the text is cleared afterwards so stale results do not
    // linger.
    this.hide();

    // Clear the text of the results.
    try {
      lineDocument.remove( 0,
              lineDocument.getLength()
      );
    } catch ( BadLocationException be ) {
    }

  }

  /**
   * Initialize the dialog.
   */
  private void jbInit() {
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();

    Border empty55border =
            javax.swing.BorderFactory.createEmptyBorder( 5, 5, 5, 5 );

    // This replaces the editor created by the field initializer, which was built while parent was
    // still null; this one gets the real frame.
    codeInsightEditor = new CodeInsightEditor( parent ) {
      public void setUI( javax.swing.plaf.TextUI ui ) {

        // Any UI other than the syntax-highlighting one, for example after a look-and-feel change,
        // is swapped for a new instance of it; only a null UI passes through unchanged.
        if ( ( ui != null )
                && !( ui instanceof ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI ) ) {
          if ( category.isDebugEnabled() ) {
            category.debug( "Ignoring. " + ui );
          }
          super.setUI( new ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI() );
        } else {
          if ( category.isDebugEnabled() ) {
            category.debug( "Using default:" + ui );
          }
          super.setUI( ui );
        }
      }
    };

    getContentPane().setLayout( borderLayout1 );
    jPanel1.setLayout( borderLayout3 );
    jPanel1.setBorder( empty55border );
    jPanel1.setPreferredSize( new Dimension( 400, 264 ) );
    this.setTitle( "XPath " );
    this.addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e ) {
        this_windowClosing( e );
      }
    } );

    jScrollPane1.setPreferredSize( new Dimension( 400, 200 ) );
    codeInsightEditor.setLineWrap( true );
    codeInsightEditor.setWrapStyleWord( true );
    codeInsightEditor.setDocument( lineDocument );
    codeInsightEditor.setEditable( false );

    okButton.setText( messages.getString( "Ok" ) );
    okButton.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        okButton_actionPerformed( e );
      }
    } );
    getContentPane().add( jPanel1,
            BorderLayout.CENTER
    );
    jPanel1.add( jScrollPane1,
            BorderLayout.CENTER
    );
    JPanel jPanel2 = new JPanel();
    jPanel1.add( jPanel2,
            BorderLayout.SOUTH
    );
    jPanel2.add( okButton,
            null
    );
    jScrollPane1.getViewport().add( codeInsightEditor,
            null
    );

    KeyAdapter escapeListener = new KeyAdapter() {
      public void keyPressed( KeyEvent e ) {
        if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
          cancelActionPerformed();
        }
      }
    };
    addKeyListener( escapeListener );
    okButton.addKeyListener( escapeListener );
    codeInsightEditor.addKeyListener( escapeListener );

    pack();

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the dialog on screen using its packed size, so pack must run first.
    this.setLocation( ( int )( ( d.getWidth() - this.getWidth() ) / 2 ),
            ( int )( ( d.getHeight() - this.getHeight() ) / 2 )
    );

    // Create the editor popup menu
    final JPopupMenu editorPopupMenu = createEditorPopupMenu();
    codeInsightEditor.add( editorPopupMenu );
    codeInsightEditor.addPopupTriggerListener( new PopupTriggerListener() {
      public void popupTrigger( MouseEvent e ) {
        editorPopupMenu.show( codeInsightEditor, e.getX(), e.getY() );
      }
    } );
    okButton.requestFocus();
  }

  /**
   * Hides and disposes the dialog.
   * <p/>
   */
  final void cancelActionPerformed() {
    // Escape disposes the dialog, unlike OK and window close, which only hide it; the singleton
    // reference stays set either way.
    hide();
    dispose();
  }

  /**
   * Called when the window is closed.
   *
   * @param e The event.
   */
  void this_windowClosing( WindowEvent e ) {
    // Closing the window behaves like OK, hiding the dialog and clearing its text.
    okButton_actionPerformed( null );
  }

  /**
   * Sets the editing font for the results editor.
   *
   * @param font The new editing font.
   */
  public void updateFont( Font font ) {
    // As in the panel, only the font family changes; style is plain and the editor's current size
    // is kept.
    Font newFont = new Font( font.getName(), Font.PLAIN,
            codeInsightEditor.getFont().getSize() );

    codeInsightEditor.setFont( newFont );
  }
}
