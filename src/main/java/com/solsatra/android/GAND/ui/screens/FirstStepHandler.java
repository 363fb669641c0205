/*
 * Tween listener that calls clearBusy on the MultiplayerMenu reached through its ShowFirstHandler,
 * then selects option set 0 and requests a switch to the options state.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OptionsState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class FirstStepHandler implements TweenListener

{
    /**
     * Held only to reach the menu screen through it.
     */
    final ShowFirstHandler showFirst;

        FirstStepHandler(final ShowFirstHandler showFirst) {
            this.showFirst = showFirst;
        }

        @Override
        public void onTweenUpdate(final Tween tween, final Object o) {
            this.showFirst.screen.clearBusy();
            OptionsState.getInstance().selectOptionSet(0);
            GameStateManager.getInstance().requestSwitch(OptionsState.getInstance());
        }
    }
