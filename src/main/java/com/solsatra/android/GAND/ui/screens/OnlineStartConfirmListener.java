/*
 * Final step of button 10's chain: after the shared widget animation it clears the menu's busy
 * flag, sets match mode 3 and game type 8 on OnlineMatchState, and only then requests the switch
 * to PromoState, so that state sees the new mode.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.PromoState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class OnlineStartConfirmListener implements TweenListener {
    final OnlineStartListener parent;

    OnlineStartConfirmListener(OnlineStartListener onlinestartlistener) {
        parent = onlinestartlistener;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.menu.endAction();
        OnlineMatchState.getInstance().setGameMode(3);
        OnlineMatchState.getInstance().setGameType(8);
        GameStateManager.getInstance().requestSwitch(PromoState.getInstance());
    }
}
