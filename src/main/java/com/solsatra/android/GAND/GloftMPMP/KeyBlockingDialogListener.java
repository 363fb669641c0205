package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Returning true marks every key as handled, so the back key never reaches the dialog's own cancel
 * handling.
 */
class KeyBlockingDialogListener implements DialogInterface.OnKeyListener {

    final ActivityMessage activity;

    KeyBlockingDialogListener(ActivityMessage activity) {
        this.activity = activity;
    }

    // Consumes every key so the dialog cannot be dismissed by the user
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                return true;
        }
    }
}
