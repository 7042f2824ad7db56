/*
 * Shows a fixed-size dialog where the user picks a printing scale from 40% to 100% on a slider,
 * with a monospaced label beside it for the percentage. Callers set the starting value with
 * setScale, which moves the slider and rewrites the label, then show the dialog and read the
 * choice back as a fraction with getScale. OK and Cancel record the outcome through the result
 * setters of OkCancelAndOtherDialog and hide the dialog. Closing the window only hides it, without
 * setting either result.
 */
package ro.dalvetec.print;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Category;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.util.OkCancelAndOtherDialog;

/**
 * Afiseaza o fereastra pentru setat scala de printare.
 */
public class PrintingScaleDialog extends OkCancelAndOtherDialog {
	private static Category category = Category.getInstance("ro.dalvetec.print.PrintingScaleDialog");
	private static ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();
	private Action okAction;
    private Action cancelAction;
    private JSlider slider;
    private JLabel label;
    
    public PrintingScaleDialog(Frame parent, boolean modal) {
        super(parent,modal);
        setTitle(messages.getString("Change_printing_scale"));
        // The title-bar close hides the dialog without calling setOkResult or setCancelResult, so
        // the caller sees whatever result was last recorded.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        /**
         * Panoul principal
         */
        JPanel mainPanel = new JPanel(new BorderLayout(10,10));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        /**
         * Panelul care contine slider-ul si label-ul.
         */
        JPanel panelContainingLabelSlider = new JPanel(new BorderLayout(10,0));
        /**
         * label-ul care arata scala in procente;
         * in setScale textul se completeaza cu spatii in fata pana la 4 caractere.
         */
        label = new JLabel("");
        label.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(15,0,15,5),BorderFactory.createBevelBorder(BevelBorder.LOWERED)
                ));
        // A fixed preferred size, a monospaced font and padding to four characters in setScale
        // together keep "40%" and "100%" the same width.
        label.setPreferredSize(new Dimension(55,25));
        label.setFont(new Font("Monospaced",Font.BOLD,18));
        /**
         * slider-ul
         */
        slider = new JSlider(40,100);
        slider.setMinorTickSpacing(5);
        slider.setMajorTickSpacing(10);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setOrientation(JSlider.HORIZONTAL);
        slider.setBorder(BorderFactory.createEmptyBorder(15,5,15,5));
        slider.addChangeListener(new ScaleLabelUpdater(label));
        
        /**
         * Panelul pentru butoanele Ok si Cancel
         */
        JPanel panelToContainButtonsOkAndCancel = new JPanel(new BorderLayout());
        // Must run before the buttons are built, because JButton(Action) takes its text and
        // handler from okAction and cancelAction, which are null until then.
        buildActions();
        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);
        panelToContainButtonsOkAndCancel.add(okButton,BorderLayout.WEST);
        panelToContainButtonsOkAndCancel.add(new JLabel(" "),BorderLayout.CENTER);
        panelToContainButtonsOkAndCancel.add(cancelButton,BorderLayout.EAST);
        /**
         * Construirea structurei de panele
         */
        //slider si label in panelContainingLabelSlider
        panelContainingLabelSlider.add(slider,BorderLayout.CENTER);
        panelContainingLabelSlider.add(label,BorderLayout.EAST);
        panelContainingLabelSlider.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5,5,5,5),BorderFactory.createEtchedBorder()
                ));
        
        mainPanel.add(panelContainingLabelSlider,BorderLayout.CENTER);
        mainPanel.add(panelToContainButtonsOkAndCancel,BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
        // pack must come first so that getWidth and getHeight hold the laid-out size used to
        // centre the dialog.
        pack();
        Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on the screen, e.g. a 1280-pixel-wide screen and a 400-pixel-wide dialog give x
        // = (1280-400)/2 = 440.
        setLocation((int)((sc.getWidth()-getWidth())/2.0),(int)((sc.getHeight()-getHeight())/2.0));
        setResizable(false);
    }
    
    /**
     * Construieste actiunile pentru butonul <b>Ok</b> si <b>Cancel</b>.
     */
    private void buildActions() {
        okAction = new AbstractAction(messages.getString("Ok")){
            public void actionPerformed(ActionEvent e){
                // The qualified super call reaches the base-class setter from inside the anonymous
                // action.
                PrintingScaleDialog.super.setOkResult();
                hide();
            }
        };
        cancelAction = new AbstractAction(messages.getString("Cancel")){
            public void actionPerformed(ActionEvent e){
                PrintingScaleDialog.super.setCancelResult();
                hide();
            }
        };
    }
    
    /**
     * Seteaza label-ul si slider-ul la scala data.
     * @param scale scala intre [0 - 1]
     */
    public void setScale(double scale){
        // Rounds to the nearest whole percent; the value is then
        // clamped to the slider range 40..100, so 0.2 shows 40% and 1.5 shows 100%.
        int aux = (int)Math.round(scale*100);
        if(aux<40) aux=40;
        if(aux>100) aux=100;
        slider.setValue(aux);
        
        StringBuffer pad = new StringBuffer();
        
        String x = ""+aux+"%";
        // After clamping, aux is 40..100, so x is 3 or 4 characters: "40%" gets one leading space
        // and "100%" none, which right-aligns the digits.
        int howMuch = 4-x.length();
        for(int i=0;i<howMuch;i++) pad.append(" ");
        pad.append(x);
        label.setText(pad.toString());
    }
    
    /**
     * @return scala intre [0-1]
     */
    public double getScale(){
        double scale=-1;
        // Divides as a double, so a slider value of 75 yields 0.75.
        scale=(double)slider.getValue()/100;
        return scale;
    }

    public void updateFont(Font font) {

    }
}
