/*
 * A callback that receives a Command together with the Canvas2 it was issued on.
 */
package javax.microedition.lcdui;

public interface CommandListener {
  public abstract void commandAction(Command command, Canvas2 screen);
}
