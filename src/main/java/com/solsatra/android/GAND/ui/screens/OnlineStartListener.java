/*
 * Callback for button 10's press effect in MultiplayerMenu2: starts the animation of every menu
 * widget and passes OnlineStartConfirmListener as the listener that finishes the chain.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class OnlineStartListener implements TweenListener {
    final MultiplayerMenu2 menu;

    OnlineStartListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        OnlineStartConfirmListener onlinestartconfirmlistener = new OnlineStartConfirmListener(this);
        menu.animateAllButtons(onlinestartconfirmlistener);
    }
}
