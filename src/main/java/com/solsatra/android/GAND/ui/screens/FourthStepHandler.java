/*
 * Tween listener that calls clearBusy on the MultiplayerMenu held by its ShowFourthHandler, sets
 * the online match state's game type to 3 and game mode to 7, then requests a switch to the promo
 * state.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.PromoState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class FourthStepHandler implements TweenListener

    {
        /**
         * Back link whose screen field is the menu to call clearBusy on.
         */
        final ShowFourthHandler showFourth;

        FourthStepHandler(final ShowFourthHandler showFourth) {
            this.showFourth = showFourth;
        }

        @Override
        public void onTweenUpdate(final Tween tween, final Object o) {
            this.showFourth.screen.clearBusy();
            OnlineMatchState.getInstance().setGameType(3);
            OnlineMatchState.getInstance().setGameMode(7);
            GameStateManager.getInstance().requestSwitch(PromoState.getInstance());
        }
    }
