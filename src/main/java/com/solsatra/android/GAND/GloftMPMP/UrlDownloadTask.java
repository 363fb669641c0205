/*
 * Background task that starts an update download. It sets sensor-landscape orientation once if
 * GameSettings asks for it and creates an SdkManager on the game activity. It then passes the
 * link, cut to start at its first http, to SdkManager.download along with an UpdateCallback.
 */
package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.android.wrapper.GameSettings;

final class UrlDownloadTask implements Runnable
{
    final String url;

    UrlDownloadTask(final String s) {
        this.url = s;
    }

    @Override
    public void run() {
        try {
            if (!javax.microedition.midlet.MIDlet.bDa && GameSettings.sensorLandscapeMode) {
                javax.microedition.midlet.MIDlet.gameActivity.setOrientation("SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                // bDa records that the orientation was set, so later runs skip this step; failures
                // here are ignored and the download still goes ahead.
                javax.microedition.midlet.MIDlet.bDa = true;
            }
        }
        catch (Exception ex) {}
        final SdkManager sdkManager = new SdkManager(javax.microedition.midlet.MIDlet.gameActivity, true);
        String downloadLink = this.url;
        // A blank link is replaced by the stored one from UpdateManager.getDownloadLink.
        if (UpdateManager.isBlank(downloadLink)) {
            downloadLink = UpdateManager.getDownloadLink();
        }
        sdkManager.download(downloadLink.substring(downloadLink.indexOf("http")), new UpdateCallback(this));
    }
}
