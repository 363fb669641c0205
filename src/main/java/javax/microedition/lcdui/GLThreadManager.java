/*
 * Serves as the shared monitor for render threads and gives EGL ownership to one thread at a time.
 * RenderThread synchronizes on it as GameSurfaceView.renderLock, calls tryAcquire before starting
 * EGL and releaseThread when its surface stops, and threadExiting clears ownership when a thread
 * ends. Each change calls notifyAll, so waiting threads recheck their flags.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.opengles.GL10;

class GLThreadManager {
    private boolean glInitialized;
    private boolean glVersionChecked;
    private boolean limitedGl;
    private RenderThread eglOwner;
    private int glVersion;

    private void checkGlVersion() {
        if (this.glInitialized) {
            return;
        }
        this.glVersion = 0;
        // 131072 = 0x20000, GLES 2.0
        if (this.glVersion >= 131072) {
            this.limitedGl = true;
        }
        this.glInitialized = true;
    }

    public synchronized void queryGlInfo(GL10 gL10) {
        if (this.glVersionChecked) return;
        this.checkGlVersion();
        if (this.glVersion < 131072) {
            // 7937 = GL_RENDERER
            gL10.glGetString(7937);
            this.limitedGl = false;
            this.notifyAll();
        }
        this.glVersionChecked = true;
    }

    /**
     * Marking the thread exited is what lets requestExitAndWait and surfaceDestroyed stop waiting.
     */
    public synchronized void threadExiting(RenderThread renderThread) {
        String message = "exiting tid=" + renderThread.getId();
        renderThread.exited = true;
        if (this.eglOwner == renderThread) {
            this.eglOwner = null;
        }
        this.notifyAll();
    }

    // Called with this manager's lock held.
    public boolean tryAcquire(RenderThread renderThread) {
        // The caller wins when no thread owns EGL or it already does; otherwise it is refused
        // unless limitedGl is set.
        boolean acquired = true;
        if (this.eglOwner != renderThread && this.eglOwner != null) {
            this.checkGlVersion();
            if (!this.limitedGl) {
                acquired = false;
            }
        } else {
            this.eglOwner = renderThread;
            this.notifyAll();
        }
        return acquired;
    }

    // Called with this manager's lock held.
    public void releaseThread(RenderThread renderThread) {
        if (this.eglOwner == renderThread) {
            this.eglOwner = null;
        }
        this.notifyAll();
    }
}
