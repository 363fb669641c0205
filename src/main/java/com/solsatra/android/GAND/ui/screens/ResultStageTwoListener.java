/*
 * Listener on the second and last tween of a level-2 result. It shows graph items 10 and 9 on
 * layer 25 and then calls the owner's showStarTrail, which slides the elements and brings in the
 * next panel.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;

class ResultStageTwoListener implements TweenListener {

    final StageResultScreen owner;

    ResultStageTwoListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {
        StageResultScreen screen = (StageResultScreen) LayerManager
                .getLayer(25);

        SpriteItem starT3A = screen.getGraphItem(10);
        starT3A.setVisible(true);

        SpriteItem starT3B = screen.getGraphItem(9);
        starT3B.setVisible(true);
        this.owner.showStarTrail();
    }

}
