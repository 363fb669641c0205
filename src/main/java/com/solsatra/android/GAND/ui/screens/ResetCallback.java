/*
 * First step after button 6's press effect: runs the menu tweens through startButtonAnimations,
 * with ResetDoneCallback as the final listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.TweenListener;

class ResetCallback implements TweenListener {
    final MultiplayerMenu owner;

    ResetCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        ResetDoneCallback done = new ResetDoneCallback(this);
        this.owner.startButtonAnimations(done);
    }
}
