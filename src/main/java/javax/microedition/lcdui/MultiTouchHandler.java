/*
 * Turns multi-pointer touch events into per-pointer press, drag and release callbacks on the
 * canvas. Before each callback it calls the reflected pointer setter with that pointer's id. Each
 * pointer's last mapped position and state are kept in arrays indexed by pointer id. Besides the
 * pointer that changed, most actions also report the event's other pointers, and a final up
 * releases every pointer still down.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

class MultiTouchHandler
  implements PointerListener
{
  /**
   * Pointer ids index these arrays directly, so an id must be below GameCanvas.maxPointers as it
   * was when the arrays were sized; a larger id throws ArrayIndexOutOfBoundsException.
   */
  private float[] pointerX;
  private float[] pointerY;
  private int[] pointerState;
  final GameCanvas canvas;
  Method pointerMethod;

  public MultiTouchHandler(GameCanvas canvas, Method pointerMethod)
  {
    this.canvas = canvas;
    this.pointerMethod = pointerMethod;
  }

  /**
   * Exceptions from the reflected call are dropped, so the callback that follows still runs.
   */
  public void setPointer(int pointerId)
  {
    try
    {
      this.pointerMethod.invoke(this.canvas, new Integer(pointerId));
    }
    catch (Exception exception)
    {
    }
  }

  // pointerState: 0 pressed, 1 released, 2 dragged
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The arrays are created on first use so that they pick up the maxPointers set by
    // createTouchHandler, and every pointer starts released at (-1,-1).
    if (this.pointerX == null)
    {
      this.pointerX = new float[GameCanvas.maxPointers];
      this.pointerY = new float[GameCanvas.maxPointers];
      this.pointerState = new int[GameCanvas.maxPointers];
      for (int p = 0; p < GameCanvas.maxPointers; p++)
      {
        this.pointerX[p] = -1.0F;
        this.pointerY[p] = -1.0F;
        this.pointerState[p] = 1;
      }
    }
    int action = event.getAction();
    // Bits 8 to 15 of the action hold the index of the pointer that changed, and the low byte
    // holds the action itself. For example, 0x0105 means index 1 and action 5, a second pointer
    // going down.
    int index = (action & 0xFF00) >> 8;
    int pointerId = event.getPointerId(index);
    int pointerCount = event.getPointerCount();
    // This uses the same mapping as the single-touch handler: subtract the offset, then divide by
    // the scale.
    float x = (event.getX(index) - GameCanvas.offsetX) * 1.0F / GameCanvas.scaleX;
    float y = (event.getY(index) - GameCanvas.offsetY) * 1.0F / GameCanvas.scaleY;
    switch (action & 0xFF)
    {
    case 0:
      setPointer(pointerId);
      this.canvas.onPointerPressed((int)x, (int)y);
      this.pointerX[pointerId] = x;
      this.pointerY[pointerId] = y;
      this.pointerState[pointerId] = 0;
      // A first-down event that carries several pointers presses each of them as well.
      if (pointerCount > 1)
      {
        for (int p = 0; p < pointerCount; p++)
        {
          if (p != index)
          {
            int otherId = event.getPointerId(p);
            float otherX = (event.getX(p) - GameCanvas.offsetX) * 1.0F / GameCanvas.scaleX;
            float otherY = (event.getY(p) - GameCanvas.offsetY) * 1.0F / GameCanvas.scaleY;
            setPointer(otherId);
            this.canvas.onPointerPressed((int)otherX, (int)otherY);
            this.pointerX[otherId] = otherX;
            this.pointerY[otherId] = otherY;
            this.pointerState[otherId] = 0;
          }
        }
      }
      break;
    case 1:
      setPointer(pointerId);
      // A release reports the position stored by the last press or drag, or (-1,-1) while the
      // canvas lacks focus.
      if (this.canvas.hasFocus)
        this.canvas.onPointerReleased((int)this.pointerX[pointerId], (int)this.pointerY[pointerId]);
      else
        this.canvas.onPointerReleased(-1, -1);
      this.pointerState[pointerId] = 1;
      if (pointerCount > 1)
      {
        // This loop runs over pointer ids rather than event indices and releases every tracked
        // pointer not already in state 1.
        for (int p = 0; p < GameCanvas.maxPointers; p++)
        {
          if ((p != pointerId) && (this.pointerState[p] != 1))
          {
            setPointer(p);
            if (this.canvas.hasFocus)
              this.canvas.onPointerReleased((int)this.pointerX[p], (int)this.pointerY[p]);
            else
              this.canvas.onPointerReleased(-1, -1);
            this.pointerState[p] = 1;
          }
        }
      }
      break;
    case 2:
      setPointer(pointerId);
      this.canvas.onPointerDragged((int)x, (int)y);
      this.pointerX[pointerId] = x;
      this.pointerY[pointerId] = y;
      this.pointerState[pointerId] = 2;
      if (pointerCount > 1)
      {
        for (int p = 0; p < pointerCount; p++)
        {
          if (p != index)
          {
            int otherId = event.getPointerId(p);
            float otherX = (event.getX(p) - GameCanvas.offsetX) * 1.0F / GameCanvas.scaleX;
            float otherY = (event.getY(p) - GameCanvas.offsetY) * 1.0F / GameCanvas.scaleY;
            setPointer(otherId);
            this.canvas.onPointerDragged((int)otherX, (int)otherY);
            this.pointerX[otherId] = otherX;
            this.pointerY[otherId] = otherY;
            this.pointerState[otherId] = 2;
          }
        }
      }
      break;
    // A secondary pointer going down is pressed, and every other pointer in the event is reported
    // as dragged to its current position.
    case 5:
      setPointer(pointerId);
      this.canvas.onPointerPressed((int)x, (int)y);
      this.pointerX[pointerId] = x;
      this.pointerY[pointerId] = y;
      this.pointerState[pointerId] = 0;
      for (int p = 0; p < pointerCount; p++)
      {
        if (p != index)
        {
          int otherId = event.getPointerId(p);
          float otherX = (event.getX(p) - GameCanvas.offsetX) * 1.0F / GameCanvas.scaleX;
          float otherY = (event.getY(p) - GameCanvas.offsetY) * 1.0F / GameCanvas.scaleY;
          setPointer(otherId);
          this.canvas.onPointerDragged((int)otherX, (int)otherY);
          this.pointerX[otherId] = otherX;
          this.pointerY[otherId] = otherY;
          this.pointerState[otherId] = 2;
        }
      }
      break;
    // A secondary pointer going up is released at its stored position. The pointers still in the
    // event get drag callbacks, and the lifting one is skipped by its index.
    case 6:
      setPointer(pointerId);
      if (this.canvas.hasFocus)
        this.canvas.onPointerReleased((int)this.pointerX[pointerId], (int)this.pointerY[pointerId]);
      else
        this.canvas.onPointerReleased(-1, -1);
      this.pointerState[pointerId] = 1;
      for (int p = 0; p < pointerCount; p++)
      {
        if (p != index)
        {
          int otherId = event.getPointerId(p);
          float otherX = (event.getX(p) - GameCanvas.offsetX) * 1.0F / GameCanvas.scaleX;
          float otherY = (event.getY(p) - GameCanvas.offsetY) * 1.0F / GameCanvas.scaleY;
          setPointer(otherId);
          this.canvas.onPointerDragged((int)otherX, (int)otherY);
          this.pointerX[otherId] = otherX;
          this.pointerY[otherId] = otherY;
          this.pointerState[otherId] = 2;
        }
      }
      break;
    default:
      break;
    }
    // Every event is reported as consumed, including actions that no case handles.
    return true;
  }
}
