package ro.dalvetec.options;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A node of the options tree that holds pages and other groups, in the order they are added.
 */
public abstract class OptionPaneGroup extends DefaultMutableTreeNode
    implements OptionPane, Comparable<OptionPaneGroup> {
  /**
   * The name of the group.
   */
  private final String name;

  /**
   * Constructor of a group without a name.
   */
  protected OptionPaneGroup() {
    this(null);
  }

  /**
   * Constructor.
   *
   * @param name The name of the group.
   */
  protected OptionPaneGroup(String name) {
    super(name);
    this.name = name;
  }

  /**
   * A group keeps no options of its own; its pages are initialised one by one.
   *
   * @see ro.dalvetec.options.OptionPane#init(ro.dalvetec.options.NotifyableMap)
   */
  @Override
  public void init(NotifyableMap map) {
  }

  /**
   * Initialise the group without options.
   */
  public void initDefault() {
    init(null);
  }

  /**
   * Add a page or a group at the end of this group.
   *
   * @param child The page or group.
   */
  public void addChild(OptionPane child) {
    add(child instanceof MutableTreeNode ? (MutableTreeNode) child : new DefaultMutableTreeNode(child, false));
  }

  /**
   * @return the name of the group
   */
  public String getName() {
    return name;
  }

  /**
   * Groups are ordered by name.
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(OptionPaneGroup other) {
    return name.compareTo(other.name);
  }
}
