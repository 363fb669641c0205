/*
 * Connects a Gles2CustomView to a Canvas2: it creates the view with itself as the renderer and
 * forwards drawing, surface creation, change and release, renderer events, keys, touches and focus
 * to the canvas. Width, height and invalidation come from the view, and getEventHandler returns
 * the same view as the Listener. Whether a frame is drawn depends on the shared
 * GameCanvas.frameState.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.wrapper.DeviceInfo;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Gles2ViewDelegate
  implements RenderDelegate, ViewPort
{
  private Canvas2 callback;
  protected Gles2CustomView glView;
  public ArrayList eventQueue = new ArrayList();

  public Gles2ViewDelegate(Context context, Canvas2 callback)
  {
    this.callback = callback;
    // glView is assigned only here, so the size, invalidation and event-handler methods work once
    // the constructor returns.
    createView();
  }

  public View createView()
  {
    this.glView = new Gles2CustomView(DeviceInfo.getContext(), this);
    return this.glView;
  }

  @Override
  public Listener getEventHandler()
  {
    return this.glView;
  }

  @Override
  public void onRendererEvent()
  {
    this.callback.onRendererEvent();
  }

  @Override
  public int getHeight()
  {
    return this.glView.getHeight();
  }

  @Override
  public int getWidth()
  {
    return this.glView.getWidth();
  }

  // frameState 0: paused, 1: skip one frame after resuming, otherwise draw
  @Override
  public void onDrawFrame(GL10 gl)
  {
    // Raising 1 to 2 skips only this one frame, and drawing then continues until the focus
    // dispatcher writes 0 or 1.
    if (GameCanvas.frameState == 1)
      GameCanvas.frameState = 1 + GameCanvas.frameState;
    else if (GameCanvas.frameState != 0)
      this.callback.onDrawFrame(gl);
  }

  public boolean onKeyEvent(KeyEvent event)
  {
    return this.callback.onKeyEvent(event);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    this.callback.onSurfaceChanged(gl, width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // Stores four glGetString results in DeviceInfo before the canvas's onSurfaceCreated runs.
    DeviceInfo.setGLInfo(gl.glGetString(7937), gl.glGetString(7936), gl.glGetString(7938), gl.glGetString(7939));
    this.callback.onSurfaceCreated(gl, config);
  }

  @Override
  public void onSurfaceReleased()
  {
    this.callback.onSurfaceReleased();
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    return this.callback.onTouchEvent(event);
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    this.callback.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void postInvalidate()
  {
    this.glView.postInvalidate();
  }
}
