/*
 * Listener on the single star tween of a level-1 result. It looks up layer 25, shows graph items 6
 * and 5, starts the owner's star trail, and plays sound 98 when needsUpgrade is set.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;

class ResultOpenListener implements TweenListener {

    final StageResultScreen owner;

    ResultOpenListener(StageResultScreen o) {
        owner = o;
    }

    @Override
    public void onTweenUpdate(Tween owner, Object t) {
        // The cast throws ClassCastException if layer 25 is not a StageResultScreen.
        StageResultScreen screen = (StageResultScreen) LayerManager
                .getLayer(25);

        SpriteItem starT2A = screen.getGraphItem(6);
        SpriteItem starT2B = screen.getGraphItem(5);
        starT2A.setVisible(true);
        starT2B.setVisible(true);

        // this.owner is the field, because the bare name owner here is the Tween parameter.
        this.owner.showStarTrail();

        // needsUpgrade is read from the looked-up layer, not from the owner.
        if (screen.needsUpgrade) {
            SoundManager.playSoundId(98);
        }

    }

}
