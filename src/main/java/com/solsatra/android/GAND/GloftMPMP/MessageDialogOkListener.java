/*
 * Handles the dialog's Ok button by calling the owning task's callback onCancel, the same path as
 * cancelling; the button index is ignored.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener {
    final ShowMessageDialogTask owner;

    MessageDialogOkListener(final ShowMessageDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.owner.callback.onCancel();
    }
}
