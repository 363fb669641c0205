/*
 * Wraps the EGL setup that a render thread needs. start gets the default display, initializes it
 * and creates a context from the owner's config chooser and context factory. createSurface then
 * builds a window surface for a SurfaceHolder, makes it current and returns its GL, wrapped if the
 * owner asks. swapBuffers presents each frame, and destroySurface and finish undo the surface and
 * then the context and display. The EGL objects sit in fields shared by these methods, so start
 * must run before createSurface, and finish leaves the helper ready for another start.
 */
package javax.microedition.lcdui;

import android.opengl.GLDebugHelper;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

class EglHelper {
    /**
     * Set by start; finish clears the context and display, and destroySurface clears the surface.
     * Most methods use them without null checks, so they need start to have run first.
     */
    EGL10 egl;
    EGLContext eglContext;
    EGLConfig eglConfig;
    EGLSurface eglSurface;
    EGLDisplay eglDisplay;
    final GameSurfaceView owner;

    public EglHelper(GameSurfaceView gameSurfaceView) {
        this.owner = gameSurfaceView;
    }

    /**
     * Always throws; the message carries eglGetError, so it must be called right after the failing
     * EGL call, before another call replaces that error code.
     */
    private void throwEglError(String string) {
        throw new RuntimeException(string + " failed: " + this.egl.eglGetError());
    }

    public GL createSurface(SurfaceHolder surfaceHolder) {
        // An old surface exists: it is unbound from this thread first, so it is not still current
        // when the factory destroys it.
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.owner.surfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
        }
        this.eglSurface = this.owner.surfaceFactory.createWindowSurface(this.egl, this.eglDisplay, this.eglConfig, surfaceHolder);
        if (this.eglSurface == null || this.eglSurface == EGL10.EGL_NO_SURFACE) {
            this.throwEglError("createWindowSurface");
        }
        // Binding the surface for both draw and read, with the context, sends this thread's later
        // GL calls to it.
        if (!this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            this.throwEglError("eglMakeCurrent");
        }
        GL gl = this.eglContext.getGL();
        // The glWrapper goes on first, so the debug wrapper ends up outermost. For
        // example, debugFlags 3 both checks errors and logs.
        if (this.owner.glWrapper != null) {
            gl = this.owner.glWrapper.wrap(gl);
        }
        // bit 1: check GL errors, bit 2: log GL calls
        if ((this.owner.debugFlags & 3) != 0) {
            gl = GLDebugHelper.wrap(gl, (this.owner.debugFlags & 1) != 0 ? 1 : 0,
                    (this.owner.debugFlags & 2) != 0 ? new LogWriter() : null);
        }
        return gl;
    }

    /**
     * Any error other than a lost context counts as success; RenderThread reacts to false by
     * stopping its EGL surface.
     */
    public boolean swapBuffers() {
        this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
        // 12302 = EGL_CONTEXT_LOST
        return this.egl.eglGetError() != 12302;
    }

    public void destroySurface() {
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.owner.surfaceFactory.destroySurface(this.egl, this.eglDisplay, this.eglSurface);
            this.eglSurface = null;
        }
    }

    /**
     * Probes the context in two steps: a lost context fails at once; otherwise the error state is
     * cleared, a GL call goes through the render thread's gl if it has one, and the result is true
     * only if no EGL error followed.
     */
    public boolean verifyContext() {
        this.egl.eglGetCurrentContext();
        // 12302 = EGL_CONTEXT_LOST
        if (this.egl.eglGetError() == 12302) {
            return false;
        }
        this.egl.eglGetError();
        if (this.owner.renderThread != null && this.owner.renderThread.gl != null) {
            this.owner.renderThread.gl.glEnable(1);
        }
        // 12288 = EGL_SUCCESS
        return this.egl.eglGetError() == 12288;
    }

    /**
     * The context is destroyed before the display is terminated; nulling both makes a second call
     * do nothing.
     */
    public void finish() {
        if (this.eglContext != null) {
            this.owner.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglDisplay != null) {
            this.egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
    }

    public void start() {
        this.egl = (EGL10)EGLContext.getEGL();
        this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        if (!this.egl.eglInitialize(this.eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // The chosen config is kept for createWindowSurface and later handed to the renderer's
        // onSurfaceCreated.
        this.eglConfig = this.owner.configChooser.chooseConfig(this.egl, this.eglDisplay);
        this.eglContext = this.owner.contextFactory.createContext(this.egl, this.eglDisplay, this.eglConfig);
        if (this.eglContext == null || this.eglContext == EGL10.EGL_NO_CONTEXT) {
            this.throwEglError("createContext");
        }
        // No surface yet, so the next createSurface skips its teardown branch.
        this.eglSurface = null;
    }
}
