/*
 * Declares one call that picks an EGLConfig for a display, given the EGL interface.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface Contact {
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
