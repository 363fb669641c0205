/*
 * Runnable that dismisses the SdkManager's current dialog and clears the reference, ignoring any
 * exception, including one from a null dialog.
 */
package com.solsatra.android.GAND.GloftMPMP;

class DialogDismisser implements Runnable {
    final SdkManager owner;

    DialogDismisser(final SdkManager sdkManager) {
        this.owner = sdkManager;
    }

    @Override
    public void run() {
        try {
            this.owner.dialog.dismiss();
            this.owner.dialog = null;
        } catch (Exception e) {
        }
    }
}
