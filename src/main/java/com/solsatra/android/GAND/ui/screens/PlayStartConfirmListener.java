/*
 * Final step of button 13's chain: clears the menu's busy flag, turns the online-match flag off,
 * resets game mode and type to 0, then has OnlineManager enter game mode with DialogState and
 * MainState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class PlayStartConfirmListener implements TweenListener {
    final PlayStartListener parent;

    PlayStartConfirmListener(PlayStartListener playstartlistener) {
        parent = playstartlistener;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.menu.endAction();
        // Undoes the true set by beginLoadingFor in an earlier chain, so this start is offline.
        OnlineMatchState.getInstance().setOnlineMatch(false);
        OnlineMatchState.getInstance().setGameMode(0);
        OnlineMatchState.getInstance().setGameType(0);
        OnlineManager.enterGameMode(DialogState.getInstance(), MainState.getInstance());
    }
}
