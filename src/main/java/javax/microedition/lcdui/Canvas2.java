/*
 * Canvas2 builds its drawing surface in the constructor: createSurface picks GLSurfaceViewDelegate
 * or Gles2ViewDelegate according to WrapperConfig.useSystemGLSurfaceView, hands it this canvas and
 * keeps it in the surface field. getWidth, getHeight, getViewHandle and postInvalidate all forward
 * to that surface, so they depend on the constructor having run. The key, touch, frame, surface,
 * size and focus callbacks are empty hooks for subclasses to override, and those returning a
 * boolean return false.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.WrapperConfig;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class Canvas2 {

	public CommandListener commandListener;
	protected ViewPort surface;
	public ArrayList pendingEvents = new ArrayList();

	public Canvas2() {
		// createSurface is overridable and runs during construction; its returned handler is
		// dropped here, and only the surface field it sets is kept.
		final Listener handler = createSurface();
	}

	public void onKeyState(int keyCode, boolean state) {

	}

	public Listener getViewHandle() {
		return surface.getEventHandler();
	}

	public void onSurfaceReleased() {

	}

	public void onRendererEvent() {

	}

	public Listener createSurface() {
		if (WrapperConfig.useSystemGLSurfaceView) {
			String s = "Canvas use_system_GLSurfaceView: " + WrapperConfig.useSystemGLSurfaceView;
			surface = new GLSurfaceViewDelegate(DeviceInfo.getContext(),
					Canvas2.this);
		} else
			surface = new Gles2ViewDelegate(DeviceInfo.getContext(),
					Canvas2.this);
		// The handler comes from the surface just built, so it is the same one getViewHandle
		// returns later.
		return surface.getEventHandler();
	}

	public void onSizeChanged(int i, int j) {

	}

	protected void onResize(int i, int j) {

	}

	public void onVisibilityChanged(boolean flag) {

	}

	public int getHeight() {

		return surface.getHeight();
	}

	public int getWidth() {

		return surface.getWidth();
	}

	public void onDrawFrame(GL10 gl) {

	}

	public boolean onKeyEvent(KeyEvent keyEvent) {

		return false;
	}

	public void onSurfaceChanged(GL10 gl, int i, int j) {

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {

	}

	public boolean onTouchEvent(MotionEvent motionEvent) {

		return false;
	}

	public void onWindowFocusChanged(boolean flag) {

	}

	public void postInvalidate() {
		surface.postInvalidate();
	}

}
