/*
 * First step after button 13's press effect: runs every menu tween through startButtonAnimations,
 * with ConnectDoneCallback as the listener for the final step.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.TweenListener;

class ConnectCallback2 implements TweenListener {
    final MultiplayerMenu owner;

    ConnectCallback2(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        ConnectDoneCallback done = new ConnectDoneCallback(this);
        this.owner.startButtonAnimations(done);
    }
}
