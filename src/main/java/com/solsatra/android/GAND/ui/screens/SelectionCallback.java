/*
 * Tween listener run when the highlight fade-in of an item pick reports. It tells Arena the chosen
 * tile along with its called pocket and retires the tile. It then fades both panel colours back to
 * transparent, with ResetCallback2 on the main fade so that the screen exits.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.ui.Rectangle;

class SelectionCallback implements TweenListener {
    final ItemSelectScreen screen;
    final Ball item;
    final Rectangle panel;

    SelectionCallback(ItemSelectScreen parent, Ball item, Rectangle panel) {
        this.screen = parent;
        this.item = item;
        this.panel = panel;
    }

    @Override
    public void onTweenUpdate(Tween tween, Object root) {
        Arena arena = Arena.getInstance();
        arena.onTileSelected(item, arena.getCalledPocket(item));
        arena.retire(item);
        
        tween = screen.createColorTween(panel.color, ItemSelectScreen.clearColor, new ResetCallback2(this));
        tween.start();
        
        tween = screen.createColorTween(panel.secondaryColor, ItemSelectScreen.clearColor, null);
        tween.start();
    }
}
