/*
 * First stage of a two-step chain on MultiplayerMenu2. On a tween update it builds a
 * ShowPostGameLoad and passes it to animateAllButtons as the listener for that animation.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DeferredPostGameLoad implements TweenListener {
    final MultiplayerMenu2 screen;

    DeferredPostGameLoad(MultiplayerMenu2 menu2) {
        screen = menu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        ShowPostGameLoad showPostGameLoad = new ShowPostGameLoad(this);
        screen.animateAllButtons(showPostGameLoad);
    }
}
