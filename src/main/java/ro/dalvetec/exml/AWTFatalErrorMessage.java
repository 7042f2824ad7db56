/*
 * Shows an AWT window with a text area and an Exit button, centred on the screen. The constructor
 * builds the layout through jbInit. setMessage can then replace the default text before the frame
 * is shown. Pressing Exit or closing the window ends the whole JVM with System.exit(0).
 */
package ro.dalvetec.exml;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/** A message frame which is shown in the case of the minimal JVM required version is not present.
 */
public class AWTFatalErrorMessage extends Frame {

	private  TextArea messageTextArea = new TextArea();

	/**
	 * Any exception raised while building the layout is printed and swallowed, so the constructor
	 * still returns a frame, possibly only partly built.
	 */
	public AWTFatalErrorMessage(){
		try{
			jbInit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		AWTFatalErrorMessage frame=new AWTFatalErrorMessage();
		frame.show();
	}

	public void setMessage(String s){
		messageTextArea.setText(s);
	}

	void exitButton_actionPerformed(ActionEvent e){
		System.exit(0);
	}

	private void jbInit(){

		Button exitButton = new Button();

		setTitle("FATAL ERROR");

		messageTextArea.setText("Oxygen requires JRE 1.4 \n\nFor a downloadable kit visit the site:\n\nhttp://www.java.sun.com/ \n");

		BorderLayout borderLayout1 = new BorderLayout();

		exitButton.setLabel("Exit");
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitButton_actionPerformed(e);
			}
		});
		// An AWT Frame does nothing on its own when the close box is pressed, so this listener is
		// what lets the close box end the program.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		setLayout(borderLayout1);

		add(messageTextArea,BorderLayout.NORTH);

		Panel southPanel = new Panel();

		southPanel.add(exitButton);
		southPanel.setBackground(Color.lightGray);

		add(southPanel,BorderLayout.SOUTH);

		pack();

		// pack() ran first, so getWidth and getHeight hold real sizes here. For example, a
		// 1024x768 screen and a 300x200 frame give a location of (362, 284).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
				(int)((screenSize.getWidth() - getWidth()) / 2.0),
				(int)((screenSize.getHeight() - getHeight()) / 2.0));
	}
}
