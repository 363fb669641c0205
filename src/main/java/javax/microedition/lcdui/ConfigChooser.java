package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config for a display.
 */
public interface ConfigChooser {
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
