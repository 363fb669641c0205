/*
 * Tween listener that, on update, builds a FourthStepHandler bound to itself and hands it to the
 * menu's startButtonAnimations as the listener for those animations.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowFourthHandler implements TweenListener
 {
    final MultiplayerMenu screen;

    ShowFourthHandler(final MultiplayerMenu screen) {
        this.screen = screen;
    }

    @Override
    public void onTweenUpdate(final Tween tween, final Object o) {
        final FourthStepHandler onComplete = new FourthStepHandler(this);
        this.screen.startButtonAnimations(onComplete);
    }
}
