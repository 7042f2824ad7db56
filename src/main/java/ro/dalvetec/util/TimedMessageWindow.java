package ro.dalvetec.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Category;

public class TimedMessageWindow extends LFAndUnicodeFontUpdatableDialog {

  /**
   * Default timeout in miliseconds.
   */
	private static final int DEFAULT_TIMEOUT = 5000;

	/**
	 * <b>Category: </b> the logging facility <br>
	 */
	private static Category category = Category.getInstance("ro.dalvetec.util.TimedMessage");

	private Thread timeoutThread;

	int timeout = DEFAULT_TIMEOUT;

	private JLabel messageLabel = new JLabel();

  /**
   * Creates a new instance of <code>TimedMessageWindow</code>. <br>
   */
  public TimedMessageWindow(Frame owner, boolean modal) {
    super(owner, modal);
    jbInit();
  }

	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	/**
	 * timeout in miliseconds
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void show() {
		// Each show starts a new thread that hides the window after the timeout, whether or not it
		// was already hidden. It starts before the window shows, as a modal show returns only when
		// the window is hidden.
		timeoutThread = new Thread() {
			public void run() {
				try {
					// The timeout is read when the thread runs, so setTimeout affects later shows
					// only.
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
				}
				// An interrupt only ends the sleep early. The window is hidden either way.
				hide();
			}
		};
		timeoutThread.start();
		super.show();
	}

	void hideButton_actionPerformed(ActionEvent e) {
		// Ends the pending sleep so the timer thread finishes now and does not hide a later show.
		timeoutThread.interrupt();
		hide();
	}

	private void jbInit() {
		BorderLayout contentBorderLayout = new BorderLayout();
		JPanel frameJPanel = new JPanel();
		BorderLayout frameBorderLayout = new BorderLayout();
		JPanel buttonsPanel = new JPanel();
		JButton hideButton = new JButton();
		EtchedBorder etchedBorder = new EtchedBorder(
			EtchedBorder.RAISED,
			Color.white,
			new Color(148, 145, 140));
		CompoundBorder compoundBorder =
			BorderFactory.createCompoundBorder(
				etchedBorder,
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		//frame settings
		getContentPane().setLayout(contentBorderLayout);
		frameJPanel.setLayout(frameBorderLayout);
		frameJPanel.setBorder(compoundBorder);

		messageLabel.setToolTipText("");
		// This default text is shown until setMessage replaces it.
		messageLabel.setText("Validating..");

		hideButton.setText("Hide");

		hideButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				hideButton_actionPerformed(e);
			}
		});

		getContentPane().add(frameJPanel, BorderLayout.CENTER);
		frameJPanel.add(messageLabel, BorderLayout.NORTH);
		frameJPanel.add(buttonsPanel, BorderLayout.SOUTH);
		buttonsPanel.add(hideButton, null);
	}
	/**
	 * Ignores the font; this window has no editing area.
	 */
	public void updateFont(Font f) {
	}
}
