/*
 * Shows one textual, XML or HTML result in a read-only editor inside a scroll pane, with a
 * right-click menu. The content type given to the constructor picks the editor: a prefix of
 * text/html gives a JEditorPane, text/xml gives a text area locked to the XML UI, and anything
 * else gives a plain text area. updateResults keeps the raw text for saving and a processed copy
 * for display and printing. For HTML, the processed copy is converted and its references are made
 * absolute against the given URL. Close and save go back through the owning ResultsManager, which
 * acts on its selected tab.
 */
package ro.dalvetec.exml.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.TextUI;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;

import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.print.PrintableText;
import ro.dalvetec.print.Printer;
import ro.dalvetec.util.html.HTMLAbsoluteRefTransformer;
import ro.dalvetec.util.html.XHTMLtoHTML;
import ro.dalvetec.util.swing.PopupMenuTextArea;
import ro.dalvetec.util.swing.PopupTriggerListener;

/**
 * The GUI <code>ResultsManagerTextPanelTab</code> used in the
 * tabbed results component that displays the textual or HTML results.
 */
public class ResultsManagerTextPanelTab extends JPanel implements SaveableTab,
																	PrintableTab
{


	static Category category = Category
		.getInstance("ro.dalvetec.exml.view.ResultsManagerTextPanelTab");

  /**
   * The constructor and printContent match this by prefix, but createEditorPopupMenu uses equals.
   * So a type such as text/xml; charset=UTF-8 gets the XML editor but no copy, select-all or print
   * items.
   */
  private String contentType;

  private static ResourceBundle messages
	  = EXMLResourceBoundle.getResourceBundleInstance();

  /** Content type text. */
  public static final String CONTENT_TEXT = "text/plain";
  /** Content type HTML. */
  public static final String CONTENT_HTML = "text/html";
  /** Content type XML / source view. */
  public static final String CONTENT_XML = "text/xml";

  private String name;

  /**
   * Assigned once in the constructor; its class depends on the content type.
   */
  JTextComponent editor;
  /**
   * Last text processed.
   */
  private String lastText = null;
  /**
   * Last transformed text.
   */
  private String lastProcessedText = null;
  /**
   * Built once in the constructor, after the editor exists, because its actions and trigger
   * listener refer to the editor.
   */
  JPopupMenu editorPopupMenu = null;
  /**
   * Receives the close and save requests from the popup menu.
   */
  ResultsManager resultsManager;

    /***
     * Creates the popup menu. Items:
     *  - copy, select all, print (only for text and XML content)
     *  - close tab
     *  - save
     * @return The popup menu created.
     */
  private JPopupMenu createEditorPopupMenu() {

		// Shadows the field; the constructor assigns the field from this method's return value.
		JPopupMenu editorPopupMenu = new JPopupMenu();

    // Copy, select-all and print are added only for exactly text/plain or text/xml, so HTML tabs
    // get only close and save.
    if(contentType.equals(CONTENT_TEXT) || contentType.equals(CONTENT_XML)) {
      Action copyAction = new AbstractAction(
			messages.getString("Edit_Copy"),
			new ImageIcon(getClass().getResource("/images/Copy16.gif"))) {

        public void actionPerformed(ActionEvent e) {
    editor.copy();
        }
      };
      copyAction.setEnabled(true);
      copyAction.putValue(Action.ACCELERATOR_KEY,
	KeyStroke.getKeyStroke(KeyEvent.VK_C,
	Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

      editorPopupMenu.add(copyAction);


      Action selectAllAction = new AbstractAction(
	messages.getString("Edit_Select_All"),
	new ImageIcon(getClass().getResource("/images/Empty16.gif"))) {

	public void actionPerformed(ActionEvent e) {
	  // The selection runs from 0 to the document length, and focus is then requested so the
	  // highlight is shown.
	  editor.setSelectionStart(0);
	  editor.setSelectionEnd(editor.getDocument().getLength());
	  editor.requestFocus();
	}};
      selectAllAction.setEnabled(true);
      selectAllAction.putValue(Action.ACCELERATOR_KEY,
	KeyStroke.getKeyStroke(KeyEvent.VK_A,
	Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

      editorPopupMenu.add(selectAllAction);


      Action printAction = new AbstractAction(
				messages.getString("File_Print"),
				new ImageIcon(getClass().getResource("/images/Empty16.gif"))){

	public void actionPerformed(ActionEvent e) {
	  printContent();
	}
      };
      printAction.setEnabled(true);
      printAction.putValue(Action.ACCELERATOR_KEY,
	KeyStroke.getKeyStroke(KeyEvent.VK_P,
	Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      editorPopupMenu.add(printAction);
    }

    Action closeTabAction = new AbstractAction(
      messages.getString("Close_the_results_tab"),
      new ImageIcon(getClass().getResource("/images/Empty16.gif"))) {

      public void actionPerformed(ActionEvent e) {
				// Acts on whichever tab the manager has selected, not on this instance directly.
				resultsManager.closeSelectedTab();
      }
    };
    closeTabAction.setEnabled(true);
    editorPopupMenu.add(closeTabAction);

    Action saveAction = new AbstractAction(
      messages.getString("Save_results"),
      new ImageIcon(getClass().getResource("/images/Empty16.gif"))) {
			public void actionPerformed(ActionEvent e) {
				// Saves the manager's selected tab through its file dialog.
				resultsManager.saveSelectedTabContent();
			}
    };
    saveAction.setEnabled(true);
    editorPopupMenu.add(saveAction);
    return editorPopupMenu;
  }

  /**
   * Maps the content type by prefix to one of three print formats and defaults to plain text; for
   * example, text/html; charset=UTF-8 prints as HTML. It prints lastProcessedText, the transformed
   * text that is displayed, using the editor's font and the configured scale.
   */
  public void printContent() {
		category.debug( "Printing from the " + contentType + " tab !!!");
		String printContentType;
		if (contentType.startsWith(CONTENT_HTML)) {
	  	printContentType = CONTENT_HTML;
		} else if (contentType.startsWith(CONTENT_XML)) {
	  	printContentType = CONTENT_XML;
		} else {
	  	printContentType = CONTENT_TEXT;
		}

		category.debug("Using; " + printContentType + " format !");
		Printer.print(
	    	new PrintableText(lastProcessedText, printContentType, editor.getFont()), "",
	  		Configuration.getInstance().getPrintingScale()
    );
	}

  /**
   * Constructs a new result tab with the given properties
   *
   * @param name The title of the tab
   * @param resultsText The text result to be shown
   * @param contypeType The type of the content which can be
   * {@link #CONTENT_TEXT},{@link #CONTENT_HTML},{@link #CONTENT_XML}
   */
  public ResultsManagerTextPanelTab(String name, String resultsText,
                             String contypeType, ResultsManager resultsManager)
  {
    // Delegates with no base URL for resolving HTML references.
    this(name, resultsText, contypeType, null, resultsManager);
  }


  /**
   * Constructs a new result tab with the given properties
   *
   * @param name The title of the tab
   * @param resultsText The text result to be shown
   * @param contypeType The type of the content which can be
   * {@link #CONTENT_TEXT},{@link #CONTENT_HTML},{@link #CONTENT_XML}
   */
  public ResultsManagerTextPanelTab(String name, String resultsText,
                             String contypeType, URL u, ResultsManager resultsManager) {
		// The content type must be non-null, since it is dereferenced right away by startsWith.
		this.name = name;
		this.contentType = contypeType;
		this.resultsManager = resultsManager;
		if (category.isDebugEnabled()) {
	  	category.debug("Using content type: <" + contypeType + ">");
		}

		if (contypeType.startsWith(CONTENT_HTML)) {
	  	editor = new JEditorPane();
		  if (category.isDebugEnabled()) {
			  category.debug( "IS HTML");
		  }
	    ((JEditorPane)editor).setContentType(contypeType);

		} else if (contypeType.startsWith(CONTENT_XML)) {
		  if (category.isDebugEnabled()) {
	      category.debug( "IS an XML");
		  }

	  	// setUI is overridden so any other UI installed later, such as by a look-and-feel update,
	  	// is replaced with XmlTextAreaUI; only null or an XmlTextAreaUI is accepted as given.
	  	editor = new PopupMenuTextArea() {
	    	public void setUI(TextUI ui) {
		  		if ((null == ui) || (ui instanceof ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI)) {
						if (category.isDebugEnabled()) {
			    		category.debug("Using default:" + ui);
						}
        		super.setUI(ui);
		  		} else {
						if (category.isDebugEnabled()) {
		    			category.debug("Ignoring. " + ui);
						}
        		super.setUI(new ro.dalvetec.sintaxhighlight.e.XmlTextAreaUI());
		  		}
			  }
        };
      } else {
        editor = new PopupMenuTextArea();
      }
      editorPopupMenu = createEditorPopupMenu();
      // PopupMenuTextArea reports popup triggers itself. The JEditorPane needs a listener that
      // checks isPopupTrigger on both press and release, because platforms differ on which event
      // is the trigger.
      if (editor instanceof PopupMenuTextArea) {
        ((PopupMenuTextArea)editor).addPopupTriggerListener(new PopupTriggerListener(){
            public void popupTrigger(MouseEvent e) {
              editorPopupMenu.show(editor, e.getX(), e.getY());
            }
          });
      } else {
        editor.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e) {
              mouseReleased(e);
            }
            public void mouseReleased(MouseEvent e) {
              if (e.isPopupTrigger()) {
                editorPopupMenu.show(editor, e.getX(), e.getY());
              }
            }
          });
      }
      editor.add(editorPopupMenu);
			// Default font is Monospaced 12; setEditingFont later keeps this size.
			Font f = new Font("Monospaced",Font.PLAIN,12);
			editor.setFont(f);
        
      // Results are read-only; only selection and copy are offered.
      editor.setEditable(false);
      setLayout(new java.awt.BorderLayout());
      JScrollPane scroll = new JScrollPane();
      add(scroll, BorderLayout.CENTER);
      scroll.getViewport().add(editor, BorderLayout.CENTER);
      // Initial content goes through the same path as later refreshes, so HTML is transformed from
      // the start.
      updateResults(resultsText, u);
  }

  /**
   * lastText keeps the raw text for saving, and lastProcessedText keeps what is displayed and
   * printed; the two differ only for HTML.
   */
  public void updateResults(String resultsText, URL u) {
  	lastText = resultsText;
  	lastProcessedText = lastText;
    if (contentType.startsWith(CONTENT_HTML)) {
			// The XHTML is filtered first and its references are made absolute afterwards, against
			// URL u.
			lastProcessedText = new XHTMLtoHTML().filter(resultsText);
	  	lastProcessedText = new HTMLAbsoluteRefTransformer().makeAbsoluteRef(
                                  lastProcessedText, u);
  	}
  	editor.setText(lastProcessedText);
  }

  /**
   * Gets the contents of this component which can be saved into a file.
   * @see SaveableTab#getSaveableContent
   */
  public String getSaveableContent() {
    // Returns the raw text, so an HTML tab saves the original markup, not the converted display
    // version.
    return this.lastText;
  }


  /**
   * Sets the editing font for the component.
   */
	public void setEditingFont(Font font) {
    // Only the family name is taken; the style is forced to plain and the current size is kept.
    // For example, a bold 16pt font applied to a 12pt editor gives plain 12pt in that family.
    Font newFont = new Font(font.getName(), Font.PLAIN, editor.getFont().getSize());
		editor.setFont(newFont);
	}

}
