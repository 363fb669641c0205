/*
 * Tween listener that calls clearBusy on the MultiplayerMenu held by its ShowThirdHandler, then
 * pushes the post-game load state with reason 1 and no extra data.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.PostGameLoadState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ThirdStepHandler implements TweenListener

    {
        final ShowThirdHandler showThird;

        ThirdStepHandler(final ShowThirdHandler showThird) {
            this.showThird = showThird;
        }

        @Override
        public void onTweenUpdate(final Tween tween, final Object o) {
            this.showThird.screen.clearBusy();
            // Uses pushWithReason, as the second-step handler does, rather than the requestSwitch
            // used by the first and fourth handlers.
            GameStateManager.getInstance().pushWithReason(PostGameLoadState.getInstance(), 1, null);
        }
    }
