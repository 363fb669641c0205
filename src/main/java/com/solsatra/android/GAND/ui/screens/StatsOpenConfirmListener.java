/*
 * Last step of button 3's chain: clears the menu's busy flag, selects option set 0 on OptionsState
 * and only then requests the switch, so the options screen opens on that set.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class StatsOpenConfirmListener implements TweenListener {
    final StatsOpenListener parent;

    StatsOpenConfirmListener(StatsOpenListener statsopenlistener) {
        parent = statsopenlistener;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.menu.endAction();
        OptionsState.getInstance().selectOptionSet(0);
        GameStateManager.getInstance().requestSwitch(OptionsState.getInstance());
    }
}
