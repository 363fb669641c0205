/*
 * Second stage run through DeferredShowResult. It ends the menu's current action through the
 * parent's screen field, then pushes ResultState with reason 1 and a null argument.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ResultState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowResult implements TweenListener {
    final DeferredShowResult parent;

    ShowResult(DeferredShowResult deferredShowResult) {
        parent = deferredShowResult;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.screen.endAction();
        GameStateManager.getInstance().pushWithReason(ResultState.getInstance(), 1, null);
    }

}
