package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Shows the stored message as a short toast when back is pressed while the dialog has focus.
 */
class ToastKeyListener
implements DialogInterface.OnKeyListener
{
  final ActivityHolder owner;
  final String message;
  
  ToastKeyListener(ActivityHolder paramActivityHolder, String paramString)
  {
    this.owner = paramActivityHolder;
    this.message = paramString;
  }
  
  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 is the back key
    if (paramInt == 4) {
      Toast.makeText(this.owner.activity.getApplicationContext(), this.message, 0).show();
    }
    // Returning true consumes every key, so back never dismisses the dialog.
    return true;
  }
}
