/*
 * Tween listener that clears the game state manager's suspended flag whenever its tween reports an
 * update; LoadingScreen attaches it to the title slide-in tween.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class LoadingFadeListener
        implements TweenListener {
    final LoadingScreen screen;

    LoadingFadeListener(LoadingScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTweenUpdate(Tween pTween, Object uArgments) {
        GameStateManager.getInstance().suspended = false;
    }
}
