package javax.microedition.lcdui;

import android.view.KeyEvent;

/**
 * Key handler for SDKs before 5. Actions other than down and up are ignored.
 */
class LegacyKeyEventHandler
  implements KeyEventHandler
{
  final GameCanvas canvas;

  LegacyKeyEventHandler(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  @Override
  public boolean onKeyEvent(KeyEvent event)
  {
    boolean handled = true;
    int keyCode = event.getKeyCode();
    // Keycode 82 is reported as menuKeyCode and keycode 4 as backKeyCode. Both are consumed.
    if (keyCode == 82)
    {
      int action = event.getAction();
      if (action == 0)
      {
        // Repeated downs go to onKeyRepeat instead of onKeyDown.
        if (event.getRepeatCount() == 0)
          this.canvas.onKeyDown(GameCanvas.menuKeyCode);
        else
          this.canvas.onKeyRepeat(GameCanvas.menuKeyCode);
      }
      else if (action == 1)
        this.canvas.onKeyUp(GameCanvas.menuKeyCode);
    }
    else if (keyCode == 4)
    {
      int action = event.getAction();
      if (action == 0)
      {
        if (event.getRepeatCount() == 0)
          this.canvas.onKeyDown(GameCanvas.backKeyCode);
        else
          this.canvas.onKeyRepeat(GameCanvas.backKeyCode);
      }
      else if (action == 1)
        this.canvas.onKeyUp(GameCanvas.backKeyCode);
    }
    else
    {
      if (GameCanvas.passThroughKeys)
      {
        int action = event.getAction();
        if (action == 0)
        {
          if (event.getRepeatCount() == 0)
            this.canvas.onKeyDown(keyCode);
          else
            this.canvas.onKeyRepeat(keyCode);
        }
        else if (action == 1)
          this.canvas.onKeyUp(keyCode);
      }
      // Other keys stay unconsumed even when forwarded, so the system still receives them.
      handled = false;
    }
    return handled;
  }
}
