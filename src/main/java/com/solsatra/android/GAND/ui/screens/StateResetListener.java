/*
 * Tween callback that drops the reward menu's reference to its show tween and, when the menu's
 * state is 2, deactivates layer 143.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;

class StateResetListener implements TweenListener {
    final RewardMenu screen;

    StateResetListener(RewardMenu rewardMenu) {
        screen = rewardMenu;
    }

    @Override // com.solsatra.android.GAND.tween.TweenListener
    public void onTweenUpdate(Tween tween, Object obj) {
        // The reference is cleared whatever the state, so the menu no longer holds this tween.
        screen.showTween = null;
        if (screen.getState() == 2) {
            LayerManager.deactivateLayerByIndex(143);
        }
    }
}
