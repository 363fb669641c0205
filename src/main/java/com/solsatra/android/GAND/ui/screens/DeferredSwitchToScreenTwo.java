/*
 * First stage of a two-step chain on MultiplayerMenu2. On a tween update it creates a
 * SwitchToScreenTwo and passes it to animateAllButtons as the listener for that animation.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DeferredSwitchToScreenTwo implements TweenListener {
    final MultiplayerMenu2 screen;

    DeferredSwitchToScreenTwo(MultiplayerMenu2 menu2) {
        screen = menu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        SwitchToScreenTwo switchToSecondSet = new SwitchToScreenTwo(this);
        screen.animateAllButtons(switchToSecondSet);
    }

}
