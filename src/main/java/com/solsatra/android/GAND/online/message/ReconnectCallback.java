/*
 * Receives the result of a reconnect request made for a TcpipManager. On error it counts the
 * attempt, logs the connection status, posts the reconnect layer, and either retries or shows a
 * choice dialog whose handler returns to the main menu. On success it builds a new TcpipManager
 * over the returned room connection, installs it on OnlineManager, sends a new start-game message
 * and starts the manager.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.online.federation.room.RoomConnection;
import com.solsatra.online.RequestCallback;

final class ReconnectCallback implements RequestCallback {
    final TcpipManager manager;

    ReconnectCallback(TcpipManager manager) {
        this.manager = manager;
    }

    public void error(int error) {
        // retryCount lives on the shared TcpipManager, so attempts add up across callbacks until
        // the count is reset below.
        manager.retryCount++;
        MiscUtils.logTagged("ONLINE-CONN", "Error reconnecting " + manager.retryCount);
        MiscUtils.logTagged("ONLINE-CONN", "Is online enabled? " + OnlineManager.isOnlineEnabled());
        MiscUtils.logTagged("ONLINE-CONN", "Is federationWorker connected? " + OnlineManager.isFederationReady());
        MiscUtils.postTask(TcpipManager.reconnectLayer);
        // Retries only while the incremented count is still negative. Otherwise the count goes
        // back to 0 and the choice dialog is shown.
        if (manager.retryCount < 0) {
            TcpipManager.reconnect();
        } else {
            manager.retryCount = 0;
            MiscUtils.logTagged("ONLINE-CONN", "Error reconnecting MENU");
            // The error code passed to this callback is appended to the localized dialog text, and
            // ReconnectMenuHandler runs when the player picks the menu option.
            MiscUtils.runWithCallbacks(3, Strings.getString(4120), Strings.getString(4121) + ". Error reconnect (#" + manager.retryCount  + "): " + error, new ReconnectMenuHandler(this), null);
        }

    }

    /**
     * TcpipManager.reconnectLayer must hold a ChoiceDialog here, or the cast throws. The start message is sent
     * before start() is called on the new manager.
     */
    public void onSuccess(Object obj) {
        ((ChoiceDialog) TcpipManager.reconnectLayer).setMessage("Reconnected, waiting for state");
        MiscUtils.logTagged("ONLINE-CONN", "Reconnected");
        // The success result must be a RoomConnection, or this cast throws; its connection and
        // room id are passed on to the new manager.
        RoomConnection connection = (RoomConnection) obj;
        OnlineManager.getInstance().tcpManager = new TcpipManager(OnlineManager.getInstance(), connection.getConnection(), connection.getRoomId(), true);
        OnlineManager.getInstance().tcpManager.setPriority(10);
        StartGameMessage startMessage = new StartGameMessage(OnlineManager.getInstance().getOnlineId(), OnlineManager.getInstance().getLevel2(), ShopManager.findSelectedStick(), MathUtils.randomInt(0, 300000), 0, 0);
        OnlineManager.getInstance().sendMessage(startMessage);
        OnlineManager.getInstance().tcpManager.start();

    }
}
