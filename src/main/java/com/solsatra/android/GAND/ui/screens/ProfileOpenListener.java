/*
 * Callback for the press effect started by beginLoadingFor: animates all menu widgets and hands
 * ProfileOpenConfirmListener the end of the chain.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ProfileOpenListener implements TweenListener {
    final MultiplayerMenu2 menu;

    ProfileOpenListener(MultiplayerMenu2 multiplayermenu2) {
        menu = multiplayermenu2;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        ProfileOpenConfirmListener profileopenconfirmlistener = new ProfileOpenConfirmListener(this);
        menu.animateAllButtons(profileopenconfirmlistener);
    }
}
