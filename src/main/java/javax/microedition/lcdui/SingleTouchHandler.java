/*
 * Turns touch events into single-pointer press, drag and release callbacks on the canvas, mapping
 * raw coordinates through GameCanvas.offsetX/Y and scaleX/Y. Only the event's first pointer is
 * read.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;

class SingleTouchHandler
  implements PointerListener
{
  private float lastX;
  private float lastY;
  private int lastAction;
  final GameCanvas canvas;

  SingleTouchHandler(GameCanvas canvas)
  {
    this.canvas = canvas;
    this.lastX = -1.0F;
    this.lastY = -1.0F;
    this.lastAction = -1;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // With offset 40 and scale 2, a raw x of 240 gives 100, and the int casts below drop any
    // fraction.
    float x = (event.getX() - GameCanvas.offsetX) * 1.0F / GameCanvas.scaleX;
    float y = (event.getY() - GameCanvas.offsetY) * 1.0F / GameCanvas.scaleY;
    this.lastAction = event.getAction();
    switch (this.lastAction)
    {
    case MotionEvent.ACTION_DOWN:
      this.canvas.onPointerPressed((int)x, (int)y);
      this.lastX = x;
      this.lastY = y;
      break;
    case MotionEvent.ACTION_UP:
      // A release reports the last down or move position rather than the up event's own, or
      // (-1,-1) while the canvas lacks focus.
      if (this.canvas.hasFocus)
        this.canvas.onPointerReleased((int)this.lastX, (int)this.lastY);
      else
        this.canvas.onPointerReleased(-1, -1);
      break;
    case MotionEvent.ACTION_MOVE:
      this.lastX = x;
      this.lastY = y;
      this.canvas.onPointerDragged((int)x, (int)y);
      break;
    default:
      break;
    }
    return true;
  }
}
