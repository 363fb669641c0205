package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Context for the view's EGL client version (EGL_CONTEXT_CLIENT_VERSION = 0x3098), none when
 * the version is unset.
 */
class DefaultContextFactory implements ContextFactory {
    final GameSurfaceView view;

    public DefaultContextFactory(GameSurfaceView view) {
        this.view = view;
    }

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attributes = { 0x3098, view.eglContextVersion, EGL10.EGL_NONE };
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                view.eglContextVersion != 0 ? attributes : null);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
