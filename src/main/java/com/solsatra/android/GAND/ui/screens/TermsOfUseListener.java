/*
 * Action run from the message box that PushNotificationsScreen opens for its terms button: it logs
 * the language, passes the language code to OnlineUtils.decodeValue and closes the layer it was
 * called with.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.social.OnlineUtils;

class TermsOfUseListener implements SessionStep
{
    final PushNotificationsScreen owner;
    
    TermsOfUseListener(final PushNotificationsScreen owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        // The log shows the language name; the code form is what gets passed on.
        MiscUtils.logTagged("LOCALIZATION", "Using Terms of use in language: " + Strings.getLanguage());
        OnlineUtils.decodeValue(Strings.getLanguageCode());
        LayerManager.setLayerInactive(guiLayer);
    }
}
