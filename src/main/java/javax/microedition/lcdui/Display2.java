/*
 * Display2 is a lazily created singleton, and getInstance rebinds its activity on every call.
 * setCurrent stores the canvas in the static current field and posts a CloseMenuTask to that
 * activity's UI thread. When a canvas was already current, it also posts closeOptionsMenu on the
 * DeviceInfo context, which it casts to GameActivity. vibrate fetches the system Vibrator on first
 * use and caches it.
 */
package javax.microedition.lcdui;

import android.os.Vibrator;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.app.GameActivity;

public class Display2 {

	public static boolean vibrationEnabled = false;

	static Canvas2 current = null;

	private static Display2 instance = null;
	public static Runnable callback = null;

	public static boolean running = true;
	private static Vibrator vibrator = null;
	GameActivity activity;

	public static Display2 getInstance(GameActivity activity) {
		if (instance == null) {
			instance = new Display2();
		}
		instance.activity = activity;
		return instance;
	}

	public void setCurrent(Canvas2 canvas) {
		Canvas2 old = current;

		// A null canvas leaves current unchanged, though a previous canvas still triggers the menu
		// close.
		if (canvas != null) {
			current = canvas;
			final CloseMenuTask task = new CloseMenuTask(this);
			activity.runOnUiThread(task);
		}
		if (old != null) {
			// The context must be a GameActivity, or this cast throws.
			final GameActivity cont = (GameActivity) DeviceInfo.getContext();
			cont.runOnUiThread(new Runnable() {
				public void run() {
					cont.closeOptionsMenu();
				}
			});
		}

	}

	public Canvas2 getCurrent() {
		return current;
	}

	public boolean vibrate(int timeout) {

		if (vibrator == null) {
			vibrator = (Vibrator) DeviceInfo.getContext().getSystemService(
					DeviceInfo.getContext().VIBRATOR_SERVICE);
		}
		vibrator.vibrate(timeout);
		// Returns true whenever vibrator.vibrate returns normally.
		return true;
	}
}
