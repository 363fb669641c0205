/*
 * Tween listener fired by the fade-out after an item is picked. It leaves the selection screen
 * through the parent callback's screen.exitScreen.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;

class ResetCallback2 implements TweenListener {
    final SelectionCallback parent;
    
    ResetCallback2(SelectionCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void onTweenUpdate(Tween tween, Object root) {
    	parent.screen.exitScreen();
    }
}
