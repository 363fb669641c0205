/*
 * Result handler passed with the match log upload; it writes one tagged log line, with the error
 * code on failure or a confirmation on success, and changes no state.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

final class UploadCallback implements RequestCallback {

    @Override
    public void error(int errorCode) {
        MiscUtils.logTagged("ONLINE-LOGGER", "Error while uploading to Seshat: " + errorCode);
    }

    @Override
    public void onSuccess(Object obj) {
        MiscUtils.logTagged("ONLINE-LOGGER", "The match file has been uploaded to Seshat");
    }

}
