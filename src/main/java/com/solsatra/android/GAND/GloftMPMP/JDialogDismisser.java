/*
 * Runnable that dismisses the dialog held by the ProgressTask's SdkManager and sets it to null,
 * ignoring any exception such as a missing dialog.
 */
package com.solsatra.android.GAND.GloftMPMP;

class JDialogDismisser implements Runnable {
    final ProgressTask owner;

    JDialogDismisser(final ProgressTask progressTask) {
        this.owner = progressTask;
    }

    @Override
    public void run() {
        try {
            this.owner.sdk.dialog.dismiss();
            this.owner.sdk.dialog = null;
        } catch (Exception e2) {
        }
    }
}
