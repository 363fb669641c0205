/*
 * Handles the result of a create-room request. On success it replaces any running TcpipManager
 * with one bound to the new room's connection, sets the local player's name and photo source, and
 * moves to the online connect state. On error it swaps the loading dialog for a message box. Once
 * OnlineDemoScreen.cancelled is set, both paths only log.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineConnectState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.screens.OnlineDemoScreen;
import com.solsatra.online.federation.room.RoomConnection;
import com.solsatra.online.RequestCallback;

class CreateRoomCallback implements RequestCallback {
    final OnlineManager owner;
    final ChoiceDialog loadingLayer;
    CreateRoomCallback(OnlineManager owner, ChoiceDialog loadingLayer) {
        this.owner = owner;
        this.loadingLayer = loadingLayer;
    }

    @Override
    public void error(int errorCode) {
        // OnlineDemoAction sets this flag when the wait is cancelled, so a late error leaves the
        // UI alone.
        if (OnlineDemoScreen.cancelled) {
            MiscUtils.logTagged("ONLINE-DEMO", "Cancelled request create room error");
        } else {
            LayerManager.setLayerInactive(loadingLayer);
            // The button's action resets through ProfileResetAction and returns to MainState; it
            // does not resend the request.
            RetryCreateRoomAction action = new RetryCreateRoomAction(this);
            LayerManager.addMessageBoxWithButton(3, Strings.getString(4120), Strings.getString(4122), action);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The old loop is stopped before the cancel check, so even a cancelled request ends the
        // previous connection.
        if (owner.tcpManager != null) {
            owner.tcpManager.stopLoop();
        }
        if (OnlineDemoScreen.cancelled) {
            MiscUtils.logTagged("ONLINE-DEMO", "Cancelled request createroom");
            return;
        }
        RoomConnection connection = (RoomConnection) data;
        owner.tcpManager = new TcpipManager(OnlineManager.getInstance(), connection.getConnection(), connection.getRoomId());
        // TcpipManager.reconnecting is static, so clearing it here affects every manager.
        TcpipManager.reconnecting = false;
        owner.tcpManager.setPriority(10);
        Arena.getInstance().setUserName(OnlineManager.getInstance().getOnlineId());
        Arena.getInstance().setPhotoSource(OnlineManager.getInstance().getOnlineId());
        LayerManager.setLayerInactive(loadingLayer);
        OnlineConnectState.isChallengeMode = false;
        GameStateManager.getInstance().requestSwitch(OnlineConnectState.getInstance());
        // start() comes last, after the loading layer is hidden and the state switch is requested.
        owner.tcpManager.start();
    }
}
