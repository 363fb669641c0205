/*
 * First stage of a two-step chain on MultiplayerMenu2. On a tween update it creates an
 * EnableAccountSync and gives it to animateAllButtons, which then invokes it as the listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DeferredAccountToggleOn implements TweenListener {
    final MultiplayerMenu2 screen;

    DeferredAccountToggleOn(MultiplayerMenu2 menu2) {
        screen = menu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        EnableAccountSync enableAccountSync = new EnableAccountSync(this);
        screen.animateAllButtons(enableAccountSync);
    }
}
