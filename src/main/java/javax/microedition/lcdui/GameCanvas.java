/*
 * Base class for game screens drawn through a GL view. It keeps the logical screen size, scale and
 * touch offset in static fields and turns Android key and touch events into onKeyDown- and
 * onPointerPressed-style callbacks. The key and touch handlers are built on the first event and
 * chosen by platform API level. Focus changes are queued in focusEvents by onKeyState and handled
 * on a separate thread by FocusEventDispatcher, which pauses or resumes the game and writes
 * frameState for the GL delegates to read.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.WrapperConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.microedition.app.GameActivity;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GameCanvas extends Canvas2
{
  private Method pointerMethod = null;
  /**
   * This is the last focus value accepted by onKeyState. While it is false, the touch handlers
   * report releases at (-1,-1).
   */
  public boolean hasFocus = false;
  /**
   * True while a FocusEventDispatcher thread is draining focusEvents; the dispatcher resets it
   * when the list is empty.
   */
  public boolean dispatching = false;
  /**
   * Pending focus changes, oldest first, with true meaning focus was gained; every access
   * synchronizes on this list.
   */
  public ArrayList<Boolean> focusEvents = new ArrayList();
  private boolean started = false;
  public static GameCanvas current = null;
  public static boolean fixedSize = false;
  public static boolean clipEnabled = false;
  public static boolean vsyncEnabled = true;
  /**
   * Sizes MultiTouchHandler's arrays. createTouchHandler overwrites it, and any reflection failure
   * there sets it to 1.
   */
  public static int maxPointers = 2;
  /**
   * When true, createTouchHandler looks up the pointer methods on a class loaded by name instead
   * of this canvas's class.
   */
  public static boolean useReflection = true;
  /**
   * -1 means the size is unset, and getWidth/getHeight then fall back to the superclass.
   */
  static int screenWidth = -1;
  static int screenHeight = -1;
  static float scaleX = 1.0F;
  static float scaleY = 1.0F;
  private static boolean scaleSet = false;
  /**
   * Subtracted from raw touch coordinates before they are divided by scaleX/scaleY; set through
   * setClipRect.
   */
  static int offsetX = 0;
  static int offsetY = 0;
  private static int clipX = 0;
  private static int clipY = 0;
  private static boolean clipSet = false;
  private static boolean sizeOverridden = false;
  private static Paint paint = null;
  KeyEventHandler keyHandler;
  PointerListener touchHandler;
  static long lastFrameTime = 0L;
  static int frameCount = 1;
  static int frameFlags = 0;
  /**
   * Written by FocusEventDispatcher, 0 on focus loss and 1 on gain, and read on every frame by the
   * GL delegates.
   */
  public static int frameState = 0;
  static int backKeyCode = -7;
  static int menuKeyCode = -8;
  static boolean passThroughKeys = true;

  public GameCanvas()
  {
    current = this;
    Context context = DeviceInfo.getContext();
    if (context != null)
    {
      WindowManager windowManager = (WindowManager)context.getSystemService("window");
      if (windowManager != null)
      {
        Display display = windowManager.getDefaultDisplay();
        if (display != null)
        {
          // A size given through setScreenSize is kept. Otherwise the display size is read and its
          // sides are swapped to match WrapperConfig.orientation, so a 480x800 display in
          // landscape becomes 800x480.
          if (!sizeOverridden)
          {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            if ((WrapperConfig.orientation.compareTo("landscape") == 0) && (screenWidth < screenHeight))
            {
              int oldHeight = screenHeight;
              screenHeight = screenWidth;
              screenWidth = oldHeight;
            }
            else if ((WrapperConfig.orientation.compareTo("portrait") == 0) && (screenWidth > screenHeight))
            {
              int oldHeight = screenHeight;
              screenHeight = screenWidth;
              screenWidth = oldHeight;
            }
          }
          String message = "orientation: "+display.getOrientation();
        }
        else
        {
          String message = "Can't detect screen size. display is null!!! Using default: "+screenWidth +"x"+screenHeight;
        }
      }
      else
      {
        String message = "Can't detect screen size. windowManager is null!!! Using default: "+screenWidth +"x" + screenHeight;
      }
    }
    else
    {
      String message = "Can't detect screen size. context is null!!! Using default: "+screenWidth+"x"+screenHeight;
    }
  }

  public static int getOffsetX()
  {
    return offsetX;
  }

  public static int getOffsetY()
  {
    return offsetY;
  }

  private void startFocusThread()
  {
    new Thread(new FocusEventDispatcher(this)).start();
  }

  public static void setPassThroughKeys(boolean enabled)
  {
    passThroughKeys = enabled;
  }

  public static void setScreenSize(int width, int height)
  {
    sizeOverridden = true;
    screenWidth = width;
    screenHeight = height;
  }

  /**
   * Enabling keeps any existing filtering Paint; disabling drops it, so enabling again builds a
   * new one.
   */
  public static void setBitmapFiltering(boolean enabled)
  {
    if (enabled)
    {
      if (paint == null)
      {
        paint = new Paint();
        paint.setFilterBitmap(true);
      }
    }
    else
      paint = null;
  }

  public static float getScaleX()
  {
    return scaleX;
  }

  public static float getScaleY()
  {
    return scaleY;
  }

  public static void setBackKeyCode(int keyCode)
  {
    backKeyCode = keyCode;
  }

  public static void setMenuKeyCode(int keyCode)
  {
    menuKeyCode = keyCode;
  }

  public static void setScale(float x, float y)
  {
    scaleX = x;
    scaleY = y;
    scaleSet = true;
  }

  /**
   * x and y become the touch offsets, while the clip width and height are only stored. With
   * offsets (40,0) and scaleX 2, a raw touch at x=240 maps to 100.
   */
  public static void setClipRect(int x, int y, int clipWidth, int clipHeight)
  {
    offsetX = x;
    offsetY = y;
    clipX = clipWidth;
    clipY = clipHeight;
    clipSet = true;
  }

  @Override
  public void onKeyState(int source, boolean focused)
  {
    String message = "onGameInterrupt from:"+source+" and hasWindowFocus:"+focused;
    // A repeated value is dropped without being queued.
    if (this.hasFocus == focused)
    {
      String ignored = "Canvas.onGameInterrupt IGNORED twice!: "+focused;
    }
    else
    {
      boolean oldestFocused;
      // The change is queued before the checks below. A change those checks block stays in the
      // list and is handled by the next dispatcher run.
      synchronized (this.focusEvents)
      {
        this.focusEvents.add(new Boolean(focused));
        oldestFocused = this.focusEvents.get(0).booleanValue();
      }
      // Dispatch is blocked while GameActivity ignores all focus changes, for a gain that
      // GameActivity or DeviceInfo blocks, or when the oldest queued entry is a gain and queued
      // gains are ignored. hasFocus changes only when dispatch is allowed.
      if (!GameActivity.ignoreFocusChanges && (!focused || !GameActivity.ignoreFocusGain)
          && (!oldestFocused || !GameActivity.ignoreQueuedFocusGain) && (!focused || !DeviceInfo.blockFocusGain))
      {
        // A dispatcher that is already running picks up the new entry before it finds the list
        // empty.
        if (!this.dispatching)
        {
          this.dispatching = true;
          startFocusThread();
        }
        this.hasFocus = focused;
      }
    }
  }

  public boolean onPointerEvent(float x, float y)
  {
    return false;
  }

  public void onFocusLost()
  {
  }

  public void onFocusGained()
  {
  }

  protected void onKeyDown(int keyCode)
  {
  }

  /**
   * Finds Pointer_GetNumPointers and Pointer_SetCurrentPointer(int) by reflection and invokes the
   * first on this canvas to set maxPointers. It passes the second to the multi-pointer handlers,
   * which use it to select the pointer each callback refers to.
   */
  public PointerListener createTouchHandler()
  {
    Method method = null;
    try
    {
      Class targetClass = getClass();
      if (useReflection)
      {
        Class ownClass = getClass();
        // the pointer API lives in the game library class
        if (!WrapperConfig.useGLLibInstances && !WrapperConfig.forceGLLibInstances)
          targetClass = Class.forName("com.solsatra.gllib.GLLib");
        else
          targetClass = Class.forName("javax.microedition.lcdui.GLLibInstances");
      }
      Method numPointersMethod = targetClass.getDeclaredMethod("Pointer_GetNumPointers");
      if (!numPointersMethod.isAccessible())
        numPointersMethod.setAccessible(true);
      method = targetClass.getDeclaredMethod("Pointer_SetCurrentPointer", int.class);
      if (!method.isAccessible())
        method.setAccessible(true);
      maxPointers = (Integer)numPointersMethod.invoke(this);
    }
    catch (Exception exception)
    {
      String message = "Exception get num pointer:"+exception.toString();
      // A failure falls back to single touch even if the setter was already found.
      maxPointers = 1;
    }
    String message = "Num pointer:"+maxPointers;
    PointerListener handler;
    // For example, maxPointers 2 with the setter found gives MultiTouchHandler on API level 7.
    // Level 8 and above gets TouchHandler, and levels below 5 still get SingleTouchHandler.
    if ((maxPointers != 1) && (method != null))
    {
      int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
      handler = sdkVersion < 5 ? new SingleTouchHandler(this) : sdkVersion < 8 ? new MultiTouchHandler(this, method) : new TouchHandler(this, method);
    }
    else
    {
      handler = new SingleTouchHandler(this);
    }
    return handler;
  }

  public KeyEventHandler createKeyHandler()
  {
    // Of the two key handlers, only the one for level 5 and above calls KeyEvent.startTracking.
    int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    if (sdkVersion < 5)
      return new LegacyKeyEventHandler(this);
    return new TrackingKeyEventHandler(this);
  }

  public Listener getEventHandler()
  {
    return this.surface.getEventHandler();
  }

  public final void invalidateView()
  {
    postInvalidate();
  }

  protected void onKeyUp(int keyCode)
  {
  }

  public void onVisibilityChanged2(boolean visible)
  {
  }

  @Override
  public void onSizeChanged(int width, int height)
  {
    // The swap here is undone by passing (height, width) below, so the net effect is that the
    // longer side becomes the width in landscape and the shorter side in portrait. A matching size
    // passes unchanged, while 480x800 in landscape becomes onResize(800, 480).
    if (((WrapperConfig.orientation.compareTo("landscape") != 0) || (width >= height)) && ((WrapperConfig.orientation.compareTo("portrait") != 0) || (width <= height)))
    {
      int oldHeight = height;
      height = width;
      width = oldHeight;
    }
    String message = "Canvas.onSizeChange: "+height+", "+width+" orientation:"+WrapperConfig.orientation;
    onResize(height, width);
  }

  @Override
  protected void onResize(int width, int height)
  {
  }

  @Override
  public void onVisibilityChanged(boolean visible)
  {
    // The views' setFocus calls the platform onWindowFocusChanged directly, so this path never
    // reaches onKeyState.
    getEventHandler().setFocus(visible);
  }

  protected void onPointerPressed(int x, int y)
  {
  }

  protected void onPointerDragged(int x, int y)
  {
  }

  protected void onPointerReleased(int x, int y)
  {
  }

  @Override
  public int getHeight()
  {
    if (screenHeight == -1)
      return super.getHeight();
    return screenHeight;
  }

  @Override
  public int getWidth()
  {
    if (screenWidth == -1)
      return super.getWidth();
    return screenWidth;
  }

  protected void onKeyRepeat(int keyCode)
  {
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
  }

  @Override
  public boolean onKeyEvent(KeyEvent event)
  {
    // The handler is built on the first key event, so the API-level choice is made once per
    // canvas.
    if (this.keyHandler == null)
      this.keyHandler = createKeyHandler();
    return this.keyHandler.onKeyEvent(event);
  }

  public void onPause()
  {
  }

  public void onResume()
  {
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The handler is built on the first touch event, which is when createTouchHandler's reflection
    // runs and sets maxPointers.
    if (this.touchHandler == null)
      this.touchHandler = createTouchHandler();
    return this.touchHandler.onTouchEvent(event);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    String message = "Canvas.onWindowFocusChanged: "+hasFocus;
    // Window focus enters the focus queue as source 0.
    onKeyState(0, hasFocus);
  }
}
