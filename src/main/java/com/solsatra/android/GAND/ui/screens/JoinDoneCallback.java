/*
 * Last step of the openScreen chain: clears the menu's busy flag through owner.owner and then
 * opens the district menu; openScreen has already set the online-match flag.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.TweenListener;

class JoinDoneCallback implements TweenListener {
    final JoinCallback owner;

    JoinDoneCallback(JoinCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTweenUpdate(com.solsatra.android.GAND.tween.Tween tween, Object event) {
        this.owner.owner.clearBusy();
        DistrictScreen.openDistrictMenu();
    }
}
