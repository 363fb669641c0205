/*
 * Translates Android key events into the canvas's onKeyDown, onKeyRepeat and onKeyUp calls;
 * GameCanvas picks this handler below API level 5. The menu and back keys are mapped to
 * GameCanvas.menuKeyCode and backKeyCode. Other keys pass their Android code only while
 * passThroughKeys is set.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;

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
    // The menu key is reported as menuKeyCode and the back key as backKeyCode. Both are consumed.
    if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      int action = event.getAction();
      if (action == KeyEvent.ACTION_DOWN)
      {
        // A down with repeat count 0 is the first press, and later downs of a held key become
        // repeats. Actions other than down and up are ignored but still consumed.
        if (event.getRepeatCount() == 0)
          this.canvas.onKeyDown(GameCanvas.menuKeyCode);
        else
          this.canvas.onKeyRepeat(GameCanvas.menuKeyCode);
      }
      else if (action == KeyEvent.ACTION_UP)
        this.canvas.onKeyUp(GameCanvas.menuKeyCode);
    }
    else if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      int action = event.getAction();
      if (action == KeyEvent.ACTION_DOWN)
      {
        if (event.getRepeatCount() == 0)
          this.canvas.onKeyDown(GameCanvas.backKeyCode);
        else
          this.canvas.onKeyRepeat(GameCanvas.backKeyCode);
      }
      else if (action == KeyEvent.ACTION_UP)
        this.canvas.onKeyUp(GameCanvas.backKeyCode);
    }
    else
    {
      if (GameCanvas.passThroughKeys)
      {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN)
        {
          if (event.getRepeatCount() == 0)
            this.canvas.onKeyDown(keyCode);
          else
            this.canvas.onKeyRepeat(keyCode);
        }
        else if (action == KeyEvent.ACTION_UP)
          this.canvas.onKeyUp(keyCode);
      }
      // Other keys are never consumed, so the platform handles them even after the canvas has seen
      // them.
      handled = false;
    }
    return handled;
  }
}
