/*
 * First stage of a two-step chain on MultiplayerMenu2. On a tween update it builds an
 * OpenProfileSettings and passes it to animateAllButtons, which receives it as the animation
 * listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DeferredSettingsLink implements TweenListener {
    final MultiplayerMenu2 screen;

    DeferredSettingsLink(MultiplayerMenu2 menu2) {
        screen = menu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        OpenProfileSettings openProfileSettings = new OpenProfileSettings(this);
        screen.animateAllButtons(openProfileSettings);
    }
}
