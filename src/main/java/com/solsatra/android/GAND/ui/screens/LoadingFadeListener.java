package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.match.state.GameStateManager;
import com.solsatra.android.GAND.util.Tween;
import com.solsatra.android.GAND.util.TweenListener;

/**
 * Ends the game-state suspension that LoadingScreen.onInit starts. This happens on every update of
 * the title tween.
 */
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
