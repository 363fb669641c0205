package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.LayerManager;

/**
 * Tween callback that closes the ModeSelectLayer when the slide-out animation finishes.
 */
class SlideEndListener implements TweenListener {

    final ModeSelectLayer owner;

    /**
     * Creates the listener wrapping the given layer.
     *
     * @param layer the mode select layer
     */
    SlideEndListener(ModeSelectLayer layer) {
        this.owner = layer;
    }

    /**
     * Attached to the marker's slide-out tween. It closes layer 28 and ends the transition that
     * slideIn started.
     */
    @Override
    public void onTweenUpdate(Tween source, Object userData) {
        LayerManager.deactivateLayerByIndex(28);
        ModeSelectLayer.transitionActive = false;
    }
}
