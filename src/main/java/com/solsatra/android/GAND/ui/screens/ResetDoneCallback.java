/*
 * Last step of the button-6 chain: clears busy, sets HomeState.awardPending to true
 * (ReplayDoneCallback sets it false), resets the event-screen selection, then opens the
 * multiplayer UI through OnlineManager.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.HomeState;
import com.solsatra.android.GAND.tween.TweenListener;

class ResetDoneCallback implements TweenListener {
    final ResetCallback owner;

    ResetDoneCallback(ResetCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        this.owner.owner.clearBusy();
        HomeState.getInstance();
        HomeState.awardPending = true;
        EventScreen.resetSelection();
        OnlineManager.openMultiplayerUi();

    }
}
