package javax.microedition.lcdui;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Runs eglChooseConfig with an attribute list and leaves the final pick to selectConfig.
 */
abstract class BaseConfigChooser implements ConfigChooser {

	protected int[] configSpec;

	final GameSurfaceView view;

	public BaseConfigChooser(GameSurfaceView view, int[] configSpec) {
		this.view = view;
		this.configSpec = adjustConfigSpec(configSpec);
	}

	/**
	 * Append the OpenGL ES 2.0 renderable type if we are using GLESv2, else
	 * do nothing.
	 * 
	 * @param config
	 *            config attribs.
	 * @return config attribs, with the OpenGL ES 2.0 renderable type when
	 *         needed.
	 */

	private int[] adjustConfigSpec(int[] config) {

		// The spec must end in EGL_NONE: the copy drops it, then the renderable pair and a new
		// terminator fill the slots. For example, 13 entries become 15, with the pair at 12 and
		// 13. eglContextVersion must be set before construction.
		if (view.eglContextVersion == 2) {
			final int[] rConfig = new int[config.length + 2];
			// Copy existing attributes ignoring the terminating EGL_NONE

			System.arraycopy(config, 0, rConfig, 0, config.length - 1);

			rConfig[rConfig.length - 3] = EGL10.EGL_RENDERABLE_TYPE;
			rConfig[rConfig.length - 2] = EGL14.EGL_OPENGL_ES2_BIT;

			// Terminate the list
			rConfig[rConfig.length - 1] = EGL10.EGL_NONE;

			return rConfig;
		} else
			return config;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];

		// The first call only counts matches, and the second fills an array of that size.
		if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config))
			throw new IllegalArgumentException("eglChooseConfig failed");

		int numConfigs = num_config[0];

		// No match, or a null pick from selectConfig, throws instead of returning null.
		if (numConfigs <= 0)
			throw new IllegalArgumentException("No configs match configSpec");

		EGLConfig[] configs = new EGLConfig[numConfigs];

		if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
				num_config))
			throw new IllegalArgumentException("eglChooseConfig#2 failed");

		EGLConfig config = selectConfig(egl, display, configs);

		if (config == null)
			throw new IllegalArgumentException("No config chosen");

		return config;
	}

	abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs);
}
