/*
 * Callback for button 3's press effect: animates all menu widgets with StatsOpenConfirmListener as
 * the listener that completes the chain.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class StatsOpenListener implements TweenListener {
    final MultiplayerMenu2 menu;

    StatsOpenListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        StatsOpenConfirmListener statsopenconfirmlistener = new StatsOpenConfirmListener(this);
        menu.animateAllButtons(statsopenconfirmlistener);
    }
}
