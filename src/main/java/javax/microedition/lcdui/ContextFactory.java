/*
 * Declares how EGL contexts are made and destroyed; EglHelper calls createContext in start and
 * destroyContext in finish, through its owner's contextFactory.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ContextFactory {
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
