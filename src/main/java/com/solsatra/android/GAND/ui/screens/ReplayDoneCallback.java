/*
 * Last step of the button-3 chain: clears the menu's busy flag, fetches the HomeState instance
 * before setting its static awardPending flag to false, and puts LeaderboardState into mode 1.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.tween.TweenListener;

class ReplayDoneCallback implements TweenListener {
    final ReplayCallback owner;

    ReplayDoneCallback(ReplayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        this.owner.owner.clearBusy();
        HomeState.getInstance();
        HomeState.awardPending = false;
        LeaderboardState.setMode(1);

    }
}
