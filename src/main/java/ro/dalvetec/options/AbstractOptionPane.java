package ro.dalvetec.options;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.exml.EXMLResourceBoundle;

/**
 * An options page: a panel whose components are laid out one under the other. {@link #init(NotifyableMap)}
 * builds it; a page that shows controls builds them in {@link #buildPane()}, loads them from
 * {@link #optionsStorage} and {@link #colorOptions} and saves them back.
 */
public abstract class AbstractOptionPane extends JPanel implements OptionPane {
  /**
   * The messages of the user interface.
   */
  protected static final ResourceBundle messages = EXMLResourceBoundle.getResourceBundleInstance();

  /**
   * The options that the page loads and saves; set by {@link #init(NotifyableMap)}.
   */
  protected NotifyableMap optionsStorage;

  /**
   * The colour options, kept in {@link #optionsStorage}; set by {@link #init(NotifyableMap)}.
   */
  protected ColorOptions colorOptions;

  /**
   * Constructor of a page without a title or key.
   */
  protected AbstractOptionPane() {
    this(null, null);
  }

  /**
   * Constructor.
   *
   * @param title The title of the page.
   * @param key The key that names the page; nothing in this program looks a page up by it.
   */
  protected AbstractOptionPane(String title, String key) {
    super(new GridBagLayout());
    setName(title);
  }

  /**
   * Keep the options and build the page.
   *
   * @see ro.dalvetec.options.OptionPane#init(ro.dalvetec.options.NotifyableMap)
   */
  @Override
  public void init(NotifyableMap map) {
    optionsStorage = map;
    colorOptions = new ColorOptions(map);
    buildPane();
  }

  /**
   * Build the controls of the page. A page without controls builds nothing.
   */
  protected void buildPane() {
  }

  /**
   * Show the values of the options in the controls. A page without controls loads nothing.
   */
  protected void loadOptions() {
  }

  /**
   * Keep the values of the controls in the options. A page without controls saves nothing.
   */
  protected void saveOptions() {
  }

  /**
   * @return the identifier of the help page of this page, null when it has none
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Add a component under the ones already added.
   *
   * @param component The component.
   */
  protected void addComponent(JComponent component) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = getComponentCount();
    constraints.weightx = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(2, 5, 2, 5);
    add(component, constraints);
  }

  /**
   * Add the title of a section, in bold.
   *
   * @param title The title.
   */
  protected void addSectionTitle(String title) {
    JLabel label = new JLabel(title);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    addComponent(label);
  }

  /**
   * Add a labelled colour selector.
   *
   * @param key The key of the colour option, the name of the selector.
   * @param label The label.
   * @return the selector
   */
  protected ColorSelector addColorSelector(String key, String label) {
    ColorSelector selector = new ColorSelector();
    selector.setName(key);
    selector.setToolTipText(label);
    JLabel selectorLabel = new JLabel(label);
    selectorLabel.setLabelFor(selector);
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    row.add(selectorLabel);
    row.add(selector);
    addComponent(row);
    return selector;
  }

  /**
   * A button that shows a colour and lets the user choose another.
   */
  public static class ColorSelector extends JButton {
    /**
     * The colour shown.
     */
    private Color selectedColor;

    /**
     * Constructor.
     */
    public ColorSelector() {
      super("    ");
      addActionListener(e -> {
        Color chosen = JColorChooser.showDialog(this, getToolTipText(), selectedColor);
        if (chosen != null) {
          setSelectedColor(chosen);
        }
      });
    }

    /**
     * @param color The colour to show.
     */
    public void setSelectedColor(Color color) {
      selectedColor = color;
      setBackground(color);
    }

    /**
     * @return the colour shown
     */
    public Color getSelectedColor() {
      return selectedColor;
    }
  }
}
