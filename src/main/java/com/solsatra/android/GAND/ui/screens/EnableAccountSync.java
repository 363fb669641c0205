/*
 * Second stage run through DeferredAccountToggleOn, the counterpart of DisableAccountSync. It ends
 * the menu's current action through the parent's screen field, sets the static
 * HomeState.awardPending flag, then opens the multiplayer UI.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class EnableAccountSync implements TweenListener {
    final DeferredAccountToggleOn parent;

    EnableAccountSync(DeferredAccountToggleOn deferredAccountToggleOn) {
        parent = deferredAccountToggleOn;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.screen.endAction();
        HomeState.getInstance();
        HomeState.awardPending = true;
        OnlineManager.openMultiplayerUi();
    }
}
