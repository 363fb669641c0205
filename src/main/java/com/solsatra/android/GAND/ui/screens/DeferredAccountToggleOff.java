/*
 * First stage of a two-step chain on MultiplayerMenu2. When its tween updates, it creates a
 * DisableAccountSync and passes it to the menu's animateAllButtons as that animation's listener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class DeferredAccountToggleOff implements TweenListener {
    final MultiplayerMenu2 screen;

    DeferredAccountToggleOff(MultiplayerMenu2 menu2) {
        screen = menu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        DisableAccountSync disableAccountSync = new DisableAccountSync(this);
        screen.animateAllButtons(disableAccountSync);
    }
}
