/*
 * Confirm action for the localization prompt. It turns off the equalizer setting when online is
 * disabled, rebuilds the CC URL for the current language and closes the prompt's layer.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.config2.GameSettings;

class LocalizationConfirm implements SessionStep
{
    final LocalizationPrompt prompt;
    
    LocalizationConfirm(final LocalizationPrompt prompt) {
        this.prompt = prompt;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        if (!OnlineManager.enabled) {
            GameSettings.enableEqualizer = false;
        }
        MiscUtils.logTagged("LOCALIZATION", "Using CC in language: " + Strings.getLanguage());
        // The first argument follows OnlineManager.isLoginPending(); the other two booleans are
        // fixed.
        MiscUtils.buildCcUrl(OnlineManager.isLoginPending(), true, Strings.getLanguageCode(), false);
        // Closes the layer that triggered this action.
        LayerManager.setLayerInactive(guiLayer);
    }
}
