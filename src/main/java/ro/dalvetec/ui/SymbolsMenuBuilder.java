package ro.dalvetec.ui;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.pagetext.TextEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * Fills a menu with symbols, the recently used ones first; a chosen symbol is inserted at the caret of
 * the text page of the selected editor and becomes the first recently used one.
 */
public class SymbolsMenuBuilder {
  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SymbolsMenuBuilder.class.getName());
  /**
   * The option of the recently used symbols, most recent first.
   */
  private static final String RECENTLY_USED = "recently.used.characters";
  /**
   * How many recently used symbols are kept: one row of the menu.
   */
  private static final int COLUMNS = 8;
  /**
   * The symbols offered: those of Latin-1, dashes, quotes and a few more.
   */
  private static final String SYMBOLS = "¡¢£¤¥¦§¨©ª«¬®¯°±²³´µ¶·¸¹º»¼½¾¿×÷€–—‘’“”•…™";

  /**
   * The font of the items.
   */
  private final Font font;
  /**
   * The editor manager whose selected editor takes the symbols.
   */
  private final EditorManager editorManager;

  /**
   * Constructor.
   *
   * @param font The font of the items.
   * @param editorManager The editor manager whose selected editor takes the symbols.
   */
  public SymbolsMenuBuilder(Font font, EditorManager editorManager) {
    this.font = font;
    this.editorManager = editorManager;
  }

  /**
   * Fills a menu with an item for each symbol, in rows.
   *
   * @param menu The menu.
   */
  public void fillMenu(JMenu menu) {
    menu.getPopupMenu().setLayout(new GridLayout(0, COLUMNS));
    String recent = Options.getInstance().getStringProperty(RECENTLY_USED);
    // The recently used symbols fill a row of their own, padded with disabled blank items.
    String symbols = recent == null || recent.isEmpty() ? SYMBOLS
        : recent + " ".repeat(Math.max(0, COLUMNS - recent.length())) + SYMBOLS;
    for (char symbol : symbols.toCharArray()) {
      JMenuItem item = new JMenuItem(String.valueOf(symbol));
      item.setFont(font);
      item.setEnabled(symbol != ' ');
      item.addActionListener(e -> insert(String.valueOf(symbol)));
      menu.add(item);
    }
  }

  /**
   * Inserts a symbol at the caret of the text page of the selected editor, if it has one, and makes it
   * the first recently used one.
   *
   * @param symbol The symbol.
   */
  private void insert(String symbol) {
    EditorPage editor = editorManager.getSelectedEditor();
    TextEditorPage page = editor != null ? editor.getTextPage() : null;
    if (page != null) {
      try {
        page.getDocument().insertString(page.getTextComponent().getCaretPosition(), symbol, null);
      } catch (BadLocationException e) {
        LOGGER.error(e.getMessage(), e);
      }
      String recent = Options.getInstance().getStringProperty(RECENTLY_USED);
      recent = symbol + (recent != null ? recent.replace(symbol, "") : "");
      Options.getInstance().setStringProperty(RECENTLY_USED, recent.substring(0, Math.min(COLUMNS, recent.length())));
    }
  }
}
