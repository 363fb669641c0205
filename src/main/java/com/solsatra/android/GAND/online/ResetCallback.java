/*
 * Handles the reply to a cloud savegame reset. A failure blocks cloud saving in OnlineManager,
 * then calls CloudSaveManager.rewriteSystem; a success is only logged.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class ResetCallback implements RequestCallback {
    final CloudSaveManager owner;
    
    ResetCallback(final CloudSaveManager owner) {
        this.owner = owner;
    }

    @Override
    public void error(final int errorCode) {
        MiscUtils.logTagged("RESET", "Fail while resetting the game");
        // Cloud saving is blocked before the rewrite runs.
        OnlineManager.setCloudSaveBlocked(true);
        CloudSaveManager.getInstance().rewriteSystem();
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("RESET", "The savegame in GLCloud has been resetted");
    }
}
