/*
 * Forwards a cancel of the dialog, such as a back press, to the owning task's callback as
 * onCancel.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;

class MessageDialogCancelListener implements DialogInterface.OnCancelListener {
    final ShowMessageDialogTask owner;

    MessageDialogCancelListener(final ShowMessageDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        this.owner.callback.onCancel();
    }
}
