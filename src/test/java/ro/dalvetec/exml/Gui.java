package ro.dalvetec.exml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ro.dalvetec.exml.view.ResultsManagerListPanelTab;
import ro.dalvetec.exml.view.View;
import ro.dalvetec.exml.view.ViewManager;

/**
 * Drives the program's windows in the tests: starts the main window, runs code on the event thread,
 * answers the dialogs.
 */
public final class Gui {
  /** Code that may throw. */
  public interface Task {
    void run() throws Exception;
  }

  private Gui() {
  }

  /** Refuses System.exit, so that a window's main can end without ending the tests. */
  public static class NoExit extends SecurityManager {
    public void checkPermission(Permission permission) {
    }

    public void checkExit(int status) {
      throw new SecurityException("exit " + status);
    }
  }

  /**
   * Start the program as its main method does, with fresh documents, and wait for its window.
   *
   * @param args The command line.
   * @return the new main window
   */
  public static MainFrame start(String... args) throws Exception {
    new File(System.getProperty("user.home")).mkdirs();
    onEdt(() -> {
      for (View view : ViewManager.getInstance().getAllViews()) {
        view.setModifiedStatus(false);
        view.close();
      }
      if (MainFrame.getInstance() != null) {
        MainFrame.getInstance().setVisible(false);
      }
    });
    MainFrame old = MainFrame.getInstance();
    MainFrame.main(args);
    return waitFor(() -> {
      MainFrame frame = MainFrame.getInstance();
      return frame != old && frame != null && frame.isShowing() ? frame : null;
    });
  }

  /** Open a file in the main window and return its view. */
  public static View open(File file) throws Exception {
    onEdt(() -> MainFrame.getInstance().openFile(file));
    return call(() -> ViewManager.getInstance().getSelectedView());
  }

  /** The list of a view's results tab of that title, null if there is none; on the event thread. */
  public static JList<?> results(View view, String title) {
    JTabbedPane tabs = find(view.getResultsManagerPanel(), JTabbedPane.class, t -> true);
    int i = tabs.indexOfTab(title);
    return i < 0 ? null : ((ResultsManagerListPanelTab) tabs.getComponentAt(i)).getJList();
  }

  /** Run code on the event thread and wait for it. */
  public static void onEdt(Task task) throws Exception {
    call(() -> {
      task.run();
      return null;
    });
  }

  /** Compute a value on the event thread. */
  public static <T> T call(Callable<T> callable) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) {
      return callable.call();
    }
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = callable.call();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  /** Start code on the event thread without waiting, for code that opens a modal dialog. */
  public static void later(Task task) {
    SwingUtilities.invokeLater(() -> {
      try {
        task.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** Wait until the event thread computes a non-null value; fail after ten seconds. */
  public static <T> T waitFor(Callable<T> condition) throws Exception {
    for (int i = 0; i < 200; i++) {
      T value = call(condition);
      if (value != null) {
        return value;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("Timed out waiting");
  }

  /** Wait for a showing dialog whose content matches. */
  public static JDialog dialog(Predicate<JDialog> matches) throws Exception {
    return waitFor(() -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing() && matches.test((JDialog) window)) {
          return (JDialog) window;
        }
      }
      return null;
    });
  }

  /** Wait for a showing dialog with a button of that text. */
  public static JDialog dialogWithButton(String text) throws Exception {
    return dialog(d -> find(d, AbstractButton.class, b -> text.equals(b.getText())) != null);
  }

  /** Press the button of that text in a showing dialog. */
  public static void press(String text) throws Exception {
    press(dialogWithButton(text), text);
  }

  /** Press the button of that text in a dialog. */
  public static void press(JDialog dialog, String text) throws Exception {
    AbstractButton button = call(() -> find(dialog, AbstractButton.class, b -> text.equals(b.getText())));
    later(button::doClick);
  }

  /** Close a dialog from its title bar and wait until it is gone. */
  public static void close(JDialog dialog) throws Exception {
    later(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    waitFor(() -> dialog.isShowing() ? null : dialog);
  }

  /** Answer the showing file chooser with a file. */
  public static void choose(File file) throws Exception {
    JDialog dialog = dialog(d -> find(d, JFileChooser.class, c -> true) != null);
    JFileChooser chooser = call(() -> find(dialog, JFileChooser.class, c -> true));
    later(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** Click a menu item of the main window, found by the texts of its menu path. */
  public static void menu(String... path) throws Exception {
    JMenuItem item = call(() -> {
      Component current = null;
      Component[] children = MainFrame.getInstance().getJMenuBar().getComponents();
      for (String text : path) {
        current = null;
        for (Component child : children) {
          if (current == null && child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
            current = child;
          }
        }
        if (current == null) {
          throw new AssertionError("No menu item " + text);
        }
        if (current instanceof JMenu) {
          children = ((JMenu) current).getMenuComponents();
        }
      }
      return (JMenuItem) current;
    });
    later(item::doClick);
  }

  /** Find a component of a type under a container. */
  public static <T extends Component> T find(Container container, Class<T> type, Predicate<T> matches) {
    for (Component c : container.getComponents()) {
      if (type.isInstance(c) && matches.test(type.cast(c))) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T found = find((Container) c, type, matches);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Write a file. */
  public static File write(File file, String text, String encoding) throws Exception {
    Files.write(file.toPath(), text.getBytes(encoding));
    return file;
  }

  /** Read a file. */
  public static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
