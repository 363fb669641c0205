/*
 * Second stage run through DeferredSettingsLink. It ends the menu's current action through the
 * parent's screen field, sets game mode 3 and game type 7 on the OnlineMatchState singleton, then
 * requests a switch to PromoState.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.PromoState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class OpenProfileSettings implements TweenListener {
    final DeferredSettingsLink parent;

    OpenProfileSettings(DeferredSettingsLink link) {
        parent = link;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.screen.endAction();

        OnlineMatchState.getInstance().setGameMode(3);
        OnlineMatchState.getInstance().setGameType(7);
        GameStateManager.getInstance().requestSwitch(PromoState.getInstance());
    }
}
