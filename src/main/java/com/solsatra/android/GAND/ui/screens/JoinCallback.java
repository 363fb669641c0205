/*
 * First step after the press effect that openScreen starts for buttons 2 and 8: runs the menu
 * tweens with JoinDoneCallback as the final listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.TweenListener;

class JoinCallback implements TweenListener {
    final MultiplayerMenu owner;

    JoinCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        JoinDoneCallback done = new JoinDoneCallback(this);
        this.owner.startButtonAnimations(done);
    }
}
