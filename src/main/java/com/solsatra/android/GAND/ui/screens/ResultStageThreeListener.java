/*
 * Listener on the second star tween of a level-3 result. It shows graph items 10 and 9, and then
 * 11, which is starC in onInit. Unlike the listeners that end a chain, it does not call
 * showStarTrail.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;

class ResultStageThreeListener implements TweenListener {

    final StageResultScreen owner;

    ResultStageThreeListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {
        StageResultScreen screen = (StageResultScreen) LayerManager
                .getLayer(25);

        SpriteItem starT2A = screen.getGraphItem(10);
        starT2A.setVisible(true);

        SpriteItem starT2B = screen.getGraphItem(9);
        starT2B.setVisible(true);

        starT2A = screen.getGraphItem(11);
        starT2A.setVisible(true);
    }

}
