/*
 * Opens a modal TimedMessageWindow with no owner and a 300 ms timeout. It waits for the window to
 * show, then for it to hide by itself.
 */
package ro.dalvetec.util;

import org.junit.jupiter.api.Test;

import ro.dalvetec.exml.Gui;

class TimedMessageWindowTest {

  @Test
  void aModalWindowHidesAfterItsTimeout() throws Exception {
    TimedMessageWindow window = Gui.call(() -> new TimedMessageWindow(null, true));
    window.setTimeout(300);
    // show runs later so this thread stays free to poll while a modal window is up.
    Gui.later(window::show);
    Gui.waitFor(() -> window.isShowing() ? window : null);
    Gui.waitFor(() -> window.isShowing() ? null : window);
  }
}
