/*
 * Tween listener that, on update, builds a FirstStepHandler bound to itself and hands it to the
 * menu's startButtonAnimations as the listener for those animations.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowFirstHandler implements TweenListener{

    final MultiplayerMenu screen;

    ShowFirstHandler(final MultiplayerMenu screen) {
        this.screen = screen;
    }

    @Override
    public void onTweenUpdate(final Tween tween, final Object o) {
        final FirstStepHandler onComplete = new FirstStepHandler(this);
        this.screen.startButtonAnimations(onComplete);
    }
}
