/*
 * Switches an activity's window into and out of immersive full-screen mode and keeps a system-UI
 * visibility listener attached to its decor view. Mode changes apply only from API 14 on and only
 * on devices without a permanent menu key. Enabling is posted to the UI thread through
 * ImmersiveModeRunnable. The listener is cached in static fields and rebuilt only when a different
 * activity instance registers.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import java.lang.ref.WeakReference;

public class ImmersiveModeHelper
{
  private static View.OnSystemUiVisibilityChangeListener lowProfileListener = null;
  private static String lastActivityName = "";
  /**
   * Weak, so this static field does not keep a finished activity alive; a cleared reference
   * compares unequal to any activity and forces a new listener.
   */
  private static WeakReference<Activity> lastActivity = null;
  
  public static void handleVolumeKey(Activity activity, int keyCode)
  {
    // Only volume up or down re-enables the mode, under the same API and menu-key checks that
    // enableImmersiveMode repeats.
    if ((Build.VERSION.SDK_INT >= 14)
        && (!ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(activity.getApplicationContext())))
        && ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP))) {
      enableImmersiveMode(activity);
    }
  }
  
  static void setImmersiveFlags(Activity activity)
  {
    if (Build.VERSION.SDK_INT >= 19) {
      // immersive sticky, stable fullscreen layout, hidden navigation and status bars
      activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
  }
  
  public static void enableImmersiveMode(Activity activity)
  {
    if ((Build.VERSION.SDK_INT >= 14) && (!ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(activity.getApplicationContext())))) {
      // View changes must happen on the UI thread; runOnUiThread runs the task at once when
      // already there and otherwise posts it.
      activity.runOnUiThread(new ImmersiveModeRunnable(activity));
    }
  }
  
  static void registerVisibilityListener(Activity activity)
  {
    // Reused while the same activity instance registers again; a new instance gets its own listener.
    if ((lowProfileListener == null) || (lastActivity == null) || (lastActivity.get() != activity))
    {
      lastActivity = new WeakReference<Activity>(activity);
      lastActivityName = activity.getClass().getSimpleName();
      new StringBuilder().append("Register Low Profile Listener to ").append(lastActivityName).toString();
      lowProfileListener = new SystemUiVisibilityListener(activity);
    }
    activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(lowProfileListener);
  }
  
  public static void disableImmersiveMode(Activity activity)
  {
    // Runs only on API 11 and later and, from 14, without a permanent menu key; failures are ignored.
    if (((Build.VERSION.SDK_INT < 14) || (!ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey())) && (Build.VERSION.SDK_INT >= 11)) {
      try
      {
        // The listener is detached before the flags are cleared, so it is not notified of this
        // change; clearing to 0 brings the system bars back.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
      }
      catch (Exception e) {}
    }
  }
}
