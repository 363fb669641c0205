/*
 * Last step of the chain begun by beginLoadingFor for buttons 2 and 6: clears the menu's busy flag
 * and opens the district menu.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ProfileOpenConfirmListener implements TweenListener {
    final ProfileOpenListener parent;

    ProfileOpenConfirmListener(ProfileOpenListener profileopenlistener) {
        parent = profileopenlistener;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.menu.endAction();
        DistrictScreen.openDistrictMenu();
    }
}
