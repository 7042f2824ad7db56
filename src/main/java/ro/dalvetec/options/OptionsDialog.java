package ro.dalvetec.options;

/**
 * The preferences dialog, which shows option pages.
 */
public interface OptionsDialog {
  /**
   * This program has no preferences dialog, so this shows nothing.
   *
   * @param pageKeys The keys of the pages to show.
   * @param selectedPageKey The key of the page selected first.
   */
  static void showOptionPages(String[] pageKeys, String selectedPageKey) {
  }
}
