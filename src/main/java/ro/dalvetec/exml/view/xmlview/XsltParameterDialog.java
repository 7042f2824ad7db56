/*
 * A Swing dialog for editing a list of XSLT parameters as name/value rows in a two-column table. A
 * caller loads rows with updateParamsList, shows the dialog, then reads back a copy with
 * getParamsList. The inner table model keeps its own copies of the XsltParameter objects, so edits
 * change only the dialog's data until they are read. New and Delete add or remove rows through the
 * model, which fires table events so the JTable redraws. OK and Cancel record a result through the
 * inherited setOkResult or setCancelResult and hide the dialog, and a focus listener on the cell
 * editor commits a pending edit when a button takes the focus.
 */
package ro.dalvetec.exml.view.xmlview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.OkCancelAndOtherDialog;

/**
 * The Dialog which is used to configure the XMLView Apply XSLT action.
 */
public class XsltParameterDialog extends OkCancelAndOtherDialog
{
    /**
     * The logger
     */
    static Category category = Category.getInstance(XsltParameterDialog.class.getName());

    //GUI components

    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    /**
     * Shows tableModel's rows; jbInit places it in the scroll pane, and only afterwards does the
     * constructor give it the model.
     */
    private JTable paramsTable = new JTable();
    private JButton newButton = new JButton();
    private JButton deleteButton = new JButton();

    /**
     * Supplies every visible label. It is declared before tableModel so it is already set when
     * ParamsTableModel's column names read it, since field initializers run in declaration order.
     */
    ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

    private ParamsTableModel tableModel = new ParamsTableModel();

  /**
   * The one text field behind the String cell editor, kept so updateFont can give the editor the
   * same font as the cells.
   */
  private JTextField cellTextEdit = null;

  /**
     * Create an <code>XsltParameterDialog</code>.
     */
    public XsltParameterDialog(Frame parentFrame, boolean modal)
    {
        super(parentFrame, modal);
        jbInit();

        paramsTable.setModel(tableModel);

        //Build default width for first ( Name) column smaller than the default one

        TableColumn column = null;
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            column = paramsTable.getColumnModel().getColumn(i);
            // Index 1 is the Value column and gets 230 pixels; the Name column at index 0 gets 40.
            if (i == 1) {
                column.setPreferredWidth(230);
            } else {
                column.setPreferredWidth(40);
            }
        }

	//Setting a custom text editor for text editing and assign
	//focus lost listener to it so when user click another button,
	//the text will still be valid

        cellTextEdit = new JTextField();

        // Both columns report String.class, so this editor serves every cell in the table.
        paramsTable.setDefaultEditor( String.class, new DefaultCellEditor(cellTextEdit));

	// Reads back the editor just installed, so the listener below stops that same
	// DefaultCellEditor.
	final TableCellEditor defaultEditor =  paramsTable.getDefaultEditor(String.class);
        	
        cellTextEdit.addFocusListener(new FocusAdapter() {
	    // stopCellEditing pushes the field's text through setValueAt. Without it, text typed just
	    // before pressing OK would be lost because the edit was never committed.
	    public void focusLost(FocusEvent e) {
		defaultEditor.stopCellEditing();
	    }});
   }

   /**
     * Main. For test purpose only.
     */
    public static void main(String[] args)
    {
        // With a null parent and modal true, each show blocks until OK or Cancel hides the dialog.
        // The first list is empty because no parameters were loaded, and the second show displays
        // the one added row.
        XsltParameterDialog xsltParameterDlg = new XsltParameterDialog(null, true);
        xsltParameterDlg.show();
        List list = xsltParameterDlg.getParamsList();
	category.debug("List is: " + list);
	list.add( new XsltParameter( "n1", "v1" ));
        xsltParameterDlg.updateParamsList(list);
        xsltParameterDlg.show();
    }

    /**
     * Set the font used by the parameter table cells.
     */
    public void updateFont(Font font)
    {
        // Keeps only the family of the given font, in plain style at the table's current size: a
        // bold 16pt font on a 12pt table gives a plain 12pt font of that family.
        Font newFont = new Font(font.getName(), Font.PLAIN,
                paramsTable.getFont().getSize());
        paramsTable.setFont(newFont);
	cellTextEdit.setFont(newFont);
    }

    /**
     * Get the list of {@link XsltParameter XsltParameter}.
     */
    public List getParamsList()
    {
        // Returns a copy, so a caller that adds to or removes from the list does not change the
        // rows shown.
        List list = new Vector();
        list.addAll(tableModel.getData());
        return list;
    }

    /**
     * Update paramsList table.
     */
    public void updateParamsList(List newList)
    {
        // Rows left from an earlier call, including edits nobody read, are discarded.
        tableModel.updateData(newList);
    }

    final void newButton_actionPerformed(ActionEvent e)
    {
        //Create a new parameter
        tableModel.newParameter();
    }

    /**
     * Deletes the selected row.
     */
    final void deleteButton_actionPerformed(ActionEvent e)
    {
        // getSelectedRow gives -1 when nothing is selected, and then the button does nothing.
        int selectedRow = paramsTable.getSelectedRow();
        if (selectedRow != -1) {
            tableModel.deleteParameter(selectedRow);

            // Selects the row above the one deleted, or row 0 when the first row went. Deleting
            // row 3 of 5 selects row 2. Deleting row 0 of 3 selects the new row 0. Deleting the
            // only row leaves a count of 0, so nothing is selected.
            int rowToSelect = selectedRow - 1;
            if (rowToSelect < 0) {
                rowToSelect = 0;
            }

            //Only if there is another row to select.
            if (rowToSelect < tableModel.getRowCount()) {
                ListSelectionModel selectionModel = paramsTable.getSelectionModel();
                selectionModel.setSelectionInterval(rowToSelect, rowToSelect);
            }
        }
    }

    final void okButton_actionPerformed(ActionEvent e)
    {
        // The result is set before hide, so a caller whose modal show returns on hide already sees
        // it.
        setOkResult();
        hide();
    }

    final void cancelButton_actionPerformed(ActionEvent e)
    {
        setCancelResult();
        hide();
    }
    //Component initialization
    private void jbInit()
    {
        // Builds the layout: the table with New and Delete below it inside a titled border, OK at
        // the left and Cancel at the right.
        JPanel mainPanel = new JPanel();
        BorderLayout mainPanelLb = new BorderLayout();
        JPanel upperMainPanel = new JPanel();
        BorderLayout upperMainPanelLb = new BorderLayout();
        JPanel buttonPanel = new JPanel();
        BorderLayout buttonPanelLb = new BorderLayout();
        JPanel panelCancelContainer = new JPanel();
        JPanel panelOkContainer = new JPanel();
        JScrollPane tableScrollPane = new JScrollPane();
        JPanel tableButtonPanel = new JPanel();
        FlowLayout tableButtonsPanelLb = new FlowLayout();
        Border etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148,145,140));
        TitledBorder tableTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,145,140)),messages.getString("XSLT_Parameters"));
      // The empty 10-pixel border pads the table and its buttons inside the title frame.
      CompoundBorder tableCompoundBorder = BorderFactory.createCompoundBorder(tableTitledBorder, BorderFactory.createEmptyBorder(10,10,10,10));
        Border dialogBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        mainPanel.setLayout(mainPanelLb);
        mainPanel.setBorder(tableCompoundBorder);
        upperMainPanel.setBorder(dialogBorder);
        upperMainPanel.setLayout(upperMainPanelLb);
        buttonPanel.setLayout(buttonPanelLb);
        cancelButton.setText(messages.getString("Cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });


      okButton.setText(messages.getString("Ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        newButton.setText(messages.getString("New"));
        newButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newButton_actionPerformed(e);
            }
        });
        deleteButton.setText(messages.getString("Delete"));
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteButton_actionPerformed(e);
            }
        });
        tableButtonPanel.setLayout(tableButtonsPanelLb);
        tableButtonsPanelLb.setAlignment(FlowLayout.LEFT);
        // This preferred size largely decides the dialog's size once pack runs.
        tableScrollPane.setPreferredSize(new Dimension(400, 150));
        this.setTitle(messages.getString("Configure_xslt"));
        this.getContentPane().add(upperMainPanel, BorderLayout.CENTER);
        upperMainPanel.add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(tableScrollPane, BorderLayout.CENTER);
        mainPanel.add(tableButtonPanel, BorderLayout.SOUTH);
        tableButtonPanel.add(newButton, null);
        tableButtonPanel.add(deleteButton,null);
        tableScrollPane.getViewport().add(paramsTable, null);
        upperMainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(panelOkContainer, BorderLayout.WEST);
        buttonPanel.add(panelCancelContainer, BorderLayout.EAST);
        panelCancelContainer.add(cancelButton, null);
        panelOkContainer.add(okButton, null);
        // pack must run before centering, because getWidth and getHeight are zero until the dialog
        // has been sized.
        this.pack();

        //Center the dialog
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1280x1024 screen a 440x260 dialog lands at (420, 382): (1280-440)/2 and
        // (1024-260)/2.
        setLocation((int) ((screenSize.getWidth() - getWidth()) / 2),
                (int) ((screenSize.getHeight() - getHeight()) / 2));

        this.setResizable(false);
    }


  /**
     * The table model
     */
    class ParamsTableModel extends AbstractTableModel
    {
        /**
         * The order here fixes the indexes used by getValueAt and setValueAt: 0 for the name, 1
         * for the value.
         */
        private String[] columns = {messages.getString("Name"), messages.getString("Value")};

        /**
         * Reporting String for both columns is what makes JTable use the String editor set in the
         * constructor.
         */
        private Class[] columnsClasses = {String.class, String.class};

        /**Holds a list of XsltParameter */
        private List data = new Vector();

        public void setValueAt(Object value, int row, int column)
        {
            // A null value would throw at toString, and any column other than 0 or 1 is ignored.
            XsltParameter param = (XsltParameter) data.get(row);
                category.debug("Setting value: " + value + " at: " + row + " : "+column);
            switch (column)
      {
                case 0:
                    param.setName(value.toString());
                    break;
                case 1:
                    param.setValue(value.toString());
                    break;
            }
        }

        public int getColumnCount()
        {
            return columns.length;
        }

        public String getColumnName(int columnIndex)
        {
            return columns[columnIndex];
        }

        public Class getColumnClass(int columnIndex)
        {
            return columnsClasses[columnIndex];
        }

        public int getRowCount()
        {
            return data.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            XsltParameter param = (XsltParameter) data.get(rowIndex);
            switch (columnIndex)
      {
                case 0:
                    return param.getName();
                case 1:
                    return param.getValue();
            }
            // Reached only for a column index other than 0 or 1.
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Every cell in both columns can be edited.
            return true;
        }

        /**
         * Get the data.
         *
         * @return List the list of {@link XsltParameter
         *         XsltParameter }
         */
        public List getData()
        {
            category.debug("Returning: " + data);
            // Returns the live list, so changes to it change the table without an event;
            // getParamsList copies it for that reason.
            return data;
        }

        /**
         * Update the data.
         *
         * @param newData new data as a list of {@link XsltParameter
         *        XsltParameter }
         */
        public void updateData(List newData)
        {
            // Copies the parameters in, so the edits reach the caller only through getParamsList
            // and Cancel leaves its parameters as they were. A newList that is the same object as
            // data would be emptied by clear before it is copied.
            data.clear();
            for (int i = 0; i < newData.size(); i++) {
                XsltParameter param = (XsltParameter) newData.get(i);
                data.add(new XsltParameter(param.getName(), param.getValue()));
            }
            // One full-change event covers any change in row count, from emptying the table to
            // loading many rows.
            fireTableDataChanged();
        }

        /**
         * Append a new parameter
         */
        public void newParameter()
        {
            XsltParameter newParam = new XsltParameter();
            data.add(newParam);
            // With 2 rows already present, the new row gets index 2 and the event covers rows 2 to
            // 2.
            int lastIndex = data.size()-1;
            fireTableRowsInserted(lastIndex, lastIndex);
        }

        /**
         * Delete parameter with the given index.
         *
         * @param index the index of the parameter to be deleted.
         */
        public void deleteParameter(int index)
        {
            // The row is removed before the event so listeners see the new count. An index out of
            // range makes Vector.remove throw ArrayIndexOutOfBoundsException before any event
            // fires.
            data.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }
}
