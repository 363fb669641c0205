/*
 * Runs on its own thread and drains a canvas's queue of focus changes, pausing or resuming the
 * game for each entry, oldest first. GameCanvas.onKeyState appends to the shared list and starts
 * this runnable when the canvas's dispatching flag is false. run clears that flag and returns once
 * the list is empty. Every list access synchronizes on the list, while the focus callbacks run
 * outside that lock.
 */
package javax.microedition.lcdui;

import javax.microedition.app.GameActivity;

class FocusEventDispatcher
  implements Runnable
{
  final GameCanvas canvas;

  FocusEventDispatcher(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  @Override
  public void run()
  {
    while (true)
    {
      boolean gained;
      synchronized (this.canvas.focusEvents)
      {
        if (this.canvas.focusEvents.size() == 0)
        {
          this.canvas.dispatching = false;
          return;
        }
        gained = this.canvas.focusEvents.get(0).booleanValue();
      }
      // The head is removed only after it has been handled.
      if (gained)
      {
        // wait until the activity is unlocked before resuming
        if (GameActivity.isLocked())
        {
          try
          {
            Thread.sleep(300L);
          }
          catch (Exception exception)
          {
          }
          continue;
        }
        GameActivity.instance.resumeGame();
        this.canvas.onFocusGained();
        this.canvas.postInvalidate();
        // frameState 1 makes the GL delegates skip one frame before they draw again.
        GameCanvas.frameState = 1;
        synchronized (this.canvas.focusEvents)
        {
          this.canvas.focusEvents.remove(0);
          // If the newest remaining entry equals the one just handled, the whole queue is dropped:
          // handling true from [true,false,true] leaves [false,true], whose last entry is true, so
          // it is cleared.
          if ((this.canvas.focusEvents.size() > 0) && (this.canvas.focusEvents.get(this.canvas.focusEvents.size() - 1).booleanValue() == gained))
            this.canvas.focusEvents.clear();
        }
        continue;
      }
      this.canvas.onFocusLost();
      GameActivity.instance.pauseGame();
      // frameState 0 stops the GL delegates from drawing.
      GameCanvas.frameState = 0;
      synchronized (this.canvas.focusEvents)
      {
        this.canvas.focusEvents.remove(0);
        if ((this.canvas.focusEvents.size() > 0) && (this.canvas.focusEvents.get(this.canvas.focusEvents.size() - 1).booleanValue() == gained))
          this.canvas.focusEvents.clear();
      }
    }
  }
}
