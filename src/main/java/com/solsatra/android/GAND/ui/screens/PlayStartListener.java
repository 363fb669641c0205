/*
 * Callback for button 13's press effect: starts the animation of all menu widgets with
 * PlayStartConfirmListener as the listener that finishes the chain.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class PlayStartListener implements TweenListener {
    final MultiplayerMenu2 menu;

    PlayStartListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        PlayStartConfirmListener playstartconfirmlistener = new PlayStartConfirmListener(this);
        menu.animateAllButtons(playstartconfirmlistener);
    }
}
