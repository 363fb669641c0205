/*
 * Tween listener that StageResultScreen hands to ResultPanel.playEnterAnimation for game types 7
 * and 8. On update it calls RewardPanel.openPanel(true).
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ResultDismissListener implements TweenListener {

    final StageResultScreen owner;

    ResultDismissListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {

        RewardPanel.openPanel(true);
    }

}
