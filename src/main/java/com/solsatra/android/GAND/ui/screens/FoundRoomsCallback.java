/*
 * Receives the room-list response sent by OnlineDemoScreen.loginAndFindRooms and hands it to
 * joinFirstAvailableRoom, or on failure closes the dialog and shows an error box; both paths do
 * nothing once the search was cancelled.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;

final class FoundRoomsCallback implements RequestCallback
{
    final ChoiceDialog screen;
    
    FoundRoomsCallback(final ChoiceDialog screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logMessage("Found rooms: " + o);
        if (OnlineDemoScreen.cancelled) {
            MiscUtils.logTagged("ONLINE-DEMO", "Cancelled request found rooms");
            return;
        }
        // The result is cast to JSONArray here, outside the try block of joinFirstAvailableRoom.
        OnlineDemoScreen.joinFirstAvailableRoom((JSONArray)o, this.screen);
    }
    
    @Override
    public void error(final int n) {
        if (OnlineDemoScreen.cancelled) {
            MiscUtils.logTagged("ONLINE-DEMO", "Cancelled request error found_room");
            return;
        }
        // The error code is not used; every failure gets the same message.
        LayerManager.setLayerInactive(this.screen);
        LayerManager.addMessageBoxWithButton(3, Strings.getString(4120), Strings.getString(4129), new ProfileResetAction());
    }
}
