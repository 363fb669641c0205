/*
 * Runs one GL rendering loop on its own thread and keeps it in step with UI-thread calls. The
 * UI-side methods set flags under GameSurfaceView.renderLock and notify. guardedRun waits on that
 * same monitor until it is unpaused, has a surface and a nonzero size. It then starts EGL through
 * EglHelper once ownership is granted, creates the window surface and, outside the lock, calls the
 * renderer's callbacks and swaps buffers. surfaceDestroyed, onWindowResize and requestExitAndWait
 * block until the loop acknowledges their change.
 */
package javax.microedition.lcdui;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class RenderThread
extends Thread {
    private boolean exitRequested;
    /**
     * Set through GLThreadManager.threadExiting when run ends; the blocking UI-side methods stop
     * waiting once it is set.
     */
    boolean exited;
    private boolean surfaceAvailable;
    /**
     * Set by the loop once it has dropped its EGL surface after the view's surface went away;
     * surfaceDestroyed waits for it.
     */
    private boolean waitingForSurface;
    /**
     * eglStarted means the display and context exist. eglSurfaceReady means a window surface is
     * wanted or exists and EGL is owned, and only stopEglSurface clears it.
     */
    private boolean eglStarted;
    private boolean eglSurfaceReady;
    private boolean hasFocus;
    private boolean paused;
    GL10 gl;
    private EglHelper eglHelper;
    private ArrayList<Runnable> eventQueue = new ArrayList<>();
    /**
     * Mode 1 lets every pass draw; in other modes a pass needs renderRequested, which onResume and
     * onWindowResize set and the loop clears.
     */
    private int renderMode = 1;
    private boolean firstFrameDrawn = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private RenderDelegate renderer;
    private boolean renderRequested = true;
    private boolean sizeAcknowledged;
    final GameSurfaceView owner;

    public RenderThread(GameSurfaceView gameSurfaceView, RenderDelegate renderDelegate) {
        super();
        this.owner = gameSurfaceView;
        this.renderer = renderDelegate;
    }

    /**
     * Returns early when no surface phase is active, so the pause, loss and finally paths can all
     * call it; releasing ownership lets another thread start EGL.
     */
    private void stopEglSurface() {
        if (!this.eglSurfaceReady) return;
        this.eglSurfaceReady = false;
        this.eglHelper.destroySurface();
        GameSurfaceView.renderLock.releaseThread(this);
    }

    private void guardedRun() throws InterruptedException {
        this.eglHelper = new EglHelper(this.owner);
        this.eglStarted = false;
        this.eglSurfaceReady = false;
        GL10 currentGl = null;
        Runnable event = null;
        int height = 0;
        int width = 0;
        // Carried across passes: the create and change flags wait until a focused pass runs the
        // callbacks, and a size taken in one pass is acknowledged at the start of the next.
        boolean acknowledgeSize = false;
        boolean sizeChanged = false;
        boolean surfaceChangePending = false;
        boolean surfaceCreatePending = false;
        int frameCount = 0;
        try {
            while (true) {
                synchronized (GameSurfaceView.renderLock) {
                    while (true) {
                        if (this.exitRequested) {
                            return;
                        }
                        // Queued events come before any drawing, one per pass, and run outside the
                        // lock.
                        if (!this.eventQueue.isEmpty()) {
                            event = this.eventQueue.remove(0);
                            break;
                        }
                        // Pausing gives up the surface and EGL ownership but keeps the context.
                        if (this.eglSurfaceReady && this.paused) {
                            String message = "releasing EGL surface because paused tid=" + this.getId();
                            this.stopEglSurface();
                        }
                        // The first pass after the view's surface is lost drops the EGL surface
                        // and sets waitingForSurface, which frees a blocked surfaceDestroyed.
                        if (!this.surfaceAvailable && !this.waitingForSurface) {
                            String message = "noticed surfaceView surface lost tid=" + this.getId();
                            if (this.eglSurfaceReady) {
                                this.stopEglSurface();
                            }
                            this.waitingForSurface = true;
                            GameSurfaceView.renderLock.notifyAll();
                        }
                        if (this.surfaceAvailable && this.waitingForSurface) {
                            String message = "noticed surfaceView surface acquired tid=" + this.getId();
                            this.waitingForSurface = false;
                            GameSurfaceView.renderLock.notifyAll();
                        }
                        // The size taken on the last pass has been handled, so a waiting
                        // onWindowResize can return.
                        if (acknowledgeSize) {
                            sizeChanged = false;
                            acknowledgeSize = false;
                            this.sizeAcknowledged = true;
                            GameSurfaceView.renderLock.notifyAll();
                        }
                        if (!this.paused && this.surfaceAvailable && this.viewWidth > 0 && this.viewHeight > 0
                                && (this.renderRequested || this.renderMode == 1)) {
                            // A context found lost while no surface exists is torn down and the
                            // renderer told, so the next step starts a new one.
                            if (this.eglStarted && !this.eglSurfaceReady && !this.eglHelper.verifyContext()) {
                                this.eglHelper.finish();
                                this.renderer.onSurfaceReleased();
                                this.eglStarted = false;
                            }
                            // If ownership is refused, eglStarted stays false and the loop waits
                            // until the owner releases EGL and notifies.
                            if (!this.eglStarted && GameSurfaceView.renderLock.tryAcquire(this)) {
                                this.eglStarted = true;
                                this.eglHelper.start();
                                GameSurfaceView.renderLock.notifyAll();
                            }
                            if (this.eglStarted && !this.eglSurfaceReady) {
                                this.eglSurfaceReady = true;
                                surfaceCreatePending = true;
                                surfaceChangePending = true;
                            }
                            if (this.eglSurfaceReady) {
                                // onWindowResize sets resizePending. Consume it once and capture the
                                // size for onSurfaceChanged.
                                if (this.owner.resizePending) {
                                    surfaceChangePending = true;
                                    width = this.viewWidth;
                                    height = this.viewHeight;
                                    sizeChanged = true;
                                    this.owner.resizePending = false;
                                } else {
                                    // With no resize pending, the render request is used up; in
                                    // mode 1 drawing goes on anyway.
                                    this.renderRequested = false;
                                }
                                GameSurfaceView.renderLock.notifyAll();
                                break;
                            }
                        }
                        // Nothing to do yet: waits for a flag change, which every setter and the
                        // manager signal with notifyAll.
                        GameSurfaceView.renderLock.wait();
                    }
                }
                if (event != null) {
                    event.run();
                    event = null;
                    continue;
                }
                // Drawing needs window focus and a nonzero GameCanvas.frameState; otherwise the
                // pass only leads to a size acknowledgment, and the pending create and change
                // flags wait.
                if (this.hasFocus && GameCanvas.frameState != 0) {
                    if (surfaceCreatePending && GameCanvas.frameState != 0) {
                        // The window surface is created here, outside the lock, and its GL is
                        // stored in gl, which verifyContext reads through the owner.
                        currentGl = (GL10)this.eglHelper.createSurface(this.owner.getHolder());
                        GameSurfaceView.renderLock.queryGlInfo(currentGl);
                        this.gl = currentGl;
                        this.renderer.onSurfaceCreated(currentGl, this.eglHelper.eglConfig);
                        frameCount = 0;
                        surfaceCreatePending = false;
                    }
                    if (surfaceChangePending && GameCanvas.frameState != 0) {
                        String message = "onSurfaceChanged(" + width + ", " + height + ")";
                        this.renderer.onSurfaceChanged(currentGl, width, height);
                        surfaceChangePending = false;
                    }
                    if (frameCount > 1 || !this.firstFrameDrawn) {
                        // A frameState of 1 is raised to 2 before the draw, so the swap below runs
                        // for this frame too.
                        if (GameCanvas.frameState == 1) {
                            GameCanvas.frameState++;
                            this.renderer.onDrawFrame(currentGl);
                        } else if (GameCanvas.frameState != 0) {
                            this.renderer.onDrawFrame(currentGl);
                        }
                    }
                    frameCount++;
                    if (GameCanvas.frameState != 0 && GameCanvas.frameState != 1) {
                        try {
                            // A lost context ends the surface phase and the next pass starts it
                            // again; exceptions from swapping are ignored.
                            if (!this.eglHelper.swapBuffers()) {
                                String message = "egl surface lost tid=" + this.getId();
                                this.stopEglSurface();
                            }
                        }
                        catch (Exception exception) {
                        }
                    }
                }
                if (sizeChanged) {
                    acknowledgeSize = true;
                }
            }
        }
        finally {
            // On any exit, including an exception from the renderer, the surface, ownership,
            // context and display are released under the lock.
            this.gl = null;
            synchronized (GameSurfaceView.renderLock) {
                this.stopEglSurface();
                this.eglHelper.finish();
            }
        }
    }

    public void surfaceCreated() {
        synchronized (GameSurfaceView.renderLock) {
            String message = "surfaceCreated tid=" + this.getId();
            this.surfaceAvailable = true;
            GameSurfaceView.renderLock.notifyAll();
        }
    }

    public void surfaceDestroyed() {
        synchronized (GameSurfaceView.renderLock) {
            String message = "surfaceDestroyed tid=" + this.getId();
            this.surfaceAvailable = false;
            GameSurfaceView.renderLock.notifyAll();
            // Blocks the UI thread until the loop has dropped its EGL surface or the thread has
            // ended, so EGL lets go of the view's surface before this returns.
            while (!this.waitingForSurface && !this.exited) {
                try {
                    GameSurfaceView.renderLock.wait();
                }
                catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Blocks until the finally block of run marks the thread exited through the manager.
     */
    public void requestExitAndWait() {
        synchronized (GameSurfaceView.renderLock) {
            this.exitRequested = true;
            GameSurfaceView.renderLock.notifyAll();
            while (!this.exited) {
                try {
                    GameSurfaceView.renderLock.wait();
                }
                catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onWindowResize(int width, int height) {
        synchronized (GameSurfaceView.renderLock) {
            this.viewWidth = width;
            this.viewHeight = height;
            this.owner.resizePending = true;
            this.renderRequested = true;
            this.sizeAcknowledged = false;
            GameSurfaceView.renderLock.notifyAll();
            // Returns once the loop has taken the new size and acknowledged it on a later pass, or
            // when the thread is paused or has exited.
            while (!this.exited && !this.paused && !this.sizeAcknowledged) {
                try {
                    GameSurfaceView.renderLock.wait();
                }
                catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onPause() {
        synchronized (GameSurfaceView.renderLock) {
            this.paused = true;
            GameSurfaceView.renderLock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (GameSurfaceView.renderLock) {
            this.paused = false;
            this.renderRequested = true;
            GameSurfaceView.renderLock.notifyAll();
        }
    }

    /**
     * Focus only gates drawing in the loop; surface and EGL state are kept.
     */
    public void onWindowFocusChanged(boolean focused) {
        synchronized (GameSurfaceView.renderLock) {
            this.hasFocus = focused;
            GameSurfaceView.renderLock.notifyAll();
        }
        new StringBuilder().append("Focus ").append(this.hasFocus ? "gained" : "lost").toString();
    }

    @Override
    public void run() {
        this.setName("GLThread " + this.getId());
        String message = "starting tid=" + this.getId();
        try {
            this.guardedRun();
        }
        catch (InterruptedException interruptedException) {
            return;
        }
        finally {
            GameSurfaceView.renderLock.threadExiting(this);
        }
    }
}
