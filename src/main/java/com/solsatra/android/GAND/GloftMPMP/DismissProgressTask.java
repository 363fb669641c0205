/*
 * When run, dismisses the progress dialog held by a SolsatraDRM and clears the field, so a second
 * run does nothing. Any exception is ignored.
 */
package com.solsatra.android.GAND.GloftMPMP;

class DismissProgressTask implements Runnable {
    final SolsatraDRM drm;

    DismissProgressTask(SolsatraDRM solsatraDRM) {
        this.drm = solsatraDRM;
    }

    @Override
    public void run() {
        try {
            if (this.drm.progressDialog != null) {
                this.drm.progressDialog.dismiss();
                this.drm.progressDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
