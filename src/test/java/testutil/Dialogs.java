package testutil;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Plays the user in the product's Swing dialogs: finds them, fills them and presses their buttons. */
public final class Dialogs {
  /** Waits for a showing dialog whose title ends with this text. */
  public static Dialog window(String title) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().endsWith(title)) {
          return (Dialog) w;
        }
      }
      Thread.sleep(50);
    }
    fail("no dialog titled " + title);
    return null;
  }

  /** The first showing component of this type below the container, with this text if text is not null. */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && child.isShowing()
          && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs on the event thread and waits. */
  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Closes a dialog with its title-bar button, as a user would. */
  public static void close(Window w) throws Exception {
    onEdt(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
  }

  /** Clicks a button of a dialog, as a user would (the event queue runs the listener). */
  public static void click(Container c, String text) throws Exception {
    AbstractButton b = find(c, AbstractButton.class, text);
    if (b == null) {
      fail("no button " + text);
    }
    SwingUtilities.invokeLater(b::doClick);
  }
}
