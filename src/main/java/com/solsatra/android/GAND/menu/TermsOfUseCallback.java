/*
 * Step for the message box of MenuButton action 2. It logs the active language, passes the legal
 * text from Strings to OnlineUtils.decodeValue, and then hides the dialog layer.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.social.OnlineUtils;

class TermsOfUseCallback implements SessionStep {

    final MenuButton menu;

    TermsOfUseCallback(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public void execute(GuiLayer listener) {
        MiscUtils.logTagged("LOCALIZATION", "Using Terms of use in language: " + Strings.getLanguage());
        OnlineUtils.decodeValue(Strings.getLegalText());
        LayerManager.setLayerInactive(listener);
    }

}
