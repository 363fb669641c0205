/*
 * Completes a room-join request. On success it starts a TCP session for the room type and tells
 * next. On failure it hides the room dialog and shows a message box whose action reports the error
 * later.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.online.RequestCallback;

class JoinRoomCallback implements RequestCallback
{
    final OnlineManager owner;
    final int roomType;
    final RequestCallback next;
    final ChoiceDialog roomDialog;
    
    JoinRoomCallback(final OnlineManager owner, final int roomType, final RequestCallback next, final ChoiceDialog roomDialog) {
        this.owner = owner;
        this.roomType = roomType;
        this.next = next;
        this.roomDialog = roomDialog;
    }

    @Override
    public void error(final int i) {
        MiscUtils.logTagged("JOIN-ROOM", "Got an error trying to join a room: " + i);
        LayerManager.setLayerInactive(this.roomDialog);
        // next.error is not called here; JoinRoomRetryDialog keeps this callback and the code, and
        // forwards them when its button action runs.
        LayerManager.addMessageBoxWithButton(3, Strings.getString(4120), Strings.getString(4121), new JoinRoomRetryDialog(this, i));
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("JOIN-ROOM", "Everything fine " + o);
        // The session is started with the reply and roomType before next hears of success.
        OnlineManager.startTcpSession(o, this.roomType, false);
        this.next.onSuccess(o);
    }
}
