/*
 * Listener on the third and last star tween of a level-3 result. It shows graph items 13 and 12 on
 * layer 25 and then calls showStarTrail on the owner, which ends the star sequence.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;

class ResultStageFourListener implements TweenListener {

    final StageResultScreen owner;

    ResultStageFourListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {

        StageResultScreen screen = (StageResultScreen) LayerManager
                .getLayer(25);

        SpriteItem starT2A = screen.getGraphItem(13);
        starT2A.setVisible(true);

        SpriteItem starT2B = screen.getGraphItem(12);
        starT2B.setVisible(true);
        // this.owner names the field, because the parameter owner is the Tween.
        this.owner.showStarTrail();
    }

}
