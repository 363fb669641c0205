/*
 * Step passed to the message box that MenuButton action 0 opens. It may clear the equalizer
 * setting, logs the active language, hands the login-pending, ban-clear and language-code values
 * to MiscUtils.buildCcUrl, and then hides the dialog layer it belongs to.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.config2.GameSettings;

class CcLanguageCallback implements SessionStep {

    final MenuButton menu;

    CcLanguageCallback(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public void execute(GuiLayer listener) {

        // The equalizer flag is cleared only while online play is disabled; otherwise it keeps its
        // current value.
        if (!OnlineManager.enabled) {
            GameSettings.enableEqualizer = false;
        }

        MiscUtils.logTagged("LOCALIZATION", "Using CC in language: " + Strings.getLanguage());
        MiscUtils.buildCcUrl(OnlineManager.isLoginPending(), OnlineManager.getInstance().isPendingBanClear(), Strings.getLanguageCode(), false);
        LayerManager.setLayerInactive(listener);
    }

}
