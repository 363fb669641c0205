/*
 * Listener on the first star tween of a level-2 result. It shows graph items 6 and 5, and also 8,
 * which is starB; onInit's level-2 branch leaves starB for this listener to reveal. It plays sound
 * 99 when the looked-up screen's needsUpgrade is true.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;

class ResultStarListener implements TweenListener {

    final StageResultScreen owner;

    ResultStarListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {
        StageResultScreen screen = (StageResultScreen) LayerManager
                .getLayer(25);

        SpriteItem starT1 = screen.getGraphItem(6);
        starT1.setVisible(true);
        starT1 = screen.getGraphItem(5);
        starT1.setVisible(true);
        starT1 = screen.getGraphItem(8);
        starT1.setVisible(true);

        // This matches ResultStageOneListener except for the sound id, 99 instead of 100.
        if (screen.needsUpgrade) {
            SoundManager.playSoundId(99);
        }

    }

}
