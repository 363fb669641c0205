/*
 * Last step of the button-13 chain: it reaches the menu through owner.owner to clear its busy
 * flag, sets online match mode 3 and type 8, and then requests a switch to PromoState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.PromoState;
import com.solsatra.android.GAND.tween.TweenListener;

class ConnectDoneCallback implements TweenListener {
    final ConnectCallback2 owner;

    ConnectDoneCallback(ConnectCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        // Busy is cleared before the state switch, so the menu accepts taps if it is shown again.
        this.owner.owner.clearBusy();
        OnlineMatchState.getInstance().setGameMode(3);
        OnlineMatchState.getInstance().setGameType(8);
        GameStateManager.getInstance()
                .requestSwitch(PromoState.getInstance());

    }
}
