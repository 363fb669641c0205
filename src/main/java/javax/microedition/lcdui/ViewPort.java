/*
 * Exposes a drawing area's size, a repaint request and its event Listener.
 */
package javax.microedition.lcdui;

public interface ViewPort {
    public int getHeight();

    public int getWidth();

    public void postInvalidate();

    public Listener getEventHandler();
}
