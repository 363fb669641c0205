/*
 * Dialog key listener that consumes every key event and, for Back, shows the stored message as a
 * short toast instead of letting the dialog handle the key.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

class ToastKeyListener
implements DialogInterface.OnKeyListener
{
  final ActivityHolder owner;
  final String message;
  
  ToastKeyListener(ActivityHolder owner, String message)
  {
    this.owner = owner;
    this.message = message;
  }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Toast.makeText(this.owner.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
    }
    return true;
  }
}
