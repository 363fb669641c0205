package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer driven by a RenderThread: surface and frame callbacks on the render thread.
 */
public interface RenderDelegate {
    public void onSurfaceCreated(GL10 gl, EGLConfig config);

    public void onSurfaceChanged(GL10 gl, int width, int height);

    public void onDrawFrame(GL10 gl);

    public void onSurfaceReleased();

    public void onRendererEvent();
}
