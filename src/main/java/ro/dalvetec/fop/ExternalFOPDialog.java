/*
 * A Swing dialog lets the user edit a list of external FO processor entries: names in a one-column
 * table and the selected entry's command line in a text area. setExternalFOPManager fills a table
 * model with clones of the manager's entries, so all edits touch only those clones. OK clears the
 * manager and adds the clones back in table order, while Cancel just hides the dialog. On every
 * selection change, the text area is first written back into the previous entry and then loaded
 * from the newly selected one. A manager must be set before the dialog is shown, because the model
 * and the OK handler rely on it.
 */
package ro.dalvetec.fop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog;

public class ExternalFOPDialog extends LFAndUnicodeFontUpdatableDialog
{

  /**
   * Shared with the nested table model, which logs through it as well.
   */
  static Category category =
          Category.getInstance("ro.dalvetec.fop.ExternalFOPDialog");

  private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JTable fopTable = new JTable();
  private JTextArea cmdLineArea = new JTextArea();
  private JButton newButton = new JButton();
  private JButton deleteButton = new JButton();
  /**
   * Stays null until setExternalFOPManager runs; okButton_actionPerformed dereferences it.
   */
  private ExternalFOPManager externalFOPManager;
  /**
   * Editor component for the String-typed name column; updateFont restyles it.
   */
  private JTextField cellTextEdit = null;
  /**
   * Entry whose command line the text area currently shows. It is null until a row is selected
   * after a manager is set, and selectionChanged saves the area's text into it before switching.
   */
  private ExternalFOP currentFOP;

  public ExternalFOPDialog(Frame frame, boolean modal)
  {
    super(frame, modal);
    // The layout is built before the cell editor is installed, so the table already exists when
    // its default editor is replaced.
    jbInit();
    cellTextEdit = new JTextField();

    DefaultCellEditor edit = new DefaultCellEditor(cellTextEdit);
    // A single click starts editing a name instead of the default double click.
    edit.setClickCountToStart(1);
    // getColumnClass answers String for the only column, so this editor serves every cell.
    fopTable.setDefaultEditor( stringClass ==null ?
      (stringClass = loadClass("java.lang.String"))
      :
      stringClass,
      edit);
    cellTextEdit.addFocusListener(new FocusAdapter(){

      public void focusLost(FocusEvent e) {
        // Committing on focus loss makes a half-typed name reach setValueAt even when the user
        // clicks elsewhere, such as on OK.
        stopEditing();
      }
    });
  }

  /**
   * If the editor is present and 
   * edits in a cell, do nothing to this cell and stop the 
   * editing.
   */
  final void stopEditing() {
    // The edit is committed, not cancelled: stopCellEditing hands the text to the table, which
    // passes it to FOTableModel.setValueAt. Nothing happens with an empty table or no selection,
    // and column 0 is the only column.
    if (fopTable.getRowCount() > 0) {
      int selRow = fopTable.getSelectedRow();
      if (selRow != -1) {
        CellEditor ce = fopTable.getCellEditor(selRow, 0);
        if (ce != null) {
          ce.stopCellEditing();
        } // if ( ce != null)
      } // if ( selRow != -1)
    }
  }


  public static void main(String[] args)
  {
    // Demo run: since the dialog is modal, each show blocks until OK or Cancel hides it. The
    // second show rebuilds the model from whatever the first OK stored in the manager.
    ExternalFOPDialog extFOPDialog = new ExternalFOPDialog(null, true);
    Properties props = new Properties();
    props.setProperty("FOP.first",
      "fop -fo in.fo -pdf out.pdf");
    props.setProperty("FOP.second",
      "fop -fo in.fo -pdf out2.pdf");
    props.setProperty("FOP.third",
      "fop -fo in.fo -pdf out3.pdf");
    ExternalFOPManager manager = new ExternalFOPManager(props);
    extFOPDialog.setExternalFOPManager(manager);
    extFOPDialog.show();
    category.debug("Other try");
    extFOPDialog.setExternalFOPManager(manager);
    extFOPDialog.show();
    category.debug("Props:" + props);

  }

  public void setExternalFOPManager(ExternalFOPManager manager)
  {
    this.externalFOPManager = manager;
    category.debug("Bau: "+externalFOPManager);
    // A fresh model from the manager discards any unsaved edits from an earlier showing.
    FOTableModel model = new FOTableModel(manager);
    // Cleared so that the first selection event does not write stale area text into an entry of
    // the old model.
    currentFOP = null;
    fopTable.setModel(model);
    fopTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fopTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e)
      {
        ExternalFOPDialog.this.selectionChanged();
      }
    });
    // Selecting row 0 fires selectionChanged, which loads the first entry's command line. With no
    // entries, the area keeps its earlier state.
    if ( fopTable.getRowCount() > 0)
      fopTable.setRowSelectionInterval(0,0);
  }

  /**
   * Saves, then loads. Example: row 0 is current, the user edits the area and clicks row 2; the
   * text goes into entry 0, and entry 2's command line is shown. A call with the same row still
   * selected, as from the area's focus loss, saves and reloads that same entry.
   */
  final void selectionChanged() {
    int selectedRow = fopTable.getSelectedRow();
    if (selectedRow > -1) {
      category.debug("Selected: "+selectedRow);
      if (currentFOP != null)
      {
        currentFOP.setCommandLine(cmdLineArea.getText());
        category.debug("Saved to: "+currentFOP+" cmd "+currentFOP.getCommandLine());
      }
      // Row index equals list index, because the model's rows are the list positions in order.
      currentFOP = (ExternalFOP)
              ((FOTableModel)fopTable.getModel()).getLocalFopList().get(selectedRow);
      cmdLineArea.setEnabled(true);
      category.debug("The command line is: "+currentFOP.getCommandLine());
      cmdLineArea.setText(currentFOP.getCommandLine());
    }
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    // The manager is not touched, so the edited clones are simply dropped with this model.
    this.hide();
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    //Save last:
    if (fopTable.getRowCount() > 0)
      fopTable.setRowSelectionInterval(0, 0);
    // Delete all FOPS
    Iterator it = externalFOPManager.getFOPNames().iterator();
    // The manager's set is replaced as a whole, so deletions and renames made in the dialog take
    // effect.
    while (it.hasNext())
    {
      String name = (String)it.next();
      externalFOPManager.removeFOP(name);
    }
    // Add the new fops
    Iterator it1 = ((FOTableModel)fopTable.getModel()).getLocalFopList().iterator();
    // Entries are added in table order.
    while (it1.hasNext())
    {
      ExternalFOP  newFOP = (ExternalFOP)it1.next();
      externalFOPManager.addFOP(newFOP);
    }
    this.hide();
  }

  void newButton_actionPerformed(ActionEvent e)
  {
    try
    {
      // Every new entry gets the same fixed name and a sample command line. ExternalFOPException
      // from these calls is only logged.
      ExternalFOP newFOP = new ExternalFOP("externalFOP");
      newFOP.setCommandLine("sample: fop  -method $1 -fo $2 -out $3");
      category.debug("Adding row:"+newFOP);
      ( (FOTableModel) fopTable.getModel()).addRow(
        newFOP);
      // The new entry is always the last row, so selecting it shows its sample command line for
      // editing.
      fopTable.setRowSelectionInterval(
        fopTable.getRowCount() - 1, fopTable.getRowCount() - 1);
      selectionChanged();
    }
    catch (ExternalFOPException ex)
    {
      category.error("Unexpected: " + ex, ex);
    }
  }

  void deleteButton_actionPerformed(ActionEvent e)
  {
    int selectedRow = fopTable.getSelectedRow();
    if (selectedRow > -1)
    {
      category.debug("Deleting: "+selectedRow);
      ( (FOTableModel) fopTable.getModel()).removeRow(
        selectedRow);
      // After a delete the selection moves to the last row, not to a neighbour. Example: with
      // three rows, deleting row 0 leaves two, and row 1 is selected. The text saved at that
      // moment goes into the removed entry and is lost with it.
      if ( fopTable.getRowCount() > 0)
        fopTable.getSelectionModel().setSelectionInterval(
          fopTable.getRowCount() - 1, fopTable.getRowCount() - 1);
      else
      {
        // With no rows left the area is emptied and disabled, so typing cannot target an entry.
        cmdLineArea.setText("");
        cmdLineArea.setEnabled(false);
      }
    }
  }

  private void jbInit()
  {
    // Layout: the table on the left, and on the right the command area with New and Delete below
    // it. OK and Cancel sit along the bottom.
    JPanel centerPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel centerPanel1 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel buttonsPane = new JPanel();
    JPanel okPane = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JPanel cancelPane = new JPanel();
    JPanel leftPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel rightPanel = new JPanel();
    JLabel jLabel2 = new JLabel();
    JScrollPane jScrollPane2 = new JScrollPane();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel buttonsPane1 = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel leftPanel1 = new JPanel();
    JPanel rightPanel1 = new JPanel();

    setTitle( messages.getString( "External_FO_processors"));
    Border emptyBorder5 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    Border compoundBorder1 = BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
    Border emptyBorder4 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    Border emptyBorder2 = BorderFactory.createEmptyBorder(0, 0, 10, 0);
    Border emptyBorder6 = BorderFactory.createEmptyBorder(0, 0, 10, 0);
    Border emptyBorder3 = BorderFactory.createEmptyBorder(0, 20, 0, 0);
    Border emptyBorder7 = BorderFactory.createEmptyBorder(10, 0, 0, 0);
    centerPanel.setLayout(borderLayout2);
    centerPanel.setBorder(emptyBorder5);
    centerPanel1.setLayout(borderLayout4);
    buttonsPane.setLayout(borderLayout5);
    okButton.setText( messages.getString( "Ok"));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setText( messages.getString( "Cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButton_actionPerformed(e);
      }
    });
    centerPanel1.setBorder(compoundBorder1);
    leftPanel.setLayout(borderLayout1);
    jLabel1.setBorder(emptyBorder2);
    jLabel1.setText( messages.getString( "External_FO_processors")+":");
    jScrollPane1.setPreferredSize(new Dimension(160, 132));
    jLabel2.setBorder(emptyBorder6);
    jLabel2.setText( messages.getString( "Command_line")+":");
    rightPanel.setLayout(borderLayout6);
    rightPanel.setBorder(emptyBorder3);
    buttonsPane1.setLayout(borderLayout7);
    buttonsPane1.setBorder(emptyBorder7);
    newButton.setText( messages.getString( "File_New"));
    newButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newButton_actionPerformed(e);
      }
    });
    deleteButton.setText( messages.getString( "Delete"));
    deleteButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteButton_actionPerformed(e);
      }
    });
    cmdLineArea.setLineWrap(true);
    // Leaving the command area saves its text into the current entry through the usual
    // save-then-load path.
    cmdLineArea.addFocusListener(new FocusAdapter(){
      public void focusLost(FocusEvent e)
      {
        selectionChanged();
      }
    });
    jScrollPane2.setToolTipText("");
    this.getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);
    centerPanel.add(centerPanel1, java.awt.BorderLayout.CENTER);
    centerPanel1.add(leftPanel, java.awt.BorderLayout.WEST);
    leftPanel.add(jLabel1, java.awt.BorderLayout.NORTH);
    leftPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);
    centerPanel1.add(rightPanel, java.awt.BorderLayout.CENTER);
    rightPanel.add(jLabel2, java.awt.BorderLayout.NORTH);
    rightPanel.add(jScrollPane2, java.awt.BorderLayout.CENTER);
    rightPanel.add(buttonsPane1, java.awt.BorderLayout.SOUTH);
    buttonsPane1.add(leftPanel1, java.awt.BorderLayout.WEST);
    leftPanel1.add(newButton, null);
    buttonsPane1.add(rightPanel1, java.awt.BorderLayout.EAST);
    rightPanel1.add(deleteButton, null);
    jScrollPane2.setPreferredSize(new Dimension(300, 100));
    jScrollPane2.getViewport().add(cmdLineArea);
    jScrollPane1.getViewport().add(fopTable, null);
    centerPanel.add(buttonsPane, java.awt.BorderLayout.SOUTH);
    buttonsPane.add(okPane, java.awt.BorderLayout.WEST);
    okPane.add(okButton, null);
    buttonsPane.add(cancelPane, java.awt.BorderLayout.EAST);
    cancelPane.add(cancelButton, null);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int x = d.width/2;
    int y = d.height/2;
    // Packing first gives the final size that the centering below relies on.
    this.pack();
    // Example: on a 1920×1080 screen a 500×300 dialog is placed at (710, 390).
    this.setLocation(x - this.getWidth()/2, y - this.getHeight()/2);
  }

  public void updateFont(Font font)
  {
    // Only the family comes from the argument. Each component keeps its own size, and the style is
    // always plain.
    Font tblFont = new java.awt.Font(
      font.getName(), Font.PLAIN, fopTable.getFont().getSize());
    fopTable.setFont(tblFont);

    cellTextEdit.setFont(tblFont);
    JTextField editorFld = new JTextField();
    editorFld.setFont(tblFont);
    DefaultCellEditor cellEditor =
      new DefaultCellEditor(editorFld);
    fopTable.setCellEditor(cellEditor);
    category.debug("Changed the editor.");

    Font cmdLineFont = new java.awt.Font(
      font.getName(), Font.PLAIN, this.cmdLineArea.getFont().getSize());
    cmdLineArea.setFont(cmdLineFont);
  }

  /**
   * String class loaded lazily and shared by the constructor and getColumnClass.
   */
  static Class stringClass;

  /**
   * Turns the checked ClassNotFoundException into an Error, so callers need no handling.
   */
  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

  /**
   * Rows live in a private Vector of cloned entries, not in DefaultTableModel's own data. Row i is
   * list element i, and column 0 is the only column.
   */
  static class FOTableModel extends DefaultTableModel
  {
    private List localFopList = new Vector();
    public FOTableModel(ExternalFOPManager manager)
    {
      Iterator names = manager.getFOPs().iterator();
      while(names.hasNext())
      {
        ExternalFOP fop = (ExternalFOP)names.next();
        localFopList.add(fop.clone());
      }
    }
    /**
     * Renames the entry in place. A name rejected by setName leaves the old name and is only
     * logged.
     */
    public void setValueAt(Object value, int row, int column)
    {
      ExternalFOPDialog.category.debug("The fops are: "+localFopList);
      ExternalFOP fop = (ExternalFOP)localFopList.get(row);
      try{
        fop.setName(value.toString());
      }
      catch(ExternalFOPException excep)
      {
        ExternalFOPDialog.category.debug(
               "Invalid name, ignoring: "+value);
      }
    }

    public List getLocalFopList()
    {
      return localFopList;
    }
    public int getRowCount()
    {
      // This guard exists because the field is assigned only after the DefaultTableModel
      // constructor has run.
      if (localFopList == null )
        return 0;
      return localFopList.size();
    }
    public int getColumnCount()
    {
      return 1;
    }
    public String getColumnName(int column)
    {
      return "";
    }

    public Class getColumnClass(int column)
    {
      return ExternalFOPDialog.stringClass==null?
             (ExternalFOPDialog.stringClass = ExternalFOPDialog.loadClass("java.lang.String"))
             :
             ExternalFOPDialog.stringClass;
    }
    public boolean isCellEditable(int row, int column)
    {
      return true;
    }

    public Object getValueAt(int row, int column)
    {
      // Returns the entry object itself. The String renderer and editor show it through its
      // toString.
      return localFopList.get(row);
    }
    /**
     * This overload takes an entry rather than an Object array. It appends the entry and announces
     * an insert at the new last index.
     */
    public void addRow(ExternalFOP newFOP)
    {
      localFopList.add(newFOP);
      newRowsAdded(new TableModelEvent(this,getRowCount()-1, getRowCount()-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }
    public void removeRow(int index)
    {
      // Removes from the local list only; the manager changes only on OK.
      localFopList.remove(index);
      fireTableRowsDeleted(index,index);
    }

  }

}
