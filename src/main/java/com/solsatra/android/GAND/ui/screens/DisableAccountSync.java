/*
 * Second stage run through DeferredAccountToggleOff. It reaches the menu through the parent's
 * screen field, ends the menu's current action, clears the static HomeState.awardPending flag,
 * then sets leaderboard mode 1.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DisableAccountSync implements TweenListener {
    final DeferredAccountToggleOff parent;

    DisableAccountSync(DeferredAccountToggleOff deferredAccountToggleOff) {
        parent = deferredAccountToggleOff;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.screen.endAction();
        HomeState.getInstance();
        HomeState.awardPending = false;
        LeaderboardState.setMode(1);
    }
}
