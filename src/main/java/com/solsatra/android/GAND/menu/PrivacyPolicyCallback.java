/*
 * Step for the message box of MenuButton action 1. It logs the active language, passes the legal
 * text from Strings to OnlineUtils.encodeValue, and then hides the dialog layer.
 */
package com.solsatra.android.GAND.menu;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.social.OnlineUtils;

class PrivacyPolicyCallback implements SessionStep {

    final MenuButton menu;

    PrivacyPolicyCallback(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public void execute(GuiLayer listener) {

        MiscUtils.logTagged("LOCALIZATION", "Using Privacy policy in language: " + Strings.getLanguage());
        OnlineUtils.encodeValue(Strings.getLegalText());
        LayerManager.setLayerInactive(listener);
    }

}
