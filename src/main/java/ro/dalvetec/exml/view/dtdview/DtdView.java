/*
 * Editor view specialised for DTD files. It supplies a text area fixed to DtdTextAreaUI, a toolbar
 * of icon buttons built from its actions, and a single Validate action. Triggering that action
 * takes the operationInProgress semaphore, copies the document text on the calling thread, and
 * starts a low-priority daemon thread. That thread runs DTDValidator through checkForErrors and
 * then releases the semaphore. checkForErrors turns the validator's list, or null, into a status
 * line and passes it to the results panel.
 */
package ro.dalvetec.exml.view.dtdview;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;

import ro.dalvetec.codeinsight.CodeInsightEditor;
import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.d.LineNumberDocument;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.sintaxhighlight.a.DtdTextAreaUI;
import ro.dalvetec.util.Semaphore;
import ro.dalvetec.util.SemaphoreTimeoutException;
import ro.dalvetec.util.xml.EncodingDetector;

/**
 * The main DTD editor panel. Integrates DTD editing and validation.
 */
public class DtdView extends View {
    static Category category = Category.getInstance("ro.dalvetec.exml.view.dtdview.DtdView");

    /**
     * Controlls the DTD Validation. Only a single validation is allowed at the same time. The operation in progress should have a timeout.
     */
    protected Semaphore operationInProgress = new Semaphore(1);

    /**
     * Constructor
     */
    public DtdView(Frame frame) {
        super(frame);
    }

    /**
     * @see ro.dalvetec.exml.view.View#createEmptyLineNumberDocument()
     */
    protected LineNumberDocument createEmptyLineNumberDocument() {
        // A new empty document is seeded with an XML declaration that names the platform's default
        // encoding as an IANA name, so new DTD text starts with that declaration.
        LineNumberDocument doc = new LineNumberDocument();
        try {
            doc.insertString(
                    0,
                    "<?xml version=\"1.0\" encoding=\"" +
                    new EncodingDetector().getDefaultIANAPlatformEncoding() + "\"?>",
                    null);
        } catch (BadLocationException ex) {
            // If inserting at offset 0 fails, the warning is logged and the document is returned
            // without the declaration.
            category.warn("Unexpected exception:", ex);
        }
        return doc;
    }

    /**
     * Nothing to do by default.
     */
    public void customizeDocument(){}

    /**
     *
     * @see ro.dalvetec.exml.view.View#createToolBar()
     */
    public JToolBar createToolBar() {
        // Each action becomes an icon-only 27 by 27 button. The text is cleared and the action
        // name is reused as the tooltip, so an action without an icon shows as a blank button.
        JToolBar theToolBar = new JToolBar();
        theToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        // Add the actions to the toolbar
        Iterator actionsIterator = actionList.iterator();

        while (actionsIterator.hasNext()) {
            AbstractAction action = (AbstractAction) actionsIterator.next();
            JButton button = new JButton(action);
            button.setText("");
            button.setPreferredSize(new Dimension(27, 27));
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorderPainted(false);
            button.setToolTipText((String) action.getValue(Action.NAME));
            theToolBar.add(button);
        }
        return theToolBar;
    }

    /**
     * @see ro.dalvetec.exml.view.View#createCodeInsightManager()
     */
    protected CodeInsightManager createCodeInsightManager() {
        return null;
    }

    /**
     *
     * @see ro.dalvetec.exml.view.View#getFileDescription()
     */
    public String getFileDescription() {
        return "DTD files";
    }

    /**
     *
     * @see ro.dalvetec.exml.view.View#getFileExtension()
     */
    public String getFileExtension() {
        return "dtd";
    }


    /**
     *
     * @see ro.dalvetec.exml.view.View#createCodeInsightEditor()
     */
    protected CodeInsightEditor createCodeInsightEditor() {
        return new CodeInsightEditor (parentFrame) {
            /**
             * @see javax.swing.JTextArea#setUI(javax.swing.plaf.TextUI)
             */
            public void setUI(TextUI ui) {
                // Any UI other than DtdTextAreaUI is replaced with a new DtdTextAreaUI, so a
                // look-and-feel update cannot swap out the DTD text UI; null is passed through
                // unchanged.
                if ( ui == null || ui instanceof DtdTextAreaUI ) {
                    if (category.isDebugEnabled()) {
                        category.debug("Using default:" + ui);
                    }
                    super.setUI(ui);
                } else {
                    if (category.isDebugEnabled()) {
                        category.debug(
                                "Ignoring. " + ui);
                    }
                    super.setUI(new DtdTextAreaUI());
                }
            }
        };
    }

    /**
     * Calls the DTD Validator and populates the error container.
     * @param sr The reader that reads the input
     */
    protected void checkForErrors(Reader sr) {
        if (category.isDebugEnabled()) {
            category.debug("Checking the content of the DTDView");
        }

        // For the time being handle the error gathering here
        // Following is used for activating validation
        List errors = new DTDValidator().scan(super.getDocumentDescriptor(),
                sr, true);
        // scan returns null only when no message of any kind was reported, so even a single
        // warning makes the status show that validation failed. The failure status is built from
        // the Validation, Failed and Errors messages plus the count, with the Errors text
        // lowercased.
        if (errors == null) {
            setStatus(messages.getString("Document_is_valid"));
        } else {
            setStatus(messages.getString("Validation") + " " +
                messages.getString("Failed") + ". " +
                    messages.getString("Errors").toLowerCase() + ": " +
                    errors.size());
        }

        // The list, possibly null, is handed to the results panel under the Errors title, and the
        // panel is then shown.
        resultsManagerPanel.updateResults(messages.getString("Errors"), errors);
        showResultsPanel();
    }

    /**
     *
     * @see ro.dalvetec.exml.view.View#createActionList()
     */
    public List createActionList() {
        List actionList = new Vector();

        AbstractAction dtdValidateAction = new AbstractAction(
                messages.getString(
                "Validate_DTD_tooltip"),
                new ImageIcon(getClass().getResource("/images/Validate16.gif"))) {
            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                // check if an operation us already in Progress
                try {
                    // Waits with a timeout of 100 for the single permit. If another validation
                    // still holds it, an information dialog is scheduled on the event thread and
                    // the action ends.
                    operationInProgress.aquireWithTimeout(100);
                } catch (SemaphoreTimeoutException sem) {
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run() {
                            // Tell the user that another validation is running
                            JOptionPane.showMessageDialog(
                                    parentFrame,
                                    messages.getString("Another_operation_is_in_progress"),
                                    messages.getString("Error"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                    return;
                }
                try {
                    // The text is copied here, before the thread starts, so the validator works on
                    // a fixed snapshot while editing continues.
                    final String text = getLineNumberDocument().getText(0,
                            getLineNumberDocument().getLength());
                    Thread validatingThread = new Thread() {
                        public void run(){
                            setStatus(messages.getString("Validation") +
                                    " - " + messages.getString("In_progress"));
                            try {
                                // Releasing in finally means an exception during validation cannot
                                // leave later validations locked out.
                                checkForErrors(new StringReader(text));
                            } finally {
                                // release the semaphore
                                operationInProgress.release();
                            }
                        }
                    };
                    // Low priority and daemon status keep validation from competing with the
                    // interface and from holding the JVM open at exit.
                    validatingThread.setPriority(Thread.MIN_PRIORITY);
                    validatingThread.setDaemon(true);
                    validatingThread.start();
                } catch (BadLocationException e1) {
                    category.warn(
                            "Cannot get the text of the document: " + e1);
                }
                // Lose the focus of any selected widget form the result panel
                getCodeInsightEditor().requestFocus();
            }
        };

        dtdValidateAction.setEnabled(true);
        // The shortcut is the platform menu key plus Shift plus V.
        dtdValidateAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_V,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() |
                        java.awt.Event.SHIFT_MASK));
        // The returned list holds only the validate action.
        actionList.add(dtdValidateAction);
        return actionList;
    }
}
