package ro.dalvetec.exml.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.FileDropManager;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.FileOpener;
import ro.dalvetec.exml.NewDialog;
import ro.dalvetec.util.FileChooserSingleton;
import ro.dalvetec.util.FileChooserSingletonException;

/**
 * Singleton class for managing the view.
 */
public class ViewManager
        implements FileOpener, ViewListener {

    static Category category =
            Category.getInstance(ViewManager.class.getName());

    /**Access to the user locale messages.*/
    private ResourceBundle messages =
            EXMLResourceBoundle.getResourceBundleInstance();


    /** Unique instance of this manager.*/
    private static ViewManager manager = null;

    /**Den Liste von ViewManagerListeners */
    private Vector viewManagerListeners = new Vector();

    /** The frame that is parent to all dialog (including NewDialog).*/
    private Frame parent = null;

    private FileHistory fileHistory = null;

    JTabbedPane tabbedPane;
    JPanel container;

    private java.awt.Font editingFont;

    /**The class that manages file drag&drop.*/
    private FileDropManager fileDropManager = null;

    /**The size for tabulations.*/
    private int tabSize = 4;

    /**
     * Private constructor.
     */
    private ViewManager() {
        tabbedPane = new javax.swing.JTabbedPane();
        container = new JPanel();
        initTabbedPane();
        editingFont = new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12);
    }

    private void initTabbedPane() {
        final Color color = new Color(100, 100, 100);
        container.setBackground(color);
        container.setLayout(new BorderLayout());
        container.add(tabbedPane, BorderLayout.CENTER);
        // Hidden until a tab is added, so the container shows its gray background meanwhile.
        tabbedPane.setVisible(false);
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (category.isDebugEnabled()) {
                    category.debug("View selection changed.");
                }
                View selectedView = (View) getSelectedView();
                // Only non-null selections are reported from here.
                if (selectedView != null)
                    fireViewSelected(new ViewEvent(selectedView, ViewEvent.VIEW_SELECTED));
            }
        });
        tabbedPane.addContainerListener(new java.awt.event.ContainerAdapter() {
            // Tab added: take the pane's colour and show it. Tab removed: with none left, revert
            // to gray and hide.
            public void componentAdded(java.awt.event.ContainerEvent e) {
                container.setBackground(tabbedPane.getBackground());
                tabbedPane.setVisible(true);
            }

            public void componentRemoved(java.awt.event.ContainerEvent e) {
                if (tabbedPane.getComponentCount() < 1) {
                    container.setBackground(color);
                    tabbedPane.setVisible(false);
                }
            }
        });
        tabbedPane.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Get the instance of this manager.
     *
     * @return Unique instance of this manager.
     */
    public static ViewManager getInstance() {
        // Created on the first call; later calls return the same manager.
        if (manager == null) {
            manager = new ViewManager();
        }

        return manager;
    }

    public void setFileHistory(FileHistory fileHis) {
        fileHistory = fileHis;
    }

    /**
     * Set the parent frame of this manager.
     *
     * @param frame The parent frame.
     */
    public void setParentFrame(Frame frame) {
        parent = frame;
    }

    /**
     * Get the file history of this manager.
     *
     * @return The file history.
     */
    public FileHistory getFileHistory() {
        return fileHistory;
    }

    /**
     * Add a ViewManagerListeners to this view manager.
     *
     * @param listener Add a ViewListener to this view manager.
     */
    public void addViewManagerListener(ViewManagerListener listener) {
        viewManagerListeners.add(listener);
    }

    /**
     * Remove the specified ViewListener from this manager.
     *
     * @param listener Remove the specified ViewListener from this manager.
     */
    public void removeViewManagerListener(ViewManagerListener listener) {
        viewManagerListeners.remove(listener);
    }


    /**
     * Create a new view of the specified type.
     *
     * @param type The type of view.
     * @return A view of the specified type.
     */
    public View newView(String type) {
        View view = null;

        // No file is passed, so type must be one that createView recognises.
        view = createView(type, null);

        // Init the document.
        view.customizeDocument();
        view.setFileHistory(fileHistory);

        tabbedPane.addTab(view.getTitle(), view);
        tabbedPane.setSelectedComponent(view);
        view.getCodeInsightEditor().requestFocus();

        fireViewAdded(new ViewEvent(view, ViewEvent.VIEW_ADDED));

        return view;
    }


    /**
     * Open the file with the specified file name.
     *
     * @param toOpen A file name.
     * @return The view corresponding to the opened file or <code>null</code> if no view could be created.
     */
    public Object open(File toOpen)
            throws IOException {
        if (category.isDebugEnabled()) {
            category.debug("Opening file: " + toOpen);
        }
        View view = null;
        //Check if the file is already opened and in that case select it.
        if (toOpen.exists()) {
            // Every tab component is a View, and the casts here and elsewhere rely on it.
            Component comp[] = tabbedPane.getComponents();
            for (int i = 0; i < comp.length; i++) {
                view = (View) comp[i];
                if (view.getLoadedFile().equals(toOpen)) {
                    tabbedPane.setSelectedComponent(view);
                    return view;
                }
            }
            //Create the file if doesn't exists.
        } else {
            // A missing file is created empty before a view is chosen for it.
            toOpen.createNewFile();
        }
        //Get the extension of the file.
        String extension = "";
        // A dot at index 0 does not count, so ".project" has no extension and "a.b.xml" gives
        // "xml".
        int ind = toOpen.getName().lastIndexOf('.');
        if (ind > 0) {
            extension = toOpen.getName().substring(ind + 1);
        }
        if (category.isDebugEnabled()) {
            category.debug("Creating view for the following extension: " + extension);
        }
        view = createView(extension, toOpen);
        // Null when the user cancels the type dialog or view creation failed.
        if (view == null) {
            return null;
        }

        if (category.isDebugEnabled()) {
            category.debug("File to load: " + toOpen);
        }
        view.createDocument(toOpen);

        tabbedPane.add(view.getTitle(), view);
        tabbedPane.setSelectedComponent(view);
        fireViewAdded(new ViewEvent(view, ViewEvent.VIEW_ADDED));

        if (fileHistory != null) {
            fileHistory.addToHistory(toOpen);
        }

        // Points the shared file chooser at the opened file's folder; a failure there is only
        // logged.
        try {
            FileChooserSingleton.getAbstractFileChooserInstance(parent).setCurrentDirectory(toOpen.getParentFile());
        } catch (FileChooserSingletonException fcse) {
            category.warn(fcse);
        }

        return view;
    }

    /**
     * Remove the given view from this manager.
     *
     * @param view The view to remove.
     */
    public void removeView(View view) {
        //Get the index of the view's tab.
        int tabIndex = tabbedPane.indexOfComponent(view);
        if (category.isDebugEnabled()) {
            category.debug("Removing tab with index: " + tabIndex);
        }
        // The view must be a tab here; indexOfComponent gives -1 otherwise and removeTabAt throws.
        tabbedPane.removeTabAt(tabIndex);
        if (tabbedPane.getTabCount() == 0) {
            // Once the last tab goes, the pane is replaced; initTabbedPane adds the new one to the
            // container, hidden and with fresh listeners.
            container.remove(tabbedPane);
            tabbedPane = new javax.swing.JTabbedPane();
            initTabbedPane();
        }
        // Fired after the tab is gone, so the selection event that follows reports the new
        // selection, or a null source when no tabs remain.
        fireViewRemoved(new ViewEvent(view, ViewEvent.VIEW_REMOVED));
    }

    private void fireViewAdded(ViewEvent e) {
        if (category.isDebugEnabled()) {
            category.debug("Fireing view changed.");
        }

        Iterator it = viewManagerListeners.iterator();
        while (it.hasNext()) {
            ((ViewManagerListener) it.next()).viewAdded(e);
        }
    }

    private void fireViewRemoved(ViewEvent e) {
        if (category.isDebugEnabled()) {
            category.debug("Fireing view is being removed.");
        }
        Iterator it = viewManagerListeners.iterator();
        while (it.hasNext()) {
            ViewManagerListener vml = (ViewManagerListener) it.next();
            if (category.isDebugEnabled()) {
                category.debug("Fireing view is being removed towards: " + vml);
            }
            vml.viewRemoved(e);
        }
        // Removal always ends with a selection event for the current tab.
        fireViewSelected(new ViewEvent(getSelectedView(), ViewEvent.VIEW_SELECTED));
    }

    final void fireViewSelected(ViewEvent e) {
        if (category.isDebugEnabled()) {
            category.debug("Fireing view is being selected.");
        }
        Iterator it = viewManagerListeners.iterator();
        while (it.hasNext()) {
            ViewManagerListener vml = (ViewManagerListener) it.next();
            if (category.isDebugEnabled()) {
                category.debug("Fireing view is being removed towards: " + vml);
            }
            vml.viewSelected(e);
        }
    }

    /**
     * Maps an extension or type name to a view class. XHTML, HTML, HTM and FO open as Xml, and
     * XSLT as Xsl; other names are capitalised, so "xsd" becomes "XsdView". An empty or unknown
     * type asks the user through NewDialog, which needs a non-null file. Any Throwable is shown,
     * logged, and the view built so far, possibly null, is returned.
     */
    private View createView(String type, File file) {
        View view = null;
        try {
            if ((type != null) && type.length() > 0) {
                // vezi daca tipul este unul din acceptate
                if (type.equalsIgnoreCase("XHTML") ||
                        type.equalsIgnoreCase("HTML") ||
                        type.equalsIgnoreCase("HTM") ||
                        type.equalsIgnoreCase("FO")) {
                    type = "Xml";
                } else if (type.equalsIgnoreCase("XSLT")) {
                    type = "Xsl";
                }
                // construieste numele vederii
                String viewName =
                        Character.toUpperCase(type.charAt(0)) + type.toLowerCase().substring(1) + "View";
                // creaza instanta
                if (viewName.equals("XmlView")) {
                    view = new ro.dalvetec.exml.view.xmlview.XmlView(parent);
                } else if (viewName.equals("XslView")) {
                    view = new ro.dalvetec.exml.view.xslview.XslView(parent);
                } else if (viewName.equals("TxtView")) {
                    view = new ro.dalvetec.exml.view.txtview.TxtView(parent);
                } else if (viewName.equals("DtdView")) {
                    view = new ro.dalvetec.exml.view.dtdview.DtdView(parent);
                } else if (viewName.equals("XsdView")) {
                    view = new ro.dalvetec.exml.view.xsdview.XsdView(parent);
                }
            }

            if (view == null) {
                NewDialog nd = new NewDialog(parent, messages.getString("File_Open") +
                		" " + file.getName(), true
                        );
                nd.show();
                String newViewType = nd.getOption();
                if (newViewType == null) {
                    return null;
                }

                String viewName =
                        Character.toUpperCase(newViewType.charAt(0)) +
                        newViewType.toLowerCase().substring(1) + "View";

                if (viewName.equals("XmlView")) {
                    view = new ro.dalvetec.exml.view.xmlview.XmlView(parent);
                } else if (viewName.equals("XslView")) {
                    view = new ro.dalvetec.exml.view.xslview.XslView(parent);
                } else if (viewName.equals("TxtView")) {
                    view = new ro.dalvetec.exml.view.txtview.TxtView(parent);
                } else if (viewName.equals("DtdView")) {
                    view = new ro.dalvetec.exml.view.dtdview.DtdView(parent);
                } else if (viewName.equals("XsdView")) {
                    view = new ro.dalvetec.exml.view.xsdview.XsdView(parent);
                }
            }

            // Every view gets history, font, drop targets, this manager as listener and the tab
            // size here, before it is added to a tab.
            view.setFileHistory(fileHistory);
            view.initFrame();

            view.setEditingFont(editingFont);

            if (fileDropManager != null) {
                fileDropManager.recursivelyCreateDropTargets(view);
            }

            view.addViewListener(this);
            view.setTabSize(tabSize);

        } catch (Throwable ex) {
            JOptionPane.showMessageDialog(parent,
                    messages.getString("Error") + " " +
                    ex.getMessage(),
                    messages.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
            category.error(ex, ex);
        }
        return view;
    }


    /**
     * Get the component which contain all documents.
     *
     * @return Component.
     */
    public Component getContainerComponent() {
        return container;
    }

    /**
     * Check if all viewer can be closed.
     *
     * @return True if all opened views are closed, false otherwise.
     */
    public boolean closeAllViews() {
        if (category.isDebugEnabled()) {
            category.debug("Application closing... Try to save any unsaved files.");
        }
        Component comp[] = tabbedPane.getComponents();
        for (int i = 0; i < comp.length; i++) {
            // Stops at the first view whose close returns false. History is written only when all
            // views agree, and fileHistory must be set by then.
            if (!((View) comp[i]).close()) {
                return false;
            }
        } //We can close the manager.
        fileHistory.dumpHistory();
        return true;
    }


    /**
     * Get the currently selected view in this manager.
     *
     * @return The currently selected view in this manager.
     */
    public View getSelectedView() {
        return (View) tabbedPane.getSelectedComponent();
    }

    /**
     * Get the currently selected file. If the document does not has an associated file provide a save dialog.
     *
     * @param askUserToSave Ask user to save if the file doesn't exists and <code>askUserToSave == true</code>.
     * @return The associated file with the selected document or <code>null</code>.
     */
    public File getSelectedFile(boolean askUserToSave) {
        File f = null;
        View selectedView = getSelectedView();
        if (selectedView != null) {
            // A new document is saved only when asked, and an IOException from saveDocument yields
            // null. Otherwise the loaded file is returned.
            if (selectedView.isNewDocument() && askUserToSave) {
                //The document doesn't has an associated file.
                if (category.isDebugEnabled()) {
                    category.debug("The document is new.");
                }
                try {
                    f = selectedView.saveDocument();
                    if (category.isDebugEnabled()) {
                        category.debug("Document saved. Doc name: " + f);
                    }
                } catch (IOException ex) {
                    //Could not find a file.
                    if (category.isDebugEnabled()) {
                        category.debug("The document was not saved.");
                    }
                    f = null;
                }
            } else {
                if (category.isDebugEnabled()) {
                    category.debug("The document is old. Return loaded file.");
                }

                //The document has an associated file.
                f = selectedView.getLoadedFile();
            }
        }
        return f;
    }

    /**
     * Gives all opened views.
     *
     * @return The array of all opened views.
     */
    public View[] getAllViews() {
        Component comp[] = tabbedPane.getComponents();
        View views[] = new View[comp.length];
        for (int i = 0; i < comp.length; i++) {
            views[i] = (View) comp[i];
        }
        return views;
    }

    /**
     * Selects the next opened window in this view manager.
     */
    public void nextWindow() {
        int selectedIndex = tabbedPane.getSelectedIndex();
        if (selectedIndex >= 0) {
            selectedIndex++;
            // Wraps around: with 3 tabs, index 2 moves to 0. An index of -1 means nothing is
            // selected, and nothing happens.
            selectedIndex = selectedIndex % tabbedPane.getTabCount();
            tabbedPane.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Selects the previous opened view in this view manager.
     */
    public void previousWindow() {
        int selectedIndex = tabbedPane.getSelectedIndex();
        if (selectedIndex >= 0) {
            selectedIndex--;
            // Index 0 wraps to the last tab; the modulo below then leaves the value unchanged.
            if (selectedIndex < 0) {
                selectedIndex = tabbedPane.getTabCount() - 1;
            }

            selectedIndex = selectedIndex % tabbedPane.getTabCount();
            tabbedPane.setSelectedIndex(selectedIndex);
        }

    }

    /**
     * Sets the selected view.
     *
     * @param vw The view to be selected.
     */
    public void setSelectedView(View vw) {
        tabbedPane.setSelectedComponent(vw);
    }

    /**
     * Sets the font for editing.
     *
     * @param f The font for editing.
     */
    public void setEditingFont(java.awt.Font f) {
        // Kept for views created later and pushed to the ones already open.
        editingFont = f;
        View views[] = getAllViews();
        for (int i = 0; i < views.length; i++) {
            views[i].setEditingFont(editingFont);
        }
    }

    /**
     * Set the class that manages file drag&drop.
     *
     * @param fileDropManager The class that manages file drag&drop.
     */
    public void setFileDropManager(FileDropManager fileDropManager) {
        this.fileDropManager = fileDropManager;
    }

    /**
     * Gets the font for editing.
     *
     * @return The font for editing.
     */
    public java.awt.Font getEditingFont() {
        return editingFont;
    }

        public void viewChanged(ViewEvent e) {
      // Compared by reference, so only events built with the NAME_CHANGED constant match. Views
      // that are not tabs give -1 and are ignored.
      if( ViewEvent.NAME_CHANGED == e.getType() ) {
        // Find the index of the modified document.
        int i = tabbedPane.indexOfComponent(e.getSource());
          if (i >= 0) {
            // Change the title of the tab.
           tabbedPane.setTitleAt(i, e.getSource().getTitle());
          }
      }
     }


    /**
     * Sets the tab size.
     *
     * @param tabSize The tab size.
     */
    public void setTabSize(int tabSize) {
        // Like the font, stored for createView and applied to all open views.
        this.tabSize = tabSize;

        category.debug("Setting the tab size for all views to: " + tabSize);

        View views[] = getAllViews();
        for (int i = 0; i < views.length; i++) {
            views[i].setTabSize(tabSize);
        }
    }
}
