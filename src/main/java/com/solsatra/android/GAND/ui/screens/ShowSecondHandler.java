/*
 * Tween listener that, on update, builds a SecondStepHandler bound to itself and hands it to the
 * menu's startButtonAnimations as the listener for those animations.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowSecondHandler implements TweenListener
 {
    final MultiplayerMenu screen;

    ShowSecondHandler(final MultiplayerMenu screen) {
        this.screen = screen;
    }

    @Override
    public void onTweenUpdate(final Tween tween, final Object o) {
        final SecondStepHandler onComplete = new SecondStepHandler(this);
        this.screen.startButtonAnimations(onComplete);
    }
}
