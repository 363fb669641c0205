/*
 * Callback for the OnlineTestScreen room request: a result is cast to JSONObject and passed to
 * joinRoomFromJson; an error closes the dialog and shows an error box whose button runs
 * RoomsErrorListener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

final class RoomsCallback implements RequestCallback
{
    final ChoiceDialog screen;
    
    RoomsCallback(final ChoiceDialog screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logMessage("Found rooms: " + o);
        OnlineTestScreen.joinRoomFromJson((JSONObject)o, this.screen);
    }
    
    @Override
    public void error(final int n) {
        // The error code is ignored and there is no cancelled check here.
        LayerManager.setLayerInactive(this.screen);
        LayerManager.addMessageBoxWithButton(3, "Multiplayer error", "Error finding rooms", new RoomsErrorListener(this));
    }
}
