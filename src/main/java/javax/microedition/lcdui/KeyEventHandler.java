package javax.microedition.lcdui;

import android.view.KeyEvent;

/**
 * Turns key events into the canvas's key calls.
 */
public interface KeyEventHandler {
    public boolean onKeyEvent(KeyEvent event);
}
