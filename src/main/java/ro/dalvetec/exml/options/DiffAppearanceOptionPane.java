/*
 * Edits the diff line-wrap flag and three diff highlight colors: incoming, outgoing and conflict.
 * buildPane creates the checkbox and the three color selectors, then loads values. loadOptions
 * reads the boolean from optionsStorage and leaves the colors to refreshColors, which reads them
 * from colorOptions. saveOptions writes all four values back under the same keys. The selector
 * fields stay null until buildPane runs, so refreshColors, which is public through
 * ColorOptionsRefreshable, needs the pane to be built first.
 */
package ro.dalvetec.exml.options;

import javax.swing.JCheckBox;

import ro.dalvetec.options.AbstractOptionPane;
import ro.dalvetec.options.ColorOptionsRefreshable;

/**
 * Diff appearance options.
 */
public class DiffAppearanceOptionPane extends AbstractOptionPane implements ColorOptionsRefreshable {
  
  /**
   * Color options pane key.
   */
  public static final String DIFF_COLORS_PANE_KEY = 
    "key.diff.colors.option.pane";
  
  /**
   * Appearance title.
   */
  private static final String APPEARANCE_TITLE = "Appearance";
  
  /**
   * Line wrap checkbox.
   */
  private JCheckBox lineWrapCheckBox = 
    new JCheckBox(messages.getString("Line_wrap"));
  
  /**
   * Incoming changes color chooser.
   */
  private ColorSelector incomingColorChooser;
  
  /**
   * Outgoing changes color chooser.
   */
  private ColorSelector outgoingColorChooser;
  
  /**
   * Conflict changes color chooser.
   */
  private ColorSelector conflictColorChooser;
  
  /**
   * Constructor.
   */
  public DiffAppearanceOptionPane() {
    super(messages.getString(APPEARANCE_TITLE), 
        DIFF_COLORS_PANE_KEY);
  }
  
  /**
   * Overrides AbstractOptionPane#buildPane().
   */
  @Override
  protected void buildPane() {
    addComponent(lineWrapCheckBox);
    addSectionTitle(messages.getString("Colors"));
    incomingColorChooser = addColorSelector(
        "diff.incoming.color", 
        messages.getString("Incoming_color"));
    outgoingColorChooser = addColorSelector(
        "diff.outgoing.color", 
        messages.getString("Outgoing_color"));
    conflictColorChooser = addColorSelector(
        "diff.conflict.color", 
        messages.getString("Conflict_color"));
    
    // Loading here, after every selector is assigned, fills the controls with stored values;
    // moving it above the addColorSelector calls would make refreshColors dereference null
    // selectors.
    loadOptions();
  }
  
  /**
   * Overrides AbstractOptionPane#loadOptions().
   */
  @Override
  protected void loadOptions() {
    lineWrapCheckBox.setSelected(
        optionsStorage.getBooleanProperty(
            "diff.line.wrap"));
    // Colors go through refreshColors so that an outside color refresh and a normal load set the
    // selectors the same way.
    refreshColors();
  }
  
  /**
   * Overrides ColorOptionsRefreshable#refreshColors().
   */
  @Override
  public void refreshColors() {
    incomingColorChooser.setSelectedColor(
        colorOptions.getColor(
            "diff.incoming.color"));
    outgoingColorChooser.setSelectedColor(
        colorOptions.getColor(
            "diff.outgoing.color"));
    conflictColorChooser.setSelectedColor(
        colorOptions.getColor(
            "diff.conflict.color"));
  }
  
  /**
   * Overrides AbstractOptionPane#saveOptions().
   */
  @Override
  protected void saveOptions() {
    optionsStorage.setBooleanProperty(
        "diff.line.wrap", lineWrapCheckBox.isSelected());
    // Each selector is written back under the same key it was created with and read from, so the
    // three keys must stay identical across buildPane, refreshColors and here.
    colorOptions.setColor(
        "diff.incoming.color", 
        incomingColorChooser.getSelectedColor());
    colorOptions.setColor(
        "diff.outgoing.color", 
        outgoingColorChooser.getSelectedColor());
    colorOptions.setColor(
        "diff.conflict.color", 
        conflictColorChooser.getSelectedColor());
  }
  
  /**
   * @see ro.dalvetec.options.AbstractOptionPane#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-diff-appearance";
  }
}
