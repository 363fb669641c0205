/*
 * If the carrier is allowed, plays sound 109 and shows a message box with an empty title whose
 * action is LocalizationConfirm; otherwise it only plays sound 113.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class LocalizationPrompt implements SessionStep
{
    @Override
    public void execute(final GuiLayer guiLayer) {
        if (OnlineManager.checkCarrierAllowed()) {
            SoundManager.playSoundId(109);
            LayerManager.addMessageBoxWithButton(4, "", Strings.getString(12315), new LocalizationConfirm(this));
            return;
        }
        SoundManager.playSoundId(113);
    }
}
