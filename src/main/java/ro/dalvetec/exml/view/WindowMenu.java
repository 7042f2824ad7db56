/*
 * Keeps a Window menu in step with the views a ViewManager holds. The constructor registers the
 * menu as a manager listener and adds the fixed Next and Previous items and a separator. Each
 * viewAdded then appends an item whose action selects that view, and stores it in openWindowsMap
 * so that viewRemoved and viewChanged can find the same item later. The menu also listens to each
 * added view, so a LOADED_FILE_CHANGED event relabels that view's item with the new path,
 * shortened by truncateName.
 */
package ro.dalvetec.exml.view;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;

public class WindowMenu extends JMenu
  implements ViewManagerListener, ViewListener {

    static Category category = Category.getInstance("ro.dalvetec.exml.view.WindowMenu");

    /**
     * The language specific messages.
     */
    private static ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

    ViewManager viewManager;
    private Action windowPreviousAction, windowNextAction;
    
    /**
     * Maps each open view to the menu item created for it. An entry exists from viewAdded until
     * viewRemoved, and viewChanged expects the view to be present.
     */
    private HashMap /* < View, JMenuItem > */ openWindowsMap = new HashMap();

    public WindowMenu(ViewManager viewManager) {
        super(messages.getString("Window"));
        this.viewManager = viewManager;
        this.viewManager.addViewManagerListener(this);

        setMnemonic(KeyEvent.VK_W);

        buildActions();
        createWindowMenu();
    }

    // ViewManagerListener implementation
    public void viewAdded(ViewEvent ev) {
        JMenuItem item;
        if (ev.getType() == "VIEW_ADDED") {
            if (category.isDebugEnabled()) {
                category.debug("Adding a view. ");
            }
            // Listening to the view itself is what delivers viewChanged when the view loads
            // another file; viewRemoved undoes this.
            ev.getSource().addViewListener(this);
            // add wraps the ViewAction in a new JMenuItem and returns it, and that item is the
            // handle kept for later removal and relabelling.
            item = add(new ViewAction(ev.getSource()));
            openWindowsMap.put(ev.getSource(), item);
        }
        else {
            category.warn("Strange event when looking for VIEW_ADDED : " +
                    ev);
        }
    }

    public void viewRemoved(ViewEvent ev) {
        if (ev.getType() == "VIEW_REMOVED") {
            if (category.isDebugEnabled()) {
                category.debug("Removing a view. ");
            }
            ev.getSource().removeViewListener(this);
            // Removing the map entry also drops the menu's reference to the view along with its
            // item.
            JMenuItem item = (JMenuItem) openWindowsMap.remove(ev.getSource());
            category.debug("Deleting view item. ");
            remove(item);
        }
        else {
            category.warn("Strange event when looking for VIEW_REMOVED : " +
                    ev);
        }
    }

    // ViewListener implementation
    public void viewSelected(ViewEvent ev) {
    }

    public void viewChanged(ViewEvent ev) {
        if (ev.getType() == "LOADED_FILE_CHANGED") {
            if (category.isDebugEnabled()) {
                category.debug("Got LOADED_FILE_CHANGED: " + ev);
            }
            JMenuItem item = (JMenuItem) openWindowsMap.get(ev.getSource());
            category.info("URL is " + ev.getSource().getDocumentDescriptor().getUrl().getPath());
            // Relabels the existing item instead of replacing it, so its place in the menu and its
            // action stay the same.
            item.setText(truncateName(ev.getSource().
                    getDocumentDescriptor().getUrl().getPath()));
        }
    }

    /*
     * Build the actions for the window menu.
     */
    private void buildActions() {
        // Build the Window->Next action
        windowNextAction = new AbstractAction(messages.getString("Window_Next")) {
                public void actionPerformed(ActionEvent ev) {
                    viewManager.nextWindow();
                }
        };
        // Both accelerators use the platform menu shortcut key, so L means Ctrl+L on most systems.
        windowNextAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_L,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        windowNextAction.setEnabled(true);

        // Build the Window->Previous action
        windowPreviousAction = new AbstractAction(messages.getString("Window_Previous")) {
                public void actionPerformed(ActionEvent ev) {
                    viewManager.previousWindow();
                }
        };
        windowPreviousAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_K,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        windowPreviousAction.setEnabled(true);
    }


    /*
     * Creation of the predefined components of the Window menu.
     */
    private void createWindowMenu() {

        // Add Window->Next action
        JMenuItem menuItem = add(windowNextAction);
        menuItem.setMnemonic(KeyEvent.VK_N);
        // The accelerator is read back from the action and set on the item explicitly, together
        // with a mnemonic that applies only within this menu.
        menuItem.setAccelerator((KeyStroke)windowNextAction.
                getValue(Action.ACCELERATOR_KEY));

        // Add Window->Previous action
        menuItem = add(windowPreviousAction);
        menuItem.setMnemonic(KeyEvent.VK_P);
        menuItem.setAccelerator((KeyStroke)windowPreviousAction.
                getValue(Action.ACCELERATOR_KEY));

        // The separator divides the fixed navigation items from the per-view items that viewAdded
        // appends below it.
        addSeparator();
    }

    /**
     * Shortens a path for a menu label. Strings under 31 characters, and paths with at most two
     * slash-separated parts, are returned unchanged. Otherwise the result keeps the first part, an
     * ellipsis and the last one or two parts, and it always starts with a slash. For example,
     * /usr/share/docs/project/schemas/main.xml is 40 characters with 6 parts. Its last two parts
     * are 7 and 8 characters, 15 in all, which is below 22, so it becomes
     * /usr/.../schemas/main.xml.
     */
    static public  String truncateName(String str) {
        // XXX refactor length into a constant
        if (str.length() < 31) {
            return str;
        }

        StringTokenizer stringTokenizer = new StringTokenizer(str, "/", false);
        StringBuffer buf = new StringBuffer();
        Vector<String> v = new Vector<String>();

        while (stringTokenizer.hasMoreTokens()){
            v.add(stringTokenizer.nextToken());
        }
        int numberOfTokens = v.size();
        if (category.isDebugEnabled()) {
            category.debug("There were: " + numberOfTokens + " tokens !");
        }
        if (numberOfTokens <= 2) {
            return str;
        }

        // When the last two parts together reach 22 characters or more, only the final part is
        // kept after the ellipsis.
        if ((((String) v.get(numberOfTokens - 1)).length() +
                ((String) v.get(numberOfTokens - 2)).length()) < 22) {
            buf.append("/").append(v.get(0)).append("/").append("...").
                    append("/").append(v.get(numberOfTokens - 2)).
                    append("/").append(v.get(numberOfTokens - 1));
        }
        else {
            buf.append("/").append(v.get(0)).append("/").append("...").
                    append("/").append(v.get(numberOfTokens - 1));
        }
        return buf.toString();
    }

    /**
     * Menu action bound to one view. Its label is the shortened path at creation time; after that,
     * viewChanged updates the item text directly.
     */
    class ViewAction extends AbstractAction {
        private View view;

        public ViewAction(View view) {
            if (category.isDebugEnabled()) {
                category.debug("Document URL" +
                        view.getDocumentDescriptor().getUrl().getPath());
            }
            putValue(NAME, truncateName(view.getDocumentDescriptor().getUrl().getPath()));
            this.view = view;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            // Selection is delegated to the shared ViewManager, the same object that the Next and
            // Previous actions drive.
            viewManager.setSelectedView(view);
        }
    }


}
