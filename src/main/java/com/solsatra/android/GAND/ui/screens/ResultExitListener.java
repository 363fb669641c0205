/*
 * Tween listener handed to RewardScreen2.animateIn for game type 6 results. When the tween
 * reports, it calls RewardPanel.openPanel(true).
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ResultExitListener implements TweenListener {

    final StageResultScreen owner;

    ResultExitListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {
        RewardPanel.openPanel(true);

    }

}
