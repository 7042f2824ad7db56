package ro.dalvetec.exml.view;

import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu whose items are the actions of the currently selected view. It stays hidden while no view
 * or no action list is present.
 */
public class PluggableMenu extends JMenu implements ViewManagerListener {

	public PluggableMenu(ViewManager viewManager) {
        super();
        setVisible(false);

        viewManager.addViewManagerListener(this);
    }
    /**
     * This is called when a new view is added to the ViewManager.
     * @param e The event being notified.
     */
    public void viewAdded(ViewEvent e) {
    }
    /**
     * This is called when a view is removed from the ViewManager.
     * @param e The event being notified.
     */
    public void viewRemoved(ViewEvent e) {
    }
    /**
     * This is called when a view is selected.
     * @param e The event being notified.
     */
    public void viewSelected(ViewEvent e) {
        View v = e.getSource();
        // The previous view's items are dropped first, so items never accumulate across
        // selections.
        removeAll();

        /*
         * Hide the emptied menu if there is no view or no action list.
         */
        if (v == null) {
            setText("");
            setVisible(false);
            return;
        }
        Iterator actionListIterator = v.getActionListIterator();
        if (actionListIterator == null) {
            setText("");
            setVisible(false);
            return;
        }

        /* 
         * Capitalize the title of the menu
         */
        setText(v.getFileExtension().substring(0, 1).toUpperCase() +
            v.getFileExtension().substring(1).toLowerCase());

        // The title set above is the file extension with only its first letter upper-cased, e.g.
        // "XSL" becomes "Xsl".
        while (actionListIterator.hasNext()) {
            AbstractAction action = (AbstractAction) actionListIterator.next();

            JMenuItem item = this.add(action);
            // Every element must be an AbstractAction. Its "AcceleratorKey" value becomes the
            // item's shortcut, and null leaves none.
            KeyStroke key = (KeyStroke) action.getValue("AcceleratorKey");
            item.setAccelerator(key);
        }
        setVisible(true);
    }

}
