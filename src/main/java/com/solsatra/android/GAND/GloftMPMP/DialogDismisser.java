package com.solsatra.android.GAND.GloftMPMP;

class DialogDismisser implements Runnable {
    final SdkManager owner;

    DialogDismisser(final SdkManager sdkManager) {
        this.owner = sdkManager;
    }

    @Override
    public void run() {
        try {
            this.owner.progressDialog.dismiss();
            this.owner.progressDialog = null;
        } catch (Exception e) {
        }
    }
}
