package ro.dalvetec.ui;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.i18n.TranslatorProvider;

/**
 * A question with a check box that asks to remember the answer.
 */
public class RememberChoicePanel extends JPanel {
  /**
   * The check box.
   */
  private final JCheckBox rememberCheckBox =
      new JCheckBox(TranslatorProvider.getTranslator().getString("Remember_my_choice"));

  /**
   * Constructor.
   *
   * @param question The question.
   */
  public RememberChoicePanel(String question) {
    super(new BorderLayout(0, 8));
    add(new JLabel(question), BorderLayout.CENTER);
    add(rememberCheckBox, BorderLayout.SOUTH);
  }

  /**
   * @return true if the answer is to be remembered
   */
  public boolean isRememberChoice() {
    return rememberCheckBox.isSelected();
  }
}
