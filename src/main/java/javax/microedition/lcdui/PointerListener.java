package javax.microedition.lcdui;

import android.view.MotionEvent;

/**
 * Turns touch events into the canvas's pointer calls.
 */
public interface PointerListener {
    public boolean onTouchEvent(MotionEvent event);
}
