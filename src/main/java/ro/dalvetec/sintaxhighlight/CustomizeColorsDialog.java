/*
 * Lets the user change the foreground colour of each syntax-highlighting style, grouped by
 * namespace, in the shared StyleRepository. On opening, the dialog snapshots the repository;
 * selecting a style loads its colour into the chooser. Modify writes the chosen colour straight
 * into the live attribute set and repaints the owner, so edits show at once. Cancel or closing the
 * window restores the snapshot. OK applies the colour, saves with dumpColors, re-snapshots and
 * runs the cancel path to hide; if saving throws AccessControlException, the dialog stays open.
 */
package ro.dalvetec.sintaxhighlight;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.AccessControlException;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.LFAndUnicodeFontUpdatableDialog;

public class CustomizeColorsDialog extends LFAndUnicodeFontUpdatableDialog {
	private static Category category = Category.getInstance("ro.dalvetec.sintaxhighlight.CustomizeColorsDialog");
	private ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
    private JComboBox namespaceComboBox = new JComboBox();
	private JList stylesList = new JList();
	private JColorChooser colorChooser = new JColorChooser();
	private JButton modifyButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private StyleRepository repository;
    private HashMap clonedRepository;
    private Frame parentFrame;
    
    public CustomizeColorsDialog(Frame parent, boolean isModal) {
        super(parent,isModal);
        // Without a parent (main), the dialog's shared owner frame takes the repaints.
        parentFrame = (Frame) getOwner();
        // Routes the title-bar close through the window listener below to the cancel path, so
        // closing also restores the snapshot.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        repository = StyleRepository.getInstance();
        // The snapshot is taken before any edit and is the state that cancel restores.
        clonedRepository=repository.clonedHashMap();
        
        List namespaces = repository.getNamespaces();
        for(int i=0;i<namespaces.size();i++){
            namespaceComboBox.addItem(namespaces.get(i));
        }
        // At least one namespace is needed; JComboBox rejects index 0 on an empty list.
        namespaceComboBox.setSelectedIndex(0);
        
        // The TreeSet sorts the style names and drops duplicates, so the list shows each name once
        // in alphabetical order.
        Set styles = new TreeSet(repository.getStyleNames((String)namespaceComboBox.getSelectedItem()));
        stylesList.setListData(styles.toArray());
        stylesList.setSelectedIndex(0);
        
        // Keys join namespace and style with an underscore, e.g. "xml" and "comment" give
        // "xml_comment". The colour is loaded here by hand because the selection listeners are
        // only added later in jbInit and so do not fire for this first selection.
        String key = (String)namespaceComboBox.getSelectedItem()+"_"+(String)stylesList.getSelectedValue();
        AttributeSet attr = repository.getAttributeSet(key);
        if(attr!=null){
            colorChooser.setColor(StyleConstants.getForeground(attr));
        }
        
        try {
            // Runs after the data is loaded; any exception is logged and the dialog is still
            // packed and shown half-built.
            jbInit();
        }
        catch(Exception ex) {
            category.error(ex,ex);
        }
        /**
         * Folosit impreuna cu <di>DO_NOTHING_ON_CLOSE</di>
         */
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelButton_actionPerformed(null);

            }
        });
		pack();

        setResizable(false);
        
        Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension me = this.getSize();
        this.setLocation((scr.width-me.width)/2,(scr.height-me.height)/2);
        
    }
    private void jbInit() throws Exception {
		JLabel jLabel2 = new JLabel();
		JLabel jLabel1 = new JLabel();
		JScrollPane jScrollPane1 = new JScrollPane();
		JPanel topBottomPanel = new JPanel();
		this.setTitle(messages.getString("Change_editor_colors"));
		JPanel jPanel4 = new JPanel();
		jPanel4.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		jPanel4.setLayout(new BorderLayout());
		this.setContentPane(jPanel4);
		namespaceComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				namespaceComboBox_actionPerformed(e);
			}
		});
		jLabel2.setText(messages.getString("Choose_editor"));
		jLabel1.setText(messages.getString("Tokens"));
		modifyButton.setText(messages.getString("Modify"));
		modifyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyButton_actionPerformed(e);
			}
		});
		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		okButton.setText(messages.getString("Ok"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setPreferredSize(new Dimension(80, 130));
		jScrollPane1.setToolTipText("");
		namespaceComboBox.setPreferredSize(new Dimension(150, 21));
		topBottomPanel.setLayout(new BorderLayout());
		jScrollPane1.getViewport().add(stylesList, null);
		stylesList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				stylesList_actionPerformed(e);
			}
		});
		JPanel jPanel6 = new JPanel();
		jPanel6.setLayout(new BorderLayout());
		jPanel6.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));//top,left,bottom,right	
		{
			JPanel jPanel7 = new JPanel();
			jPanel7.setLayout(new BorderLayout());
			jPanel7.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));//top,left,bottom,right
			jPanel7.add(jLabel2, BorderLayout.NORTH);
			jPanel7.add(namespaceComboBox, BorderLayout.SOUTH);
			jPanel6.add(jPanel7,BorderLayout.NORTH);
		}
		{
			JPanel jPanel8 = new JPanel();
			jPanel8.setLayout(new BorderLayout());
			jPanel8.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));//top,left,bottom,right
			jPanel8.add(jLabel1, BorderLayout.NORTH);
			jPanel8.add(jScrollPane1, BorderLayout.CENTER);
			jPanel6.add(jPanel8, BorderLayout.CENTER);
		}
		{
			JPanel jPanel9 = new JPanel();
			jPanel9.add(modifyButton);
			jPanel6.add(jPanel9, BorderLayout.SOUTH);
		}
		JPanel panelForTwoButtons = new JPanel();
		panelForTwoButtons.setLayout(new BorderLayout());
		{
			JPanel okButtonPanel = new JPanel();
			okButtonPanel.add(okButton);
			panelForTwoButtons.add(okButtonPanel, BorderLayout.WEST);
		}
		{
			JPanel cancelButtonPanel = new JPanel();
			cancelButtonPanel.add(cancelButton);
			panelForTwoButtons.add(cancelButtonPanel, BorderLayout.EAST);
		}
		// The left column holds namespace, styles and Modify, the chooser fills the centre, and OK
		// and Cancel sit at the bottom.
		getContentPane().add(jPanel6, BorderLayout.WEST);
		getContentPane().add(panelForTwoButtons, BorderLayout.SOUTH);
        this.getContentPane().add(colorChooser, BorderLayout.CENTER);
	}
	void namespaceComboBox_actionPerformed(ActionEvent e) {
		/**
         * Deselectez toate elementele listei dupa ce in combo-box s-a selectat
         * alt namespace.
         */
        stylesList.removeSelectionInterval(0,stylesList.getModel().getSize()-1);
        
        Set styles = new TreeSet(repository.getStyleNames((String)namespaceComboBox.getSelectedItem()));
        stylesList.setListData(styles.toArray());
        // Selecting index 0 fires the list selection listener, which loads the first style's
        // colour into the chooser.
        stylesList.setSelectedIndex(0);
        stylesList.ensureIndexIsVisible(0);
	}
	/**
	 * Standalone launch with no parent, for trying the dialog directly.
	 */
	public static void main(String[] args){
		CustomizeColorsDialog j = new CustomizeColorsDialog(null,true);
		j.setVisible(true);
	}
	void modifyButton_actionPerformed(ActionEvent e) {
		String namespace=(String)namespaceComboBox.getSelectedItem();
		String item =(String)stylesList.getSelectedValue();
		if(namespace==null){
			/**
			 * Nu este selectat nici un namespace
			 */
			JOptionPane.showMessageDialog(parentFrame,"No style namespace selected !","No style namespace selected !",JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(item==null){
			/**
			 * Nu este selectat nic un element din lista cu tipuri de tokenuri
			 */
			JOptionPane.showMessageDialog(parentFrame,"No style selected !","No style selected !",JOptionPane.ERROR_MESSAGE);
			return;
		}
		String key=namespace+"_"+item;
		Color color=colorChooser.getColor();
		// This changes the repository's attribute set in place, which is why cancel must restore
		// from the snapshot. The cast requires the stored set to be a SimpleAttributeSet.
		StyleConstants.setForeground( (SimpleAttributeSet)repository.getAttributeSet(key), color);
		if(category.isDebugEnabled()){
            category.debug("Repository: "+repository);
            category.debug("Cloned    : "+clonedRepository);
        }
        // The owner is repainted so that open editors show the new colour immediately.
        parentFrame.repaint();
	}
	void stylesList_actionPerformed(ListSelectionEvent e) {
		// During a namespace switch the selected value can be null, giving a key ending in
		// "_null"; when no set is found, the chooser keeps its current colour.
		String key = (String)namespaceComboBox.getSelectedItem()+"_"+(String)stylesList.getSelectedValue();
		AttributeSet attr = repository.getAttributeSet(key);
		if(attr!=null){
            colorChooser.setColor(StyleConstants.getForeground(attr));
        }
	}
	void cancelButton_actionPerformed(ActionEvent e) {
        // Replaces every entry with the snapshot. On the OK path the snapshot was just refreshed,
        // so this only hides the dialog and repaints.
        repository.clear();
        repository.putAll(clonedRepository);
		hide();
        parentFrame.repaint();
	}
	void okButton_actionPerformed(ActionEvent e) {
		try {
            // Applies the chooser's current colour, so OK without Modify still saves it. With
            // nothing selected, a message is shown but the save below still runs.
            modifyButton_actionPerformed(e);
            /**
             * Dump-ez in fisier culorile noi. 
             * Daca acest lucru nu imi reuseste nu mai dau Cancel !!!
             */
            repository.dumpColors();
            /**
             * Daca s-a reusit dumping-ul culorilor in fiser atunci redesenez editorul
             */
            clonedRepository=repository.clonedHashMap();
            cancelButton_actionPerformed(e);   
        }catch(AccessControlException ace){
            category.warn("Cannot save colors file: "+ace); 
        }
	}
    public void updateFont(Font font) {

    }
}
