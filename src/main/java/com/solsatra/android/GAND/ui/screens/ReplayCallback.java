/*
 * First step after button 3's press effect: runs the menu tweens through startButtonAnimations,
 * with ReplayDoneCallback as the final listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.TweenListener;

class ReplayCallback implements TweenListener {
    final MultiplayerMenu owner;

    ReplayCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        ReplayDoneCallback done = new ReplayDoneCallback(this);
        this.owner.startButtonAnimations(done);
    }
}
