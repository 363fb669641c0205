/*
 * Last step after the room message is sent. On success it replaces any existing TCP manager with
 * one bound to the room's connection, marks it connected at maximum thread priority, sets the
 * arena's name and photo to the online id, hides the loading dialog, sets the match game type and
 * notifies the caller. It then starts the TCP loop, switches to the connect state and leaves game
 * mode. An error hides the dialog, shows a message and passes the code on.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineConnectState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.message.TcpipManager;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;
import com.solsatra.online.federation.room.RoomConnection;

class ProfileSessionCallback implements RequestCallback
{

    @Override
    public void error(int i) {
        LayerManager.setLayerInactive(parent.loadingIndicator);

        LayerManager.addMessageDefault(3, Strings.getString(4120), Strings.getString(4122));

        parent.callback.error(i);
    }

    @Override
    public void onSuccess(Object obj) {
        // Stops the previous manager's loop before replacing it, so the old loop does not keep
        // running next to the new one.
        if ( parent.owner.tcpManager != null )
        	parent.owner.tcpManager.stopLoop();
        
        parent.owner.tcpManager = new TcpipManager(OnlineManager.getInstance(), session.getConnection(), session.getRoomId());
        
        parent.owner.tcpManager.connected = true;
		TcpipManager.reconnecting = false;
        parent.owner.tcpManager.setPriority(Thread.MAX_PRIORITY);
        
        Arena.getInstance().setUserName(OnlineManager.getInstance().getOnlineId());
        Arena.getInstance().setPhotoSource(OnlineManager.getInstance().getOnlineId());
        
        LayerManager.setLayerInactive(parent.loadingIndicator);
        
        OnlineMatchState.getInstance().setGameType(OnlineMatchState.codeToModeId(parent.userId));
        
        parent.callback.onSuccess(null);
        
        parent.owner.tcpManager.start();
        GameStateManager.getInstance().requestSwitch(OnlineConnectState.getInstance());
        parent.owner.exitGameMode((ChallengeInvitation)null);
    }
    
    ProfileSessionCallback(ProfileLoginCallback callback, RoomConnection roomSession) {
        this.parent = callback;
        this.session = roomSession;
    }
	
    
    final ProfileLoginCallback parent;
	final RoomConnection session;
}
