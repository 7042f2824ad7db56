package ro.dalvetec.ui.application;

import javax.swing.JButton;

/**
 * A button that runs an action.
 */
public class ActionButton extends JButton {
}
