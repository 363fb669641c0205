/*
 * Receives focus changes, key events, and pause and resume notices for a view.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;

public interface Listener {
    public void setFocus(boolean focused);

    public boolean onKeyEvent(KeyEvent event);

    public void onPause();

    public void onResume();
}
