/*
 * Handles the cancel choice of the reconnect prompt built in TcpipManager.execute. After the base
 * ProfileResetAction runs, it picks one of three exits from the online match state's game mode and
 * whether it is an online match.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.analytics.ConnectivityTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.state.ResultState;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ReconnectCancelListener extends ProfileResetAction
{
    final TcpipManager owner;
    
    ReconnectCancelListener(final TcpipManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        super.execute(guiLayer);
        // Game mode 0 abandons the match: a drop message is sent, the room dropped, the arena
        // blocked with its tutorial flag cleared, the loss tracked, and the state-package
        // GameStateManager switched to the result state.
        if(OnlineMatchState.getInstance().getGameMode() ==0){
            final DropMessage dropMessage = new DropMessage(true);
            OnlineManager.getInstance().sendMessage(dropMessage);
            OnlineManager.getInstance().dropRoom();
			Arena.getInstance().isBlocked = true;
			Arena.getInstance().setTutorialDone(false);
            ConnectivityTracker.getInstance().trackLoseAbandon();
            OnlineMatchState.active = false;
            com.solsatra.android.GAND.state.GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
        }else if(OnlineMatchState.getInstance().isOnlineMatch()){
        	DistrictScreen.openDistrictMenu();
        }else{
            GameStateManager.getInstance().requestSwitch(MainState.getInstance());
        }
    }
}
