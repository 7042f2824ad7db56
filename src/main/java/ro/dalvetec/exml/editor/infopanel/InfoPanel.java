package ro.dalvetec.exml.editor.infopanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.ReadMoreLink;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.TranslatorProvider;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ActionButton;
import ro.dalvetec.ui.application.BorderUtil;
import ro.dalvetec.ui.application.HelpUtil;
import ro.dalvetec.ui.application.IconButton;
import ro.dalvetec.ui.hidpi.HiDPIUtil;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * An info panel displayed in an editor.
 * 
 */
public abstract class InfoPanel extends JPanel {
  /**
   * The resource bundle.
   */
  protected static final Translator resources = TranslatorProvider.getTranslator();
  /**
   * Border color.
   */
  private static final Color BORDER_COLOR = new Color(130, 135, 144);
  /**
   * Gradient colors.
   */
  private static final Color GRADIENT_END_COLOR = new Color(252, 249, 224);
  /**
   * Gradient colors.
   */
  private static final Color GRADIENT_START_COLOR = new Color(253, 252, 243);

  /**
   * The host of this panel.
   */
  private final InfoPanelHost host;
  /**
   * The type of this panel.
   */
  private final InfoPanelType panelType;
  /**
   * The primary action button.
   */
  protected JButton primaryButton = new ActionButton();
  /**
   * The close button.
   */
  protected final JButton closeButton = new IconButton();

  /**
   * Constructor.
   * 
   * @param panelHost Host of the panel.
   * @param panelType The type of this panel.
   */
  public InfoPanel(InfoPanelHost panelHost, InfoPanelType panelType) {
    // Both fields are set before buildLayout, which depends on them.
    this.host = panelHost;
    this.panelType = panelType;
    // Called from the constructor, so subclass overrides such as getMessage and getPrimaryAction
    // run before the subclass's own fields are assigned.
    buildLayout();
  }

  /**
   * Create the UI of the notification panel.
   */
  private final void buildLayout() {
    // A flat gradient-start background only in light, non-high-contrast themes, matching the
    // gradient drawn in paintComponent.
    if (!ThemeManager.getInstance().isHighContrastTheme() && ThemeUtil.isLightTheme()) {
      // Use the gradient start color as background.
      setBackground(GRADIENT_START_COLOR);
    } else {
      // Use a color derived from the window background.
      setBackground(ColorUtil.deriveColor(ThemeManager.getInstance().getWindowBackgroundColor()));
    }
    Border border;
    // Light themes get a full frame; other themes get only a top line that separates the panel
    // from the editor above.
    if (ThemeUtil.isLightTheme()) {
      border = BorderUtil.createMatteBorder(1, 1, 1, 1, BORDER_COLOR);
    } else {
      border = BorderUtil.createMatteBorder(1, 0, 0, 0, BORDER_COLOR);
    }
    setBorder(border);
    setLayout(new GridBagLayout());
    String labelTooltip = getMessage();
    JLabel label = new JLabel(labelTooltip);
    // The 30px minimum width lets the label shrink while keeping its text height; the full message
    // stays available in the tooltip.
    label.setMinimumSize(new Dimension(30, label.getPreferredSize().height));
    label.setToolTipText(getMessage());
    label.setOpaque(false);

    ReadMoreLink readMoreLabel = new ReadMoreLink(resources.getString("Read_more")) {
      @Override
      protected void onClick() {
        HelpUtil.showHelpTopic(getHelpTopic());
      }
    };

    // Layout the notification
    GridBagConstraints gridBagCons = new GridBagConstraints();
    gridBagCons.gridx = 0;
    gridBagCons.gridy = 0;
    // One constraints object is reused for every cell. Each later block resets the fields it
    // depends on, because its values carry over to the next cell.
    gridBagCons.insets = new Insets(3, 3, 0, 0);
    gridBagCons.anchor = GridBagConstraints.WEST;
    gridBagCons.fill = GridBagConstraints.NONE;
    gridBagCons.weightx = 0;

    JLabel infoIcon = new JLabel(Icons.getIcon(getIconPath()));
    // The icon is fixed at 16x16 scaled for HiDPI, so a larger image cannot stretch the row.
    Dimension iconDimension = HiDPIUtil.scaledDimension(16, 16);
    infoIcon.setMinimumSize(iconDimension);
    infoIcon.setMaximumSize(iconDimension);
    infoIcon.setPreferredSize(iconDimension);
    add(infoIcon, gridBagCons);

    gridBagCons.gridx++;
    // The label column alone takes the extra width, which pushes the buttons to the right edge.
    gridBagCons.weightx = 1;
    gridBagCons.insets.right = 3;
    gridBagCons.fill = GridBagConstraints.HORIZONTAL;

    add(label, gridBagCons);

    boolean hasClose = hasCloseButton();

    boolean primaryButtonPresent = false;

    // Add primary button
    Action action = getPrimaryAction();
    if (action != null) {
      primaryButtonPresent = true;
      primaryButton.setAction(action);
      primaryButton.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
    }

    // Add secondary button
    action = getSecondaryAction();
    JButton secondaryButton = new ActionButton();
    boolean secondaryButtonPresent = false;
    if (action != null) {
      secondaryButtonPresent = true;
      secondaryButton.setAction(action);
      secondaryButton.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
    }

    // Add the buttons in order depending on the platform
    if ((!PlatformDetector.isMacOS() && primaryButtonPresent) || (PlatformDetector.isMacOS() && secondaryButtonPresent)) {
      gridBagCons.gridx++;
      gridBagCons.weightx = 0;
      // Buttons span both rows, beside the message row and the read-more row.
      gridBagCons.gridheight = 2;
      gridBagCons.insets.right = 3;
      gridBagCons.insets.bottom = 3;
      if (!hasClose) {
        // Without a close button the top inset is raised to 5. Otherwise the close button's reset
        // of the top inset to 0 applies to the cells added after it.
        gridBagCons.insets.top = 5;
      }
      gridBagCons.anchor = GridBagConstraints.EAST;
      gridBagCons.fill = GridBagConstraints.NONE;
      if (PlatformDetector.isMacOS()) {
        add(secondaryButton, gridBagCons);
      } else {
        add(primaryButton, gridBagCons);
      }
    }

    if ((!PlatformDetector.isMacOS() && secondaryButtonPresent)
        || (PlatformDetector.isMacOS() && primaryButtonPresent)) {
      gridBagCons.gridx++;
      gridBagCons.weightx = 0;
      gridBagCons.gridheight = 2;
      gridBagCons.insets.right = 3;
      if (!hasClose) {
        gridBagCons.insets.top = 5;
      }
      gridBagCons.insets.bottom = 3;
      gridBagCons.anchor = GridBagConstraints.EAST;
      gridBagCons.fill = GridBagConstraints.NONE;
      if (PlatformDetector.isMacOS()) {
        add(primaryButton, gridBagCons);
      } else {
        add(secondaryButton, gridBagCons);
      }
    }

    if (hasClose) {
      // The close button
      closeButton.setToolTipText(resources.getString("Close"));
      closeButton.setIcon(Icons.getIcon("/images/CloseDatePicker12.png"));
      closeButton.setFocusable(false);
      closeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          dismiss();
        }
        
      });
      gridBagCons.gridx++;
      gridBagCons.weightx = 0;
      // The close button occupies only the top row, in the last column.
      gridBagCons.gridheight = 1;
      gridBagCons.insets.top = 0;
      gridBagCons.insets.right = 3;
      gridBagCons.insets.bottom = 3;
      gridBagCons.anchor = GridBagConstraints.EAST;
      gridBagCons.fill = GridBagConstraints.NONE;
      add(closeButton, gridBagCons);
    }

    gridBagCons.gridy++;
    // Read-more sits in row 1 under the label column, whatever buttons are present.
    gridBagCons.gridx = 1;
    gridBagCons.insets.top = 0;
    gridBagCons.insets.bottom = 6;
    gridBagCons.anchor = GridBagConstraints.WEST;
    gridBagCons.fill = GridBagConstraints.NONE;
    add(readMoreLabel, gridBagCons);

    // Register the panel with the tooltip manager
    ToolTipManager.sharedInstance().registerComponent(this);

    // Non-opaque, so super.paintComponent does not paint the background over the gradient.
    setOpaque(false);
  }


  /**
   * @return The icon path.
   */
  protected String getIconPath() {
    return "/images/quickAssist.png";
  }

  /**
   *
   * @return true if the panel should have a Close button
   */
  protected boolean hasCloseButton() {
    return true;
  }

  /**
   * @return Return the action associated to the primary action button.
   */
  protected abstract Action getPrimaryAction();

  /**
   * @return Return the action associated to the secondary action button.
   */
  protected abstract Action getSecondaryAction();

  /**
   * @return The user manual topic to look at (if the Read More option is used).
   */
  protected abstract String getHelpTopic();

  /**
   * @return The notification message.
   */
  protected abstract String getMessage();

  /**
   * Used on dismiss to store the "dismissed" status.
   * 
   * @return The option key to hold the panel visibility state.
   */
  protected abstract String getPropertyKey();

  @Override
  public void paintComponent(Graphics g) {
    if (!ThemeManager.getInstance().isHighContrastTheme() && ThemeUtil.isLightTheme()) {
      int width = getWidth();
      int height = getHeight();

      // A vertical gradient over the panel's full height, repainted at the current size on every
      // paint.
      GradientPaint gp = new GradientPaint(0, 0, GRADIENT_START_COLOR, 0, height, GRADIENT_END_COLOR);

      // paint the gradient
      Graphics2D g2d = (Graphics2D) g;
      Paint oldPaint = g2d.getPaint();
      g2d.setPaint(gp);
      g2d.fillRect(0, 0, width, height);
      // The previous paint is restored so that child and border painting are unaffected.
      g2d.setPaint(oldPaint);
    }

    // paint the panel
    super.paintComponent(g);
  }

  /**
   * Update the action's "enabled" state of the info panel.
   */
  protected abstract void updateState();

  /**
   * Dismisses this panel.
   */
  protected void dismiss() {
    setVisible(false);
    // Hiding is always local. Only panels with a property key also store the dismissal and ask the
    // host to hide the same type elsewhere.
    String propertyKey = getPropertyKey();
    if (propertyKey != null) {
      Options.getInstance().setBooleanProperty(propertyKey, false);
      host.hidePanels(panelType);
    }
  }

}
