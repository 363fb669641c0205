/*
 * First step after button 4's press effect: runs the menu tweens through startButtonAnimations,
 * with QuitDoneCallback as the final listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.TweenListener;

class QuitCallback implements TweenListener {
    final MultiplayerMenu owner;

    QuitCallback(MultiplayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        QuitDoneCallback done = new QuitDoneCallback(this);
        this.owner.startButtonAnimations(done);
    }
}
