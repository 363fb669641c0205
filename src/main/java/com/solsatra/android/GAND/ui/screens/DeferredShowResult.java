/*
 * First stage of a two-step chain on MultiplayerMenu2. On a tween update it creates a ShowResult
 * and passes it to animateAllButtons as that animation's listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DeferredShowResult implements TweenListener {
    final MultiplayerMenu2 screen;

    DeferredShowResult(MultiplayerMenu2 menu2) {
        screen = menu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        ShowResult showBestPlayers = new ShowResult(this);
        screen.animateAllButtons(showBestPlayers);
    }

}
