package ro.dalvetec.exml.toolbar;

import com.jidesoft.swing.JideToggleButton;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import ro.dalvetec.ecss.component.ui.actions.colors.ColorAction;
import ro.dalvetec.ecss.tracking.ChangeColors;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.i18n.MessageBundle;
import ro.dalvetec.i18n.MessageBundleProvider;
import ro.dalvetec.ui.application.action.MenuItemSupport;

/**
 * Panel containing a grid with color names and buttons with the colors associated.
 * 
 *
 */
public class ColorPanel extends JPanel{
  
  protected static final MessageBundle messages = 
    MessageBundleProvider.getMessageBundle();
  
  /**
   * Colors names.
   */
  private static final Map<Color, String> colorNames;
  
  static{
    colorNames = ColorNames.getColorNames(); 
  }
  
  /**
   * Constructor.
   */
  public ColorPanel(){
    
    // Fixed 4 by 5 grid: 20 cells, filled in the order of the map's keys.
    this.setLayout( new GridLayout(4,5));
    
    ButtonGroup bg = new ButtonGroup();
    // Makes sure at most one button starts selected, even if a color were matched twice.
    boolean b = false;
    for(Color color: colorNames.keySet()) {
      // The state of the button is central for setting to show the changes.
      ColorAction colorAction = new ColorAction(
              color,
              messages.getString(colorNames.get(color)));
      
      JideToggleButton item = new JideToggleButton(colorAction);
      // Text is cleared so the button shows the color only; the name stays in the action.
      item.setText(null);
      // Set the status to selected according to the central value for the changes color.
      if ((b == false) && (ChangeColors.getCurrentColor() != null) && (color.equals(ChangeColors.getCurrentColor()))) {
    	  b = true;  
      		item.setSelected(true);
      }
      
      // The button group makes the toggle buttons mutually exclusive.
      bg.add(item);
      add(item);
    }
  }
  
  /**
   * Creates the menu items for the colors.
   * 
   * @return the menu items.
   */
  public static List<ColorAction> getColorMenuItems(){
    // Each call builds new actions, so menu items share no state with panel buttons.
    List<ColorAction> colMenItList = new ArrayList<ColorAction>();
    
    for(Color color: colorNames.keySet()) {
      ColorAction colorAction = new ColorAction(
              color,
              messages.getString(colorNames.get(color)));
      
      // Items are shown as check boxes in the menu.
      colorAction.setMenuItemType(MenuItemSupport.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
      colMenItList.add(colorAction);
    }
    
    return colMenItList;
  }
}
