package ro.dalvetec.exml.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;

import ro.dalvetec.d.PositionedMessage;
import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.Configuration;
import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.print.Printer;

/**
 * List panel tab.
 * Relies on the specified highlighter and line number document to provide functionality
 * for selectively go to the saved location in edited document. (The error message 
 * often contains the exact position where the problem should be found.)
 */
public class ResultsManagerListPanelTab extends JPanel implements SaveableTab, PrintableTab {
	
    private static Category category = Category.getInstance("ro.dalvetec.exml.view.ResultsManagerListPanelTab");
    private static ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
    JList jList = new JList();
	private DefaultHighlightPainter highlightPainter = 
		new DefaultHighlightPainter(Color.lightGray);
	private String name;
    private DefaultListModel listModel;
    private LineNumberDocument lineNumberDocument;
    private JTextComponent editor;
	JPopupMenu listPopupMenu = null;
    /**
     * A single owner is shared by all tabs, and its lostOwnership does nothing.
     */
    private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver(); 
    ResultsManager resultsManager;

    public JList getJList() {
        return jList;
    }
	/**
	 * Close and save do not act on this panel directly. They call resultsManager's selected-tab
	 * operations.
	 */
	private JPopupMenu createListPopupMenu()
	{
		JPopupMenu listPopupMenu = new JPopupMenu();
		Action actionCopy = new AbstractAction(
				messages.getString("Edit_Copy"), 
				new ImageIcon(this.getClass().getResource("/images/Copy16.gif"))) 
		{
			public void actionPerformed(ActionEvent e) 
			{
				copy();
			}
		};
		actionCopy.setEnabled(true);
        // The menu shortcut mask makes this Ctrl+C on most platforms and Cmd+C on macOS.
        actionCopy.putValue(
            "AcceleratorKey",
	        KeyStroke.getKeyStroke(
	        	KeyEvent.VK_C,
	        	Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        listPopupMenu.add(actionCopy);
        
        Action actionSelectAll = new AbstractAction(
				messages.getString("Edit_Select_All"), 
                new ImageIcon(this.getClass().getResource("/images/Empty16.gif"))) 
        {
			public void actionPerformed(ActionEvent ae) 
			{
                if (jList.getModel().getSize() > 0) 
				{
                    // Deferred until the current event has been handled.
                    SwingUtilities.invokeLater(
						new Runnable() 
						{
							public void run() 
							{
								jList.getSelectionModel().setSelectionInterval(
								0, jList.getModel().getSize() - 1);
							}
						});
                }
			}
        };
        listPopupMenu.add(actionSelectAll);

        Action actionPrint = new AbstractAction(
				messages.getString("File_Print"),
				new ImageIcon(this.getClass().getResource("/images/Empty16.gif"))) 
		{
			public void actionPerformed(ActionEvent e) 
			{
				printContent();
			}
        };
        actionPrint.setEnabled(true);
        actionPrint.putValue(
        		"AcceleratorKey",
		        KeyStroke.getKeyStroke(
					KeyEvent.VK_P,
		        	Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        listPopupMenu.add(actionPrint);
        
		Action closeTab = new AbstractAction(
				messages.getString("Close_the_results_tab"),
				new ImageIcon(this.getClass().getResource("/images/Empty16.gif"))) 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				resultsManager.closeSelectedTab();
			}
        };
        closeTab.setEnabled(true);
        listPopupMenu.add(closeTab);
        
        Action saveTab = new AbstractAction(
				messages.getString("Save_results"),
				new ImageIcon(this.getClass().getResource("/images/Empty16.gif"))) 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				resultsManager.saveSelectedTabContent();
			}
        };
        saveTab.setEnabled(true);
        listPopupMenu.add(saveTab);
        
		return listPopupMenu;
	}

	public void copy()
	{
		// getSelectedIndices returns ascending indices, so entries are copied in list order,
		// joined by the platform line separator. Entries whose getMessage() is null are skipped.
		int[] selectedIndexes = jList.getSelectedIndices();

        StringBuffer b = new StringBuffer();

		for (int i = 0; i < selectedIndexes.length; i++)
		{
			PositionedMessage dpInfo = (PositionedMessage)jList.getModel().getElementAt(selectedIndexes[i]);
			if (dpInfo != null && dpInfo.getMessage() != null) 
			{
                b.append(dpInfo.getMessage());
                if (i < selectedIndexes.length-1) {
                    b.append(System.getProperty("line.separator"));
                }
            }
		}
        StringSelection stsel = new StringSelection(b.toString());
		Clipboard clipboard = getToolkit().getSystemClipboard();
		clipboard.setContents(stsel, defaultClipboardOwner);
	}
	
    /**
     * Prints the same text that saving produces, in the list's font. The tab name in upper case
     * and the configured printing scale are passed to b.a.
     */
    public void printContent() {
        category.debug("Printing from the list tab !!!");
        String saveableContent = getSaveableContent();
        ro.dalvetec.print.PrintableText sa = 
            new ro.dalvetec.print.PrintableText(
                saveableContent, 
                "text/plain", 
                jList.getFont());
        Printer.print(
            sa, 
            name.toUpperCase(), 
            Configuration.getInstance().getPrintingScale());
    }
	
	/**
	 * Creates a new instance of ResultsManagerListPanelTab.
	 */
	public ResultsManagerListPanelTab(
	        String name, 
	        List list, 
	        LineNumberDocument lineNumberDocument, 
	        JTextComponent editor,
	        ResultsManager resultsManager) 
	{
        // goTo and list_focusLost use editor and lineNumberDocument without null checks, so both
        // must be set before the list can gain focus or a selection.
        this.lineNumberDocument = lineNumberDocument;
        this.editor = editor;
		this.name = name;
        this.resultsManager = resultsManager;
		listModel = new DefaultListModel();

		setLayout(new BorderLayout());
		JScrollPane jSP = new JScrollPane();
		this.add(jSP, BorderLayout.CENTER);
		jSP.getViewport().add(jList, BorderLayout.CENTER);
        jList.setModel(listModel);
			
		listPopupMenu = createListPopupMenu();
		jList.add(listPopupMenu);

        //Renders each entry as the text produced by formatMessage
        jList.setCellRenderer(new DefaultListCellRenderer() {
            /**
             * Return a component that has been configured to display 
             * the specified value, with the foreground and background
             * colors matching its selection state.
             * @param list The JList we're painting.
             * @param value The value returned by list.getModel().getElementAt(index)
             * @param index The cells index.
             * @param isSelected True if the specified cell was selected.
             * @param cellHasFocus True if the specified cell has the focus.
             * @return This renderer, configured for the value.
             */
            public Component getListCellRendererComponent(
                JList list,
                Object value, 
                int index,
                boolean isSelected,
                boolean cellHasFocus) 
            {
                setComponentOrientation(list.getComponentOrientation());
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                PositionedMessage dpInfo = (PositionedMessage) value;
                setText(formatMessage(dpInfo));
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                setBorder((cellHasFocus) ? 
                    UIManager.getBorder("List.focusCellHighlightBorder") : 
                    noFocusBorder);
                return this;
            }
        });
                
		// A plain selection change only highlights the range and never moves focus to the editor.
		jList.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() 
			{
				public void valueChanged(ListSelectionEvent lse) 
				{
					int idx = jList.getSelectedIndex();
					goTo(idx, false);
				}
			}
		);

		jList.addFocusListener(
			new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					list_focusLost(e);
				}
			}
		);
			
		jList.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					list_mouseClicked(e);
				}
				public void mousePressed(MouseEvent e)
				{
					// The popup trigger is checked on both press and release because platforms
					// differ in which event carries it.
					if(e.isPopupTrigger())
					{
						listPopupMenu.show(jList, e.getX(), e.getY());
                    }
				}
				public void mouseReleased(MouseEvent e)
				{
					if(e.isPopupTrigger())
					{
						mousePressed(e);
                    }
				}
			}
		);

		jList.addKeyListener(
			new KeyAdapter() {
				public void keyTyped(KeyEvent ke) {
					list_keyTyped(ke);
				}
			}
		);
        // Runs after the listeners are attached, so model changes here already reach them. goTo
        // ignores the -1 index of an empty selection.
        updateResults(list);

	}

    /**
     * Sets the line number aware text document used to display real (document) data to this result tab.
     * @param lineNumberDocument
     */
    public void setLineNumberDocument(LineNumberDocument lineNumberDocument) {
        this.lineNumberDocument = lineNumberDocument;
    }

    public void setEditor(JTextComponent editor) {
        this.editor = editor;
    }

    /**
     * @see ro.dalvetec.exml.view.SaveableTab#getSaveableContent()
     */
    public String getSaveableContent() {
        StringBuffer buff = new StringBuffer();
        Enumeration enm = listModel.elements();
        // Saved and printed text always uses "\n" and each entry's toString(). This differs from
        // copy, which uses the platform separator and getMessage().
        String eol = "\n";
        while (enm.hasMoreElements()) {
            buff.append(enm.nextElement() + eol);
        }
        category.debug("Text to print: \n" + buff.toString());
        return buff.toString();
    }

    /**
     * Replaces all entries, and newRes must not be null. The renderer, copy and goTo cast every
     * element to a, so only such elements may be added.
     */
    public void updateResults(List newRes){
        listModel.clear();
        Iterator iter = newRes.iterator();
        while (iter.hasNext()){
            listModel.addElement(iter.next());
        }
    }
    
	final void list_focusLost(FocusEvent e)
	{
		// Only the highlights are removed. The list selection and any editor selection are kept.
		editor.getHighlighter().removeAllHighlights();
	}
	
	final void list_mouseClicked(MouseEvent e)
	{
		int idx = jList.getSelectedIndex();
		if (idx != -1) {
			// A double-click selects the range in the editor and gives the editor focus. A single
			// click only highlights it.
			if (e.getClickCount() > 1) {
				goTo(idx, true);
			}
			else {
				goTo(idx, false);
			}
		}
	}

	final void goTo(int itemIndex, boolean endHighlighting)
	{
		// A negative index, which means no selection, does nothing.
		if(itemIndex >= 0) 
        try {
            PositionedMessage dpInfo = (PositionedMessage) listModel.get(itemIndex);
            if(category.isDebugEnabled()){category.debug("GoTo: dpInfo" + dpInfo);}

            // Entries with a non-null getSystemId() are not navigated, only logged.
            if(dpInfo.getSystemId() == null) {
                // Example: if lineNumberDocument.getOffsetOfLine(getLine()) is 120 and getColumn() is 5, the
                // start is 124. A getLine() of zero or less starts at 0.
                int startOffset = 
                    // Without a line number the document start is used
                    dpInfo.getLine() > 0 ?
                        lineNumberDocument.getOffsetOfLine(dpInfo.getLine()) + dpInfo.getColumn() - 1 :
                        0;
                if(category.isDebugEnabled()){category.debug("GoTo: position" + startOffset);}
                editor.getHighlighter().removeAllHighlights();
                if(category.isDebugEnabled()){category.debug("Highlights removed.");}

                // if endHighlighting == true, the reported range is selected in
                // the editor and it gets the focus. Else the range is only highlighted.
                if (endHighlighting) {
                    if(category.isDebugEnabled()){category.debug("Transfering focus.");}
                    editor.setCaretPosition(startOffset);
                    // moveCaretPosition keeps the mark at startOffset, so the text between the two
                    // positions becomes selected.
                    editor.moveCaretPosition(startOffset + dpInfo.getLength());
                    editor.requestFocus();
                } else {
                    if(category.isDebugEnabled()){category.debug("Inspecting length.");}
                    // When getLength() is zero or negative, the start argument is startOffset +
                    // getLength(), so the range passed never ends before it starts.
                    if (dpInfo.getLength() > 0) {
                        try {
                            if(category.isDebugEnabled()){category.debug("Adding the highlight.");}
                            editor.getHighlighter().
                                addHighlight(
                                    startOffset, 
                                    startOffset + dpInfo.getLength(), 
                                    highlightPainter);
                        } catch (BadLocationException e) {
                            category.debug(e, e);
                        } 
                    } else {
                        try {
                            if(category.isDebugEnabled()){category.debug("Adding the highlight.");}
                            editor.getHighlighter().addHighlight(
                                    startOffset + dpInfo.getLength(), 
                                    startOffset, 
                                    highlightPainter);
                        } catch (BadLocationException e) {
                            if (category.isDebugEnabled()) {
                                category.debug(e, e);
                            }
                        } 
                    }

                }
                if(category.isDebugEnabled()){category.debug("Set the caret to position:" + startOffset);}
                if (!endHighlighting) editor.setCaretPosition(startOffset);
            } else {
        		category.debug("Other file.");
            }
        } catch (IllegalArgumentException e) {
            if (category.isDebugEnabled()) {
                category.debug("Got an exception in goto - ignoring." + e.getMessage());
            }
        }
    }
	
	final void list_keyTyped(KeyEvent e)
	{
		// The Enter key acts like a double-click on the selected entry.
		if(e.getKeyChar() == '\n')
		{
			int idx = jList.getSelectedIndex();
			if (idx != -1) {
				goTo(idx, true);
			}
		}
	}

    /**
     * Example: getSystemId() "x.xml", getMessage() "msg", getLine() 3 and getColumn() 7 give
     * "- [ x.xml] msg (3:7)". An empty or null getSystemId() omits the bracket part.
     */
    final String formatMessage(PositionedMessage dpInfo) {
        String filePart = "- ";
        
        if(dpInfo.getSystemId() != null && dpInfo.getSystemId().length() > 0){
            filePart += "[ "+ dpInfo.getSystemId() + "] ";
        }
        filePart += 
            dpInfo.getMessage() + //message
            " (" +
            dpInfo.getLine() + //lineNo
            ":" + 
            dpInfo.getColumn() + //offset
            ")";
        return filePart;
    }

    /**
     * Updates the errors and messages panel to use the specified font.
     * @param font The font to use.
     */
    public void setEditingFont(Font font) {
        // Only the family comes from the argument. The style is forced to plain and the list's
        // current size is kept.
        font = new Font(font.getName(), Font.PLAIN, jList.getFont().getSize());
        jList.setFont(font);
    }
}
