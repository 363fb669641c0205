/*
 * Lets the owner wrap the GL object; EglHelper applies it before any debug wrapper.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.opengles.GL;

public interface GlWrapper {
    public GL wrap(GL gl);
}
