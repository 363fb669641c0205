/*
 * Second stage run through DeferredPostGameLoad. It ends the menu's current action through the
 * parent's screen field, then pushes PostGameLoadState with reason 1 and a null argument.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.PostGameLoadState;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ShowPostGameLoad implements TweenListener {
    final DeferredPostGameLoad parent;

    ShowPostGameLoad(DeferredPostGameLoad deferredPostGameLoad) {
        parent = deferredPostGameLoad;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object obj) {
        parent.screen.endAction();
        GameStateManager.getInstance().pushWithReason(PostGameLoadState.getInstance(), 1, null);
    }

}
