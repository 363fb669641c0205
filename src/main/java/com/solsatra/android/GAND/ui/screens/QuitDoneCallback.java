/*
 * Last step of the button-4 chain: clears the menu's busy flag, clears the online-match flag, sets
 * mode and type to 0, then enters a game mode with DialogState and MainState. The reset replaces
 * values that openScreen or ConnectDoneCallback may have set.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.TweenListener;

class QuitDoneCallback implements TweenListener {
    final QuitCallback owner;

    QuitDoneCallback(QuitCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        this.owner.owner.clearBusy();
        OnlineMatchState.getInstance().setOnlineMatch(false);
        OnlineMatchState.getInstance().setGameMode(0);
        OnlineMatchState.getInstance().setGameType(0);
        OnlineManager.enterGameMode(com.solsatra.android.GAND.states2.DialogState.getInstance(), MainState.getInstance());
    }
}
