/*
 * Picks the EGL config closest to requested per-channel sizes. The constructor passes an EGL
 * attribute list (key/value pairs ended by EGL_NONE) to BaseConfigChooser, whose chooseConfig asks
 * EGL for matching configs and hands them to selectConfig. selectConfig keeps only configs whose
 * depth and stencil are at least the requested sizes. It then scores each by the summed absolute
 * RGBA size difference and returns the lowest scorer.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ComponentConfigChooser extends BaseConfigChooser {
	final GameSurfaceView view;
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
	/**
	 * One-element out-parameter that every getConfigAttrib call overwrites.
	 */
	private int[] attribValue = new int[1];

	public ComponentConfigChooser(GameSurfaceView view, int redSize,
			int greenSize, int blueSize, int alphaSize, int depthSize,
			int stencilSize) {
		super(view, new int[] {

		EGL10.EGL_RED_SIZE, redSize,

		EGL10.EGL_GREEN_SIZE, greenSize,

		EGL10.EGL_BLUE_SIZE, blueSize,

		EGL10.EGL_ALPHA_SIZE, alphaSize,

		EGL10.EGL_DEPTH_SIZE, depthSize,

		EGL10.EGL_STENCIL_SIZE, stencilSize,

		EGL10.EGL_NONE

		});
		this.view = view;
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {
		// If the attribute query fails, defaultValue is returned; callers pass 0, so a failed
		// depth or stencil query only passes a request of 0.
		return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ? attribValue[0]
				: defaultValue;
	}

	@Override
	public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		// Starting at 1000 means a config is only chosen with a total difference under 1000; if
		// none qualifies, null is returned and chooseConfig throws.
		int bestmetric = 1000;
		EGLConfig bestConfig = null;
		for (EGLConfig config : configs) {
			int depth = getConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE, 0);
			int stencil = getConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE, 0);
			if ((depth >= depthSize) && (stencil >= stencilSize)) {
				int r = getConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);

				// Example: requesting 5,6,5,0 scores an 8,8,8,8 config 3+2+3+8 = 16 and a 5,6,5,0
				// config 0.
				int metric = Math.abs(r - redSize);
				metric += Math.abs( g - greenSize);
				metric += Math.abs( b - blueSize);
				metric += Math.abs( a - alphaSize);
				// Strict less-than keeps the earliest config among equal scores.
				if( metric<bestmetric ){
					bestmetric = metric;
					bestConfig = config;
				}
			}
		}
		return bestConfig;
	}
}
