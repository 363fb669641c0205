/*
 * Runs when the launch transition started by EventStageScreen reaches its callback: it deactivates
 * layers 6, 37, 32 and 33, enters the selected stage by its id and then unlocks the
 * LevelSelectScreen2 input that was locked at launch.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;

class StageLoadListener implements TweenListener
{
    final EventStageScreen owner;
    
    StageLoadListener(EventStageScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public void onTweenUpdate(final Tween tween, final Object o) {
        LayerManager.deactivateLayerByIndex(6);
        LayerManager.deactivateLayerByIndex(37);
        LayerManager.deactivateLayerByIndex(32);
        LayerManager.deactivateLayerByIndex(33);
        this.owner.enterStage(this.owner.stage.getId());
        LevelSelectScreen2.setInputLocked(false);
    }
}
