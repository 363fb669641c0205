package javax.microedition.lcdui;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solsatra.android.wrapper.WrapperConfig;

/**
 * A surface view driven by its own render thread. The EGL config chooser, context factory and
 * surface factory fall back to defaults when setRenderer runs.
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public GameSurfaceView(Context context) {
		super(context);
		init();
	}

	/**
	 * Settings that feed EGL setup may only change before the render thread exists.
	 */
	private void checkNotStarted() {
		if (renderThread != null) {
			throw new IllegalStateException(
					"setRenderer has already been called for this instance.");
		}
	}

	private void init() {
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

	}

	/**
	 * Set the renderer associated with this view. Also starts the thread that
	 * will call the renderer, which in turn causes the rendering to start.
	 * <p>
	 * This method should be called once and only once in the life-cycle of
	 * this view.
	 * 
	 * @param renderer
	 *            the renderer to use to perform OpenGL drawing.
	 */

	public void setRenderer(RenderDelegate renderer) {
		checkNotStarted();
		// Defaults are filled in only for factories still unset, so a custom one must be assigned
		// before this call. The default config is RGB565 with the flag set to true.
		if (configChooser == null) {
			configChooser = new Rgb565ConfigChooser(this, true);
		}
		if (contextFactory == null) {
			contextFactory = new DefaultContextFactory(this);
		}
		if (surfaceFactory == null) {
			surfaceFactory = new DefaultSurfaceFactory();
		}
		renderThread = new RenderThread(this, renderer);
		renderThread.start();
	}

	/**
	 * Stops the render thread once the view is detached from its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// setRenderer must have run before the view is detached, paused, resumed or focused,
		// because all of these use renderThread. This call blocks until the thread exits.
		renderThread.requestExitAndWait();
	}

	/**
	 * Inform the view that the activity is paused.
	 */
	public void onPause() {
		renderThread.onPause();
	}

	/**
	 * Inform the view that the activity is resumed.
	 */
	public void onResume() {
		renderThread.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		renderThread.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Set the EGL context client version.
	 * <p>
	 * This method must be called before
	 * {@link #setRenderer(RenderDelegate)} is called.
	 */
	public void setEGLContextClientVersion(int version) {
		checkNotStarted();
		eglContextVersion = version;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		
	    // When the reported size contradicts the configured orientation, width and height are
	    // swapped. For example, 480x800 under landscape becomes 800x480.
	    if (WrapperConfig.orientation.compareTo("landscape") == 0 && w < h
	            || WrapperConfig.orientation.compareTo("portrait") == 0 && w > h ) {
	    /* Make panel responsive for  orientation of interface */
	        int temp = w;
	        w = h;
	        h = temp;
	    }
		String string = "onSizeChange: " + w + ", " + h
				+ " orientation:" + WrapperConfig.orientation;
		renderThread.onWindowResize(w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderThread.surfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return
		renderThread.surfaceDestroyed();
	}

	int eglContextVersion;
	GlWrapper glWrapper;
	
	ContextFactory contextFactory;

	EglSurfaceFactory surfaceFactory;

	ConfigChooser configChooser;

	RenderThread renderThread;

	boolean resizePending = true;

	int debugFlags;

	/**
	 * A single instance shared by all views of this class.
	 */
	static final GLThreadManager renderLock = new GLThreadManager();
}
