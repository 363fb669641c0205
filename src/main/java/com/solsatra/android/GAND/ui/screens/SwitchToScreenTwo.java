/*
 * Second stage run through DeferredSwitchToScreenTwo. It ends the menu's current action through
 * the parent's screen field, selects option set 2 on the OptionsState singleton, then requests a
 * switch to that state.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class SwitchToScreenTwo implements TweenListener {
    final DeferredSwitchToScreenTwo parent;

    SwitchToScreenTwo(DeferredSwitchToScreenTwo screenSwitch) {
        parent = screenSwitch;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.screen.endAction();
        OptionsState.getInstance().selectOptionSet(2);
        GameStateManager.getInstance().requestSwitch(OptionsState.getInstance());
    }

}
