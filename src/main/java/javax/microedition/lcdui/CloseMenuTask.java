package javax.microedition.lcdui;

import android.view.View;

/**
 * Runs on the UI thread after Display2.setCurrent: closes an open options menu and shows the
 * current canvas's view as the activity's content.
 */
class CloseMenuTask implements Runnable {
    final Display2 display;

    CloseMenuTask(Display2 display) {
        this.display = display;
    }

    public void run() {
        display.activity.closeOptionsMenu();
        View view = (View) Display2.current.getViewHandle();
        if (view.getParent() == null) {
            display.activity.setContentView(view);
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
