/*
 * A GLSurfaceView that uses a GLSurfaceViewDelegate as its ES 2 renderer and passes key, touch and
 * focus events to that delegate. Window focus goes through DialogManager.checkInterrupt before
 * either the platform or the delegate sees it.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.DialogManager;

public class Gles2SurfaceView extends GLSurfaceView
  implements Listener
{
  private GLSurfaceViewDelegate delegate;

  public Gles2SurfaceView(Context context, GLSurfaceViewDelegate delegate)
  {
    super(context);
    this.delegate = delegate;
    // GLSurfaceView requires this call before setRenderer.
    setEGLContextClientVersion(2);
    setRenderer(this.delegate);
  }

  @Override
  public void setFocus(boolean hasFocus)
  {
    // This skips the override below, so focus set this way never reaches the delegate.
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  public boolean onKeyEvent(KeyEvent event)
  {
    return this.delegate.onKeyEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return this.delegate.onTouchEvent(event);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    hasFocus = DialogManager.checkInterrupt(hasFocus);
    super.onWindowFocusChanged(hasFocus);
    this.delegate.onWindowFocusChanged(hasFocus);
  }
}
