/*
 * Finishes a push-notification toggle for PushNotificationsScreen. On success it saves, redraws
 * the push button pair and closes the owner's dialog; on error it closes that dialog and shows an
 * error layer with a sound.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class PushNotificationsCallback implements RequestCallback
{
    final PushNotificationsScreen owner;
    
    PushNotificationsCallback(final PushNotificationsScreen owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void error(final int n) {
        // Both paths null-check and then clear owner.pushDialog, so a second call finds no dialog
        // to close.
        if (this.owner.pushDialog != null) {
            LayerManager.setLayerInactive(this.owner.pushDialog);
            this.owner.pushDialog = null;
        }
        MiscUtils.logEvent(false, "Showing error in PushNotifications");
        LayerManager.addNamedLayer(3, Strings.getString(12319));
        SoundManager.playSoundId(113);
    }
    
    @Override
    public void onSuccess(final Object o) {
        CloudSaveManager.getInstance().saveAllComponents();
        final boolean pushActive = OnlineManager.isPushActive();
        // The toggle state is read back from OnlineManager; the result object passed in is
        // ignored.
        this.owner.setToggleState(this.owner.pushToggleButton, pushActive, 5, 7);
        this.owner.setToggleState(this.owner.pushToggleOffButton, !pushActive, 6, 8);
        if (this.owner.pushDialog != null) {
            LayerManager.setLayerInactive(this.owner.pushDialog);
            this.owner.pushDialog = null;
        }
    }
}
